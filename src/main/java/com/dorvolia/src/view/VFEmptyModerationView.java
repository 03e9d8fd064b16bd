/*
 * Shows the localized empty-moderation message, reusing the empty-chats layout and its text view
 * id. The two-argument constructor binds that text view and applies the default bold font and
 * secondary text color. applySettings swaps in the settings font and the color for the settings
 * theme.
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

public class VFEmptyModerationView extends LinearLayout
{
    private LinearLayout emptyChatsLayout;
    private VFTextView emptyChatsText;

    public VFEmptyModerationView(Context context) {
        super(context);
    }
    public VFEmptyModerationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Inflating with attachToRoot true returns this layout itself, so the cast holds and the
        // id lookup searches the inflated children.
        emptyChatsLayout = (LinearLayout) ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cview_empty_chats, this, true);

        this.emptyChatsText = emptyChatsLayout.findViewById(R.id.empty_chats_text);

        this.emptyChatsText.setTextColor(VFDefaultColors.getInstance().colorText2Default(null));
        this.emptyChatsText.setTypeface(VFDefaultFonts.getInstance().fontBoldDefault);

        // Only the message key differs from VFEmptyChatsView; the styling steps match.
        this.emptyChatsText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.moderationEmpty));
    }
    public VFEmptyModerationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applySettings(VFSettings settings)
    {
        this.emptyChatsText.setTypeface(settings.fonts.fontBold);
        this.emptyChatsText.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
    }
}
