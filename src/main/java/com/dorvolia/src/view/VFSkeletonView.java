package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.local.VFTheme;
import com.dorvolia.src.utils.AndroidUtils;

/**
 * Loading placeholder: a rounded bar, or a circle after setShape(1), filled with the skeleton
 * background color and a highlight across its middle.
 */
public class VFSkeletonView extends View
{
    /**
     * Defaults to 0, which draws a bar.
     */
    private int shape;
    /**
     * Null until applySettings. Color lookups with a null theme give the defaults.
     */
    private VFTheme theme;

    public VFSkeletonView(Context context) {
        super(context);
        // Each constructor draws immediately with the default colors.
        updateBackground();
    }

    public VFSkeletonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateBackground();
    }

    public VFSkeletonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateBackground();
    }

    /**
     * 1 draws a circle (e.g. an avatar); any other value a bar with 4dp corners.
     */
    public void setShape(int shape) {
        this.shape = shape;
        // The background is rebuilt, so a shape change shows at once.
        updateBackground();
    }

    public void applySettings(VFSettings settings) {
        this.theme = settings.colors.theme;
        updateBackground();
    }

    private void updateBackground() {
        int background = VFDefaultColors.getInstance().colorSkeletonBackground(theme);
        int highlight = VFDefaultColors.getInstance().colorSkeletonHighlight(theme);

        // The stops run background, highlight, background from left to right, so the highlight is
        // brightest at the horizontal center.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{background, highlight, background});
        if (shape == 1) {
            gd.setShape(GradientDrawable.OVAL);
        } else {
            gd.setShape(GradientDrawable.RECTANGLE);
            // The corner radius is only set for the bar; the oval needs none.
            gd.setCornerRadius(AndroidUtils.convertDpToPixel(4, getContext()));
        }
        // A new drawable replaces the previous one on every update.
        setBackground(gd);
    }
}
