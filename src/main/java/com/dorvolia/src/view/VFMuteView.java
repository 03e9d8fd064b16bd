/*
 * A toggle that shows either a mute or an unmute icon and label, with a spinner that can take
 * their place. setMuteState picks the icon, text and color from the stored state, theme and active
 * color. applySettings refreshes those inputs and then calls setMuteState again, so the change
 * shows at once. Only the two-argument constructor inflates the children that the other methods
 * use.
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
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.src.services.translations.StringKey;

public class VFMuteView extends RelativeLayout {
    private VFTheme selectedTheme;
    private VFTextView muteText;
    private VFImageView muteImage;
    private VFLoadingView muteLoading;

    /**
     * Kept so applySettings can redraw the current state; it starts false, which gives the mute
     * look.
     */
    private boolean muteButtonState;
    /**
     * Stays 0 until applySettings copies in the primary color. An ARGB int of 0 is fully
     * transparent, so a true state drawn before then is tinted with 0.
     */
    private int activeColor;

    public VFMuteView(Context context) {
        super(context);
    }

    public VFMuteView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout holderLayout = (RelativeLayout)inflater.inflate(R.layout.cview_mute, this, true);

        muteText = holderLayout.findViewById(R.id.mute_text);
        muteImage = holderLayout.findViewById(R.id.mute_image);
        muteImage.adjustSizeForFontScale(20);

        muteLoading = holderLayout.findViewById(R.id.mute_loading);
    }

    public VFMuteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMuteState(boolean state){
        muteButtonState = state;
        // A true state shows the unmute icon and text in the active color; a false state shows the
        // mute action in the theme's first text color.
        if (muteButtonState){
            muteImage.setImageResource(R.drawable.icon_unmute);
            muteText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.unmuteAction));
            muteText.setTextColor(activeColor);
            muteImage.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        }
        else {
            muteImage.setImageResource(R.drawable.icon_mute);
            muteText.setTextColor(VFDefaultColors.getInstance().colorText1Default(selectedTheme));
            muteText.setText(DorvoLia.translationsService.getLocalizedString(StringKey.muteAction));
            muteImage.setColorFilter(VFDefaultColors.getInstance().colorText1Default(selectedTheme), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setLoading(boolean shouldCurrentlyLoad){
        // INVISIBLE rather than GONE keeps the space of the text and icon while the spinner shows;
        // the spinner itself uses GONE when hidden.
        if (shouldCurrentlyLoad){
            muteLoading.setVisibility(VISIBLE);
            muteText.setVisibility(INVISIBLE);
            muteImage.setVisibility(INVISIBLE);
        }
        else {
            muteLoading.setVisibility(GONE);
            muteText.setVisibility(VISIBLE);
            muteImage.setVisibility(VISIBLE);
        }
    }

    public void applySettings(VFSettings preferences){
        selectedTheme = preferences.colors.theme;
        muteText.setTypeface(preferences.fonts.fontMedium);
        activeColor = preferences.colors.colorPrimary;
        muteLoading.applySettings(preferences);
        // Re-running setMuteState applies the new theme and active color to whichever state is
        // current.
        setMuteState(muteButtonState);
    }
}
