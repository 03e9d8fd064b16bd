package com.dorvolia.src.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Moves each channel the given percent of the way towards white; alpha is kept.
     */
    public static int lightenColor(int color, int percent) {
        // Integer math rounds each step down. For example, red 55 at 50 percent gives 55 + 200 *
        // 50 / 100 = 155. Percent 0 keeps the channel and 100 gives 255.
        int red = Color.red(color) + (255 - Color.red(color)) * percent / 100;
        int green = Color.green(color) + (255 - Color.green(color)) * percent / 100;
        int blue = Color.blue(color) + (255 - Color.blue(color)) * percent / 100;
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /**
     * Returns the color with its alpha replaced, alpha running from 0 (clear) to 1 (opaque).
     */
    public static int getColorWithAlpha(int color, float alpha) {
        // Alpha is rounded to the nearest step: 0.5 becomes Math.round(127.5) = 128.
        return Color.argb(Math.round(255 * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }
}
