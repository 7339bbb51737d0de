/*
 * Static helpers for hex text, big-endian shorts, date and time stamps and random hex digits.
 * bytesToHex and hexToBytes undo each other, and randomHex draws from one shared SecureRandom.
 */
package com.android.common.support.common.util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HexUtil {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();
    private static final SecureRandom random = new SecureRandom();

    /** Upper-case hex, two digits a byte. */
    public static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking after the shift undoes sign extension: byte 0xA5 is -91, b >> 4 is -6, and &
            // 0xF gives 10, digit A; b & 0xF gives 5.
            sb.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
        }
        return sb.toString();
    }

    public static String toHexString(byte[] data) {
        return bytesToHex(data);
    }

    /** Two hex digits a byte, either case. */
    public static byte[] hexToBytes(String hex) {
        // An odd-length string drops its last digit; a pair that is not hex throws
        // NumberFormatException.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Pairs from 80 to FF parse above 127 and the cast wraps them, so "FF" gives byte -1.
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    /** The two bytes at offset, high byte first. */
    public static int readUnsignedShort(byte[] data, int offset) {
        // Masking with 0xFF keeps negative bytes unsigned: bytes 0x01, 0xF4 give 256 + 244 = 500,
        // and the result always lies from 0 to 65535.
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    /** Today as YYMMDD digits. */
    public static String currentDate() {
        // A new SimpleDateFormat on each call, since one instance must not be shared across
        // threads; the device's default time zone applies.
        return new SimpleDateFormat("yyMMdd").format(new Date());
    }

    /** The time now as HHMMSS digits. */
    public static String currentTime() {
        return new SimpleDateFormat("HHmmss").format(new Date());
    }

    /** count random hex digits. */
    public static String randomHex(int count) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            // nextInt(16) picks each digit uniformly from 0 to F.
            sb.append(DIGITS[random.nextInt(16)]);
        }
        return sb.toString();
    }
}
