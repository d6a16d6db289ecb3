/*
 * Builds Retrofit service proxies that share the OkHttpUtils client and use the RxJava2 call
 * adapter, so service methods can return RxJava types. The two factory methods differ only in the
 * body converter: Gson maps JSON to objects, while ToByteConvertFactory handles responses instead.
 */
package com.library.net.control;

import com.zhy.http.okhttp.OkHttpUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {

    public static <T> T tokenCreate(Class<T> clazz, String url) {

        // Each call builds a new Retrofit, so callers should keep the returned proxy; Retrofit
        // also rejects a base URL whose path does not end in a slash.
        return new Retrofit.Builder()
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(url)
                .build()
                .create(clazz);
    }

    public static <T> T byteCreate(Class<T> clazz, String url) {

        // Same chain as tokenCreate, with ToByteConvertFactory in place of Gson, so bodies are not
        // parsed as JSON.
        return new Retrofit.Builder()
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ToByteConvertFactory.create())
                .baseUrl(url)
                .build()
                .create(clazz);
    }
}
