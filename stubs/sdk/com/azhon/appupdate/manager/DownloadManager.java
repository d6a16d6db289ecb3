// Stand-in for azhon appupdate (not served by any registry here): only the members this app calls.
package com.azhon.appupdate.manager;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for azhon appupdate (not served by any registry here): downloads the APK from its URL
 * into the app's files dir under its name; installing it is the device's part.
 */
public class DownloadManager {

    private static DownloadManager manager;
    private final Activity activity;
    private String apkName;
    private String apkUrl;
    private int smallIcon;

    private DownloadManager(Activity activity) {
        this.activity = activity;
    }

    public static DownloadManager getInstance(Activity activity) {
        manager = new DownloadManager(activity);
        return manager;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public void download() {
        final File target = new File(activity.getFilesDir(), apkName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(apkUrl).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        return;
                    }
                    File part = new File(target.getPath() + ".part");
                    try (InputStream in = response.body().byteStream();
                         FileOutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                    part.renameTo(target);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
