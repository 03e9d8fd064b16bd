package com.dorvolia.src.interfaces;

/**
 * An interface used for scrolling to a desired position
 */

public interface VFContentScrollPositionInterface {
    /**
     * The argument is a percentage of the content, not a pixel or item offset.
     */
    void scrollToPosition(int percentage);
}
