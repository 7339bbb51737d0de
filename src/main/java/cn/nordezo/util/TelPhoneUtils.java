/*
 * Opens the dialer with the agent's number filled in, reading the number from the private "pos"
 * preferences. ACTION_DIAL only shows the number and leaves the call to the user, so no call
 * permission is needed.
 */
package cn.nordezo.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class TelPhoneUtils {

	/** Opens the dialer on the phone of the merchant's agent (chnlMp, saved by the home tab). */
	public static void TelPhone(Activity activity) {
		String chnlMp = activity.getSharedPreferences("pos", Activity.MODE_PRIVATE).getString("chnlMp", "");
		if ("".equals(chnlMp)) {
			// A missing number shows a long toast and opens nothing.
			Toast.makeText(activity, "您没有上级代理商", Toast.LENGTH_LONG).show();
			return;
		}
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + chnlMp)));
	}
}
