/*
 * A stateless singleton that maps each channel event to a fixed action string and sends the
 * message as a broadcast to the app itself, where receivers registered for those actions pick it
 * up. The public methods differ only in the action they pass to sendToApp, so adding an event
 * means adding an action string here and a matching receiver mapping.
 */
package com.mivavik.push.handle;

import android.content.Context;
import android.content.Intent;

import com.mivavik.push.model.ReceiveMessage;

/**
 * Turns channel events into the app broadcasts that BasePushReceiver maps to its callbacks.
 */
public class PushReceiverHandleManager {

    private static final PushReceiverHandleManager INSTANCE = new PushReceiverHandleManager();

    private PushReceiverHandleManager() {
    }

    public static PushReceiverHandleManager getInstance() {
        return INSTANCE;
    }

    public void setToken(Context context, ReceiveMessage message) {
        sendToApp(context, "com.mivavik.push.ACTION_RECEIVE_TOKEN_SET", message);
    }

    public void onRegister(Context context, ReceiveMessage message) {
        sendToApp(context, "com.mivavik.push.ACTION_RECEIVE_INIT_RESULT", message);
    }

    public void onMessageReceived(Context context, ReceiveMessage message) {
        sendToApp(context, "com.mivavik.push.ACTION_RECEIVE_MESSAGE", message);
    }

    public void onNotificationReceived(Context context, ReceiveMessage message) {
        sendToApp(context, "com.mivavik.push.ACTION_RECEIVE_NOTIFICATION", message);
    }

    public void onNotificationOpened(Context context, ReceiveMessage message) {
        sendToApp(context, "com.mivavik.push.ACTION_RECEIVE_NOTIFICATION_CLICK", message);
    }

    public void onAliasSet(Context context, ReceiveMessage message) {
        sendToApp(context, "com.mivavik.push.ACTION_RECEIVE_SET_ALIAS", message);
    }

    public void loginOut(Context context, ReceiveMessage message) {
        sendToApp(context, "com.mivavik.push.ACTION_RECEIVE_LOGIN_OUT", message);
    }

    /**
     * Same send as JPushMsgReceiveService: the type is the action, the message goes as
     * "receiverInfo", and only this app's package gets it.
     */
    private void sendToApp(Context context, String action, ReceiveMessage message) {
        // The caller's object is changed in place, so a ReceiveMessage reused for several sends
        // keeps only the latest action as its type.
        message.setType(action);
        Intent intent = new Intent(action);
        // ReceiveMessage is Serializable, so it goes in as a Serializable extra, and every field
        // it holds must serialize too.
        intent.putExtra("receiverInfo", message);
        //设置发送给那个包名
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
