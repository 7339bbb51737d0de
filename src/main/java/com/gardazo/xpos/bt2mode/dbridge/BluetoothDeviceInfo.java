/*
 * Carries a Bluetooth device's name, address, type, pairing flag and three enum states through
 * Android Parcels. writeToParcel and readFromParcel handle the fields in the same order, and the
 * enums travel as ordinals. The BluetoothDevice is not written; it is looked up again from the
 * address after reading. Equality and hashing depend only on the address.
 */
package com.gardazo.xpos.bt2mode.dbridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class BluetoothDeviceInfo implements Parcelable {

	static final UUID sppUuid = null; // the given UUID text is blank

	private static boolean logEnabled = true;

	private void readFromParcel(Parcel in) {

		name = in.readString();
		address = in.readString();

		type = in.readInt();
		paired = in.readInt() == 1;

		int ord = in.readInt();
		// An ordinal at or past the enum's length falls back to a default instead of indexing out
		// of range; status and bond state below use the same guard.
		direction = ord >= Direction.values().length ? Direction.DIRECTION_NONE
				: Direction.values()[ord];

		ord = in.readInt();
		status = ord >= ConnectionStatus.values().length ? ConnectionStatus.STATUS_DISCONNECTED
				: ConnectionStatus.values()[ord];

		ord = in.readInt();
		bondState = ord >= BondState.values().length ? BondState.STATE_BONDNONE
				: BondState.values()[ord];

		// The device handle is rebuilt from the address rather than read from the parcel, so this
		// step needs a default Bluetooth adapter on the reading side.
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);

		Logger.log("readFromParcel:" + name);

	}

	BluetoothDeviceInfo(Parcel in) {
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

		if (o instanceof BluetoothDeviceInfo) {
			// A null address is treated as empty, so two objects without an address are equal,
			// which matches hashCode returning 0 for null.
			String thisAddress = this.address != null ? this.address : "";

			BluetoothDeviceInfo rhs = (BluetoothDeviceInfo) o;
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
		// The field order here must mirror readFromParcel, because values are read back by
		// position and not by name.
		dest.writeString(name);
		dest.writeString(address);
		dest.writeInt(type);
		dest.writeInt(paired ? 1 : 0);
		dest.writeInt(direction.ordinal());
		dest.writeInt(status.ordinal());
		dest.writeInt(bondState.ordinal());

	}

	public static final Parcelable.Creator CREATOR = new DeviceInfoCreator();

	private String name;
	private String address;
	private int type;
	private boolean paired;
	private Direction direction;
	private ConnectionStatus status;
	private BondState bondState;
	private BluetoothDevice device;

}
