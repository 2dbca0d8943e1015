/*
 * Computes a lower-case hex MD5 of the running package's first signing certificate, returning
 * fixed marker strings instead of throwing when signatures are missing or hashing fails.
 * getSignatures queries PackageManager, md5 hashes the certificate bytes and toHex formats the
 * digest.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppSignature {
	public static String getAppSignature(Context context) {
		String sign = "signs is null";
		Signature[] signatures = getSignatures(context ,
				context.getPackageName());
		if ((signatures == null) || (signatures.length == 0))
			sign = "signs is null";
		else {
			if (0 < signatures.length) {
				Signature signature = signatures[0];
				// Set before hashing so that an exception from md5 leaves this marker as the
				// result.
				sign = "get sign failed";
				try {
					sign = md5(signature.toByteArray());
				} catch (Exception e) {
				}
			}
		}
		return sign;
	}

	private static String md5(byte[] bytes)
			throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(bytes);
		return toHex(digest.digest());
	}

	/**
	 * Returns null for a null or empty name, a missing PackageInfo or any Throwable, so callers
	 * only have to check for null.
	 */
	private static Signature[] getSignatures(Context context, String packageName) {
		if ((packageName == null) || (packageName.length() == 0))
			return null;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName,
							PackageManager.GET_SIGNATURES);
			if (packageInfo != null)
				return packageInfo.signatures;
			return null;
		} catch (Throwable e) {
			return null;
		}
	}

	private static String toHex(byte[] bytes) {
		if (bytes == null)
			return null;
		StringBuilder builder = new StringBuilder(
				2 * bytes.length);
		for (int i = 0;; i++) {
			if (i >= bytes.length)
				return builder.toString();
			// Masking maps each byte into 0..255: byte -1 becomes "ff", and byte 10 becomes "a",
			// padded below to "0a", so every byte yields exactly two characters.
			String hex = Integer.toString(0xFF & bytes[i], 16);
			if (hex.length() == 1)
				hex = "0" + hex;
			builder.append(hex);
		}
	}
}
