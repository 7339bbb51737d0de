/*
 * Decodes base-64 text or bytes through a Base64Decoder. The output buffer is sized from the input
 * length and then trimmed to the number of bytes the decoder actually wrote.
 */
package com.android.common.support.common.util;

public class Base64Util {
    private Base64Util() {
    }

    public static byte[] decodeString(String string, int flags) {
        // getBytes uses the platform default charset, which is harmless for base-64's ASCII
        // alphabet.
        return decode(string.getBytes(), flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return decodeRange(input, 0, input.length, flags);
    }

    public static byte[] decodeRange(byte[] input, int offset, int len, int flags) {
        // len*3/4 bounds the output. For example, 8 input characters give at most 6 bytes; padding
        // or skipped characters leave it shorter.
        Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3 / 4]);
        if(!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        } else if(decoder.outputLength == decoder.output.length) {
            return decoder.output;
        } else {
            byte[] temp = new byte[decoder.outputLength];
            System.arraycopy(decoder.output, 0, temp, 0, decoder.outputLength);
            return temp;
        }
    }
}
