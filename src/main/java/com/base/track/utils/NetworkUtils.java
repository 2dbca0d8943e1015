/*
 * Classifies the current connection as "WIFI", "2G", "3G", "4G" or "NULL". It first requires the
 * network-state permission. It then asks ConnectivityManager whether the active network is Wi-Fi,
 * using NetworkCapabilities on API 23 and above and NetworkInfo below that. A connection that is
 * not Wi-Fi falls through to TelephonyManager's radio type for the generation. Every failure and
 * every unknown case yields "NULL".
 */
package com.base.track.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.base.deviceutils.helper.DeviceHelper;

public class NetworkUtils {

    /**
     * 获取当前网络类型
     */
    public static String networkType(Context context) {
        // Default result; each early return and the catch leave it as "NULL".
        String type = "NULL";
        try {
            // Without this permission the method returns before any ConnectivityManager query.
            if (!DeviceHelper.checkHasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return type;
            }

            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conManager != null) {
                if (Build.VERSION.SDK_INT >= 23) {
                    Network network = conManager.getActiveNetwork();
                    // No active network means offline.
                    if (network == null) {
                        return type;
                    }

                    NetworkCapabilities networkCapabilities = conManager.getNetworkCapabilities(network);
                    // When the capabilities are null, the code falls through to the telephony
                    // lookup.
                    if (networkCapabilities != null) {
                        boolean isWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                        if (isWifi) {
                            type = "WIFI";
                            return type;
                        }
                        // Ethernet and VPN count here as well, so they go on to the radio mapping.
                        // The reported generation then comes from the cellular radio type,
                        // whatever transport is actually in use.
                        boolean isMobile = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                        // Any other transport is reported as "NULL".
                        if (!isMobile) {
                            return type;
                        }
                    }
                } else {
                    NetworkInfo infos = conManager.getActiveNetworkInfo();
                    if (infos == null) {
                        return type;
                    }
                    if (!infos.isConnected()) {
                        return type;
                    }

                    // On the older path, a connected network that is not Wi-Fi falls through to
                    // the radio type.
                    NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
                        type = "WIFI";
                        return type;
                    }
                }
            }

            // Reached for cellular, Ethernet or VPN on API 23 and above, for null capabilities,
            // and for a connected non-Wi-Fi network below API 23.
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager == null) {
                return type;
            }

            // Radio types not listed here fall to the default. If this call throws, the catch
            // returns "NULL", the value type holds at this point.
            switch (telManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:    //GPRS、EDGE、CDMA、1xRTT、iDen
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    type = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:    //WCDMA, eHRPD, evdo_0, evdo_a, EVDO_B
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    type = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:    // LTE(4G)
                    type = "4G";
                    break;
                default:
                    type = "NULL";
                    break;
            }
        } catch (Exception e) {
        }
        return type;
    }
}
