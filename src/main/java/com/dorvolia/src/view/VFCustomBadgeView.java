/*
 * Label badge with capitalized text on a rounded background in the light primary color. The colors
 * are kept in fields: the constructor starts with the default primary colors and draws the
 * background, then applySettings replaces them with the configured ones, sets the text color and
 * redraws. setBackground reads colorPrimaryLight and customBadgeHolder, so both must be assigned
 * before it runs.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galveren.dorvolia.R;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFDefaultFonts;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.utils.AndroidUtils;
import com.dorvolia.src.utils.StringUtils;

public class VFCustomBadgeView extends RelativeLayout {
    private VFTextView customBadgeText;
    private RelativeLayout customBadgeHolder;
    private int colorPrimary;
    private int colorPrimaryLight;

    public VFCustomBadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VFCustomBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.cview_custom_badge, this, true);
        this.colorPrimary = VFDefaultColors.getInstance().colorPrimaryDefault(null);
        this.colorPrimaryLight = VFDefaultColors.getInstance().colorPrimaryLightDefault(null);
        this.customBadgeText = rootView.findViewById(R.id.custom_badge_text);
        this.customBadgeText.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);
        this.customBadgeHolder = rootView.findViewById(R.id.custom_badge_holder);
        // Comes after the holder lookup and the color defaults, because setBackground reads both.
        setBackground();
    }

    public VFCustomBadgeView(Context context) {
        super(context);
    }

    /**
     * Public and without parameters, so it does not override View.setBackground(Drawable). It
     * builds a new drawable on every call.
     */
    public void setBackground() {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(this.colorPrimaryLight);
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(AndroidUtils.convertDpToPixel(5.0F, getContext()));
        this.customBadgeHolder.setBackground(gd);
    }

    public void setText(String text) {
        // capitalize turns null into an empty string and upper-cases only the first letter ("gold
        // member" → "Gold member").
        this.customBadgeText.setText(StringUtils.capitalize(text));
    }

    public void applySettings(VFSettings settings) {
        this.customBadgeText.setTypeface(settings.fonts.fontMedium);
        this.customBadgeText.setTextColor(settings.colors.colorPrimary);
        this.colorPrimary = settings.colors.colorPrimary;
        this.colorPrimaryLight = settings.colors.colorPrimaryLight;
        // Redraws so the new light primary color replaces the default one.
        this.setBackground();
    }
}
