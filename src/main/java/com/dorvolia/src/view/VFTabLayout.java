/*
 * Stores the settings' medium font and sets it on the TextViews inside each tab's view.
 * applySettings restyles the tabs already present, and the addTab override styles every tab added
 * later. Until applySettings runs, the stored font is null and tabs keep their default font.
 */
package com.dorvolia.src.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

import com.dorvolia.src.model.local.VFSettings;

/**
 * Tab layout whose tab labels use the settings' medium font, including tabs added after
 * applySettings.
 */
public class VFTabLayout extends TabLayout
{
    private Typeface typeface;

    public VFTabLayout(Context context) {
        super(context);
    }

    public VFTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VFTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applySettings(VFSettings settings) {
        this.typeface = settings.fonts.fontMedium;
        for (int i = 0; i < getTabCount(); i++) {
            applyTypeface(getTabAt(i));
        }
    }

    /**
     * Every addTab overload ends here.
     */
    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        applyTypeface(tab);
    }

    private void applyTypeface(Tab tab) {
        // A null font means applySettings has not run yet; getTabAt returns null for an index out
        // of range.
        if (typeface == null || tab == null) {
            return;
        }
        // Only direct children of the tab view are checked, so a TextView nested deeper keeps its
        // font.
        for (int i = 0; i < tab.view.getChildCount(); i++) {
            View child = tab.view.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
