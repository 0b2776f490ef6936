/*
 * Hashes a string with the platform MessageDigest and renders the digest in hex.
 */
package com.torbedor.iReader.tools;

import java.security.MessageDigest;

public class MD5 {

	/** MD5 of the UTF-8 bytes, as 32 lower-case hex digits. */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a signed byte into 0..255, so -1 prints as ff and 10 as 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, a null text included, comes out as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
