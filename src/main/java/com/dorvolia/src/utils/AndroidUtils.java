package com.dorvolia.src.utils;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AndroidUtils {

    /**
     * Converts density-independent pixels to screen pixels for the context's display.
     */
    public static float convertDpToPixel(float dp, Context context) {
        // Result is not rounded: at density 3.0, 16dp gives 48.0px, and at density 2.625 it gives
        // 42.0px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Converts screen pixels back to density-independent pixels.
     */
    public static float convertPixelsToDp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Converts scaled pixels to whole screen pixels, so the user's font scale is applied.
     */
    public static int convertSpToPx(float sp, Context context) {
        // The SP unit also applies the user's font scale, and the cast drops the fraction: 14sp at
        // a scaled density of 2.75 is 38.5px, returned as 38.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Height of the system navigation bar in pixels, 0 when the system defines none.
     */
    public static int getNavigationBarHeight(Context context) {
        // The lookup is by name in the platform's "android" package. A result of 0 means the
        // dimension was not found.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Hides the soft keyboard of the focused view; does nothing without an activity or focus.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // A window with no focused view has no keyboard to close through this path, so nothing is
        // done.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
