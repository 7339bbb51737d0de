// Stand-in for the JPush SDK's download of pushed apps from the push server (which can't be had
// here): it downloads nothing, so it never has a task to resume.
package cn.jpush.android.service;

import android.content.Context;

public final class DownloadService {
	private DownloadService() {
	}

	public static boolean hasPendingTasks() {
		return false;
	}

	public static void resumeTasks(Context context) {
	}
}
