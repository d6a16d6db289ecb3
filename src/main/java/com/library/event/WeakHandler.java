/*
 * Android Handler that holds its Activity only through a weak reference, so this field alone does
 * not stop the Activity from being garbage collected.
 */
package com.library.event;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    public WeakHandler(Activity activity) {
        weak = new WeakReference<>(activity);
    }

    private WeakReference<Activity> weak;

}
