/*
 * Banner showing that content is awaiting moderation: an icon and an upper-cased localized label,
 * both in the default warning color. The (Context, AttributeSet) constructor builds it; later,
 * applySettings changes only the label's typeface, and the colors stay as set here. With the other
 * constructors the fields remain null, so applySettings needs the XML path.
 */
package com.dorvolia.src.view;

import android.content.Context;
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

public class VFAwaitingModerationView extends LinearLayout {
    private VFTextView awaitingModerationText;
    private VFImageView awaitingModerationImage;
    private RelativeLayout awaitingModerationHolder;

    public VFAwaitingModerationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VFAwaitingModerationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view; the returned root is this view, and the children
        // are found beneath it.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.cview_awaiting_moderation, this, true);
        this.awaitingModerationHolder = rootView.findViewById(R.id.awaiting_moderation_holder);
        this.awaitingModerationImage = rootView.findViewById(R.id.awaiting_moderation_icon);
        awaitingModerationImage.setColorFilter(VFDefaultColors.getInstance().colorWarningDefault(null));
        this.awaitingModerationText = rootView.findViewById(R.id.awaiting_moderation_text);
        awaitingModerationText.setTextColor(VFDefaultColors.getInstance().colorWarningDefault(null));
        awaitingModerationText.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);
        // toUpperCase() with no argument uses the device's default locale, which changes how some
        // letters map, such as the Turkish dotted i.
        awaitingModerationText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.awaitingModeration).toUpperCase());
    }

    public VFAwaitingModerationView(Context context) {
        super(context);
    }

    /**
     * Only the font changes here; the warning colors come from the defaults used at construction.
     */
    public void applySettings(VFSettings settings) {
        awaitingModerationText.setTypeface(settings.fonts.fontMedium);
    }
}
