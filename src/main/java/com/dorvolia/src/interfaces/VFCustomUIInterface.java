package com.dorvolia.src.interfaces;

import android.view.View;

import com.dorvolia.src.model.local.VFCustomViewType;
import com.dorvolia.src.model.local.VFTheme;

/**
 * An interface to customize views with images or taking control over the text from buttons
 */

public interface VFCustomUIInterface {
    /**
     * Called with each customizable view so the host can change it for the given theme.
     */
    void customizeView(VFTheme theme, VFCustomViewType vfCustomViewType, View view);
}
