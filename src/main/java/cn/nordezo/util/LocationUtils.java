/*
 * Keeps the last known position in two static fields, which locate overwrites and other code
 * reads, and reads the device id. Neither method asks for permission or starts location updates.
 * locate only takes what the system already holds, so the fields stay 0 until a provider has a fix
 * and locate runs again.
 */
package cn.nordezo.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

/** The phone's position (0 while none is known) and its device id, sent to the loan page. */
public class LocationUtils {
	public static double longitude;
	public static double latitude;

	/** Sets longitude and latitude from the last known GPS, else network, position; 0 without the permission or a position. */
	public static void locate(Context context) {
		Location location = null;
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// GPS is tried first; the network position is used only when GPS has none.
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}
		// Both fields are written together, so they describe the same fix or are both 0.
		longitude = location == null ? 0 : location.getLongitude();
		latitude = location == null ? 0 : location.getLatitude();
	}

	/** The device id, or "" where the phone does not give it. */
	public static String TelephonyMgr(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId throws SecurityException without the phone-state permission, and the
			// catch turns that, like any other failure, into "".
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}
}
