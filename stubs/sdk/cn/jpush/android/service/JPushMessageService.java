// Stand-in for the JPush / JCore SDK (not served by any registry here): only the members this app calls.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Base message service; the stand-in never calls it by itself, so tests call the callbacks.
 */
public class JPushMessageService extends Service {

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String regId) {
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
