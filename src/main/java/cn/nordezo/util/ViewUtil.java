/*
 * A screen metrics helper; widthPixels follows the current orientation.
 */
package cn.nordezo.util;

import android.content.Context;

public class ViewUtil {

	/** The screen's width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
