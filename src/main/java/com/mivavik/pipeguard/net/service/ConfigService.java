/*
 * Retrofit interface for the configuration and account server. Each method returns a cold RxJava
 * Observable, so the request only runs once it is subscribed. Relative paths resolve against the
 * base URL of the Retrofit instance that creates it.
 */
package com.mivavik.pipeguard.net.service;

import com.mivavik.pipeguard.entiy.LoginJsonBean;
import com.mivavik.pipeguard.entiy.PassWordBean;
import com.mivavik.pipeguard.entiy.UrlConfigJsonBean;
import com.mivavik.pipeguard.entiy.UserMenuBean;
import com.mivavik.pipeguard.entiy.VerifyTokenJsonBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ConfigService {

    @GET("AppCenter/ConfigInfo")
    Observable<UrlConfigJsonBean> getUrlConfig(@Query("systemId") String systemId);

    @GET("RoleRights/GetMenuBySystem")
    Observable<UserMenuBean> getUserMenuNew(@Query("system") String system);

    /**
     * This overload sends form-encoded credential fields and gets a typed login bean back.
     */
    @FormUrlEncoded
    @POST("api/TokenAppAuth/AppLogin")
    Observable<LoginJsonBean> login(@Field("UsernameOrEmailAddress") String username,
                                    @Field("Password") String password,
                                    @Field("retureUrl") String retureUrl);

    /**
     * This overload posts a body the caller builds and returns the raw ResponseBody for the caller
     * to parse.
     */
    @POST("api/TokenAppAuth/AppLoginWithCiphertext")
    Observable<ResponseBody> login(@Body RequestBody body);

    @POST("api/TokenAppAuth/AppUploadClientInfo")
    Observable<ResponseBody> uploadClientInfo(@Body RequestBody body);

    /**
     * The caller passes the full Authorization header value.
     */
    @POST("api/TokenAppAuth/AppLogout")
    Observable<ResponseBody> logout(@Header("Authorization") String authorization);

    @POST("api/services/app/userv2/CloseUserLogin")
    Observable<ResponseBody> logoff(@Body RequestBody body);

    @GET("AndroidApp/VersionNew.json")
    Observable<ResponseBody> getLastApk();

    @POST("api/services/app/profileV2/ChangePassword")
    Observable<PassWordBean> changePassword(@Body RequestBody body);

    @POST
    Observable<VerifyTokenJsonBean> verifyToken(@Url String url);
}
