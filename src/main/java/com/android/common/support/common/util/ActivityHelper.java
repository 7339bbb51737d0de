/*
 * Static helpers that start an activity from an Intent aimed at a target class, with optional
 * extras and flags, and that close an activity with a result. A request code of zero or more
 * starts the activity for a result; a negative request code starts it plainly.
 */
package com.android.common.support.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.Stack;

public class ActivityHelper {
    static final Stack activityStack = new Stack();

    public ActivityHelper() {
    }

    public static void finishWithResult(Activity context, int resultCode, Bundle resultData) {
        Intent intent = new Intent();
        if(resultData != null) {
            intent.putExtras(resultData);
        }

        context.setResult(resultCode, intent);
        context.finish();
    }

    public static void startActivityForResult(Activity from, Class to, Bundle extras, int requestCode) {
        // Passing -1 as the flag tells startActivityWithFlags to leave the intent's flags
        // untouched.
        startActivityWithFlags(from, to, extras, requestCode, -1);
    }

    public static void startActivityWithFlags(Activity from, Class to, Bundle data, int requestCode, int flag) {
        Intent intent = new Intent(from, to);
        if(data != null) {
            intent.putExtras(data);
        }

        // -1 marks "no flags", so a flag value of exactly -1 can never be applied.
        if(flag != -1) {
            intent.setFlags(flag);
        }

        // A request code of 0 still counts as a result request. Only negative codes fall through
        // to startActivity.
        if(requestCode >= 0) {
            from.startActivityForResult(intent, requestCode);
        } else {
            from.startActivity(intent);
        }

    }


    public static boolean isSdkAtLeast14() {
        return Build.VERSION.SDK_INT >= 14;
    }

}
