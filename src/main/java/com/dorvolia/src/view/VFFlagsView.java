/*
 * Shows a flag count with a warning-tinted icon and an upper-cased, localized label, inflated from
 * cview_flags. The two-argument constructor binds the children, tints the icon and text with the
 * theme-less warning color and sets the default font. setFlags writes the count. applySettings
 * only swaps the font, so the colors keep their constructor defaults.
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

public class VFFlagsView extends LinearLayout
{
    private RelativeLayout flagsHolder;
    private VFImageView flagsImage;
    private VFTextView flagsText;

    public VFFlagsView(Context context) {
        super(context);
    }
    public VFFlagsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        ViewGroup flagsView = (ViewGroup) ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cview_flags, this, true);

        this.flagsHolder = flagsView.findViewById(R.id.flags_holder);
        this.flagsImage = flagsView.findViewById(R.id.flags_icon);
        this.flagsImage.setColorFilter(VFDefaultColors.getInstance().colorWarningDefault(null), PorterDuff.Mode.SRC_IN);
        this.flagsImage.adjustSizeForFontScale(15);
        this.flagsText = flagsView.findViewById(R.id.flags_text);
        this.flagsText.setTextColor(VFDefaultColors.getInstance().colorWarningDefault(null));
        this.flagsText.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);
    }
    public VFFlagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The comparison unboxes flags, so it must be non-null. A count of 1 uses the singular key,
     * giving "1 " plus that label, upper-cased. Every other count, including 0 and 3, uses the
     * plural key, so 3 becomes "3 " plus the plural label, upper-cased.
     */
    public void setFlags(Long flags) {
        if (flags == 1)
            this.flagsText.setText((flags + " " + DorvoLia.translationsService.getLocalizedString(StringKey.flagSingle)).toUpperCase());
        else
            this.flagsText.setText((flags + " " + DorvoLia.translationsService.getLocalizedString(StringKey.flags)).toUpperCase());
    }
    public void applySettings(VFSettings settings)
    {
        this.flagsText.setTypeface(settings.fonts.fontMedium);
    }
}
