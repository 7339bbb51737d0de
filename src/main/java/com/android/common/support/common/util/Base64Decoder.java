/*
 * Decodes a byte slice in one call: the slice becomes ASCII text, white space is removed, and the
 * JDK decoder fills the caller's output array, with outputLength telling how much of it is valid.
 */
package com.android.common.support.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decodes base-64 text into output, skipping white space. The JDK's decoder does the work.
 */
class Base64Decoder {
    final byte[] output;
    int outputLength;

    Base64Decoder(int flags, byte[] output) {
        this.output = output;
    }

    /** False when the text is not base-64. */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        // Stripping white space first lets line-wrapped text such as "QUJD\nRA==" decode, which
        // the basic JDK decoder would refuse.
        String text = new String(input, offset, len, StandardCharsets.US_ASCII).replaceAll("\\s", "");
        try {
            byte[] decoded = Base64.getDecoder().decode(text);
            // Output must be at least as long as the decoded bytes; bytes past outputLength keep
            // their earlier values.
            System.arraycopy(decoded, 0, output, 0, decoded.length);
            outputLength = decoded.length;
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
