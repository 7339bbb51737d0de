/*
 * A singleton that keeps no state of its own: addActivity only pushes the activity onto
 * ActivityHelper's static stack.
 */
package com.android.common.support.common.util;

import android.app.Activity;

/**
 * The app's open activities, kept on ActivityHelper's stack.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        ActivityHelper.activityStack.push(activity);
    }
}
