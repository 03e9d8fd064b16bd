package com.dorvolia.src.model.local;

/**
 * Local enum for getting trending sorting type
 */
public enum VFTrendingSortType {
    /**
     * This is the only trending sort option.
     */
    comments
}
