// Stand-in for the Huawei HMS Push SDK (not served by any registry here): only the members this app calls.
package com.huawei.hmf.tasks;

/**
 * An already finished task: successful when it holds no exception.
 */
public class Task<TResult> {

    private final Exception exception;

    public Task(Exception exception) {
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * The task is finished, so the listener is called at once.
     */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
