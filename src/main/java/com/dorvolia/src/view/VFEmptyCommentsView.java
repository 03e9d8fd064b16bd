/*
 * Shows a message for an empty comments list, inflated from cview_empty_comments and defaulting to
 * the localized be-the-first text. The two-argument constructor binds the text view and styles it
 * with the default bold font and secondary text color. setText replaces the message, and
 * applySettings restyles it from VFSettings without changing the words. The other constructors
 * skip inflation, leaving the text view null.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFDefaultFonts;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.services.translations.StringKey;

public class VFEmptyCommentsView extends LinearLayout
{
    private LinearLayout emptyCommentsLayout;
    /**
     * Public so callers can reach the text view directly as well as through setText.
     */
    public VFTextView emptyCommentsText;

    public VFEmptyCommentsView(Context context) {
        super(context);
    }
    public VFEmptyCommentsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        emptyCommentsLayout = (LinearLayout) ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cview_empty_comments, this, true);

        this.emptyCommentsText = emptyCommentsLayout.findViewById(R.id.empty_comments_text);

        this.emptyCommentsText.setTypeface(VFDefaultFonts.getInstance().fontBoldDefault);
        this.emptyCommentsText.setTextColor(VFDefaultColors.getInstance().colorText2Default(null));

        this.emptyCommentsText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.beTheFirst));
    }
    /**
     * Replaces only the message; font and color stay as last set.
     */
    public void setText(String emptyContainerText) {
        this.emptyCommentsText.setText(emptyContainerText);
    }
    public VFEmptyCommentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applySettings(VFSettings settings)
    {
        this.emptyCommentsText.setTypeface(settings.fonts.fontBold);
        this.emptyCommentsText.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
    }
}
