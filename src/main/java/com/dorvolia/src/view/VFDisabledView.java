/*
 * Shows a warning-colored badge with an icon and the localized, upper-cased disabled label,
 * inflated from the cview_disabled layout into this LinearLayout. The two-argument constructor
 * inflates it and styles it with the default font and color. applySettings later restyles it from
 * the VFSettings theme. Only that constructor binds the child views, so applySettings needs a view
 * built through it.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFDefaultFonts;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.services.translations.StringKey;

public class VFDisabledView extends LinearLayout
{
    private RelativeLayout disabledHolder;
    private VFImageView disabledImage;
    private VFTextView disabledText;

    public VFDisabledView(Context context) {
        super(context);
    }
    public VFDisabledView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        ViewGroup disabledView = (ViewGroup) ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cview_disabled, this, true);

        this.disabledHolder = disabledView.findViewById(R.id.disabled_holder);
        this.disabledImage = disabledView.findViewById(R.id.disabled_icon);
        // Sizes the icon to 15 dp scaled by the user's font scale, so it grows with the text
        // beside it.
        this.disabledImage.adjustSizeForFontScale(15);
        this.disabledText = disabledView.findViewById(R.id.disabled_text);

        // Passing null asks for the default warning color with no theme. The icon is not tinted
        // here; that happens in applySettings.
        this.disabledText.setTextColor(VFDefaultColors.getInstance().colorWarningDefault(null));
        this.disabledText.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);

        this.disabledText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.disabled).toUpperCase());
    }
    public VFDisabledView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applySettings(VFSettings settings)
    {
        this.disabledText.setTypeface(settings.fonts.fontMedium);
        // Text and icon share the themed warning color, and SRC_IN replaces the icon's own colors
        // while keeping its shape.
        this.disabledText.setTextColor(VFDefaultColors.getInstance().colorWarningDefault(settings.colors.theme));
        this.disabledImage.setColorFilter(VFDefaultColors.getInstance().colorWarningDefault(settings.colors.theme), PorterDuff.Mode.SRC_IN);
    }
}
