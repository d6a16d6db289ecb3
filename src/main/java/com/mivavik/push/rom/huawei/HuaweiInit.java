/*
 * Fetches the HMS token once a login activity is given. loginIn stores the activity and starts a
 * thread that reads the app id from the AGConnect options, requests a token, forwards a non-empty
 * token and subscribes to a fixed topic. If that fails with ApiException, it disables Huawei push
 * and replays init and loginIn on PushTargetManager.
 */
package com.mivavik.push.rom.huawei;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.agconnect.AGConnectOptions;
import com.huawei.agconnect.AGConnectOptionsBuilder;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.mivavik.push.PushTargetManager;
import com.mivavik.push.rom.BasePushTargetInit;

/**
 * huawei推送配置
 */
public class HuaweiInit extends BasePushTargetInit {

    private static final String TAG = "HuaweiInit";

    public HuaweiInit(Application application) {
        super(application);
    }

    @Override
    public void loginIn(Activity activity) {
        super.loginIn(activity);
        // super.loginIn must come first, because the thread reads mActivity for the options, the
        // token and the subscription.
        init();
    }

    private void init() {
        // The request runs on a new thread, so loginIn returns before any token is delivered.
        new Thread() {
            @Override
            public void run() {
                try {
                    AGConnectOptions options = new AGConnectOptionsBuilder().build(mActivity);
                    String appId = options.getString("client/app_id");
                    String token = HmsInstanceId.getInstance(mActivity).getToken(appId, "HCM");
                    Log.i("HuaweiInit token", appId + "----token: " + token);
                    if (!TextUtils.isEmpty(token)) {
                        sendRegTokenToServer(token);
                        // An empty token skips both forwarding and subscribing, and no fallback
                        // runs for it.
                        subscribe("Aurora");
                    }
                } catch (ApiException e) {
                    Log.e("HuaweiInit getToken", "get token failed, " + e);
                    // Order matters here: the flag is cleared before init, then loginIn is
                    // replayed with the same activity so the rebuilt setup also gets a login.
                    PushTargetManager.getInstance().setEnableHWPush(false);
                    PushTargetManager.getInstance().init(mApplication);
                    PushTargetManager.getInstance().loginIn(mActivity);
                }
            }
        }.start();
    }

    /**
     * 订阅一个应用级topic
     *
     * @param topic
     */
    public void subscribe(String topic) {
        try {
            // The subscription completes asynchronously, and the listener only logs the result. An
            // exception thrown while starting it is caught and logged as well.
            HmsMessaging.getInstance(mActivity).subscribe(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        Log.i(TAG, "subscribe Complete");
                    } else {
                        Log.e(TAG, "subscribe failed: ret=" + task.getException().getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "subscribe failed: exception=" + e.getMessage());
        }
    }

    private void sendRegTokenToServer(String token) {
        HuaWeiMessageReceiver.refreshedTokenToServer(token,mContext);
    }
}
