// Stand-in for the JPush SDK's opening of what a push names after a pushed app was installed
// (the push service can't be had here): it opens this app's launcher screen.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public final class LaunchHelper {
	private LaunchHelper() {
	}

	public static void launch(Context context, String target) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
