/*
 * Reads CPU facts from kernel text files: cpu0's current and maximum frequency from its cpufreq
 * files, and named fields from /proc/cpuinfo. Each call reopens its file, and any failure or
 * missing line ends as null rather than an exception.
 */
package com.base.deviceutils.utils;

import java.io.BufferedReader;
import java.io.FileReader;

public class CpuInforUtils {

    /**
     * Current frequency of cpu0 in kHz, or null when unreadable.
     */
    public static String getCurCpuFreq() {
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
    }

    public static String getMaxCpuFreq() {
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    /**
     * The value of the first /proc/cpuinfo line whose name is one of names, or null.
     */
    public static String getCpuInfo(String... names) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // A limit of 2 splits at the first colon only, so "Features : a:b" yields the name
                // "Features" and the value "a:b" after trimming.
                String[] pair = line.split(":", 2);
                // Lines are scanned in file order and each is checked against every name, so the
                // first matching line wins whatever order the names are given in.
                for (String name : names) {
                    if (pair.length == 2 && pair[0].trim().equals(name)) {
                        return pair[1].trim();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Only the first line is read and trimmed; an empty file gives null.
     */
    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
