// Stand-in for the Heytap (OPPO) MSP Push SDK (not served by any registry here): only the members this app calls.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {

    /**
     * Set only by tests: register then answers a non-zero code.
     */
    public static boolean sFail;

    public static void init(Context context, boolean needLog) {
    }

    /**
     * Answers the callback at once: code 0 with a newly generated register id, or code -1 with
     * an error text when told to fail.
     */
    public static void register(Context context, String appKey, String appSecret,
                                ICallBackResultService callback) {
        if (sFail) {
            callback.onRegister(-1, "stand-in register failure");
        } else {
            callback.onRegister(0, "oppo-" + UUID.randomUUID().toString().replace("-", ""));
        }
    }
}
