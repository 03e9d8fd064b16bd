/*
 * Callback that reports a new container height in dp for one container id within a VFFragment.
 */
package com.dorvolia.src.interfaces;

import com.dorvolia.src.fragments.base.VFFragment;

public interface VFLayoutInterface {
    void containerHeightUpdated(VFFragment vfFragment, String containerId, int heightInDP);
}
