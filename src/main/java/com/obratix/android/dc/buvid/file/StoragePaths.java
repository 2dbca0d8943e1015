/*
 * Builds file paths on external storage for BuvidReader: the shared Documents directory, a folder
 * named after a package at the storage root, and a Documents subfolder named by the package
 * string's hashCode. Each directory is created if missing, and a path is returned only when the
 * directory exists afterwards. The public methods return null when external storage is not
 * mounted.
 */
package com.obratix.android.dc.buvid.file;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class StoragePaths {

    /**
     * Returns null when dir is null or cannot be created.
     */
    private static String resolvePath(File dir, String fileName) {
        if (dir == null) {
            return null;
        }
        boolean available = dir.exists() || dir.mkdirs();
        if (!available) {
            return null;
        }
        String absolutePath = dir.getAbsolutePath();
        return absolutePath + File.separator + fileName;
    }

    public static String getPublicPath(String fileName) {
        try {
            if (isExternalMounted()) {
                File documentDirectory = documentsDir();
                return resolvePath(documentDirectory, fileName);
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Always two entries in a fixed order, the package folder first; either may be null if its
     * directory cannot be made.
     */
    public static List<String> listPaths(String pack, String fileName) {
        try {
            if (isExternalMounted()) {
                List<String> paths = new ArrayList<>();
                paths.add(packagePath(pack, fileName));
                paths.add(hashedPath(pack, fileName));
                return paths;
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File documentsDir() {
        // Before API 19 the Documents constant is unavailable, so the folder is built by hand
        // under the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        } else {
            return new File(Environment.getExternalStorageDirectory() + "/Documents");
        }
    }

    private static String hashedPath(String pack, String fileName) {
        File documentDirectory = documentsDir();
        // hashCode can be negative, so the folder name may begin with a minus sign.
        File hashedDir = new File(documentDirectory, String.valueOf(pack.hashCode()));
        return resolvePath(hashedDir, fileName);
    }

    private static String packagePath(String pack, String fileName) {
        File appDir = new File(Environment.getExternalStorageDirectory() + File.separator + pack);
        return resolvePath(appDir, fileName);
    }

}
