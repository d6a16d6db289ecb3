/*
 * Holds the wx app id and app secret strings as constants.
 */
package com.mivavik.pipeguard.utils;

public class WxConstant {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
}
