/*
 * Collects a snapshot of the device and app into plain fields, which callers read through getters
 * or overwrite through setters. One handerDevice call fills every field from an Activity: the
 * connection type from the connectivity service, and the operator, model and OS release from a
 * JSON object built by SystemInfoReader. It also sets the id from storage or DeviceIdProvider, the
 * screen pixels from the Activity's window, and the version name and code from the package
 * manager. Each lookup catches its own failures and keeps a fixed fallback, so one failed source
 * does not stop the others.
 */
package com.android.data.sdk.domain.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.utils.DeviceIdProvider;
import com.android.data.sdk.utils.LogUtils;
import com.android.data.sdk.utils.SystemInfoReader;
import com.obratix.android.dc.buvid.BuvidStorage;

import org.json.JSONObject;

public class DeviceInfoModel {
    /**
     * Storage key for a previously saved id, which is checked before a fresh one is derived.
     */
    public static String UDID = "bs_udid";
    //平台 (3-android)
    private int platform;
    //运营商 (UNKNOWN = 5;CHINA_MOBILE = 1;CHINA_UNICOM = 2;CHINA_TELCOM = 3;)
    private int operators;
    //设备id
    private String udid;
    private String version_code;
    //app版本名称
    private String ver;
    //屏幕分辨率
    private String dp;
    //设备IDFA，广告追踪号
    private String idfa = "0";
    //网络类型 4-WIFI 5-其他
    private int net;
    //系统版本
    private String pf_ver;
    //设备型号
    private String model;

    public String getDp() {
        return dp;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getModel() {
        return model;
    }

    public int getNet() {
        return net;
    }

    public int getOperators() {
        return operators;
    }

    public String getPf_ver() {
        return pf_ver;
    }

    public int getPlatform() {
        return platform;
    }

    public String getUdid() {
        return udid;
    }

    public String getVer() {
        return ver;
    }

    public String getVersion_code() {
        return version_code;
    }

    /**
     * Needs an Activity, not just a Context, because the screen size is read from its window
     * manager. The operator, model and platform-version lookups each build their own
     * SystemInfoReader, so the system info is gathered three times per call.
     */
    public void handerDevice(Activity context, PreDefined preDefined) {
        //平台 3-android
        platform = 3;
        net = getNetworkTypeCode(context);
        operators = getOperatorCode(context, preDefined);

        model = queryDeviceModel(context, preDefined);
        pf_ver = queryPlatformVersion(context, preDefined);

        //优先使用已保存的udid
        try {
            // A stored non-empty value wins. The "" default makes an absent key fall through to
            // the provider, and any storage error takes the same path in the catch below. A
            // derived id is only assigned to the field here and is not written back to storage.
            String udidStr = (String) BuvidStorage.getValue(context, UDID, "");
            if (!TextUtils.isEmpty(udidStr)) {
                udid = udidStr;
            } else {
                // Whitespace is stripped from the provider's id, so "ab 12\n" becomes "ab12".
                udid = DeviceIdProvider.getDeviceId(context).replaceAll("\\s*|\t|\r|\n", "");
            }
        } catch (Throwable e) {
            udid = DeviceIdProvider.getDeviceId(context).replaceAll("\\s*|\t|\r|\n", "");
        }

        dp = queryScreenSize(context);
        ver = getAppVersionName(context);
        version_code = getAppVersionCode(context);
        // Reset to "0" on every call, which replaces anything set earlier through setIdfa.
        idfa = "0";
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNet(int net) {
        this.net = net;
    }

    public void setOperators(int operators) {
        this.operators = operators;
    }

    public void setPf_ver(String pf_ver) {
        this.pf_ver = pf_ver;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    /**
     * 获取网络类型
     *
     * @param context Context
     * @return 网络类型代码, WIFI为4, 其他为5
     */
    private int getNetworkTypeCode(Context context) {
        //默认其他网络
        String netType = "5";

        // Any exception, a missing service or no active connection leaves the default 5. Only a
        // WIFI network that is connected or connecting yields 4, so mobile data and ethernet both
        // report 5.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = null;
            if (cm != null) {
                activeNetInfo = cm.getActiveNetworkInfo();
            }
            if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
                int type = activeNetInfo.getType();
                if (ConnectivityManager.TYPE_WIFI == type) {
                    netType = "4";
                }
            }
        } catch (Throwable throwable) {
            LogUtils.printThrowable(throwable);
        }
        // netType only ever holds "4" or "5", so this parse cannot throw.
        return Integer.parseInt(netType);
    }

    /**
     * 获取运营商
     *
     * @param context    Context
     * @param preDefined 预定义配置
     * @return 运营商代码
     */
    private int getOperatorCode(Context context, PreDefined preDefined) {
        JSONObject jsonObject = new SystemInfoReader(context).getSystemInfo(preDefined);
        String operatorStr = "UNKNOWN";
        try {
            // If the object is null or lacks this key, the exception is caught and the name stays
            // "UNKNOWN".
            operatorStr = jsonObject.getString("ProvidersName ");
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }

        int operators;
        // "CHINA_MOBILE" maps to 1, "CHINA_UNICOM" to 2 and "CHINA_TELCOM" to 3. "UNKNOWN" and
        // every other name map to 5, so 4 is never produced.
        if (operatorStr.equals("UNKNOWN")) {
            operators = 5;
        } else {
            switch (operatorStr) {
                case "CHINA_MOBILE":
                    operators = 1;
                    break;
                case "CHINA_UNICOM":
                    operators = 2;
                    break;
                case "CHINA_TELCOM":
                    operators = 3;
                    break;
                default:
                    operators = 5;
                    break;
            }
        }

        return operators;
    }

    /**
     * 获取屏幕分辨率
     *
     * @param context Activity
     * @return 分辨率, 如: 1280*720
     */
    private String queryScreenSize(Activity context) {
        // This fallback text is returned when the window or display can't be read. Width comes
        // first, so a portrait 720 by 1280 screen gives "720*1280", while the same screen in
        // landscape gives "1280*720".
        String screenSizeStr = "none * none";

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenSizeStr = metrics.widthPixels + "*" + metrics.heightPixels;
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }

        return screenSizeStr;
    }

