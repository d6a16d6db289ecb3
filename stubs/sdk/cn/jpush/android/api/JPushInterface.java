// Stand-in for the JPush / JCore SDK (not served by any registry here): only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    /**
     * There is no launcher badge here; nothing to do.
     */
    public static void setBadgeNumber(Context context, int num) {
    }
}
