/*
 * Hashes UTF-8 text with a named MessageDigest algorithm and formats the digest as two hex digits
 * per byte.
 */
package com.ralletix.ugkidswatcher.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encoder {
	/** The text's digest by that algorithm ("MD5"), as lower-case hex. */
	public static String encode(String algorithm, String text) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// The & 0xff widens a negative byte to 0-255, so -1 prints "ff" rather than a
			// sign-extended value.
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
