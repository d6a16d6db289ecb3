// Stand-in for the vivo Push SDK (not served by any registry here): only the members this app calls.
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