    /**
     * 获取app版本名称
     *
     * @param context Context
     * @return 版本名称
     */
    private String getAppVersionName(Context context) {
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Stays the empty string when the package lookup fails.
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.printExceptionStackTrace(e);
        }

        return versionName;
    }

    /**
     * 获取设备型号
     *
     * @param context Context
     * @return 设备型号
     */
    private String queryDeviceModel(Context context, PreDefined preDefined) {
        // Uses the same JSON source as the operator lookup. A null result or a missing "model" key
        // leaves "other_android".
        JSONObject jsonObject = new SystemInfoReader(context).getSystemInfo(preDefined);
        String modelStr = "other_android";
        try {
            modelStr = jsonObject.getString("model");
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
        return modelStr;
    }


    /**
     * 获取app版本号
     *
     * @param context Context
     * @return 版本号
     */
    private String getAppVersionCode(Context context) {
        long versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long code is used, which also carries the major version in its high
            // 32 bits; older releases only offer the int field. Any failure leaves 0, which is
            // returned as "0".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }

        return "" + versionCode;
    }


    /**
     * 获取平台版本信息
     *
     * @param context    Context
     * @param preDefined 预定义配置
     * @return 平台版本信息
     */
    private String queryPlatformVersion(Context context, PreDefined preDefined) {
        JSONObject jsonObject = new SystemInfoReader(context).getSystemInfo(preDefined);
        String platformVersion = "other_pf_ver";
        try {
            // A null object or a missing "release" key leaves "other_pf_ver".
            platformVersion = jsonObject.getString("release");
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
        return platformVersion;
    }

}
