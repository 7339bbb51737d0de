// Stand-in for the JPush push service (its lasting connection to the push server can't be had
// here): it holds no connection, nothing stops it, and the reports it would upload go to the log.
package cn.jpush.android.service;

import android.content.Context;
import android.util.Log;

public final class ServiceInterface {
	private ServiceInterface() {
	}

	public static void startDelayed(Context context, int delayMillis) {
	}

	public static void onServiceAction(Context context) {
	}

	public static void onPackageChanged(Context context, String packageName) {
	}

	public static void onNetworkConnected(Context context) {
	}

	public static void onNetworkDisconnected(Context context) {
	}

	public static boolean isPushStopped(Context context) {
		return false;
	}

	public static void sendReport(Context context, String report) {
		Log.i("ServiceInterface", report);
	}
}
