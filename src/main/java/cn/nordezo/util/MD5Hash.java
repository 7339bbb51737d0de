/*
 * Computes a hex MD5 digest of a text through an instance method; the instance holds no state.
 */
package cn.nordezo.util;

import java.security.MessageDigest;

/** MD5 of a text's UTF-8 bytes, as 32 upper-case hex digits. */
public class MD5Hash {

	public String getMD5ofStr(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff keeps bytes above 127 positive, and %02X pads each byte to two digits,
				// so 0x0A prints "0A".
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
