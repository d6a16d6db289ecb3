// Stand-in for the vivo Push SDK (not served by any registry here): only the members this app calls.
package com.vivo.push.listener;

public interface IPushQueryActionListener {

    void onSuccess(String s);

    void onFail(Integer code);
}
