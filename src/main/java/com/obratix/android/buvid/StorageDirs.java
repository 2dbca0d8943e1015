/*
 * Builds candidate paths on external storage. getPath gives one path in the public Documents
 * directory. For a package name, getCandidatePaths gives one path in a folder named after the
 * package and one in a Documents subfolder named after the package name's hashCode. Each path
 * requires mounted storage and a directory that exists or can be created, otherwise it is null.
 */
package com.obratix.android.buvid;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class StorageDirs {

    private static String joinPath(File f, String fileName) {
        // mkdirs runs only when the directory is missing, so a lookup can create empty folders. A
        // failed create gives null.
        if (f != null && (f.exists() || f.mkdirs())) {
            StringBuilder sb = new StringBuilder();
            sb.append(f.getAbsolutePath());
            sb.append(File.separator);
            sb.append(fileName);
            return sb.toString();
        } else {
            return null;
        }
    }

    public static String getPath(String fileName) {
        try {
            if (!isStorageMounted()) {
                return null;
            }
            return joinPath(getDocumentsDir(), fileName);
        } catch (Exception e) {
           return  null;
        }
    }

    public static List<String> getCandidatePaths(String pkgName, String fileName) {
        try {
            if (!isStorageMounted()) {
                return null;
            }
            List<String> candidates = new ArrayList<>();
            candidates.add(pathByPackage(pkgName, fileName));
            candidates.add(pathByHash(pkgName, fileName));
            return candidates;
        } catch (Exception e) {
         return  null;
        }
    }

    private static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File getDocumentsDir() {
        // From KitKat on, this uses the platform's public Documents directory; before that, a
        // Documents folder under the storage root.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) :
                new File(Environment.getExternalStorageDirectory() + "/Documents");
    }

    private static String pathByHash(String pkgName, String fileName) {
        File docDir = getDocumentsDir();
        return joinPath(new File(docDir, String.valueOf(pkgName.hashCode())), fileName);
    }

    private static String pathByPackage(String pkgName, String fileName) {
        File pkgStoragePath = new File(Environment.getExternalStorageDirectory() + File.separator + pkgName);
        return joinPath(pkgStoragePath, fileName);
    }


}
