// Stand-in for the Huawei HMS Push SDK (not served by any registry here): only the members this app calls.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {

    private static final HmsMessaging INSTANCE = new HmsMessaging();

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Topic subscriptions always succeed here; nothing is sent anywhere.
     */
    public Task<Void> subscribe(String topic) {
        return new Task<Void>(null);
    }
}
