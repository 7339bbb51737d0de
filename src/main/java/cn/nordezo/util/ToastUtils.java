/*
 * Keeps the last toast in a static field so that each new toast cancels the previous one first.
 */
package cn.nordezo.util;

import android.content.Context;
import android.widget.Toast;

/** One toast at a time: a new text replaces the one shown. */
public class ToastUtils {
	private static Toast toast;

	public static void showToast(Context context, String text) {
		if (toast != null) {
			toast.cancel();
		}
		// The application context keeps the static toast from holding on to an activity.
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
