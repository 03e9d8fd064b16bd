/*
 * Holds the five typefaces the settings use, each either supplied by the caller or taken from the
 * shared VFDefaultFonts instance. The no-argument constructor takes every default, and the
 * five-argument one falls back to the default only for slots passed as null.
 */
package com.dorvolia.src.model.local;

import android.graphics.Typeface;

import java.io.Serializable;

/**
 * Manages Galveren's fonts
 */
public class VFFonts implements Serializable {
    public Typeface fontRegular;
    public Typeface fontMedium;
    public Typeface fontBold;
    public Typeface fontLight;
    public Typeface fontSemiBold;

    /**
     * Default constructor
     */
    public VFFonts(){
        // Every call after the first returns the same already-loaded VFDefaultFonts object, so
        // these five lines load fonts at most once.
        this.fontRegular = VFDefaultFonts.getInstance().fontRegularDefault;
        this.fontMedium = VFDefaultFonts.getInstance().fontMediumDefault;
        this.fontBold = VFDefaultFonts.getInstance().fontBoldDefault;
        this.fontLight = VFDefaultFonts.getInstance().fontLightDefault;
        this.fontSemiBold = VFDefaultFonts.getInstance().fontSemiBoldDefault;
    }

    /**
     * Constructor
     * @param fontRegular Custom regular font
     * @param fontMedium Custom medium font
     * @param fontBold Custom bold font
     * @param fontLight Custom light font
     * @param fontSemiBold Custom semi bold font
     */
    public VFFonts(Typeface fontRegular, Typeface fontMedium, Typeface fontBold, Typeface fontLight, Typeface fontSemiBold) {
        // Each slot is checked on its own; for example passing a custom bold face and null for the
        // rest keeps that bold and fills the other four from VFDefaultFonts.
        if(fontRegular == null) {
            this.fontRegular = VFDefaultFonts.getInstance().fontRegularDefault;
        } else  {
            this.fontRegular = fontRegular;
        }

        if(fontMedium == null) {
            this.fontMedium = VFDefaultFonts.getInstance().fontMediumDefault;
        } else  {
            this.fontMedium = fontMedium;
        }

        if(fontBold == null) {
            this.fontBold = VFDefaultFonts.getInstance().fontBoldDefault;
        } else  {
            this.fontBold = fontBold;
        }

        if(fontLight == null) {
            this.fontLight = VFDefaultFonts.getInstance().fontLightDefault;
        } else  {
            this.fontLight = fontLight;
        }

        if(fontSemiBold == null) {
            this.fontSemiBold = VFDefaultFonts.getInstance().fontSemiBoldDefault;
        } else  {
            this.fontSemiBold = fontSemiBold;
        }
    }
}
