/*
 * Single callback that passes the chosen integer option on a positive selection.
 */
package com.library.listener;

public interface OnPositionSelectListener {

    void onPositiveSelect(int option);
}
