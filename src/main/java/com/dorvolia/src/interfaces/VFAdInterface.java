/*
 * Supplies ad placement for a VFFragment: the first position, the repeat interval, and a ViewGroup
 * built for each ad index.
 */
package com.dorvolia.src.interfaces;

import android.view.ViewGroup;

import com.dorvolia.src.fragments.base.VFFragment;

public interface VFAdInterface {
    int getFirstAdPosition(VFFragment vfFragment);
    int getAdInterval(VFFragment vfFragment);
    ViewGroup generateAd(VFFragment vfFragment, int index);
}
