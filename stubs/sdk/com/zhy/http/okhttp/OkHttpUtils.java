// Stand-in for com.zhy okhttputils (not served by any registry here): only the members this app calls.
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

/**
 * Stand-in for com.zhy okhttputils (not served by any registry here): it only holds the shared
 * OkHttp client that the application hands it; all HTTP work is OkHttp's.
 */
public class OkHttpUtils {

    private static volatile OkHttpUtils instance;
    private final OkHttpClient okHttpClient;

    public OkHttpUtils(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
    }

    /**
     * Sets the shared client; the first call wins, later calls return the existing instance.
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(okHttpClient);
                }
            }
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        return initClient(null);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
