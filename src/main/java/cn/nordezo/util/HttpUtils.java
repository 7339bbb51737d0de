/*
 * A network check that answers false for a null context instead of throwing.
 */
package cn.nordezo.util;

import android.content.Context;

public class HttpUtils {

	public static boolean isNetWork(Context context) {
		return context != null && CommUtil.isConnected(context);
	}
}
