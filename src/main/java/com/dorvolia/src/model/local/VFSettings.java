package com.dorvolia.src.model.local;

import java.io.Serializable;

/**
 * Struct that managing the SDK's settings
 */
public class VFSettings implements Serializable {
    /**
     * fonts is stored as given here and may be null. The other constructor always builds the
     * default fonts.
     */
    public VFColors colors;
    public VFFonts fonts;

    /**
     * Constructor
     * @param colors Given colors settings
     * @param fonts Given fonts settings
     */
    public VFSettings(VFColors colors, VFFonts fonts) {
        this.fonts = fonts;
        this.colors = colors;
    }

    /**
     * Constructor
     * @param colors Given colors settings
     */
    public VFSettings(VFColors colors) {
        // Fonts fall back to the defaults, which requires the SDK context to already be set.
        this.colors = colors;
        this.fonts = new VFFonts();
    }
}
