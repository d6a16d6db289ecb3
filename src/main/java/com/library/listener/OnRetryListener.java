/*
 * Single click callback with no arguments and no result.
 */
package com.library.listener;

public interface OnRetryListener {

    void onClick();
}
