/*
 * Follow button that switches between localized follow and following labels, with a rounded border
 * whose color marks the state. It can also swap the label for a loading indicator.
 * setFollowButtonActive stores the state and repaints the button; applySettings stores the
 * settings and re-runs it so colors follow the theme. Until applySettings has run, the settings
 * field is null, and the button gets its label and a strokeless border but no state colors.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.utils.AndroidUtils;

public class VFFollowView extends RelativeLayout
{
    /**
     * Set by applySettings; setFollowButtonActive reads it for colors and skips coloring while it
     * is null.
     */
    private VFSettings settings;
    private RelativeLayout followHolder;
    private VFLoadingView followLoading;
    private VFTextView followText;

    private boolean isActive;

    public VFFollowView(Context context) {
        super(context);
    }
    public VFFollowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        RelativeLayout followView = (RelativeLayout) ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cview_follow, this, true);

        this.followText = followView.findViewById(R.id.follow_text);
        this.followLoading = followView.findViewById(R.id.follow_loading);

        this.followHolder = followView.findViewById(R.id.follow_holder);
    }
    public VFFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFollowButtonActive(boolean isFollowActive) {
        this.isActive = isFollowActive;

        // Rebuilt on every call with 4 dp corners, so a stroke from the previous state never
        // remains.
        GradientDrawable border = new GradientDrawable();
        border.setShape(GradientDrawable.RECTANGLE);
        border.setCornerRadius(AndroidUtils.convertDpToPixel(4, getContext()));

        String newText;

        if (isFollowActive){
            newText = DorvoLia.translationsService.getLocalizedString(StringKey.following);

            if (this.settings != null)
            {
                this.followText.setTextColor(this.settings.colors.colorPrimary);
                border.setStroke((int) AndroidUtils.convertDpToPixel(1, getContext()), this.settings.colors.colorPrimary);
            }
        }
        else {
            if (this.settings != null)
            {
                // The inactive state uses the secondary text color of the settings theme for both
                // the text and the border.
                this.followText.setTextColor(VFDefaultColors.getInstance().colorText2Default(this.settings.colors.theme));
                border.setStroke((int)AndroidUtils.convertDpToPixel(1, getContext()), VFDefaultColors.getInstance().colorText2Default(this.settings.colors.theme));
            }

            newText = DorvoLia.translationsService.getLocalizedString(StringKey.follow);
        }

        this.followText.setText(newText);

        this.followHolder.setBackground(border);
    }
    /**
     * Loading and label are mutually exclusive: one is VISIBLE while the other is GONE, so the
     * button shows exactly one of them.
     */
    public void setLoading(boolean isLoading)
    {
        if (isLoading) {
            this.followLoading.setVisibility(View.VISIBLE);
            this.followText.setVisibility(View.GONE);
        } else {
            this.followLoading.setVisibility(View.GONE);
            this.followText.setVisibility(View.VISIBLE);
        }
    }
    public void setLoadingColor(int color) {
        // Tints the indicator's indeterminate drawable; SRC_IN keeps its shape and replaces its
        // color.
        this.followLoading.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
    public void applySettings(VFSettings settings)
    {
        this.settings = settings;

        this.followText.setTypeface(settings.fonts.fontMedium);
        this.setFollowButtonActive(this.isActive);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.followHolder.setOnClickListener(l);
    }
}
