/*
 * Converts Serializable objects to and from text. Java serialization bytes are mapped one-to-one
 * to characters with ISO-8859-1, then URL-encoded as UTF-8, and deserialize reverses both steps.
 * Null input, empty input, or any failure yields null.
 */
package com.obratix.android.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SerializeUtils {

	@SuppressWarnings("unchecked")
	public static <T> T deserialize(String value) {
		if (value == null || value.length() < 1)
			return null;
		T result = null;
		ByteArrayInputStream bIn = null;
		ObjectInputStream os = null;
		try {
			String content = URLDecoder.decode(value, "UTF-8");
			bIn = new ByteArrayInputStream(content.getBytes("ISO-8859-1"));
			os = new ObjectInputStream(bIn);
			result = (T) os.readObject();
		} catch (Throwable ingore) {
		} finally {
			closeQuietly(bIn);
			closeQuietly(os);
		}

		return result;
	}

	public static <T> String serialize(T paramSerializable) {
		if (paramSerializable == null) {
			return null;
		}

		String result = null;
		ByteArrayOutputStream bo = null;
		ObjectOutputStream os = null;
		try {
			bo = new ByteArrayOutputStream();
			os = new ObjectOutputStream(bo);
			os.writeObject(paramSerializable);
			result = bo.toString("ISO-8859-1");
			result = URLEncoder.encode(result, "UTF-8");
		} catch (Throwable e) {
		} finally {
			closeQuietly(bo);
			closeQuietly(os);
		}
		return result;
	}

	/**
	 * Behaves like FileUtils.closeQuietly but swallows any Throwable, not just IOException.
	 */
	public static void closeQuietly(Object closeable) {
		try {
			if (closeable != null) {
				if (closeable instanceof InputStream) {
					((InputStream) closeable).close();
				} else if (closeable instanceof OutputStream) {
					((OutputStream) closeable).close();
				} else if (closeable instanceof Writer) {
					((Writer) closeable).close();
				} else if (closeable instanceof Reader) {
					((Reader) closeable).close();
				}
			}
		} catch (Throwable e) {
			// ignore
		}
	}
}
