/*
 * Callback pair that reports a normal or a long click on the item at a position.
 */
package com.library.listener;

public interface OnClickLongListener {

    void onItemClick(int position);

    void onItemLongClick(int position);
}
