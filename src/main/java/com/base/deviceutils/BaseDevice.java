/*
 * Collects device, app, network and environment values by short string keys on a worker thread,
 * and hands each result map to a callback chosen by tag on the handler's thread. Callers get the
 * shared instance from getInstance and call init with the Application. init stores the context,
 * registers a battery receiver and, the first time only, builds the helper and handler and starts
 * one run of the stable keys with tag 0 to fill the SPUtil store. Each getDeviceInfoAsync call
 * registers its callback under its tag and starts a worker run. That run resolves every key
 * through getDeviceInfoThread and posts the map, and the handler merges in intMap and commonMap
 * before calling success. Static maps filled by the setters, by init and by setBatterInfo are
 * shared with every later result.
 */
package com.base.deviceutils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.base.deviceutils.exception.ExceptionUtils;
import com.base.deviceutils.helper.DeviceUtilIm;
import com.base.deviceutils.interfaces.BaseDeviceCallBack;
import com.base.deviceutils.utils.ThreadManager;
import com.bilibili.baseconnect.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most state is static; callBackMap, reciever and isDebug are the only per-instance fields, and
 * they belong to the single object that getInstance creates, because the constructor is private.
 */
public class BaseDevice {
    //HandlerMessgae
    private final static int DEVICE_HANDLE = 1;
    //初始化标记
    public static boolean isInitEntry = false;
    /**
     * Set only by getInstance. init calls createHandle and getNoChangeDeviceInfo through this
     * field, which is the same object as the receiver of init because no other instance can be
     * built.
     */
    private static BaseDevice deviceUtils;
    /**
     * Stays null until init runs createHandle. A worker run started before that fails at
     * sendMessage, the exception is swallowed, and the registered callback is never called.
     */
    private static Handler deviceMessagHandle;
    //设备信息管理工具类
    private static DeviceUtilIm deviceUtilIm;
    /**
     * Makes helper, handler and the startup run happen once per process; nothing resets it, so
     * later init calls only replace mContext and register the receiver again.
     */
    private static boolean isInited = false;
    /**
     * Holds the Application given to init. Both the lazily built helper and every SPUtil read or
     * write use it, so it must be set before any collection runs.
     */
    private static Context mContext = null;
    /**
     * Lock object used only by getInstance to make the check-and-create of the singleton atomic.
     */
    private static final Object mLock = new Object();

    private static String merchant_ids;
    private static String app_key;
    private static String server_id;
    private static String app_id;

    //公共数据
    private static Map<String, String> commonMap = new HashMap<>();
    //通过Init传递进来的公共数据
    private static Map<String, String> intMap = new HashMap<>();

    /**
     * Written only by setOaid in this file. The oaid case falls back to it, and while it is empty
     * that fallback yields nothing to cache.
     */
    public static String oaid = "";
    /**
     * Set by the three-argument init, with a null or empty version normalised to "", and copied
     * into intMap under the key "sdkVer".
     */
    public static String sdkVer = "";
    public static String udid = "";

    public static String aaid = "";
    public static String vaid = "";

    private boolean isDebug = false;

    /**
     * Maps a callback tag to the callback waiting for it. Registering a second callback with a tag
     * already present replaces the first. The caller's thread adds entries and the handler reads
     * and removes them, so each callback receives at most one success.
     */
    private Map<Integer, BaseDeviceCallBack> callBackMap = new HashMap<>();

