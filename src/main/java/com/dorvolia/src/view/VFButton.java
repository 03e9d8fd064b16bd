/*
 * Rounded button: a background layout that holds a label and a loading indicator. setEnabled
 * rebuilds the fill, using the primary color when enabled and gray when disabled. applySettings
 * stores the new primary color and replays setEnabled with the current state so the fill updates.
 * Clicks and the enabled state are passed to the inner background view, which receives the taps.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFDefaultFonts;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.utils.AndroidUtils;

public class VFButton extends RelativeLayout {

    private TextView buttonText;
    private VFLoadingView loadingView;
    private RelativeLayout buttonBackground;
    /**
     * Package-private. setEnabled reads it each time it rebuilds the fill.
     */
    int colorPrimary;

    public VFButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VFButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.colorPrimary = VFDefaultColors.getInstance().colorPrimaryDefault(null);
        RelativeLayout cView = (RelativeLayout) inflater.inflate(R.layout.cview_button, this, true);
        this.buttonBackground = cView.findViewById(R.id.button_background);
        this.buttonText = buttonBackground.findViewById(R.id.button_text);
        this.loadingView = buttonBackground.findViewById(R.id.button_loading);
        this.loadingView.setLoadingColor(Color.WHITE);
        this.buttonText.setTypeface(VFDefaultFonts.getInstance().fontMediumDefault);
    }

    public VFButton(Context context) {
        super(context);
    }

    public void setLoading(boolean loading){
        // INVISIBLE keeps the label's space in the layout, so the button keeps its size while the
        // spinner shows.
        this.loadingView.setVisibility(loading ? VISIBLE : GONE);
        this.buttonText.setVisibility(loading ? INVISIBLE : VISIBLE);
    }

    public void applySettings(VFSettings settings) {
        this.colorPrimary = settings.colors.colorPrimary;
        this.buttonText.setTypeface(settings.fonts.fontMedium);
        // Reapplying the current enabled state redraws the fill with the new primary color.
        this.setEnabled(this.isEnabled());
    }

    public void setTextColor(int color) {
        buttonText.setTextColor(color);
    }

    public void setText(String text){
        this.buttonText.setText(text);
        // The visible text also serves as the accessibility description.
        this.setContentDescription(text);
    }

    @Override
    public void setOnClickListener(OnClickListener listener){
        buttonBackground.setOnClickListener(listener);
    }

    public void setFullSize(){
        // New layout params carry no rules from the XML, so the background simply fills this
        // layout in both directions.
        buttonBackground.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // When disabled, the inner background is disabled too, so its click listener set through
        // setOnClickListener does not fire.
        super.setClickable(enabled);
        buttonBackground.setEnabled(enabled);

        GradientDrawable gd = new GradientDrawable();

        if (!enabled) {
            gd.setColor(Color.GRAY);
        } else {
            gd.setColor(colorPrimary);
        }
        gd.setShape(GradientDrawable.RECTANGLE);
        // 5 dp corner radius converted to pixels for the current density.
        gd.setCornerRadius(AndroidUtils.convertDpToPixel(5.0F, getContext().getApplicationContext()));
        buttonBackground.setBackground(gd);
    }
}
