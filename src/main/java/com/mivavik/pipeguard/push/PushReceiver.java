/*
 * Reacts to push-service callbacks: when a notification is tapped, it opens a local H5 page from
 * the app's private "h5" directory, and it reports new push tokens and registration IDs to the
 * server. Both reporting callbacks build a small map and pass it to uploadClientInfo. That method
 * adds device and app fields, sends everything as one JSON body, and sends nothing while
 * PipeApplication.isAgree is false. The other callbacks are empty, so those events are ignored.
 */
package com.mivavik.pipeguard.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.library.net.callback.HttpObserver;
import com.library.net.control.RetrofitHelper;
import com.library.utils.SystemUtil;
import com.mivavik.pipeguard.PipeApplication;
import com.mivavik.pipeguard.home.WebPushActivity;
import com.mivavik.pipeguard.net.service.ConfigService;
import com.mivavik.pipeguard.push.bean.ReceiverBean;
import com.mivavik.pipeguard.utils.H5Constant;
import com.mivavik.pipeguard.utils.NetUtils;
import com.mivavik.push.handle.BasePushReceiver;
import com.mivavik.push.model.ReceiveMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class PushReceiver extends BasePushReceiver {

    @Override
    public void onReceiveNotificationClick(Context context, ReceiveMessage message) {
        if (!TextUtils.isEmpty(message.getContent())) {
            // The notification content must be JSON whose keys match ReceiverBean's field names;
            // only AppUrl is read here.
            ReceiverBean noticationDetail = new Gson().fromJson(message.getContent(), ReceiverBean.class);
            String url = "file://" + context.getDir(H5Constant.DIR, Context.MODE_PRIVATE).getAbsolutePath()
                    + noticationDetail.getAppUrl();
            // The page is started with the inherited mContext rather than the context parameter.
            WebPushActivity.startWebActivity(mContext, url);
        }
    }

    @Override
    public void onReceiveMessage(Context context, ReceiveMessage message) {
    }

    @Override
    public void onReceiveNotification(Context context, ReceiveMessage message) {
    }

    @Override
    public void onSetAlias(Context context, ReceiveMessage message) {
    }

    @Override
    public void onLoginOut(Context context, ReceiveMessage message) {
    }

    @Override
    public void onTokenSet(Context context, ReceiveMessage message) {
        Log.i("TAG", "华为token---" + message.getToken());
        // A token refresh is reported under the key "PushToken" only; the device fields are added
        // by uploadClientInfo.
        Map<String, String> map = new HashMap<>();
        map.put("PushToken", message.getToken());
        uploadClientInfo(map);
    }

    @Override
    public void onPassThoughInit(Context context, ReceiveMessage message) {
    }

    @Override
    public void onInitResult(Context context, ReceiveMessage message) {
        Log.i("TAG", message.getTarget().brand + "注册成功!" + message.getRegId());
        // On successful init, the registration ID is reported with the target's brand under
        // "type", so the server can tell which push channel the ID belongs to.
        Map<String, String> map = new HashMap<>();
        map.put("RegID", message.getRegId());
        map.put("type", message.getTarget().brand);
        uploadClientInfo(map);
    }

    /**
     * 推送RegId
     */
    private void uploadClientInfo(Map<String, String> map) {
        // The upload is dropped, not queued, while isAgree is false, so a token received before
        // the flag turns true is never sent from here.
        if (!PipeApplication.isAgree) {
            return;
        }
        String model = SystemUtil.getSystemModel();
        String rom = SystemUtil.getROM();
        String os = SystemUtil.getSystemVersion();
        // The caller's map is filled in place; none of these keys overlap the "PushToken", "RegID"
        // or "type" keys set by the callers.
        String DeviceId = SystemUtil.getDeviceId(mContext);
        // AppName is the last dot-separated segment of the package string: "com.mivavik.pipeguard"
        // splits into 3 parts, index 2 gives "pipeguard".
        int index = "com.mivavik.pipeguard".split("\\.").length;
        String AppName = "com.mivavik.pipeguard".split("\\.")[index - 1];
        map.put("OS", os);
        map.put("Rom", rom);
        map.put("Model", model);
        map.put("UUID", DeviceId);
        map.put("AppName", AppName);
        // This fixed version string is the same literal VersionUtil compares against when checking
        // for a newer APK.
        map.put("AppVersion", "1.0.5");
        String param = new Gson().toJson(map);
        // The map is serialized by Gson into a single JSON object body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), param);
        // The request goes to the sso host from NetUtils.getAppLogin(); the response and any
        // failure are both ignored.
        RetrofitHelper.tokenCreate(ConfigService.class, NetUtils.getAppLogin())
                .uploadClientInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ResponseBody>() {

                    @Override
                    protected void onSucceed(ResponseBody responseBody) {
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                    }
                });
    }
}
