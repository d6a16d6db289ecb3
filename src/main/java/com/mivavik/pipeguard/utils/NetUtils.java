/*
 * Resolves service base addresses by key from the urlConfig properties file. Each public getter
 * maps one NetConstant key to its address.
 */
package com.mivavik.pipeguard.utils;

import android.text.TextUtils;

import com.library.utils.PropUtils;

import java.util.Properties;

public class NetUtils {

    /**
     * The properties are reloaded on every call. A key that is missing or empty gives the fixed
     * fallback address, so callers always get a non-empty string.
     */
    private static String getIpAddress(String key) {
        //载入配置文件
        Properties properties = PropUtils.getProps(Constant.APP_CONFIG);
        if (!TextUtils.isEmpty(properties.getProperty(key)))
            return properties.getProperty(key);
        else   //返回默认空的IP
            return "http://127.0.0.0";
    }

    /**
     * Base address of the sso host; it is used for login, logout and client-info uploads.
     */
    public static String getAppLogin() {
        return getIpAddress(NetConstant.ssoHost);
    }

    /**
     * Also used as the prefix of APK download URLs, so the configured value must end with a
     * separator.
     */
    public static String getDownloadAddress() {
        return getIpAddress(NetConstant.appDownloadHost);
    }

    public static String getEventService() {
        return getIpAddress(NetConstant.eventService);
    }
    public static String getAppHost() {
        return getIpAddress(NetConstant.appHost);
    }
}
