/*
 * Colors a plain view with the separator color: every constructor sets the default through
 * initializeView, and applySettings replaces it with the settings' separator color.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dorvolia.src.model.local.VFDefaultColors;
import com.dorvolia.src.model.local.VFSettings;

/**
 * Thin line filled with the separator color: the light default until applySettings.
 */
public class VFSeparatorView extends View
{
    public VFSeparatorView(Context context) {
        super(context);
        initializeView();
    }

    public VFSeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public VFSeparatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    private void initializeView() {
        // Looked up with a null theme, since no settings are known yet.
        setBackgroundColor(VFDefaultColors.getInstance().colorSeparatorDefault(null));
    }

    public void applySettings(VFSettings settings) {
        setBackgroundColor(settings.colors.colorSeparator);
    }
}
