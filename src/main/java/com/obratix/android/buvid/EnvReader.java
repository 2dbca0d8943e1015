/*
 * Looks for a stored BuvidInfo file on external storage. readFromEither runs four lookups in a
 * fixed order: package name in Documents, file name in Documents, package name in related apps'
 * folders, and file name in related apps' folders. It returns the first non-null result and
 * swallows errors, so one failing source does not stop the next. Each file goes through readFile,
 * which reads all its bytes and hands them to BuvidParser.parseBinary with index 1.
 */
package com.obratix.android.buvid;

import com.obratix.android.api.SdkConfig;
import com.obratix.android.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class EnvReader {

    public static BuvidInfo readPublicEnv(String fileName) {
        final String path = StorageDirs.getPath(fileName);
        if (path != null) {
            final BuvidInfo info =  readFileDefault(path);
            if (info != null){
                LogUtils.v("Read public env from common path " + path);
                return info;
            }
        }
        return null;
    }

    private static BuvidInfo readFile(String path, int index) {
        BuvidInfo rst = null;
        File file = null;
        InputStream is = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            file = new File(path);
            is = new FileInputStream(file);
            // A missing or unreadable file throws inside the try and becomes a logged null result.
            rst = BuvidParser.parseBinary(readAll(is, bos), index);
            return rst;
        } catch (Throwable t) {
            LogUtils.e("biliid.reader", "Error read from path " + path + " with " + t.getMessage());
            return rst;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (Throwable throwable) {

            }
        }
    }

    /**
     * Scans apps in list order and, for each app, checks the package-named folder before the
     * hash-named one. A null path from StorageDirs makes readFile throw and return null, so the
     * scan moves on.
     */
    private static BuvidInfo readFromRelatives(String fileName) {
        BuvidInfo buvidInfo = null;
        List<String> relativeApps = getRelativeCandidates();
        for (String app : relativeApps) {
            List<String> paths = StorageDirs.getCandidatePaths(app, fileName);
            if (paths != null) {
                for (String path : paths) {
                    buvidInfo = readFileDefault(path);
                    if (buvidInfo != null) {
                        LogUtils.v("Read public env from relatives path " + path + "--" + buvidInfo.buvid2);
                        return buvidInfo;
                    }
                }
            }
        }
        return buvidInfo;
    }


    private static BuvidInfo readFileDefault(String path) {
        return readFile(path, 1);
    }

    private static List<String> getRelativeCandidates() {
        String relativeCandidatesJSON = SdkConfig.getInstance().getRelativeApps();
        List<String> packageNames;
        try {
            JSONArray jsonArray = new JSONArray(relativeCandidatesJSON);
            packageNames = new ArrayList<>();
            //最多只读5个
            for (int i = 0; i < Math.min(jsonArray.length(), 5); i++) {
                packageNames.add((String) jsonArray.get(i));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            packageNames = new ArrayList<>();
        }
        return packageNames;
    }

    private static byte[] readAll(InputStream is, ByteArrayOutputStream bos) throws Exception {
        byte[] buffer = new byte[4096];
        int l;
        // read returns -1 only at end of stream, so the loop copies every chunk of up to 4096
        // bytes in order.
        while (-1 != (l = is.read(buffer))) {
            bos.write(buffer, 0, l);
        }
        is.close();
        bos.close();
        return bos.toByteArray();
    }

    public static BuvidInfo readFromEither(String fileName, String pkgName) {
        BuvidInfo info = null;
        try {
            info = readPublicEnv(pkgName);
            if (info != null) {
                return info;
            }
        } catch (Throwable ignore) {

        }
        try {
            info = readPublicEnv(fileName);
            if (info != null) {
                return info;
            }
        } catch (Throwable ignore) {

        }

        try {
            info = readFromRelatives(pkgName);
            if (info != null) {
                return info;
            }
        } catch (Throwable ignore) {
        }

        try {
            info = readFromRelatives(fileName);
            if (info != null) {
                return info;
            }
        } catch (Throwable ignore) {

        }

        return info;
    }

}
