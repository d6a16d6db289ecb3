/*
 * Collects HTTP header names, relative API paths and the property keys that NetUtils uses to look
 * up host addresses.
 */
package com.mivavik.pipeguard.utils;

public class NetConstant {

    public static final String AUTHORIZATION = "Authorization";
    public static final String CONTENT_TYPE = "Content-Type";

    /**
     * Scheme prefix kept for building URLs.
     */
    public static final String HTTP = "http";
    /**
     * The API paths are relative, with no leading slash, so they are joined onto a host address
     * taken from the config.
     */
    public static final String CONFIG_API = "AppCenter/ConfigInfo";
    public static final String APP_LOGIN = "api/TokenAppAuth/AppLogin";
    public static final String APP_LOGOUT = "api/TokenAppAuth/AppLogout";
    public static final String UPLOAD_CLIENTINFO = "api/TokenAppAuth/AppUploadClientInfo";
    public static final String TOKENAUTH_VERIFICATION = "api/TokenAppAuth/TokenAuthVerification";
    public static final String GET_USER = "api/TokenAuth/GetTokenAuthUserResult";
    public static final String USERMENU = "pipeguard";
    public static final String wxLogin = "api/WeChatService/AppLoginByWeChatInfoAsync";
    public static final String wxBind = "api/WeChatService/BindWeChatAppByUserName";

    /**
     * These values are not URLs: they are keys into the urlConfig properties, which NetUtils turns
     * into base addresses.
     */
    public static final String appHost = "smartCombatApi";
    public static final String ssoHost = "ssoHost";
    public static final String eventService = "eventservice";
    public static final String fileupload = "fileupload";
    public static final String appDownloadHost = "wesafeAppDownload";
}
