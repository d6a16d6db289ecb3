/*
 * Key names for values kept through SPUtils. TOKEN, DISPLAYNAME and COMPANY are cleared on logout,
 * and H5_VERSION records which H5 bundle version was last fetched.
 */
package com.mivavik.pipeguard.utils;

/**
 * 常用的字段,全部放在这里.
 */
public class SpConstant {
    public static final String TOKEN = "token";
    public static final String DISPLAYNAME = "displayName";
    public static final String COMPANY = "company";
    public static final String CONFIG_SERVICE = "config_service";
    public static final String H5_VERSION = "h5_version";
    public static final String USER_AGREE_VERSION = "USER_AGREE_VERSION";
    public static final String USERNAME = "userName";
    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    public static final String ROLE = "role";
    public static final String USERID = "userId";
}
