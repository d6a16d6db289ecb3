/*
 * Routes push broadcasts to IPushReceiver callbacks. onReceive reads the intent action and the
 * ReceiveMessage stored under the "receiverInfo" extra, then calls the single callback that
 * matches the action. Subclasses supply the callbacks.
 */
package com.mivavik.push.handle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivavik.push.model.ReceiveMessage;

public abstract class BasePushReceiver extends BroadcastReceiver implements IPushReceiver{

    public Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is stored before dispatch so callbacks can reach it through mContext. Each
        // new broadcast overwrites it.
        this.mContext = context;
        final String action = intent.getAction();
        // When the extra is absent, receiveMessage is null and is passed to the callback as null.
        final ReceiveMessage receiveMessage = (ReceiveMessage) intent.getSerializableExtra("receiverInfo");
        // Actions are matched as exact strings. An action not listed here falls through every
        // branch, and no callback runs.
        if ("com.mivavik.push.ACTION_RECEIVE_TOKEN_SET".equals(action)) {
            onTokenSet(context,receiveMessage);
        } else if ("com.mivavik.push.ACTION_RECEIVE_INIT_RESULT".equals(action)) {
            onInitResult(context,receiveMessage);
        } else if ("com.mivavik.push.ACTION_RECEIVE_PASS_THOUGH".equals(action)) {
            onPassThoughInit(context,receiveMessage);
        } else if ("com.mivavik.push.ACTION_RECEIVE_NOTIFICATION".equals(action)) {
            onReceiveNotification(context,receiveMessage);
        } else if ("com.mivavik.push.ACTION_RECEIVE_NOTIFICATION_CLICK".equals(action)) {
            onReceiveNotificationClick(context,receiveMessage);
        } else if ("com.mivavik.push.ACTION_RECEIVE_MESSAGE".equals(action)) {
            onReceiveMessage(context,receiveMessage);
        } else if ("com.mivavik.push.ACTION_RECEIVE_LOGIN_OUT".equals(action)) {
            onLoginOut(context,receiveMessage);
        } else if ("com.mivavik.push.ACTION_RECEIVE_SET_ALIAS".equals(action)) {
            onSetAlias(context,receiveMessage);
        }
    }
}
