/*
 * Connects OPPO (Heytap) push to the shared push layer. The constructor initialises the SDK.
 * loginIn registers with the app key and secret and receives every result through one callback
 * object. A successful registration forwards the id to the shared handler's onRegister. A failed
 * one switches OPPO off in PushTargetManager and repeats init and loginIn there, which hands
 * control back to the manager's target selection. The other callbacks only log. The private
 * channel helpers build a high-importance notification channel on Android 8.0 and later.
 */
package com.mivavik.push.rom.oppo;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.mivavik.push.PushTargetManager;
import com.mivavik.push.handle.PushReceiverHandleManager;
import com.mivavik.push.model.PushTargetEnum;
import com.mivavik.push.model.ReceiveMessage;
import com.mivavik.push.rom.BasePushTargetInit;

public class OppoInit extends BasePushTargetInit {
    private static final String  APPKEY = "YOUR_OPPO_APP_KEY";
    private static final String  APPSECRET = "YOUR_OPPO_APP_SECRET";
    /**
     * Id of the one notification channel. It is used both for the existence check and for
     * creation.
     */
    private String fastRescue_message = "FastRescue_Message";

    public OppoInit(Application application) {
        super(application);
        HeytapPushManager.init(application.getApplicationContext(), true);
    }

    @Override
    public void loginIn(final Activity activity) {
        super.loginIn(activity);
        // This is asynchronous: the outcome arrives only through the callback passed here.
        HeytapPushManager.register(mApplication,
                APPKEY,
                APPSECRET,
                new ICallBackResultService() {
                    @Override
                    public void onRegister(int code, String registerID) {
                        // Code 0 means success. On failure, the registerID argument is logged as
                        // the error message.
                        if (code == 0) {
                            Log.i("TAG", "注册成功，registerId:" + registerID);
                            ReceiveMessage receiveMessage = new ReceiveMessage();
                            receiveMessage.setRegId(registerID);
                            receiveMessage.setTarget(PushTargetEnum.OPPO);
                            PushReceiverHandleManager.getInstance().onRegister(mContext, receiveMessage);
                        } else {
                            Log.i("TAG", "注册失败，code:" + code + " , msg:" + registerID);
                            // OPPO is disabled before init and loginIn run again, so the next
                            // round does not choose OPPO and fail the same way.
                            PushTargetManager.getInstance().setEnableOppoPush(false);
                            PushTargetManager.getInstance().init(mApplication);
                            PushTargetManager.getInstance().loginIn(mActivity);
                        }
                    }

                    @Override
                    public void onUnRegister(int code) {
                        if (code == 0) {
                            Log.i("注销成功", "code=" + code);
                        } else {
                            Log.i("注销失败", "code=" + code);
                        }
                    }

                    @Override
                    public void onSetPushTime(int code, String s) {
                        Log.i("设置时间", "code=" + code);
                    }

                    @Override
                    public void onGetPushStatus(int code, int status) {
                        // The state is normal only when both code and status are 0. Anything else
                        // is logged as an error.
                        if (code == 0 && status == 0) {
                            Log.i("Push状态正常", "code=" + code + ",status=" + status);
                        } else {
                            Log.i("Push状态错误", "code=" + code + ",status=" + status);
                        }
                    }

                    @Override
                    public void onGetNotificationStatus(int code, int status) {
                        if (code == 0 && status == 0) {
                            Log.i("通知状态正常", "code=" + code + ",status=" + status);
                        } else {
                            Log.i("通知状态错误", "code=" + code + ",status=" + status);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.i("通知状态错误", "code=" + code + ",msg=" + message);
                    }
                });

    }

    private void notifyChannel() {
        // NotificationChannel exists only from API 26 (Android 8.0), so on older versions nothing
        // is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(fastRescue_message, "推送消息", NotificationManager.IMPORTANCE_HIGH);//唯一的渠道ID
        }
    }

    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationManager notificationManager = (NotificationManager)
                mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The check uses the field id. notifyChannel passes that same id, so repeated calls leave
        // an existing channel as it is.
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(fastRescue_message);
        if (notificationChannel == null) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, importance);
            channel.setShowBadge(true);
            channel.setDescription("警情消息及推送消息");
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }

    }
}
