/*
 * Inflates the scroll-down pill layout into this view, tints its arrow and label white, and gives
 * the background child a rounded fill in the default primary color. applySettings later swaps in
 * the settings' medium font and primary color. Both paths paint the fill through setPillColor,
 * which builds a new drawable on each call.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galveren.dorvolia.R;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFDefaultFonts;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.utils.AndroidUtils;

/**
 * Pill-shaped "scroll to the newest" button of the live chat: a white arrow and label on the
 * primary color. The chat shows and hides it through its alpha.
 */
public class VFScrollDownView extends RelativeLayout
{
    /**
     * Child that carries the rounded fill; the pill color goes on it, not on this layout.
     */
    private View scrollDownBackground;
    private VFImageView scrollDownImage;
    private VFTextView scrollDownText;

    public VFScrollDownView(Context context) {
        super(context);
    }
    public VFScrollDownView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // With attachToRoot true the layout's views are added under this view and the returned
        // root is this view itself; the child lookups below happen only in this constructor.
        RelativeLayout scrollDownView = (RelativeLayout) ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cview_scrolldown, this, true);

        this.scrollDownBackground = scrollDownView.findViewById(R.id.scroll_down_background);
        this.scrollDownImage = scrollDownView.findViewById(R.id.scroll_down_image);
        // SRC_IN keeps the icon's shape but draws it entirely in white, so the arrow stays white
        // whatever the pill color is.
        this.scrollDownImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        this.scrollDownText = scrollDownView.findViewById(R.id.scroll_down_text);
        this.scrollDownText.setTextColor(Color.WHITE);
        this.scrollDownText.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);

        setPillColor(VFDefaultColors.getInstance().colorPrimaryDefault(null));
    }
    public VFScrollDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applySettings(VFSettings settings)
    {
        // Only the font and the fill follow the settings; the arrow and label stay white.
        this.scrollDownText.setTypeface(settings.fonts.fontMedium);
        setPillColor(settings.colors.colorPrimary);
    }

    /**
     * Fills the pill with 16dp corners.
     */
    private void setPillColor(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(AndroidUtils.convertDpToPixel(16, getContext()));
        this.scrollDownBackground.setBackground(gd);
    }
}
