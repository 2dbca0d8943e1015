/*
 * Samples two device metrics as plain values: the percentage of system RAM in use, as a string,
 * and the current CPU frequency, parsed to a long. Both swallow every exception and return a
 * fallback, null or 0.
 */
package com.base.track.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.base.deviceutils.utils.CpuInforUtils;

public class FlutterDeviceInfo {


    /**
     * 获取系统内存使用百分比
     */
    public static String getAppMemory(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);

            // 单位换算为MB
            double total = (double) info.totalMem / (1024 * 1024);
            double surTotal = (double) info.availMem / (1024 * 1024);

            // Example: total 8000 MB and available 2000 MB give (8000 - 2000) / 8000 * 100 = 75.0,
            // returned as "75.0".
            double ratio = (total - surTotal) / total * 100;
            return String.valueOf(ratio);

        } catch (final Exception ignore) {
        }
        return null;
    }

    /**
     * 获取当前CPU频率
     *
     * @return 当前值, 异常则返回0.
     */
    public static long getCpuFreq() {
        try {
            // Any failure, including a non-numeric frequency string, ends in the catch and yields
            // 0.
            if (CpuInforUtils.getCurCpuFreq() != null) {
                return Long.parseLong(CpuInforUtils.getCurCpuFreq());
            }
        } catch (Exception ignore) {

        }
        return 0;
    }
}
