/*
 * A Parcelable.Creator that rebuilds each record through BluetoothDeviceInfo's Parcel constructor,
 * which must read fields in the order they were written; newArray only sizes an array of nulls.
 */
package com.gardazo.xpos.bt2mode.dbridge;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a {@link BluetoothDeviceInfo} back from a Parcel. */
final class DeviceInfoCreator implements Parcelable.Creator<BluetoothDeviceInfo> {

	@Override
	public BluetoothDeviceInfo createFromParcel(Parcel in) {
		return new BluetoothDeviceInfo(in);
	}

	@Override
	public BluetoothDeviceInfo[] newArray(int size) {
		return new BluetoothDeviceInfo[size];
	}
}
