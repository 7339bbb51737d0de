/*
 * Sends debug lines to logcat under the tag BluetoothDeviceInfoV2, so they can be filtered by that
 * tag.
 */
package com.gardazo.xpos.bt2mode.dbridge4;

import android.util.Log;

/** Log output of the Bluetooth device records. */
final class LoggerV2 {

	static void log(String msg) {
		Log.d("BluetoothDeviceInfoV2", msg);
	}
}
