/*
 * Single callback that reports a positive choice together with an integer action value.
 */
package com.library.listener;

public interface OnChooseListener {

    void onPositive(int action);
}
