/*
 * Abstract RxJava Flowable subscriber that owns a loading dialog. The constructor creates the
 * dialog and passes itself as its ProgressCancelListener, showProgressDialog must be called to
 * display it, and onComplete or onError dismisses it. onCancelProgress disposes the subscription
 * if it is still active.
 */
package com.library.net.helper;

import android.content.Context;

import com.library.net.callback.ProgressCancelListener;
import com.library.net.callback.SimpleLoadDialog;

import io.reactivex.subscribers.ResourceSubscriber;

public abstract class ProgressSubscriber<T> extends ResourceSubscriber<T> implements ProgressCancelListener {

    public ProgressSubscriber(Context context) {
        dialogHandler = new SimpleLoadDialog(context, this, true);
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onComplete() {
        dismissProgressDialog();
    }

    public void showProgressDialog() {
        if (dialogHandler != null) dialogHandler.show();
    }

    private void dismissProgressDialog() {
        if (dialogHandler != null) {
            dialogHandler.dismiss();
            // Clearing the field makes a repeat dismiss, and any later showProgressDialog call, do
            // nothing.
            dialogHandler = null;
        }
    }

    @Override
    public void onCancelProgress() {
        // This check stops dispose from being called again on a subscription that is already
        // cancelled.
        if (!isDisposed()) {
            this.dispose();
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
    }

    private SimpleLoadDialog dialogHandler;
}
