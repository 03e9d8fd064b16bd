/*
 * Inflates the spam badge into this linear layout, tints its icon and label with the default error
 * color, and sets the label once from the translation service in upper case. applySettings then
 * re-tints both with the error color for the settings' theme and switches the label to the
 * settings' medium font. The label text is not read again.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFDefaultFonts;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.services.translations.StringKey;

/**
 * Shows the localized "spam" label in upper case, beside an icon, both in the error color.
 */
public class VFSpamView extends LinearLayout
{
    private VFImageView spamImage;
    private VFTextView spamText;

    public VFSpamView(Context context) {
        super(context);
    }
    /**
     * Only this constructor inflates the layout. With the others, applySettings throws.
     */
    public VFSpamView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // attachToRoot true adds the layout's children under this view, and the returned root is
        // this view itself.
        ViewGroup spamView = (ViewGroup) ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cview_spam, this, true);

        this.spamImage = spamView.findViewById(R.id.spam_icon);
        this.spamImage.adjustSizeForFontScale(15);
        this.spamImage.setColorFilter(VFDefaultColors.getInstance().colorErrorDefault(null), PorterDuff.Mode.SRC_IN);
        this.spamText = spamView.findViewById(R.id.spam_text);

        this.spamText.setTextColor(VFDefaultColors.getInstance().colorErrorDefault(null));
        this.spamText.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);

        // toUpperCase without a locale uses the device's default locale.
        this.spamText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.spamContent).toUpperCase());
    }
    public VFSpamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applySettings(VFSettings settings)
    {
        this.spamText.setTypeface(settings.fonts.fontMedium);
        // The error color comes from VFDefaultColors for the settings' theme, not from a field of
        // settings.colors.
        this.spamText.setTextColor(VFDefaultColors.getInstance().colorErrorDefault(settings.colors.theme));
        this.spamImage.setColorFilter(VFDefaultColors.getInstance().colorErrorDefault(settings.colors.theme), PorterDuff.Mode.SRC_IN);
    }
}
