/*
 * File helpers for the app's private storage. They read and write whole files through Context,
 * read a file inside a named folder, list a folder, and check free space before new content is
 * stored. Errors are swallowed or logged, so readers return an empty string and writers do
 * nothing. closeQuietly closes whichever stream type it is given.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class FileUtils {

	/**
	 * Sizes the buffer from available() and issues a single read call. It returns an empty string
	 * if the file is missing or any step throws.
	 */
	public static String readFile(Context context, String fileName) {
		FileInputStream fIn = null;
		String resString = "";
		try {
			fIn = context.openFileInput(fileName);
			int length = fIn.available();
			byte[] buffer = new byte[length];
			fIn.read(buffer);
			resString = EncodingUtils.getString(buffer, "utf-8");
		} catch (Exception e) {

		} finally {
			closeQuietly(fIn);
		}
		return resString;
	}

	/**
	 * MODE_PRIVATE truncates any existing file. If content is null, getBytes throws after the file
	 * has been opened, and the exception is swallowed, leaving an empty file.
	 */
	public static void writeFile(Context context, String fileName, String content) {
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(content.getBytes(Charset.defaultCharset()));
		} catch (Exception e) {
		} finally {
			closeQuietly(fos);
		}
	}

	/**
	 * Closes only InputStream, OutputStream, Writer and Reader. Other objects are ignored, and an
	 * IOException from close is dropped.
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
		} catch (IOException ioe) {
			// ignore
		}
	}

	/**
	 * Creates the folder and the file if they are missing, so reading an unknown name leaves an
	 * empty file behind and returns an empty string. Throwables at either level are logged through
	 * LogUtils.
	 */
	public static String readFileFromDir(Context ctx, String fileName, String folderName) {
		String resultStr = "";
		try {
			File dirFolder = ctx.getFileStreamPath(folderName);
			if (!dirFolder.exists()) {
				dirFolder.mkdirs();
			}
			FileInputStream fis = null;
			try {
				File aim = new File(dirFolder.getAbsolutePath(), fileName);
				if (!aim.exists()) {
					aim.createNewFile();
				}
				fis = new FileInputStream(aim);
				byte[] buf = new byte[fis.available()];
				fis.read(buf);
				resultStr = new String(buf, "UTF-8");
			} catch (Throwable e) {
				LogUtils.printThrowableStackTrace(e);
			} finally {
				closeQuietly(fis);
			}
		} catch (Throwable e) {
			LogUtils.printThrowableStackTrace(e);
		}
		return resultStr;
	}

	/**
	 * Rejects content over 5 MB (5,242,880 bytes, measured as UTF-8) outright. Otherwise it
	 * compares the content size with free space plus the current size of collectApi_params_cache.
	 * For example, 1,000 free bytes and a 4,000-byte cache allow up to 5,000 bytes.
	 */
	@SuppressWarnings("deprecation")
	public static boolean hasSpaceFor(Context context, String newContent) {
		File dir = context.getFilesDir();
		long usedSizeByThePreviousUpload = 0;
		long newContentBytes = 0;
		long hasSize = 0;
		long requiredSize = 0;
		long allowedSize = 1024 * 1024 * 5;
		// File.length() returns 0 when the cache file does not exist, so a first upload counts
		// only real free space.
		usedSizeByThePreviousUpload = new File(dir, "collectApi_params_cache").length();
		try {
			newContentBytes = newContent.getBytes("utf-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if ((newContentBytes > allowedSize)) {
			return false;
		}
		try {
			final StatFs stat = new StatFs(dir.getPath());
			// Both factors are widened to long before multiplying, so large volumes do not
			// overflow int.
			hasSize = (((long) stat.getBlockSize() * (long) stat.getAvailableBlocks()) + usedSizeByThePreviousUpload);
			requiredSize = newContentBytes;
		} catch (final IllegalArgumentException getSizeError) {
			// free space cannot be determined; allow the write
			return true;
		}
		return requiredSize <= hasSize;
	}

	/**
	 * Returns null when the folder does not exist; otherwise it returns absolute paths, possibly
	 * an empty list.
	 */
	public static ArrayList<String> listFiles(Context ctx, String folderName) {
		File dirFolder = ctx.getFileStreamPath(folderName);
		ArrayList<String> filestrList = null;
		if (!dirFolder.exists()) {
			return null;
		}
		File[] dt = dirFolder.listFiles();
		filestrList = new ArrayList<String>();
		for (int i = 0; i < dt.length; i++) {
			if (!TextUtils.isEmpty(dt[i].getName())) {
				try {
					filestrList.add(dt[i].getAbsolutePath());
				} catch (Throwable e) {
					LogUtils.printThrowableStackTrace(e);
				}
			}
		}
		return filestrList;
	}
}
