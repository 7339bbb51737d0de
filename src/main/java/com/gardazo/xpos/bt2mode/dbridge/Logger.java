/*
 * Sends debug lines to logcat under the tag BluetoothDeviceInfo, so they can be filtered by that
 * tag.
 */
package com.gardazo.xpos.bt2mode.dbridge;

import android.util.Log;

/** Log output of the Bluetooth device records. */
final class Logger {

	static void log(String msg) {
		Log.d("BluetoothDeviceInfo", msg);
	}
}
