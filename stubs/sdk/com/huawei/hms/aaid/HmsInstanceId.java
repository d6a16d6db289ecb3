// Stand-in for the Huawei HMS Push SDK (not served by any registry here): only the members this app calls.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {

    /**
     * Set only by tests: getToken then throws ApiException.
     */
    public static boolean sFail;

    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Answers a newly generated token.
     */
    public String getToken(String appId, String scope) throws ApiException {
        if (sFail) {
            throw new ApiException("stand-in getToken failure");
        }
        return "hms-" + UUID.randomUUID().toString().replace("-", "");
    }
}
