// Stand-in for the Heytap (OPPO) MSP Push SDK (not served by any registry here): only the members this app calls.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {

    void onRegister(int code, String registerID);

    void onUnRegister(int code);

    void onSetPushTime(int code, String s);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int code, String message);
}
