/*
 * Encrypts bytes with an RSA public key supplied as base-64 X.509 text and encodes the result with
 * ByteEncoder. The input is split into chunks small enough for PKCS#1 v1.5 padding, each chunk is
 * encrypted on its own, and the fixed-size ciphertext blocks are concatenated in order. Checked
 * exceptions leave through sneakyThrow, so no method here declares them.
 */
package com.android.common.support.common.util.crypto;

import com.android.common.support.common.util.Base64Util;
import com.android.common.support.common.util.ByteEncoder;

import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    private static KeyFactory keyFactory = null;

    public static String encrypt(String key, byte[] ori) {
        try {
            RSAPublicKey publicKey = parsePublicKey(key);
            byte[] all = encryptBlocks(publicKey, ori);
            return ByteEncoder.encode(all);
        } catch (Exception e) {
            throw e;
        }
    }

    public static RSAPublicKey parsePublicKey(String keyStr) {
        try {
            // The key text is base-64 decoded with flags 0 before being parsed as an X.509
            // SubjectPublicKeyInfo.
            byte[] keyBytes = Base64Util.decodeString(keyStr, 0);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return (RSAPublicKey)keyFactory.generatePublic(keySpec);
        } catch (Throwable t) {
            // sneakyThrow never returns. The throw here only tells the compiler this path ends.
            throw sneakyThrow(t);
        }
    }

    public static byte[] encryptBlocks(Key key, byte[] arr) {
        try {
            Cipher cipher = null;

            try {
                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                int blockSize = cipher.getBlockSize();
                // The JVM's RSA cipher reports 0: PKCS#1 padding leaves the key length less 11.
                if(blockSize == 0) {
                    blockSize = cipher.getOutputSize(0) - 11;
                }
                // For RSA, the output size equals the modulus length in bytes, for example 256 for
                // a 2048-bit key, whatever the input length. Each chunk therefore produces one
                // block of this size.
                int len = cipher.getOutputSize(arr.length);
                // This is ceiling division. With a 2048-bit key, blockSize is 245, so 500 bytes
                // need 3 blocks, dest is 768 bytes long, and the last chunk holds 10 bytes. Empty
                // input gives 0 blocks and an empty array.
                int blockCount = arr.length % blockSize == 0?arr.length / blockSize:arr.length / blockSize + 1;
                byte[] dest = new byte[blockCount * len];

                for(int i = 0; arr.length - i * blockSize > 0; ++i) {
                    if(arr.length - i * blockSize <= blockSize) {
                        // The final chunk may be shorter than blockSize; its ciphertext still
                        // fills a full block.
                        cipher.doFinal(arr, i * blockSize, arr.length - i * blockSize, dest, i * len);
                    } else {
                        cipher.doFinal(arr, i * blockSize, blockSize, dest, i * len);
                    }
                }

                return dest;
            } catch (Exception e) {
                // The original exception type and cause are replaced by a plain Exception that
                // carries only the message.
                throw new Exception(e.getMessage());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        try {
            keyFactory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }
}
