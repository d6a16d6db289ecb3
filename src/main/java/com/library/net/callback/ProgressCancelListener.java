/*
 * Callback with no arguments, used to cancel work tied to a progress display.
 */
package com.library.net.callback;

public interface ProgressCancelListener {

    void onCancelProgress();
}