    private BaseDevice() {
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that calls init, so init must run
     * on a thread that has a Looper, and every success callback is delivered on that thread.
     */
    private void createHandle() {
        if (deviceMessagHandle == null) {
            deviceMessagHandle = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only DEVICE_HANDLE messages carry a result map; anything else falls through
                    // to default and is dropped.
                    switch (msg.what) {
                        case DEVICE_HANDLE:
                            int tagNum = msg.arg1;
                            // With no callback under this tag the map is discarded. The startup
                            // run posts tag 0, so its result only fills the cache unless some
                            // caller registered a callback with tag 0, which would then receive
                            // it.
                            if (callBackMap.get(tagNum) != null) {
                                Map<String, String> infoMap = (Map<String, String>) msg.obj;
                                // A single-entry map is delivered as collected, without merging.
                                // Example: a request for just "oaid" yields {"oaid":"unknown"}
                                // even after setOaid("abc"), whereas a request for "oaid" and
                                // "mac" has two entries, goes to the merge branch and reports
                                // "abc".
                                if (infoMap.size() == 1)
                                    callBackMap.get(tagNum).success(ExceptionUtils.SUCCESS.getExceptionCode(), infoMap);
                                else {
                                    // intMap is merged first and commonMap second, so on a shared
                                    // key a value from commonMap wins over both intMap and the
                                    // collected value. For example, the collected "bat_level"
                                    // gives way to the one stored by setBatterInfo.
                                    infoMap.putAll(intMap);
                                    infoMap.putAll(commonMap);
                                    callBackMap.get(tagNum).success(ExceptionUtils.SUCCESS.getExceptionCode(), infoMap);
                                }
                                // Removing after delivery means a later message with the same tag
                                // finds no callback and is dropped.
                                callBackMap.remove(tagNum);
                            }


                            break;
                        default:
                            break;
                    }

                }
            };

        }
    }

    /**
     * 获取全部设备信息
     *
     * @param tagNUm 回调标记
     */
    private void getAllDeviceInfo(int tagNUm) {
        // Collects the full key list for the given tag; the result reaches the callback registered
        // under that tag in callBackMap.
        getDeviceInfo(getAllDeviceInfoType(), tagNUm);
    }


    /**
     * 获取获取所有设备信息需要采集的信息类型
     *
     * @return 信息类型列表
     */
    private List<String> getAllDeviceInfoType() {
        // Built anew on each call. The list holds "mcc" and "net" twice each; getDeviceInfo
        // resolves them twice and the second put overwrites the first, so the result map has fewer
        // entries than the list.
        List<String> deviceTypeList = new ArrayList<>();
        deviceTypeList.add("a_id");
        deviceTypeList.add("board");
        deviceTypeList.add("brand");
        deviceTypeList.add("host");
        deviceTypeList.add("device");
        deviceTypeList.add("manu");
        deviceTypeList.add("display");
        deviceTypeList.add("sys_ver");
        deviceTypeList.add("os");
        deviceTypeList.add("incremental");
        deviceTypeList.add("code_name");
        deviceTypeList.add("model");
        deviceTypeList.add("osapi");
        deviceTypeList.add("sensor");
        deviceTypeList.add("cam_zoom");
        deviceTypeList.add("cam_cnt");
        deviceTypeList.add("cam_light");
        deviceTypeList.add("cam_px");
        deviceTypeList.add("cam_pa");
        deviceTypeList.add("iso");
        deviceTypeList.add("dp");
        deviceTypeList.add("cpu_model");
        deviceTypeList.add("abis");
        deviceTypeList.add("cpu_count");
        deviceTypeList.add("cpu_freq");
        deviceTypeList.add("user_agent");
        deviceTypeList.add("oaid");
        deviceTypeList.add("icc_id");
        deviceTypeList.add("aid");
        deviceTypeList.add("bt_mac");
        deviceTypeList.add("mac");
        deviceTypeList.add("serial");
        deviceTypeList.add("build_time");
        deviceTypeList.add("brightness");
        deviceTypeList.add("avail_rom");
        deviceTypeList.add("avail_ram");
        deviceTypeList.add("sd_memory");
        deviceTypeList.add("total_rom");
        deviceTypeList.add("total_ram");
        deviceTypeList.add("net");
        deviceTypeList.add("operator");
        deviceTypeList.add("sim_state");
        deviceTypeList.add("ssid");
        deviceTypeList.add("bssid");
        deviceTypeList.add("wifi_list");
        deviceTypeList.add("orientation");
        deviceTypeList.add("boot_time");
        deviceTypeList.add("times_tamp");
        deviceTypeList.add("appName");
        deviceTypeList.add("app_ver_code");
        deviceTypeList.add("app_ver");
        deviceTypeList.add("app_install");
        deviceTypeList.add("pkg_name");
        deviceTypeList.add("input");
        deviceTypeList.add("sign");
        deviceTypeList.add("is_debug");
        deviceTypeList.add("bat_state");
        deviceTypeList.add("bat_level");
        deviceTypeList.add("bat_temp");
        deviceTypeList.add("loc");
        deviceTypeList.add("local_ip");
        deviceTypeList.add("is_axposed");
        deviceTypeList.add("is_emu");
        deviceTypeList.add("is_root");
        deviceTypeList.add("imei");
        deviceTypeList.add("bid");
        deviceTypeList.add("product");
        deviceTypeList.add("mcc");
        deviceTypeList.add("mnc");
        deviceTypeList.add("finger_print");
        deviceTypeList.add("hardware");
        deviceTypeList.add("radio_ver");
        // Second occurrence of "mcc"; it is read from the helper again and replaces the earlier
        // entry under the same key.
        deviceTypeList.add("mcc");
        // "sdk_ver" has no case in getDeviceInfoThread, so it always resolves to "unknown"; the
        // SDK version set through init travels under the different key "sdkVer" in intMap.
        deviceTypeList.add("sdk_ver");
        deviceTypeList.add("chid");
        deviceTypeList.add("fts");
        deviceTypeList.add("frist");
        // Second occurrence of "net"; the network type is read and written to SPUtil again, and
        // the entry is overwritten.
        deviceTypeList.add("net");
        deviceTypeList.add("band");
        deviceTypeList.add("emu");
        deviceTypeList.add("cpuVendor");

        deviceTypeList.add("cell");
        deviceTypeList.add("imsi");
        deviceTypeList.add("maps");
        deviceTypeList.add("files");
        deviceTypeList.add("virtual");
        deviceTypeList.add("virtualproc");
        deviceTypeList.add("apps");
        deviceTypeList.add("guid");
        deviceTypeList.add("uid");
        // "udid", "vaid" and "aaid" also have no case and resolve to "unknown". In a multi-key
        // result they are replaced when init put "udid" into intMap or setVaid and setAaid put
        // values into commonMap.
        deviceTypeList.add("udid");
        deviceTypeList.add("vaid");
        deviceTypeList.add("aaid");
        deviceTypeList.add("screen_inch");
        deviceTypeList.add("kernel_ver");
        deviceTypeList.add("time_zone");
        deviceTypeList.add("lang");
        return deviceTypeList;
    }

    /**
     * Runs on a thread from ThreadManager. Resolution is sequential in list order, and the whole
     * map is posted in one message, so the callback sees either every key or nothing.
     */
    private void getDeviceInfo(final List<String> deviceTypeList, final int tagNum) {
        ThreadManager.getInstance().startThread().execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty list posts nothing, which leaves any callback registered for
                // this tag in callBackMap with no reply.
                if (deviceTypeList != null && deviceTypeList.size() > 0) {
                    // Any exception during resolution or posting, including a null key reaching
                    // the String switch or a handler that init has not created yet, is caught
                    // here. The run then ends silently with no callback.
                    try {
                        Map<String, String> dataMap = new HashMap<>();
                        for (String type : deviceTypeList) {
                            // Each key is resolved on this worker thread, so slow helper calls
                            // (app list, Wi-Fi list, file checks) delay the whole result rather
                            // than the caller.
                            dataMap.put(type, getDeviceInfoThread(type));
                        }
                        // what selects the handler case, arg1 carries the tag used to look up the
                        // callback, and obj is the result map the handler may add to before
                        // delivery.
                        Message message = new Message();
                        message.obj = dataMap;
                        message.what = DEVICE_HANDLE;
                        message.arg1 = tagNum;
                        deviceMessagHandle.sendMessage(message);
                    } catch (Exception e) {
                    }

                }
            }
        });

    }

    //return value
    //if value == "" return "unknown"
    private String getDeviceInfoThread(String deviceType) {

        // Built lazily here as well as in init, from mContext, in case a run reaches this point
        // while the helper is still null.
        if (deviceUtilIm == null)
            deviceUtilIm = new DeviceUtilIm(mContext);
        // Starts empty so that keys with empty-bodied cases ("emu", "imsi") reach the final check
        // and become "unknown".
        String value = "";
        switch (deviceType) {
            // Cache-first pattern used by many keys: the stored SPUtil value is returned when
            // non-empty; otherwise the helper is asked and its answer is stored. A null or empty
            // answer is not stored by putSpValue, so the helper is asked again on the next run.
            case "chid":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getChannelName();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            // "fts" and "frist" are not cached. String.valueOf turns whatever the helper returns
            // into text, so they are never empty and never become "unknown" unless that text is
            // empty.
            case "fts":
                value = String.valueOf(deviceUtilIm.getFts());
                break;
            case "frist":
                value = String.valueOf(deviceUtilIm.isFirst());
                break;
            // Always re-read from the helper. The value is written to SPUtil, but this method
            // never reads "net" back, so the cached copy only serves other readers of the store.
            // "cell", "apps", "time_zone" and "lang" follow the same pattern.
            case "net":
                value = deviceUtilIm.getNetworkType();
                putSpValue(mContext, deviceType, value);
                break;
            case "band":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getBand();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            // No code runs for "emu", so value stays "" and the final check turns it into
            // "unknown"; "imsi" below behaves the same.
            case "emu":

                break;
            case "cell":
                value = deviceUtilIm.getCellId();
                putSpValue(mContext, deviceType, value);
                break;

            case "imsi":

                break;
            case "maps":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getMaps();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "files":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getfile();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "virtual":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getvirtual();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "virtualproc":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getvirtualProc();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);

                break;
            case "apps":
                value = deviceUtilIm.getAppList();
                putSpValue(mContext, deviceType, value);
                break;
            case "guid":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getGuid();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "uid":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getUid();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "screen_inch":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getScreenPhysicSize();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "kernel_ver":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getKernelVersion();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "time_zone":
                value = deviceUtilIm.getTimeZone();
                putSpValue(mContext, deviceType, value);
                break;
            case "lang":
                value = deviceUtilIm.getLang();
                putSpValue(mContext, deviceType, value);
                break;
            case "cpuVendor":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getBsCPUInfo("cpuVendor");
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;

            case "bid":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getBid();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;

            case "imei":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getDeviceId();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "oaid":
                if (getSpValue(mContext, deviceType).equals("")) {
                    // The value comes from the return of getOaid. When that is empty, it falls back
                    // to the static oaid field, which is filled through setOaid.
                    value = deviceUtilIm.getOaid();
                    if (TextUtils.isEmpty(value))
                        value = oaid;
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "a_id":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getAndroId();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);

                break;
            // Uncached pattern: the getter runs once for the null test and again for the value,
            // and a null result becomes "" and then "unknown" at the end of the method.
            case "icc_id":
                if (deviceUtilIm.getICCID() == null)
                    value = "";
                else
                    value = deviceUtilIm.getICCID();
                break;
            case "aid":
                if (deviceUtilIm.getGadid() == null)
                    value = "";
                else
                    value = deviceUtilIm.getGadid();
                break;
            case "os":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getOs();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "sys_ver":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getOsVer();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);

                break;
            case "display":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getDisplayName();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "mac":
                // Like the other cache-first keys, except that a stored value equal to this
                // literal is also treated as a miss, so the helper is asked again and its answer
                // stored in its place.
                if (getSpValue(mContext, deviceType).equals("") || getSpValue(mContext, deviceType).equals("02:00:00:00:00:00")) {
                    value = deviceUtilIm.getWifiMac();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "device":
                if (getSpValue(mContext, deviceType).equals("")) {
                    value = deviceUtilIm.getDevice();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "incremental":
                // Same cache-first pattern written with TextUtils.isEmpty, which also treats a
                // null read as a miss, where calling equals on a null would throw.
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getBuildIt();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "code_name":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getCodeName();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "serial":
                if (deviceUtilIm.getSerial() == null)
                    value = "";
                else
                    value = deviceUtilIm.getSerial();
                break;
            case "manu":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getManufacturer();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "board":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getBoard();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "brand":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getBrand();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "host":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getHost();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "model":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getModle();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "osapi":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getOsApi();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "build_time":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getBuildTime();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "sensor":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getSensors();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "cam_cnt":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getCamcnt();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "cam_zoom":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getCamzoom();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "cam_light":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getCamLight();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "cam_px":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getCampx();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "cam_pa":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getCampa();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            // Values that vary over time (brightness, storage, memory, battery, location, Wi-Fi,
            // SIM state and the like) use the uncached null-to-empty pattern and are read fresh on
            // every run.
            case "brightness":
                if (deviceUtilIm.getBrightness() == null)
                    value = "";
                else
                    value = deviceUtilIm.getBrightness();

                break;
            case "avail_rom":
                if (deviceUtilIm.getAvailableSystem() == null)
                    value = "";
                else
                    value = deviceUtilIm.getAvailableSystem();

                break;
            case "avail_ram":
                if (deviceUtilIm.getAvailableSM() == null)
                    value = "";
                else
                    value = deviceUtilIm.getAvailableSM();
                break;
            case "sd_memory":
                if (deviceUtilIm.getSdMemory() == null)
                    value = "";
                else
                    value = deviceUtilIm.getSdMemory();

                break;
            case "total_rom":
                if (deviceUtilIm.getTotalStorage() == null)
                    value = "";
                else
                    value = deviceUtilIm.getTotalStorage();
                break;
            case "total_ram":
                if (deviceUtilIm.getTotalMemory() == null)
                    value = "";
                else
                    value = deviceUtilIm.getTotalMemory();
                break;
            case "dp":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getDensityInfo();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);

                break;
            case "cpu_model":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getCPUInfo();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "abis":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getCPU_ABIS();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "cpu_freq":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getCpuFreq();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "cpu_count":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getCpuCount();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "operator":
                if (deviceUtilIm.getSimOperator() == null)
                    value = "";
                else
                    value = deviceUtilIm.getSimOperator();
                break;
            case "sim_state":
                if (deviceUtilIm.getSimState() == null)
                    value = "";
                else
                    value = deviceUtilIm.getSimState();

                break;
            case "ssid":
                if (deviceUtilIm.getSsid() == null)
                    value = "";
                else
                    value = deviceUtilIm.getSsid();

                break;
            case "bssid":
                if (deviceUtilIm.getBssid() == null)
                    value = "";
                else
                    value = deviceUtilIm.getBssid();
                break;
            case "wifi_list":
                if (deviceUtilIm.getWifiList() == null)
                    value = "";
                else
                    value = deviceUtilIm.getWifiList();

                break;
            case "appName":
                if (deviceUtilIm.getAppName() == null)
                    value = "";
                else
                    value = deviceUtilIm.getAppName();
                break;

            case "app_ver_code":
                if (deviceUtilIm.getAppVc() == null)
                    value = "";
                else
                    value = deviceUtilIm.getAppVc();

                break;
            case "app_ver":
                if (deviceUtilIm.getAppVn() == null)
                    value = "";
                else
                    value = deviceUtilIm.getAppVn();
                break;
            case "app_install":
                if (deviceUtilIm.getAppIT() == null)
                    value = "";
                else
                    value = deviceUtilIm.getAppIT();

                break;
            case "pkg_name":
                if (deviceUtilIm.getAppPN() == null)
                    value = "";
                else
                    value = deviceUtilIm.getAppPN();
                break;
            case "user_agent":
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    value = deviceUtilIm.getUserAgent();
                    putSpValue(mContext, deviceType, value);
                } else
                    value = getSpValue(mContext, deviceType);
                break;
            case "input":
                if (deviceUtilIm.getInput() == null)
                    value = "";
                else
                    value = deviceUtilIm.getInput();
                break;
            case "sign":
                if (deviceUtilIm.getSigndn() == null)
                    value = "";
                else
                    value = deviceUtilIm.getSigndn();
                break;
            case "boot_time":
                if (deviceUtilIm.getBoot() == null)
                    value = "";
                else
                    value = deviceUtilIm.getBoot();
                break;
            case "times_tamp":
                if (deviceUtilIm.getSysTime() == null)
                    value = "";
                else
                    value = deviceUtilIm.getSysTime();

                break;
            case "bt_mac":
                if (deviceUtilIm.getBlueToothMac() == null)
                    value = "";
                else
                    value = deviceUtilIm.getBlueToothMac();
                break;
            case "orientation":
                if (deviceUtilIm.getOrientation() == null)
                    value = "";
                else
                    value = deviceUtilIm.getOrientation();
                break;
            case "iso":
                if (deviceUtilIm.getSimCountryIso() == null)
                    value = "";
                else
                    value = deviceUtilIm.getSimCountryIso();
                break;

            case "bat_temp":
                if (deviceUtilIm.getBatteryTemp() == null)
                    value = "";
                else
                    value = deviceUtilIm.getBatteryTemp();
                break;
            case "bat_level":
                if (deviceUtilIm.getBatteryLevel() == null)
                    value = "";
                else
                    value = deviceUtilIm.getBatteryLevel();
                break;
            case "bat_state":
                if (deviceUtilIm.getBatteryHealth() == null)
                    value = "";
                else
                    value = deviceUtilIm.getBatteryHealth();
                break;
            case "local_ip":
                if (deviceUtilIm.getLocalIp() == null)
                    value = "";
                else
                    value = deviceUtilIm.getLocalIp();
                break;
            case "loc":
                if (deviceUtilIm.getLocation() == null)
                    value = "";
                else
                    value = deviceUtilIm.getLocation();
                break;
            case "is_root":
                if (deviceUtilIm.getIsRoot() == null)
                    value = "";
                else
                    value = deviceUtilIm.getIsRoot();
                break;
            case "is_emu":
                if (deviceUtilIm.getBsEmu() == null)
                    value = "";
                else
                    value = deviceUtilIm.getBsEmu();
                break;
            case "is_axposed":
                if (deviceUtilIm.getAxposed() == null)
                    value = "";
                else
                    value = deviceUtilIm.getAxposed();
                break;
            case "is_debug":
                if (deviceUtilIm.isEnableADB() == null)
                    value = "";
                else
                    value = deviceUtilIm.isEnableADB();
                break;
            case "mcc":
                if (deviceUtilIm.getMcc() == null)
                    value = "";
                else
                    value = deviceUtilIm.getMcc();
                break;
            case "mnc":
                if (deviceUtilIm.getMnc() == null)
                    value = "";
                else
                    value = deviceUtilIm.getMnc();
                break;

            case "finger_print":

                if (deviceUtilIm.getFinger() == null)
                    value = "";
                else
                    value = deviceUtilIm.getFinger();
                break;
            case "hardware":

                if (deviceUtilIm.getHard() == null)
                    value = "";
                else
                    value = deviceUtilIm.getHard();
                break;
            case "radio_ver":

                if (deviceUtilIm.getRadio() == null)
                    value = "";
                else
                    value = deviceUtilIm.getRadio();
                break;

            case "product":

                if (deviceUtilIm.getProduct() == null)
                    value = "";
                else
                    value = deviceUtilIm.getProduct();
                break;

            // Any key without a case, such as "sdk_ver" or "udid", yields "unknown" rather than
            // failing the run.
            default:

                value = "unknown";
                break;

        }
        // Normalises every empty or null result to "unknown", so the returned map never holds an
        // empty value for a requested key.
        if (TextUtils.isEmpty(value)) {
            value = "unknown";
        }
        return value;
    }


    /**
     * get instance
     *
     * @return 单例
     */
    public static BaseDevice getInstance() {
        // Creation happens under mLock, so concurrent first calls share one instance; the read at
        // the return happens after the lock is released.
        synchronized (mLock) {
            if (deviceUtils == null) {
                deviceUtils = new BaseDevice();
            }
        }
        return deviceUtils;
    }

    /**
     * 采集不会变化的设备信息
     */
    private void getNoChangeDeviceInfo() {
        // Uses tag 0 for the startup run. Its purpose is to fill the SPUtil store for stable keys,
        // so later full requests can read those values from the store.
        getDeviceInfo(getNoChangeDeviceInfoList(), 0);
    }

    /**
     * 不会变化的设备信息类型
     *
     * @return 信息类型列表
     */
    private List<String> getNoChangeDeviceInfoList() {
        // Every key here except "iso" uses the cache-first pattern, so after this run they are
        // served from SPUtil until the store is cleared. "iso" is read fresh each time and is not
        // stored.
        List<String> removeList = new ArrayList<>();
        removeList.add("imei");
        removeList.add("a_id");
        removeList.add("board");
        removeList.add("brand");
        removeList.add("host");
        removeList.add("device");
        removeList.add("manu");
        removeList.add("display");
        removeList.add("sys_ver");
        removeList.add("os");
        removeList.add("incremental");
        removeList.add("code_name");
        removeList.add("model");
        removeList.add("osapi");
        removeList.add("sensor");
        removeList.add("cam_zoom");
        removeList.add("cam_cnt");
        removeList.add("cam_light");
        removeList.add("cam_px");
        removeList.add("cam_pa");
        removeList.add("iso");
        removeList.add("dp");
        removeList.add("cpu_model");
        removeList.add("abis");
        removeList.add("cpu_count");
        removeList.add("cpu_freq");
        removeList.add("user_agent");
        return removeList;
    }

    private String getSpValue(Context context, String key) {
        // Reads through SPUtil with "" as the default, which is what makes an absent key look like
        // a cache miss to the callers above; the result is cast to String.
        return (String) SPUtil.get(context, key, "");
    }

    private void putSpValue(Context context, String key, String value) {
        // Skips empty keys and empty or null values. As a result, a failed helper lookup leaves no
        // stored entry, and the next run retries it instead of reusing an empty one.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
            SPUtil.put(context, key, value);
    }


    /**
     * 获取设备信息 异步
     *
     * @param dataCallBack 回调
     */
    public void getDeviceInfoAsync(BaseDeviceCallBack dataCallBack) {
        // The callback must not be null, since its tag is read first. It is registered before the
        // run starts, so the handler can find it when the map arrives; a pending callback with the
        // same tag is replaced.
        callBackMap.put(dataCallBack.getTag(), dataCallBack);
        getAllDeviceInfo(dataCallBack.getTag());
    }


    /**
     * 获取设备信息 异步 (需要单独获取指定信息)
     *
     * @param dataCallBack 回调
     * @param types        信息类型
     */
    public void getDeviceInfoAsync(BaseDeviceCallBack dataCallBack, String... types) {
        // A null varargs array is rejected at once with the NULL exception code in both error
        // arguments, and nothing is registered. An empty array passes, registers the callback, and
        // gets no reply because getDeviceInfo skips empty lists.
        if (types == null) {
            dataCallBack.error(ExceptionUtils.NULL.getExceptionCode(),
                    ExceptionUtils.NULL.getExceptionCode());
            return;
        }
        callBackMap.put(dataCallBack.getTag(), dataCallBack);

        List<String> deviceList = new ArrayList<>();
        // Copies the requested keys in order. Duplicates are kept and resolve to a single map
        // entry, so a request such as "net","net" produces a one-entry map and skips the intMap
        // and commonMap merge.
        for (String value : types) {
            deviceList.add(value);
        }
        getDeviceInfo(deviceList, dataCallBack.getTag());
    }


    /**
     * 必须在Application调用
     *
     * @param context
     */
    public void init(Application context) {
        // An explicit null check, so a missing Application fails here instead of later inside the
        // helper or SPUtil.
        if (context == null)
            throw new NullPointerException();
        mContext = context;
        // The battery receiver is registered on every init call, before the isInited guard.
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state soon after registration.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(reciever, filter);
        // Only the first call builds the helper and handler and starts the startup run; a second
        // init call does not start another run.
        if (!isInited) {
            isInited = true;
            deviceUtilIm = new DeviceUtilIm(mContext);
            // Must come before getNoChangeDeviceInfo, because the worker run ends by posting to
            // the handler created here.
            deviceUtils.createHandle();
            // Starts the tag-0 run of stable keys in the background; init returns without waiting
            // for it.
            deviceUtils.getNoChangeDeviceInfo();
        }
    }

    public void init(Application context, String version, String vcode) {
        // Runs before the one-argument init, so intMap already holds "sdkVer" and "udid" for any
        // result delivered afterwards; vcode is stored as given, even if null or empty.
        sdkVer = TextUtils.isEmpty(version) ? "" : version;
        intMap.put("sdkVer", sdkVer);
        intMap.put("udid", vcode);
        init(context);
    }

    public void setValue(String key, String value) {
        // Values set here are merged into every multi-key result and override a collected value
        // under the same key, because commonMap is applied last in the handler.
        commonMap.put(key, value);
    }

    public void setValues(Map<String, String> map) {
        // Bulk form of setValue with the same override rule; later calls replace earlier values
        // under the same key.
        commonMap.putAll(map);
    }

    public static void setAaid(String aaid) {
        // Stored both in commonMap, which overrides the "unknown" collected for "aaid" in
        // multi-key results, and in the public static field.
        commonMap.put("aaid", aaid);
        BaseDevice.aaid = aaid;
    }

    /**
     * The static field written here is what the "oaid" case falls back to and caches into
     * SharedPreferences when getOaid returns nothing.
     */
    public static void setOaid(String oaid) {
        // Sets both routes: commonMap overrides the collected "oaid" in multi-key results, and the
        // static field serves as the fallback when the helper returns nothing.
        commonMap.put("oaid", oaid);
        BaseDevice.oaid = oaid;
    }

    public static void setVaid(String vaid) {
        // Same two-place write as setAaid, for the "vaid" key, which otherwise resolves to
        // "unknown" because it has no collection case.
        commonMap.put("vaid", vaid);
        BaseDevice.vaid = vaid;
    }

    /**
     * Puts six battery values into commonMap. Three of them override the freshly collected
     * "bat_state", "bat_level" and "bat_temp" in every multi-key result, and the other three add
     * keys the collector never produces.
     */
    protected static void setBatterInfo(String batState,String batLevel,String batTemp,String batVolt
    ,String batType,String batMax){
        commonMap.put("bat_state",batState);
        commonMap.put("bat_level",batLevel);
        commonMap.put("bat_temp",batTemp);
        commonMap.put("bat_volt",batVolt);
        commonMap.put("bat_type",batType);
        commonMap.put("bat_max",batMax);

        // Also mirrors the battery level into BaseDeviceGame.bsGameMap when that map exists; a
        // null map is left alone.
        if (BaseDeviceGame.bsGameMap != null)
            BaseDeviceGame.bsGameMap.put("bat_level",batLevel);

    }



    /**
     * Created with the instance, so it exists before init registers it for ACTION_BATTERY_CHANGED;
     * the same receiver object is passed on each init call.
     */
    private BatterReciever reciever = new BatterReciever();

}
