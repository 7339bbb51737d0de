/*
 * Holds one application Context in a static field for code that has none of its own; getContext
 * returns null until init has run with a non-null context.
 */
package com.android.common.support.common;

import android.content.Context;

/**
 * The application context, kept for the library's parts that are started without one.
 */
public class AppContext {
    private static Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            // Keeping the application context, not the one passed in, keeps a passed Activity from
            // being pinned.
            context = ctx.getApplicationContext();
        }
    }

    public static Context getContext() {
        return context;
    }
}
