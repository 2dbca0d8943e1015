/*
 * Builds absolute paths for the identifier file in two places: the public Documents folder on
 * external storage and the app's internal files directory. Each lookup creates the parent
 * directory if needed and returns null when external storage isn't mounted, the directory can't be
 * created, or any exception occurs.
 */
package com.obratix.android.utils.udid;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

class UdidFileLocator {

    private static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

    private static String resolvePath(File parentDir, String fileName) {
        if (parentDir == null) {
            return null;
        }
        if (!parentDir.exists()) {
            boolean created = parentDir.mkdirs();
            if (!created) {
                return null;
            }
        }
        // Only the path string is built; the file itself is not created here.
        return parentDir.getAbsolutePath() + File.separator + fileName;
    }

    public static String getDocumentsPath(String fileName) {
        try {
            return isExternalStorageMounted() ? resolvePath(getDocumentsDirectory(), fileName) : null;
        } catch (Exception e) {
        }
        return null;
    }

    public static String getInternalPath(String fileName, Context context) {
        try {
            return resolvePath(getFilesDirectory(context), fileName);
        } catch (Exception e) {
        }
        return null;
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File getDocumentsDirectory() {
        // From KitKat on the platform's public Documents directory is used; earlier versions fall
        // back to a "Documents" folder at the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        } else {
            return new File(Environment.getExternalStorageDirectory() + "/Documents");
        }
    }
}
