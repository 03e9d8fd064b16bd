package com.dorvolia.src.model.local;

/**
 * Local enum for managing app global theme type
 */
public enum VFTheme {
    /**
     * A null VFTheme is accepted by the VFDefaultColors accessors.
     */
    dark, light
}
