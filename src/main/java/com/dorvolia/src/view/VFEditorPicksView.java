/*
 * Shows a white editor-picks label and icon on a rounded, colored background, inflated from
 * cview_editor_pick. The two-argument constructor inflates the layout, fills in the localized text
 * and default font, tints the icon white and paints the default background. applySettings swaps in
 * the settings font and the themed background color. Only that constructor binds the child views,
 * so the other methods rely on it.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFDefaultFonts;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;

public class VFEditorPicksView extends RelativeLayout
{
    private RelativeLayout editorPickHolder;
    private VFTextView editorPickText;
    private VFImageView editorPickImage;

    public VFEditorPicksView(Context context) {
        super(context);
    }
    public VFEditorPicksView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        RelativeLayout view = (RelativeLayout) ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cview_editor_pick,
                this, true);

        this.editorPickHolder = view.findViewById(R.id.editor_pick_holder);

        this.editorPickText = view.findViewById(R.id.editor_pick_text);
        this.editorPickText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.editorPicks));
        this.editorPickText.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);
        this.editorPickText.setTextColor(Color.WHITE);

        this.editorPickImage = view.findViewById(R.id.editor_pick_icon);
        // White text and the white-tinted icon stay fixed across themes; only the background and
        // font follow the settings.
        this.editorPickImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // Sizes the icon to 10 dp times the font scale.
        this.editorPickImage.adjustSizeForFontScale(10);

        this.setBackground(VFDefaultColors.getInstance().colorEditorPickDefault(null));
    }
    public VFEditorPicksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overloads View.setBackground with an int color, but paints the inner holder rather than this
     * view. Each call builds a new rectangle filled with the color and with 5 dp corners converted
     * to pixels, so repeated calls never share a drawable.
     */
    public void setBackground(int color)
    {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(AndroidUtils.convertDpToPixel(5, getContext().getApplicationContext()));
        this.editorPickHolder.setBackground(gd);
    }
    public void applySettings(VFSettings settings)
    {
        this.editorPickText.setTypeface(settings.fonts.fontMedium);
        this.setBackground(VFDefaultColors.getInstance().colorEditorPickDefault(settings.colors.theme));
    }
}
