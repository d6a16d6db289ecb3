/*
 * Reads device facts from the platform: model and manufacturer from Build, the Android release
 * string, and the secure ANDROID_ID setting through the context's content resolver.
 */
package com.library.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts uploaded with the push registration.
 */
public class SystemUtil {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getROM() {
        return Build.MANUFACTURER;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
