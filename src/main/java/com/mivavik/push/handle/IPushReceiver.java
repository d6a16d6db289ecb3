package com.mivavik.push.handle;

import android.content.Context;

import com.mivavik.push.model.ReceiveMessage;

/**
 * App-side push callbacks, one per broadcast action handled by BasePushReceiver.
 */
public interface IPushReceiver {

    /**
     * 华为token设置
     */
    void onTokenSet(Context context, ReceiveMessage message);

    /**
     * 注册结果
     */
    void onInitResult(Context context, ReceiveMessage message);

    /**
     * 透传初始化
     */
    void onPassThoughInit(Context context, ReceiveMessage message);

    /**
     * 收到通知
     */
    void onReceiveNotification(Context context, ReceiveMessage message);

    /**
     * 通知点击
     */
    void onReceiveNotificationClick(Context context, ReceiveMessage message);

    /**
     * 收到透传消息
     */
    void onReceiveMessage(Context context, ReceiveMessage message);

    /**
     * 退出登录
     */
    void onLoginOut(Context context, ReceiveMessage message);

    /**
     * 设置别名
     */
    void onSetAlias(Context context, ReceiveMessage message);
}
