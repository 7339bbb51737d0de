/*
 * Fixes UTF-8 for the text, so the same string gives the same bytes to RsaUtils whatever the
 * device's default charset.
 */
package com.android.common.support.common.util.crypto;

import java.nio.charset.StandardCharsets;

public class CryptoUtils {
    /** The UTF-8 bytes of data, encrypted with the base-64 RSA public key: see RsaUtils.encrypt. */
    public static String encrypt(String key, String data) {
        return RsaUtils.encrypt(key, data.getBytes(StandardCharsets.UTF_8));
    }
}
