package com.library.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every open activity; BaseAppCompatActivity adds each one on create and removes it on
 * destroy.
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes the activity and forgets it.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * Finishes every open activity.
     */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * Closes all screens, which ends the app.
     */
    public void appExit() {
        finishAllActivity();
    }
}
