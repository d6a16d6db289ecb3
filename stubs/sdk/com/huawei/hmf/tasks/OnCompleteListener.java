// Stand-in for the Huawei HMS Push SDK (not served by any registry here): only the members this app calls.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
