/*
 * Extracts a zip file into a folder through one shared instance: entries are read in order, folder
 * entries created, and each file's bytes copied through a 4 KB buffer. Any exception stops
 * extraction and yields false, leaving files already written in place.
 */
package com.library.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    private static final ZipUtils instance = new ZipUtils();

    public static ZipUtils getInstance() {
        return instance;
    }

    /**
     * Unpacks every entry of zipPath under destDir (which ends with a separator). Returns false on
     * any failure.
     */
    public boolean unZip(String destDir, String zipPath) {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buf = new byte[4096];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created even when the archive lists no folder entries for
                // them.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int len;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so each file gets only its own bytes.
                    while ((len = zis.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
