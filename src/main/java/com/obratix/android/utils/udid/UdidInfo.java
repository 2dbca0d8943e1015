/*
 * Holds the one udid string that UdidEncoder writes and UdidDecoder fills from the JSON.
 */
package com.obratix.android.utils.udid;

public class UdidInfo {
    public String udid;
}
