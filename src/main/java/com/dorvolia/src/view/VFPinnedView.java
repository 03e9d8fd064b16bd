/*
 * A badge with a localized pinned label and icon over a rounded background. The two-argument
 * constructor inflates it, colors the label and icon with the default primary color and paints the
 * background. applySettings swaps the typeface, recolors the label and icon with the default first
 * text color, and repaints the background.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFDefaultFonts;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;

public class VFPinnedView extends RelativeLayout {
    private int colorPrimary;
    private int colorPrimaryLight;

    private VFTextView pinnedText;
    private VFImageView pinnedIcon;
    private RelativeLayout pinnedHolder;

    public VFPinnedView(Context context) {
        super(context);
    }

    public VFPinnedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout holderLayout = (RelativeLayout)inflater.inflate(R.layout.cview_pinned, this, true);
        // These lookups pass a null theme, as do all the default-color calls in this view.
        colorPrimary = VFDefaultColors.getInstance().colorPrimaryDefault(null);
        colorPrimaryLight = VFDefaultColors.getInstance().colorPrimaryLightDefault(null);
        pinnedHolder = holderLayout.findViewById(R.id.pinned_holder);
        pinnedText = holderLayout.findViewById(R.id.pinned_text);
        pinnedText.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);
        pinnedText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.pinned));
        pinnedText.setTextColor(VFDefaultColors.getInstance().colorPrimaryDefault(null));

        pinnedIcon = holderLayout.findViewById(R.id.pinned_icon);
        pinnedIcon.setColorFilter(VFDefaultColors.getInstance().colorPrimaryDefault(null), PorterDuff.Mode.SRC_IN);

        // Runs after pinnedHolder is found, because setBackground draws into it.
        setBackground();
    }

    public VFPinnedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes a new drawable on each call, filled with the default pinned-badge color, with a 5 dp
     * corner radius converted through AndroidUtils using the application context.
     */
    public void setBackground(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(VFDefaultColors.getInstance().colorPinnedBadgeDefault(null));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(AndroidUtils.convertDpToPixel(5, this.getContext().getApplicationContext()));
        pinnedHolder.setBackground(gradientDrawable);
    }

    public void applySettings(VFSettings preferences){
        pinnedText.setTypeface(preferences.fonts.fontMedium);

        // The text and icon take the default first text color, not colors from the preferences,
        // and the preferences' theme is not passed.
        pinnedText.setTextColor(VFDefaultColors.getInstance().colorText1Default(null));
        pinnedIcon.setColorFilter(VFDefaultColors.getInstance().colorText1Default(null), PorterDuff.Mode.SRC_IN);
        colorPrimary = preferences.colors.colorPrimary;
        colorPrimaryLight = preferences.colors.colorPrimaryLight;
        // Repaints the background after the settings change; the fill comes from the same default
        // color as in the constructor.
        setBackground();
    }
}
