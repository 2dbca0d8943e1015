/*
 * Looks for a saved BuvidInfo file on external storage: first in the shared Documents folder, then
 * in per-package locations for up to five package names. Each candidate file is read fully into
 * memory and passed to BuvidParser.parseBytes, which checks its header before parsing.
 * readWithFallback is the entry point and stops at the first location that yields a result. I/O
 * and parse errors end as null.
 */
package com.obratix.android.dc.buvid.file;

import android.text.TextUtils;

import com.android.data.sdk.api.ApiManager;
import com.android.data.sdk.utils.LogUtils;
import com.obratix.android.buvid.BuvidInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BuvidReader {

    /**
     * The argument is used as the file name inside the Documents directory.
     */
    public static BuvidInfo readCommon(String pack) {
        String commonPath;
        BuvidInfo buvidInfo = null;
        commonPath = StoragePaths.getPublicPath(pack);
        if (commonPath != null) {
            buvidInfo = readPath(commonPath);
            if (buvidInfo != null) {
                LogUtils.v("Read public env from common path " + commonPath);
            }
        }
        return buvidInfo;
    }

    /**
     * Any error while reading or parsing is logged and turns into null, and the finally block
     * closes both streams.
     */
    private static BuvidInfo readFile(String fullPath, int version) {
        BuvidInfo buvidInfo = null;

        InputStream is = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            is = new FileInputStream(new File(fullPath));
            byte[] bytes = readAllBytes(is, bos);
            buvidInfo = BuvidParser.parseBytes(bytes, version);
        } catch (Throwable e) {
            LogUtils.e("biliid.reader", "Error read from path " + fullPath + " with " + e.getMessage());
        } finally {
            try {
                if (is != null) is.close();
                if (bos != null) bos.close();
            } catch (Throwable e) {
            }
        }
        return buvidInfo;
    }

    /**
     * Order: Documents/filename, then Documents/firstPack, then the package locations for
     * filename, then those for firstPack. Each step runs only when every earlier step returned
     * null.
     */
    public static BuvidInfo readWithFallback(String firstPack, String filename) {
        BuvidInfo info = null;

        try {
            info = readCommon(filename);
        } catch (Throwable e) {
            // ignore
        }

        if (info == null) {
            try {
                info = readCommon(firstPack);
            } catch (Throwable e) {
                // ignore
            }
        } else {
            return info;
        }

        if (info == null) {
            try {
                info = readRelatives(filename);
            } catch (Throwable e) {
                // ignore
            }
        } else {
            return info;
        }

        if (info == null) {
            try {
                info = readRelatives(firstPack);
            } catch (Throwable e) {
                // ignore
            }
            return info;
        }

        return info;
    }

    /**
     * Package names come from ApiManager's JSON array when it is non-empty, otherwise from a
     * built-in list, and only the first five entries are used. Bad JSON or a non-string element
     * makes the whole list empty.
     */
    private static List<String> getPackageList() {
        List<String> list;
        try {
            String s = "";
            if (!TextUtils.isEmpty(ApiManager.getInstance().getPackageJson())) {
                s = ApiManager.getInstance().getPackageJson();
            } else {
                s = "[\"tv.danmaku.bili\",\"com.bilibili.qing\",\"com.bilibili.comic\"]";
            }
            JSONArray array = new JSONArray(s);
            list = new ArrayList<>();
            for (int i = 0; i < Math.min(array.length(), 5); i++) {
                Object o = array.get(i);
                list.add((String) o);
            }
        } catch (Throwable e) {
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Copies in 4096-byte chunks until end of stream, then closes both streams; the caller's
     * finally block closes them again.
     */
    private static byte[] readAllBytes(InputStream in, ByteArrayOutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        int length = -1;
        while ((length = in.read(buf)) != -1) {
            out.write(buf, 0, length);
        }
        in.close();
        out.close();
        return out.toByteArray();
    }

    /**
     * For each package, two paths are tried in the order listPaths gives them, and the first that
     * parses wins. A null path makes new File throw, which readFile catches and reports as null.
     */
    private static BuvidInfo readRelatives(String filename) {
        BuvidInfo buvidInfo = null;
        List<String> packageList = getPackageList();
        for (String aPackageList : packageList) {
            List<String> paths = StoragePaths.listPaths(aPackageList, filename);
            if (paths != null) {
                for (String path : paths) {
                    buvidInfo = readPath(path);
                    if (buvidInfo != null) {
                        LogUtils.v("Read public env from relatives path " + path + "--" + buvidInfo.buvid2);
                        return buvidInfo;
                    }
                }
            }
        }
        return buvidInfo;
    }

    private static BuvidInfo readPath(String path) {
        // Always passes version 1, which parseJson does not read.
        return readFile(path, 1);
    }

}
