// Stand-in for the JPush / JCore SDK (not served by any registry here): only the members this app calls.
package cn.jpush.android.ups;

import android.content.Context;

import java.util.UUID;

public class JPushUPSManager {

    /**
     * Answers the callback at once with return code 0 and a newly generated token.
     */
    public static void registerToken(Context context, String appId, String appKey, String appSecret,
                                     UPSRegisterCallBack callback) {
        callback.onResult(new TokenResult("jpush-" + UUID.randomUUID().toString().replace("-", ""), 0));
    }
}
