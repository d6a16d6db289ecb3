// Stand-in for the Huawei HMS Push SDK (not served by any registry here): only the members this app calls.
package com.huawei.agconnect;

/**
 * There is no agconnect-services.json here, so the app id is a placeholder.
 */
public class AGConnectOptions {

    public String getString(String path) {
        return "client/app_id".equals(path) ? "YOUR_HUAWEI_APP_ID" : null;
    }
}
