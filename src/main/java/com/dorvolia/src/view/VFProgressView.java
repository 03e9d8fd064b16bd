/*
 * A ProgressBar subclass whose constructors all call initializeView and whose applySettings takes
 * the shared settings object. Both have empty bodies, so it draws as a plain ProgressBar.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dorvolia.src.model.local.VFSettings;

public class VFProgressView extends ProgressBar {
    public VFProgressView(Context context) {
        super(context);
        initializeView();
    }

    public VFProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public VFProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    private void initializeView(){

    }

    public void applySettings(VFSettings preferences){

    }
}
