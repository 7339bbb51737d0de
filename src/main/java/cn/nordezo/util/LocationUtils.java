package cn.nordezo.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The phone's position (0 while none is known) and its device id, sent to the loan page. */
public class LocationUtils {
	public static double longitude;
	public static double latitude;

	/** The device id, or "" where the phone does not give it. */
	public static String TelephonyMgr(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}
}
