/*
 * Shows the localized be-the-first message for an empty chat list, inflated from
 * cview_empty_chats. The two-argument constructor binds the text view and gives it the default
 * bold font and the theme-less secondary text color. applySettings replaces both with the settings
 * font and the color for the settings theme. Only that constructor inflates the layout, so
 * applySettings depends on a view built through it.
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

public class VFEmptyChatsView extends LinearLayout
{
    private LinearLayout emptyChatsLayout;
    private VFTextView emptyChatsText;

    public VFEmptyChatsView(Context context) {
        super(context);
    }
    public VFEmptyChatsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        emptyChatsLayout = (LinearLayout) ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cview_empty_chats, this, true);

        this.emptyChatsText = emptyChatsLayout.findViewById(R.id.empty_chats_text);

        this.emptyChatsText.setTextColor(VFDefaultColors.getInstance().colorText2Default(null));
        this.emptyChatsText.setTypeface(VFDefaultFonts.getInstance().fontBoldDefault);

        this.emptyChatsText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.beTheFirst));
    }
    public VFEmptyChatsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applySettings(VFSettings settings)
    {
        this.emptyChatsText.setTypeface(settings.fonts.fontBold);
        // The text itself is not touched here, so theme changes keep the localized message.
        this.emptyChatsText.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
    }
}
