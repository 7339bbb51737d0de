/*
 * A Handler that stores only a weak reference to its target; subclasses read the target back
 * through getTarget.
 */
package com.android.common.support.common.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A handler that holds its target weakly, so a pending message does not keep the target alive.
 */
public class WeakRefHandler extends Handler {
    private final WeakReference<Object> target;

    public WeakRefHandler(Object target) {
        this.target = new WeakReference<Object>(target);
    }

    /**
     * Returns null once the target has been collected, so callers must check before using it.
     */
    public Object getTarget() {
        return target.get();
    }
}
