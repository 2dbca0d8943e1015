package com.obratix.android.buvid;

/**
 * A buvid record: buvid and buvid2 as read from a public env file, curBuvid and oldBuvid as kept in
 * the "config_data" preferences.
 */
public class BuvidInfo {
    public String buvid;
    public String buvid2;
    public String curBuvid;
    public String oldBuvid;
}
