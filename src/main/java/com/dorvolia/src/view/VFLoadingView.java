/*
 * A spinner that replaces its indeterminate drawable with a resource and tints it. Every
 * constructor runs the same setup, so instances made in code or from XML start tinted with the
 * default primary color. applySettings and setLoadingColor later re-tint that same drawable.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.galveren.dorvolia.R;
import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;

public class VFLoadingView extends ProgressBar {
    public VFLoadingView(Context context) {
        super(context);
        initializeView();
    }

    public VFLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public VFLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    public void applySettings(VFSettings preferences){
        // SRC_IN keeps the drawable's shape and alpha but paints every visible pixel in the given
        // color.
        getIndeterminateDrawable().setColorFilter(preferences.colors.colorPrimary, PorterDuff.Mode.SRC_IN);
    }

    public void setLoadingColor(int color){
        getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void initializeView(){

        // The drawable has to be replaced before the tint below, because the filter goes on
        // whatever drawable is current at that moment.
        setIndeterminateDrawable(ContextCompat.getDrawable(getContext(),R.drawable.progress_bar_style));
        setIndeterminate(true);
        getIndeterminateDrawable().setColorFilter(VFDefaultColors.getInstance().colorPrimaryDefault(null), PorterDuff.Mode.SRC_IN);
    }
}
