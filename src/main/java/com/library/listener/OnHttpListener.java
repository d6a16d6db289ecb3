/*
 * Callback pair for a request result: an untyped object on success, a string on failure.
 */
package com.library.listener;

public interface OnHttpListener {

    void onSuccess(Object event);

    void onFail(String extra);
}
