/*
 * A Parcelable.Creator that rebuilds each record through BluetoothDeviceInfoV2's Parcel
 * constructor, which must read fields in the order they were written; newArray only sizes an array
 * of nulls.
 */
package com.gardazo.xpos.bt2mode.dbridge4;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a {@link BluetoothDeviceInfoV2} back from a Parcel. */
final class DeviceInfoCreatorV2 implements Parcelable.Creator<BluetoothDeviceInfoV2> {

	@Override
	public BluetoothDeviceInfoV2 createFromParcel(Parcel in) {
		return new BluetoothDeviceInfoV2(in);
	}

	@Override
	public BluetoothDeviceInfoV2[] newArray(int size) {
		return new BluetoothDeviceInfoV2[size];
	}
}
