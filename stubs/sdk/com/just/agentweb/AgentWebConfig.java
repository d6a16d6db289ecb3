// Stand-in for AgentWeb (not served by any registry here): only the members this app calls.
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

import java.io.File;

/**
 * Stand-in for AgentWeb (not served by any registry here): only clearDiskCache, which clears the
 * app's WebView cache.
 */
public class AgentWebConfig {

    public static void clearDiskCache(Context context) {
        try {
            new WebView(context).clearCache(true);
        } catch (Throwable ignored) {
            // no WebView available: the cache folders below are still removed
        }
        delete(new File(context.getCacheDir(), "org.chromium.android_webview"));
        delete(context.getDir("webview", Context.MODE_PRIVATE));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
