/*
 * RxJava Observer base that passes each emitted value to onSucceed and any error to onFailed, so
 * subclasses implement only those two hooks. Completion is only logged, and the Disposable from
 * onSubscribe is not stored, so this observer cannot cancel its own subscription.
 */
package com.library.net.callback;

import com.library.utils.TLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class HttpObserver<T> implements Observer<T> {

    private static final String TAG = "HttpObserver";

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(T response) {
        onSucceed(response);
    }

    @Override
    public void onError(Throwable throwable) {
        onFailed(throwable);
    }

    @Override
    public void onComplete() {
        TLog.d(TAG, "onComplete");
    }

    protected abstract void onSucceed(T response);

    protected abstract void onFailed(Throwable throwable);
}
