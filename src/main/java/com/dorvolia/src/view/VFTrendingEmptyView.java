/*
 * Inflates the empty-trending layout into this view and shows the localized nothing-trending text
 * in the default medium font and the default colorText2. applySettings later changes only the font
 * and the color, for the settings' theme. The text itself is set once, at construction.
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

/**
 * Placeholder for an empty trending list, showing the localized "nothing trending" text.
 */
public class VFTrendingEmptyView extends LinearLayout
{
    /**
     * The inflated root, which with attachToRoot true is this view itself; it is used only to find
     * the text view.
     */
    private LinearLayout trendingEmptyLayout;
    private VFTextView trendingEmptyText;

    public VFTrendingEmptyView(Context context) {
        super(context);
    }
    /**
     * Only this constructor inflates the layout. The other constructors leave trendingEmptyText
     * null.
     */
    public VFTrendingEmptyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        trendingEmptyLayout = (LinearLayout) ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cview_trending_empty, this, true);

        this.trendingEmptyText = trendingEmptyLayout.findViewById(R.id.trending_empty_text);

        this.trendingEmptyText.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);
        this.trendingEmptyText.setTextColor(VFDefaultColors.getInstance().colorText2Default(null));

        // Read once from the translation service; applySettings leaves the text unchanged.
        this.trendingEmptyText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.nothingTrending));
    }
    public VFTrendingEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applySettings(VFSettings settings)
    {
        this.trendingEmptyText.setTypeface(settings.fonts.fontMedium);
        // The color comes from VFDefaultColors for the settings' theme, not from a field of
        // settings.colors.
        this.trendingEmptyText.setTextColor(VFDefaultColors.getInstance().colorText2Default(settings.colors.theme));
    }
}
