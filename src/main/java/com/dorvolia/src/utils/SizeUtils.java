/*
 * Returns the user's system font scale from the context's current configuration, where 1.0 is the
 * standard size.
 */
package com.dorvolia.src.utils;

import android.content.Context;

public class SizeUtils {

    static public float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }
}
