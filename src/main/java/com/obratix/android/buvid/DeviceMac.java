/*
 * Finds a Wi-Fi MAC address by trying, in order, a system property, the WifiManager connection
 * info, the interface's address file under /sys/class/net and the NetworkInterface list. It caches
 * the result for the process. getMacAddress is synchronized, so concurrent callers share one
 * lookup. isNotFakeMac rejects the one listed address. isNotInEmptyList accepts every value
 * because its list has no entries.
 */
package com.obratix.android.buvid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.obratix.android.utils.SystemInfoUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceMac {

    private static String macCache = null;
    private static final String[] blacklist = new String[]{
            "00:90:4C:11:22:33",
    };
    private static final String[] emptyList = new String[]{

    };

    @SuppressLint({"HardwareIds", "CatchAndPrintStackTrace"})
    public static synchronized String getMacAddress(Context context) {
        try {
            // Once a lookup has stored a non-null value, even an empty one, later calls return it
            // without probing again.
            if (macCache != null) {
                return macCache;
            }
            //Try the system property first.
            macCache = SystemInfoUtils.getSystemProperty("wlan.lge.wifimac");
            if (macCache.length() > 0) {
                return macCache;
            }
            if (context != null) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wi = wifiManager.getConnectionInfo();
                    if (null != wi) {
                        macCache = wi.getMacAddress();
                        // A connection-info result of 02:00:00:00:00:00 is treated as unusable,
                        // and the search continues to the file and interface probes.
                        if (!"02:00:00:00:00:00".equals(macCache)) {
                            return macCache;
                        }
                    }
                }
            }
            //read mac from /sys/class/net/<interface>/address
            String wifiInterface = SystemInfoUtils.getSystemProperty("wifi.interface");
            // Falls back to wlan0 when the property is unset or empty.
            if (TextUtils.isEmpty(wifiInterface))
                wifiInterface = "wlan0";
            macCache = SystemInfoUtils.readFirstLine(new File("/sys/class/net/" + wifiInterface + "/address"));
            if (TextUtils.isEmpty(macCache)) {
                try {
                    for (Enumeration<NetworkInterface> is = NetworkInterface
                            .getNetworkInterfaces(); is.hasMoreElements(); ) {
                        NetworkInterface ni = is.nextElement();
                        if (ni.getName().equalsIgnoreCase(wifiInterface)) {
                            byte[] addr = ni.getHardwareAddress();

                            // An interface without a hardware address ends the scan and leaves
                            // macCache as the file read left it.
                            if (addr == null) {
                                break;
                            }
                            StringBuilder builder = new StringBuilder();
                            for (byte b : addr) {
                                // Each byte becomes two uppercase hex digits and a colon, and the
                                // trailing colon is dropped, so 6 bytes give a form like
                                // AA:BB:CC:DD:EE:FF.
                                builder.append(String.format("%02X:", b));
                            }
                            if (builder.length() > 0) {
                                builder.deleteCharAt(builder.length() - 1);
                            }
                            macCache = builder.toString();
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
            return macCache;
        } catch (Exception e) {
            return macCache;
        }
    }

    public static boolean isNotFakeMac(String mac) {
        for (String macAdd : blacklist) {
            if (macAdd.equalsIgnoreCase(mac)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotInEmptyList(String mac) {
        for (String macAdd : emptyList) {
            if (macAdd.equalsIgnoreCase(mac)) {
                return false;
            }
        }
        return true;
    }

}
