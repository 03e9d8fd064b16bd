/*
 * A badge that shows a localized moderator label and icon, both colored with the moderator badge
 * color from the shared color singleton. The two-argument constructor inflates and styles it.
 * applySettings afterwards changes only the label's typeface and stores the theme.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFDefaultFonts;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.src.services.translations.StringKey;

public class VFModeratorView extends RelativeLayout {
    private RelativeLayout holderLayout;
    private VFImageView featuredImage;
    private VFTextView featuredText;
    /**
     * Null until applySettings runs, so the constructor looks up its colors with a null theme.
     */
    private VFTheme selectedTheme;


    public VFModeratorView(Context context) {
        super(context);
    }

    public VFModeratorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        holderLayout = (RelativeLayout)inflater.inflate(R.layout.cview_moderator, this, true);

        featuredImage = holderLayout.findViewById(R.id.moderator_icon);
        // The icon and the label text use the same color call, so they match.
        featuredImage.setColorFilter(VFDefaultColors.getInstance().colorModeratorBadge(selectedTheme), PorterDuff.Mode.SRC_IN);

        featuredText = holderLayout.findViewById(R.id.moderator_text);
        featuredText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.moderator));
        featuredText.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);
        featuredText.setTextColor(VFDefaultColors.getInstance().colorModeratorBadge(selectedTheme));
    }

    public VFModeratorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Storing the theme here does not recolor the icon or text, which were colored in the
     * constructor.
     */
    public void applySettings(VFSettings preferences){
        featuredText.setTypeface(preferences.fonts.fontMedium);
        selectedTheme = preferences.colors.theme;
    }
}
