/*
 * Writes an encoded identifier to both the public Documents file and the app's internal file.
 * Paths come from UdidFileLocator; a null path skips that location, and every I/O or encoding
 * failure is swallowed, so callers get no signal of success.
 */
package com.obratix.android.utils.udid;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

public class UdidWriter {
    public static void writeToCommonPath(UdidInfo udidBean, String sPublicEnvFileName) {
        try {
            String path = UdidFileLocator.getDocumentsPath(sPublicEnvFileName);
            if (path != null) {
                writeToFile(udidBean, path);
            }
        } catch (Throwable t) {
        }
    }

    public static void writeToStoragePath(UdidInfo udidBean, String mContentPath, Context context) {
        try {
            String path = UdidFileLocator.getInternalPath(mContentPath, context);
            if (path != null) {
                writeToFile(udidBean, path);
            }
        } catch (Throwable t) {
        }
    }

    public static void writeUdid(final UdidInfo udidBean, final String mContentPath, final String sPublicEnvFileName, final Context context) {

            // The public copy is written first; a failure there does not stop the internal write
            // because each call catches its own errors.
            writeToCommonPath(udidBean,sPublicEnvFileName);
            writeToStoragePath(udidBean,mContentPath,context);
    }




    private static void writeToFile(UdidInfo udidBean, String path) {
        FileOutputStream outputStream = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening without append truncates any existing contents, so the file holds only the
            // new encoding.
            outputStream = new FileOutputStream(file);
            byte[] bytes = UdidEncoder.encode(udidBean);
            outputStream.write(bytes);

        } catch (Throwable t) {
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Throwable ignored) {
            }
        }
    }

}
