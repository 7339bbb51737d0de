/*
 * Carries a Bluetooth device's name, address, type, connected and encrypted flags and a direction
 * through Android Parcels. Both parcel methods handle the fields in one fixed order, and the
 * direction travels as its ordinal. The BluetoothDevice is recovered from the address after
 * reading rather than parcelled. Equality and hashing use the address alone.
 */
package com.gardazo.xpos.bt2mode.dbridge4;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class BluetoothDeviceInfoV2 implements Parcelable {

	static final UUID sppUuid = null; // the given UUID text is blank

	private static boolean logEnabled = true;

	private void readFromParcel(Parcel in) {

		name = in.readString();
		address = in.readString();
		type = in.readInt();
		connected = in.readInt() == 1;
		encrypted = in.readInt() == 1;

		int ord = in.readInt();
		// An ordinal at or past DirectionV2's length becomes DIRECTION_NONE instead of indexing
		// out of range.
		direction = ord >= DirectionV2.values().length ? DirectionV2.DIRECTION_NONE : DirectionV2.values()[ord];

		// Requires a default Bluetooth adapter where the parcel is read.
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);

		LoggerV2.log("readFromParcel:" + name);

	}

	BluetoothDeviceInfoV2(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (o instanceof BluetoothDeviceInfoV2) {
			// Null addresses compare as empty strings, consistent with hashCode returning 0 for
			// them.
			String thisAddress = this.address != null ? this.address : "";

			BluetoothDeviceInfoV2 rhs = (BluetoothDeviceInfoV2) o;
			String rhsAddress = rhs.address != null ? rhs.address : "";

			return thisAddress.equals(rhsAddress);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return address != null ? address.hashCode() : 0;
	}

	@Override
	public String toString() {
		String name = this.name != null ? this.name : "Device";
		String address = this.address != null ? this.address : "";
		return super.toString() + " [" + name + " - " + address + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in the same order as readFromParcel, including connected before encrypted.
		dest.writeString(name);
		dest.writeString(address);
		dest.writeInt(type);
		dest.writeInt(connected ? 1 : 0);
		dest.writeInt(encrypted ? 1 : 0);
		dest.writeInt(direction.ordinal());
	}

	public static final Parcelable.Creator CREATOR = new DeviceInfoCreatorV2();

	private String name;
	private String address;
	private int type;
	private boolean encrypted = false;
	private DirectionV2 direction;
	private boolean connected;
	private BluetoothDevice device;
}
