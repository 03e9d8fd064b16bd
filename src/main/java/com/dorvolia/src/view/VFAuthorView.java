/*
 * Badge with a localized "author" label next to an icon, both tinted with the author badge color.
 * The (Context, AttributeSet) constructor builds the layout; the other constructors leave the
 * fields null. applySettings swaps the label's typeface and stores the theme from the settings.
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

public class VFAuthorView extends RelativeLayout {
    private VFTextView featuredText;
    private VFImageView featuredImage;
    private RelativeLayout holderLayout;
    private VFTheme selectedTheme;

    public VFAuthorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VFAuthorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, holderLayout is this view, and the children are looked up
        // beneath it.
        holderLayout = (RelativeLayout) inflater.inflate(R.layout.cview_author, this, true);
        featuredImage = holderLayout.findViewById(R.id.author_icon);
        // SRC_IN keeps the icon's shape and fills it with the badge color. selectedTheme has not
        // been assigned at this point, so this lookup and the text color lookup below both receive
        // null.
        featuredImage.setColorFilter(VFDefaultColors.getInstance().colorAuthorBadge(selectedTheme), PorterDuff.Mode.SRC_IN);
        featuredText = holderLayout.findViewById(R.id.author_text);
        featuredText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.author));
        featuredText.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);
        featuredText.setTextColor(VFDefaultColors.getInstance().colorAuthorBadge(selectedTheme));
    }

    public VFAuthorView(Context context) {
        super(context);
    }

    public void applySettings(VFSettings settings) {
        featuredText.setTypeface(settings.fonts.fontMedium);
        this.selectedTheme = settings.colors.theme;
    }
}
