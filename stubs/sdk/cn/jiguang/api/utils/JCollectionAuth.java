// Stand-in for the JPush / JCore SDK (not served by any registry here): only the members this app calls.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    /**
     * Collection consent; nothing is collected here.
     */
    public static void setAuth(Context context, boolean auth) {
    }
}
