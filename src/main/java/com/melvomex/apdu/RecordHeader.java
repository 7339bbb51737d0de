/*
 * Reads a four-byte record locator from a stream. The first byte shifted right three bits gives
 * the SFI, the next two bytes give the first and last record numbers, and the fourth is read and
 * discarded.
 */
package com.melvomex.apdu;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * EMV 应用记录的头部。
 * 第一个字节的位8-4为SFI。
 */
public class RecordHeader {
    private byte sfi;
    private byte firstRecord;
    private byte lastRecord;


    public RecordHeader(DataInputStream in) throws IOException {
        sfi = in.readByte();
        // Example: a first byte of 0x18 gives 3.
        sfi >>= 3;
        firstRecord = in.readByte();
        lastRecord = in.readByte();
        in.readByte(); // 第四个字节未使用
    }

    public byte getSfi() {
        return sfi;
    }


    public byte getFirstRecord() {
        return firstRecord;
    }

    public byte getLastRecord() {
        return lastRecord;
    }

}
