/*
 * Static access to the private SharedPreferences file "share_data": each call fetches the file
 * through the given context, reads fall back to a default, and writes go through apply.
 */
package com.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in one SharedPreferences file.
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key gives null.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public static void putString(Context context, String key, String value) {
        // Removing instead of storing means later reads fall back to the caller's default.
        if (value == null) {
            sp(context).edit().remove(key).apply();
        } else {
            // apply writes to disk in the background; reads see the new value at once.
            sp(context).edit().putString(key, value).apply();
        }
    }

    /**
     * A key stored with another type makes getInt throw ClassCastException.
     */
    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
