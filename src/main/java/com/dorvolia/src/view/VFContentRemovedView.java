/*
 * Notice showing a localized "content removed" message in white text with the regular font;
 * applySettings only swaps that font for the configured one. The layout and text are set up only
 * in the (Context, AttributeSet) constructor, so the other constructors leave contentRemovedText
 * null.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFDefaultFonts;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.services.translations.StringKey;

public class VFContentRemovedView extends RelativeLayout {
    private VFTextView contentRemovedText;

    public VFContentRemovedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VFContentRemovedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout cView = (RelativeLayout) inflater.inflate(R.layout.cview_content_removed, this, true);
        contentRemovedText = cView.findViewById(R.id.content_removed_text);
        // The message is read from the translation service once, when the view is built.
        contentRemovedText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.contentRemoved));
        // The color is fixed here and applySettings does not change it.
        contentRemovedText.setTextColor(Color.WHITE);
        contentRemovedText.setTypeface(VFDefaultFonts.getInstance().fontRegularDefault);
    }

    public VFContentRemovedView(Context context) {
        super(context);
    }

    public void applySettings(VFSettings settings) {
        contentRemovedText.setTypeface(settings.fonts.fontRegular);
    }
}
