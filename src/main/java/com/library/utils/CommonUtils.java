/*
 * Reads a whole file from the app's assets as UTF-8 text.
 */
package com.library.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonUtils {

    /**
     * Returns the UTF-8 text of the asset, or null if it cannot be read.
     */
    public static String getAssetJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1, so the whole asset ends up in
            // memory.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset or read error prints the trace and returns null, which callers must
            // check for.
            return null;
        }
    }
}
