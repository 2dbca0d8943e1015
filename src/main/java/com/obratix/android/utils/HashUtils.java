/*
 * Computes MD5 digests of a string, optionally with a salt appended, and renders them as 32
 * lowercase hex characters via toHex. Input bytes use the platform default charset. If MD5 is
 * unavailable, the error is logged and an empty string is returned.
 */
package com.obratix.android.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static final String digestHex(String param) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(param.getBytes(Charset.defaultCharset()));

			return toHex(md.digest());

		} catch (NoSuchAlgorithmException e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return "";
	}

	public static final String digestHex(String param, String salt) {
		try {
			String str = param + salt;
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes(Charset.defaultCharset()));

			return toHex(md.digest());

		} catch (NoSuchAlgorithmException e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return "";
	}

	/**
	 * Each byte becomes two characters, high nibble first. For example, 0x3C gives "3c", and the
	 * byte -1 gives "ff" because the masks discard sign extension.
	 */
	public static String toHex(byte[] data) {
		StringBuilder r = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			r.append(HEX_DIGITS[(data[i] & 0xF0) >>> 4]);
			r.append(HEX_DIGITS[data[i] & 0x0F]);
		}

		return r.toString();
	}

}
