/*
 * Sets up the application on start: keeps the instance for static access, initialises PropUtils,
 * registers the picture selector's image engine and installs the shared HTTP client for
 * OkHttpUtils. The client's interceptor reads the stored token on every request and, when present,
 * adds it as a Bearer authorization header, so a login or logout takes effect on the next request
 * without rebuilding the client.
 */
package com.mivavik.pipeguard;

import android.app.Application;
import android.text.TextUtils;

import com.library.utils.PictureImageEngine;
import com.library.utils.PropUtils;
import com.library.utils.SPUtils;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.mivavik.pipeguard.utils.NetConstant;
import com.mivavik.pipeguard.utils.SpConstant;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PipeApplication extends Application {

    /**
     * 用户已同意隐私政策, 之后才上传推送信息
     */
    public static boolean isAgree;
    /**
     * Set in onCreate, so getApplication returns null before that.
     */
    private static PipeApplication application;

    public static PipeApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // PropUtils needs its context before any properties are read or written.
        PropUtils.init(this);
        // PictureSelector (the web pages' file chooser) throws unless an image engine is set
        PictureSelectionConfig.imageEngine = new PictureImageEngine();
        // 所有请求共用的client, 已登录时带上 header token
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String token = SPUtils.getString(application, SpConstant.TOKEN);
                        // isEmpty covers both a missing (null) and an empty token; a token "abc"
                        // gives the header value "Bearer abc".
                        if (!TextUtils.isEmpty(token)) {
                            // header replaces any value the request already carried under that
                            // name.
                            request = request.newBuilder()
                                    .header(NetConstant.AUTHORIZATION, "Bearer " + token)
                                    .build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build());
    }
}
