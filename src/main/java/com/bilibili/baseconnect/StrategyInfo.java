package com.bilibili.baseconnect;

import android.os.Build;
import android.text.TextUtils;

public class StrategyInfo {
    private int sysVer;
    private String sdkVer;
    private String brand;
    private String model;
    private int key_sysVer;
    private int key_sdkVer;
    private int key_brand;
    private int key_model;

    // Both strings hold seven comma-separated fields; fields 1, 3, 4 and 5 are read.
    public StrategyInfo(String condition, String data) {
        // Example: condition "a,3,b,0,4,1,c" with data "a,21,b,0,Foo,Bar,c" requires SDK_INT >= 21
        // and Build.BRAND equal to "Foo", and requires the model to differ from "Bar".
        String[] temp = condition.split(",");
        String[] temp2 = data.split(",");
        if (temp.length == 7 && temp2.length == 7) {
            // A field that is not a number throws NumberFormatException out of the constructor.
            sysVer = Integer.parseInt(temp2[1]);
            sdkVer = temp2[3];
            brand = temp2[4];
            model = temp2[5];
            key_sysVer = Integer.parseInt(temp[1]);
            key_sdkVer = Integer.parseInt(temp[3]);
            key_brand = Integer.parseInt(temp[4]);
            key_model = Integer.parseInt(temp[5]);
        }
    }

    private String getBrand() {
        // Returns "" instead of null, so the equals calls in the matchers never run on a null
        // receiver.
        return TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
    }

    private String getModel() {
        return TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
    }

    private int getSysVer() {
        return Build.VERSION.SDK_INT;
    }

    // key 1: not equal, 2: at most sysVer, 3: at least sysVer, 4: equal; any other key matches
    private boolean matchSysVer() {
        switch (key_sysVer) {
            case 1:
                return !(sysVer == getSysVer());
            case 2:
                return getSysVer() <= sysVer;
            case 3:
                return getSysVer() >= sysVer;
            case 4:
                return sysVer == getSysVer();
        }
        return true;
    }

    // matches unless the given version equals sdkVer; "0" disables the check
    private boolean matchSdkVer(String versionName) {
        if (TextUtils.isEmpty(versionName) || "0".equals(sdkVer))
            return true;
        return !versionName.equals(sdkVer);
    }

    // key 1: must differ, 4: must equal; any other key matches
    private boolean matchBrand() {
        switch (key_brand) {
            case 1:
                return !(getBrand().equals(brand));
            case 4:
                return getBrand().equals(brand);
        }
        return true;
    }

    // key 1: must differ, 4: must equal; any other key matches
    private boolean matchModel() {
        switch (key_model) {
            case 1:
                return !(getModel().equals(model));
            case 4:
                return getModel().equals(model);
        }
        return true;
    }

    /**
     * All four checks must pass, and evaluation stops at the first one that fails.
     */
    public boolean needInit(String versionName) {
        return matchSysVer() && matchSdkVer(versionName) && matchBrand() && matchModel();
    }
}
