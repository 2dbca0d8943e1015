/*
 * Loads a stored identifier, trying the public Documents file first and then the app-internal
 * file. Each path comes from UdidFileLocator, the whole file is read into memory, and UdidDecoder
 * turns the bytes into a UdidInfo. Missing paths, unreadable files and decode errors all yield
 * null, with read errors logged, so callers only need a null check.
 */
package com.obratix.android.utils.udid;

import android.content.Context;

import com.obratix.android.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class UdidReader {
    /**
     * Returns null when external storage isn't mounted or the file can't be read or decoded.
     */
    public static UdidInfo readFromCommonPath(String sPublicEnvFileName) {
        String path = UdidFileLocator.getDocumentsPath(sPublicEnvFileName);
        UdidInfo resultBean = null;
        if (path != null) {
            resultBean = readFile(path);
            if (resultBean != null) {
                LogUtils.v("Read public env from common path " + path);
            }
        }
        return resultBean;
    }

    /**
     * Same as readFromCommonPath but against the internal files directory; the log message text is
     * shared with it.
     */
    public static UdidInfo readFromStoragePath(String mContentPath, Context context) {
        UdidInfo resultBean = null;
        String path = UdidFileLocator.getInternalPath(mContentPath, context);
        if (path != null) {
            resultBean = readFile(path);
            if (resultBean != null) {
                LogUtils.v("Read public env from common path " + path);
            }
        }
        return resultBean;
    }


    /**
     * The internal file is read only when the public one yields nothing, so a readable public copy
     * takes priority even if the two differ.
     */
    public static UdidInfo readWithFallback(String mContentPath, String sPublicEnvFileName, Context context) {
        UdidInfo resultBean = null;
        try {
            resultBean = UdidReader.readFromCommonPath(sPublicEnvFileName);
        } catch (Throwable t) {
        }
        if (null == resultBean) {
            try {
                resultBean = UdidReader.readFromStoragePath(mContentPath, context);
            } catch (Throwable t) {
            }
        }
        return resultBean;
    }

    /**
     * Reads chunks of up to 4 KB until end of stream, then closes both streams; a 10,000-byte file
     * needs at least three reads (4096 + 4096 + 1808).
     */
    private static byte[] copyStreamToBytes(InputStream in, ByteArrayOutputStream out) throws Exception {
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            out.write(b, 0, n);
        }
        in.close();
        out.close();
        return out.toByteArray();
    }

    private static UdidInfo readFile(String path) {
        return parseUdidFile(path);
    }

    private static UdidInfo parseUdidFile(String path) {
        UdidInfo result = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            File file = new File(path);
            inputStream = new FileInputStream(file);
            byte[] bytes = copyStreamToBytes(inputStream, outputStream);
            // Any throwable, including a missing file, is caught and logged and the method returns
            // null.
            result = UdidDecoder.decode(bytes);
        } catch (Throwable t) {
            LogUtils.e("udid.reader", "Error read from path " + path + " with " + t.getMessage());
        } finally {
            // Closing again here covers the case where copying threw before its own close calls;
            // closing these stream types twice has no effect.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return result;
    }
}
