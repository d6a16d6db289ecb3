// Stand-in for the JPush / JCore SDK (not served by any registry here): only the members this app calls.
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {

    void onResult(TokenResult result);
}
