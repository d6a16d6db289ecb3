/*
 * Gives the display's current width and height in pixels, taken from the context's resources.
 */
package com.library.utils;

import android.content.Context;

public class DensityUtils {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
