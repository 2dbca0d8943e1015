/*
 * Reverses a string by UTF-16 code units and returns an empty string for null or empty input;
 * surrogate pairs come out swapped.
 */
package com.obratix.android.utils;

public class StringReverser {

	public static String reverse(String originStr) {

		if (originStr == null || originStr.length() < 1)
			return "";

		char[] chars = originStr.toCharArray();

		StringBuffer sb = new StringBuffer();
		sb.append("");
		for (int i = chars.length - 1; i >= 0; i--) {
			sb.append(chars[i]);
		}

		return sb.toString();
	}

}
