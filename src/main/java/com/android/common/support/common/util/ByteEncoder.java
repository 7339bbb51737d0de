/*
 * Standard base-64 with padding and no line breaks, from the JDK encoder.
 */
package com.android.common.support.common.util;

import java.util.Base64;

/**
 * Base-64 text of bytes, the counterpart of Base64Util's decoding.
 */
public class ByteEncoder {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
