/*
 * Checks, under Robolectric, that BluetoothDeviceInfo and BluetoothDeviceInfoV2 read and write an
 * Android Parcel in the same layout. Each test builds an input parcel by hand with parcel(), reads
 * a record through the class's CREATOR, writes it back with write() and compares the raw bytes
 * from marshall(). Any change to field order or count on either side fails here.
 */
package com.gardazo.xpos.bt2mode.dbridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Parcel;
import android.os.Parcelable;
import com.gardazo.xpos.bt2mode.dbridge4.BluetoothDeviceInfoV2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceInfoTest {

  private static final String ADDRESS = "00:11:22:33:44:55";

  /** A parcel as the record writes it: name, address, then the ints. */
  private static Parcel parcel(String address, int... ints) {
    Parcel p = Parcel.obtain();
    p.writeString("POS");
    p.writeString(address);
    for (int i : ints) {
      p.writeInt(i);
    }
    // Rewinding is needed before a reader gets the parcel: after the writes the position sits at
    // the end, past the data.
    p.setDataPosition(0);
    return p;
  }

  private static Parcel write(Parcelable record) {
    Parcel p = Parcel.obtain();
    record.writeToParcel(p, 0);
    p.setDataPosition(0);
    return p;
  }

  @Test
  public void recordSurvivesParcelAndEqualsByAddress() {
    Parcel in = parcel(ADDRESS, 1, 1, 0, 0, 0);
    Parcelable info = (Parcelable) BluetoothDeviceInfo.CREATOR.createFromParcel(in);
    Parcel out = write(info);
    assertArrayEquals(in.marshall(), out.marshall());
    assertEquals(info, BluetoothDeviceInfo.CREATOR.createFromParcel(out));
    // The same ints with only the address changed must give a record that is not equal.
    assertNotEquals(info, BluetoothDeviceInfo.CREATOR.createFromParcel(parcel("00:11:22:33:44:66", 1, 1, 0, 0, 0)));

    Parcel inV2 = parcel(ADDRESS, 2, 1, 0, 0);
    Parcelable infoV2 = (Parcelable) BluetoothDeviceInfoV2.CREATOR.createFromParcel(inV2);
    Parcel outV2 = write(infoV2);
    assertArrayEquals(inV2.marshall(), outV2.marshall());
    assertEquals(infoV2, BluetoothDeviceInfoV2.CREATOR.createFromParcel(outV2));
  }

  @Test
  public void unknownOrdinalsFallBackToTheNoneValues() {
    Parcelable info = (Parcelable) BluetoothDeviceInfo.CREATOR.createFromParcel(
        parcel(ADDRESS, 1, 0, 7, 7, 7));
    // An out-of-range ordinal such as 7 must be written back as the ordinal of the fallback
    // constant, in the order Direction, ConnectionStatus, BondState.
    assertArrayEquals(parcel(ADDRESS, 1, 0, Direction.DIRECTION_NONE.ordinal(),
        ConnectionStatus.STATUS_DISCONNECTED.ordinal(), BondState.STATE_BONDNONE.ordinal())
        .marshall(), write(info).marshall());

    Parcelable infoV2 = (Parcelable) BluetoothDeviceInfoV2.CREATOR.createFromParcel(
        parcel(ADDRESS, 1, 0, 0, 9));
    assertArrayEquals(parcel(ADDRESS, 1, 0, 0, 0).marshall(), write(infoV2).marshall());
  }
}
