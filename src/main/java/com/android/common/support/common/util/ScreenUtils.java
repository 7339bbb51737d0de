/*
 * Compares the height and width CommonUtils reports, so a square screen counts as portrait.
 */
package com.android.common.support.common.util;

import android.content.Context;

public class ScreenUtils {
    /** True when the screen is at least as tall as it is wide. */
    public static boolean isPortraitScreen(Context context) {
        return CommonUtils.getScreenHeight(context) >= CommonUtils.getScreenWidth(context);
    }
}
