/*
 * Holds the UI's colors: the primary colors, the theme-dependent background, separator and icon
 * colors, and the avatar colors. Theme-dependent colors come from VFDefaultColors for the current
 * theme unless a setter has overridden them. Each of those setters raises a flag, so a later
 * setTheme keeps the caller's color. For example, after setColorBackground(x) and then setTheme to
 * another theme, the background stays x while the separator and icons take that theme's defaults.
 */
package com.dorvolia.src.model.local;

import com.dorvolia.src.Constants;

import java.io.Serializable;

public class VFColors implements Serializable {
    private boolean hasCustomColorIcons = false;
    private boolean hasCustomBackground = false;
    private boolean hasCustomSeparator = false;
    /**
     * colorIcons starts at the light theme default until setTheme or setColorIcons runs.
     */
    public int colorPrimary, colorPrimaryLight, colorIcons, colorBackground, colorSeparator;
    public VFTheme theme = VFTheme.light;
    public int[] colorAvatars;

    /**
     * Fills background, separator and icons with the light theme defaults.
     */
    public VFColors(int colorPrimary, int colorPrimaryLight) {
        this.colorPrimary = colorPrimary;
        this.colorPrimaryLight = colorPrimaryLight;
        this.colorIcons = VFDefaultColors.getInstance().colorIconsDefault(this.theme);
        this.colorBackground = VFDefaultColors.getInstance().colorBackgroundDefault(this.theme);
        this.colorSeparator = VFDefaultColors.getInstance().colorSeparatorDefault(this.theme);
        this.colorAvatars = Constants.AVATAR_COLORS;
    }

    public void setColorBackground(int colorBackground) {
        this.colorBackground = colorBackground;
        this.hasCustomBackground = true;
    }

    public void setColorSeparator(int colorSeparator) {
        this.colorSeparator = colorSeparator;
        this.hasCustomSeparator = true;
    }

    public void setColorIcons(int colorIcons) {
        this.colorIcons = colorIcons;
        this.hasCustomColorIcons = true;
    }

    /**
     * Requires a non-null array with the same length as Constants.AVATAR_COLORS, otherwise it
     * throws IllegalArgumentException; the given array itself is stored.
     */
    public void setColorAvatars(int[] colorAvatars) {
        if (colorAvatars == null || colorAvatars.length != Constants.AVATAR_COLORS.length) {
            throw new IllegalArgumentException("The colorAvatars array must be of size " + Constants.AVATAR_COLORS.length);
        }
        this.colorAvatars = colorAvatars;
    }

    public void setTheme(VFTheme theme) {
        // The theme is stored first because recreateColors reads it to pick the defaults.
        this.theme = theme;
        recreateColors();
    }

    /**
     * colorPrimary, colorPrimaryLight and colorAvatars do not depend on the theme and are left
     * unchanged.
     */
    private void recreateColors() {
        if (!this.hasCustomBackground) {
            this.colorBackground = VFDefaultColors.getInstance().colorBackgroundDefault(this.theme);
        }
        if (!this.hasCustomSeparator) {
            this.colorSeparator = VFDefaultColors.getInstance().colorSeparatorDefault(this.theme);
        }
        if (!this.hasCustomColorIcons) {
            this.colorIcons = VFDefaultColors.getInstance().colorIconsDefault(this.theme);
        }
    }

    public VFTheme getTheme() {
        return theme;
    }
}
