/*
 * Callbacks for positive and negative button clicks plus a boolean check state change.
 */
package com.library.listener;

public interface OnTipListener {

    void onClickPositive();

    void onClickNegative();

    void onCheck(boolean check);
}
