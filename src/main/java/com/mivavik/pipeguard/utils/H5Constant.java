/*
 * Copies a zipped H5 bundle out of the APK assets to a file path, then unzips it into the app's
 * private "h5" directory. PushReceiver later opens pages from that directory. DIR is the shared
 * name both classes use to find it.
 */
package com.mivavik.pipeguard.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.library.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class H5Constant {

    public static final String DIR = "h5";

    /**
     * Returns true only if the whole asset was copied and flushed. The unzip step runs in the
     * finally block either way, so a failed copy still unzips whatever file already exists at
     * newPath.
     */
    public static boolean copyAssetToFilesDirAndUnzip(Context context, String fileNameInAssets, String newPath) {
        boolean bool = false;
        InputStream in = null;
        OutputStream out = null;
        AssetManager am = context.getAssets();
        try {
            in = am.open(fileNameInAssets);
            File outFile = new File(newPath);
            File parentFile = outFile.getParentFile();
            // Missing parent directories are created so that FileOutputStream can open newPath.
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            out = new FileOutputStream(outFile);
            byte[] bb = new byte[1024];
            int len = 0;
            // Copies in 1 KB chunks until read returns 0 or -1.
            while ((len = in.read(bb)) > 0) {
                out.write(bb, 0, len);
            }
            out.flush();
            bool = true;
        } catch (Exception e) {
            e.printStackTrace();
            bool = false;
        } finally {
            // Errors while closing are ignored, so they cannot change the returned result.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ex) {
            }
            // 无论复制是否成功都解压
            String dirPath = context.getDir(H5Constant.DIR, Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
            ZipUtils.getInstance().unZip(dirPath, newPath);
        }
        return bool;
    }

}
