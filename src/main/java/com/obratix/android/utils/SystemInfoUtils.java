/*
 * Provides two low-level readers used by DeviceIdUtils and EmmcUtils: the trimmed first line of a
 * file, and an Android system property read by reflection. Both return an empty string rather than
 * null on failure, so callers can use the result directly.
 */
package com.obratix.android.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.Charset;

public class SystemInfoUtils {

	/**
	 * A missing file returns an empty string silently. Other I/O errors are logged and also return
	 * an empty string. Both streams are closed in finally.
	 */
	public static String readFirstLine(File file) {
		InputStream in = null;
		BufferedReader br = null;
		try {
			in = new FileInputStream(file.getAbsolutePath());
			br = new BufferedReader(new InputStreamReader(in, Charset.defaultCharset()));
			String line = br.readLine();
			if (line == null) {
				return "";
			} else {
				return line.trim();
			}
		} catch (FileNotFoundException e) {
			return "";
		} catch (IOException e) {
			LogUtils.printExceptionStackTrace(e);
			return "";
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					LogUtils.printExceptionStackTrace(e);
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtils.printExceptionStackTrace(e);
				}
			}
		}
	}

	public static String getSystemProperty(String key) {
		String result = "";
		try {
			// Reflection is needed because android.os.SystemProperties is hidden from the public
			// SDK.
			Method getMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
			Object returnStringObject = getMethod.invoke(null, key);
			if (returnStringObject != null) {
				result = ((String) returnStringObject).trim();
			}
		} catch (Exception e) {
		}
		return result;
	}

}
