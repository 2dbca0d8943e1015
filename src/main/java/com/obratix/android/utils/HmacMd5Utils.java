/*
 * Computes HMAC-MD5 of the UTF-8 bytes of toSignStr. The key comes from the default-charset bytes
 * of key. The result is lowercase hex from AESUtil.parseByte2HexStr. It returns null if the Mac
 * cannot be created or initialised, and an empty string if UTF-8 encoding fails.
 */
package com.obratix.android.utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HmacMd5Utils {
	public static String hmacMd5Hex(String key, String toSignStr) {
		Mac mac = null;
		SecretKey scrkey = new SecretKeySpec(key.getBytes(Charset.defaultCharset()), "HmacMD5");
		try {
			mac = Mac.getInstance(scrkey.getAlgorithm());
			mac.init(scrkey);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
			return null;
		}
		String dataStr = null;
		try {
			dataStr = AESUtil.parseByte2HexStr(mac.doFinal(toSignStr.getBytes("utf-8"))).toLowerCase(Locale.getDefault());
		} catch (UnsupportedEncodingException e) {
			dataStr = "";
			e.printStackTrace();
		}
		return dataStr;
	}
}
