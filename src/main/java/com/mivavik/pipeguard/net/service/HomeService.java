/*
 * Retrofit interface that posts alarm workflow events and returns the raw response as an
 * Observable.
 */
package com.mivavik.pipeguard.net.service;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HomeService {

    @POST("api/AlarmWorkflow/ReceiveEvent")
    Observable<ResponseBody> sendEvent(@Body RequestBody body);
}
