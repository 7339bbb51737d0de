/*
 * Thin static wrappers over android.util.Log: d takes the caller's tag, while debug, info and
 * error all log under the one fixed tag.
 */
package com.android.common.support.common;

import android.util.Log;

public class Logger {
    private static final String TAG = "common";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
