/*
 * Registers the app with the Xiaomi push client on construction using fixed credentials, and
 * routes alias setting to that client.
 */
package com.mivavik.push.rom.xiaomi;

import android.app.Application;

import com.mivavik.push.rom.BasePushTargetInit;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送初始化类
 */
public class XiaomiInit extends BasePushTargetInit {

    public final static String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    public final static String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    /**
     * Static, so each new construction overwrites the flag process-wide.
     */
    public static boolean sOnlyThrough;

    public XiaomiInit(Application application, boolean onlyThrough) {
        super(application);
        sOnlyThrough = onlyThrough;
        // mContext is set by the base constructor, so super(application) must run first.
        MiPushClient.registerPush(mContext, XIAOMI_APP_ID, XIAOMI_APP_KEY);
        // 本地通知的提醒方式标志位
        MiPushClient.setLocalNotificationType(mContext, 7);
    }

    @Override
    public void setAlias(String alias) {
        MiPushClient.setAlias(mContext, alias, null);
    }
}
