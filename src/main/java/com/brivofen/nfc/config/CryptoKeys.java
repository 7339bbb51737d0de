/*
 * Constants only: one key string serves data, packet and PIN encryption, and a fixed token string
 * names the SDK.
 */
package com.brivofen.nfc.config;

/**
 * The keys of the card pay gateway. The PIN, the card fields and the order packet go out
 * encrypted (RSA, PKCS#1) with the gateway's public key, base 64 of X.509; the token names this
 * SDK to the gateway.
 */
public class CryptoKeys {
    public static final String dataKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDFJVDW7zz4y9LNyutuD2gF8t/QNxcCTwo2FSiX0sNJwp+3qlJYhmDrmmr7I2gUqKZ+9TppfQl2Nhulr9HAmAni8ynnMmwyou1O8CM02oBm79edwcAR0MCjY8POmGl9pTfMjYqY86VX1d3KpgZCTe43TJuchdYtFRX7gJhSWOCLzQIDAQAB";
    /**
     * Both are aliases of dataKey, so changing dataKey changes all three; separate keys would need
     * separate values here.
     */
    public static final String packetKey = dataKey;
    public static final String PIN_KEY = dataKey;
    public static final String token = "nfcpay-sdk-1";
}
