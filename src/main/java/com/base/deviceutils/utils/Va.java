/*
 * Decides whether the app runs inside an app-cloning or virtual container and returns the verdict
 * as a two-entry map. checkVirtual runs three independent checks in order: it matches the files
 * directory path against known host package names, counts the installed-package entries, and scans
 * ps output for processes under this app's user tag, built by uid(). It ORs the three booleans
 * into "1" or "0". Only the process check contributes a list, and that list is kept only when that
 * check voted true.
 */
package com.base.deviceutils.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 虚拟应用检测
 */
public class Va {

    public static final String VIRTUAL = "virtual";
    public static final String VIRTUAL_PROC = "virtual_proc";
    private static final String PS = "ps";
    private static final int PER_USER_RANGE = 100000;

    /**
     * Process names equal to these are the ps command and the shell running it, so they are
     * skipped rather than counted as packages.
     */
    private static String[] EXEC = {PS, "sh"};
    private static String[] VA_PACKAGES = {
            "com.bly.dkplat",
            "com.by.chaos",
            "com.lbe.parallel",
            "com.excelliance.dualaid",
            "com.lody.virtual",
            "com.qihoo.magic"
    };

    /**
     * 汇总路径、包名和同用户进程三项检测结果
     */
    public static Map<String, String> checkVirtual(Context ctx) {
        boolean f1 = path(ctx);
        boolean f2 = packages(ctx);
        Pair<Boolean, List<String>> f3 = uid(ctx);

        Map<String, String> result = new HashMap<>();
        boolean isVirtual = f1 || f2 || f3.first;
        result.put(VIRTUAL, isVirtual ? "1" : "0");
        // When the process check did not flag, its list is empty, so this value is "[]".
        result.put(VIRTUAL_PROC, Arrays.deepToString(f3.second.toArray()));
        return result;
    }

    /**
     * PackageManager检测
     */
    private static boolean packages(Context ctx) {
        try {
            int countNum = 0;
            String packageName = ctx.getPackageName();
            PackageManager pm = ctx.getPackageManager();
            if (pm != null) {
                List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
                for (PackageInfo info : packageInfos) {
                    // Matches on the caller's own package name, so the result is true only when
                    // the package manager returns that name more than once.
                    if (packageName.equals(info.packageName)) {
                        countNum++;
                    }
                }
                return countNum > 1;
            }
        } catch (Exception ignored) {
        }
        // Reached when the package manager is null or any exception is thrown; both count as not
        // virtual.
        return false;
    }

    /**
     * 私有数据目录路径中包含多开宿主的包名，则视为运行在虚拟环境中
     */
    private static boolean path(Context ctx) {
        String appDir = ctx.getFilesDir().getPath();
        boolean isVirtual = false;
        for (String plugin : VA_PACKAGES) {
            // This is a plain substring test, so a host package name appearing anywhere in the
            // path matches.
            if (appDir.contains(plugin)) {
                isVirtual = true;
                break;
            }
        }
        return isVirtual;
    }

    /**
     * 通过ps查找同一用户下的进程，其中有多个存在数据目录的包则视为多开
     */
    private static Pair<Boolean, List<String>> uid(Context ctx) {
        boolean isVirtual = false;
        List<String> list = new ArrayList<>();
        String user = uid();
        int count = 0;
        try {
            String psLine = Bridge.execByRuntime(PS);
            if (!TextUtils.isEmpty(psLine)) {
                String[] procList = psLine.split("\n");
                for (String line : procList) {
                    // This is a whole-token match against the user tag, so "u0_a12" does not match
                    // a line that only contains "u0_a123".
                    if (Arrays.asList(line.trim().split("\\s+")).contains(user)) {
                        // Takes the text after the last space as the process name; with no space,
                        // lastIndexOf gives -1, which is clamped to 0, so the whole line is used.
                        String pkg = line.substring(Math.max(0, line.lastIndexOf(" "))).trim();
                        if (!Arrays.asList(EXEC).contains(pkg)) {
                            list.add(pkg);
                            try {
                                // A process counts only if a same-named directory exists under
                                // /data/data; errors while checking are ignored so the scan goes
                                // on.
                                File dir = new File("/data/data/" + pkg);
                                if (dir.exists()) {
                                    count++;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Two or more matching processes with data directories flag the environment as virtual;
        // exactly one does not.
        if (count > 1) {
            isVirtual = true;
        }
        return new Pair<>(isVirtual, isVirtual ? list : new ArrayList<String>());
    }

    /**
     * 获取用户id
     */
    private static String uid() {
        int u = android.os.Process.myUid();
        // For example, a uid of 1010123 gives 1010123 / 100000 = 10 and 10123 - 10000 = 123, so
        // the tag is "u10_a123".
        return "u" + (u / PER_USER_RANGE) + "_a" + ((u % PER_USER_RANGE) - 10000);
    }

}
