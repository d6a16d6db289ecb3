/*
 * Keeps strings on disk, one UTF-8 file per key inside an "ACache" folder of the app's files
 * directory. get creates the folder and wraps it; put overwrites the key's file and getAsString
 * reads it back whole. Input and output failures are printed and swallowed.
 */
package com.library.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * String cache kept on disk: one file per key under the app's files dir ("ACache").
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getFilesDir(), "ACache");
        // The result is ignored, so an already existing folder is fine.
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, String value) {
        // The key becomes the file name, so a key containing a separator points into a subfolder
        // that put does not create.
        try (OutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing was stored under key.
     */
    public String getAsString(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file length; the loop reads until the buffer is full or
            // the stream ends, and only the off bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int len;
            while (off < data.length && (len = in.read(data, off, data.length - off)) > 0) {
                off += len;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
