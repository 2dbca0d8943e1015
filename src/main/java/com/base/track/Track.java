/*
 * Entry point of an event-tracking library: a static init call stores the host app's identifiers,
 * optionally starts a risk-control device SDK, and, when local tracking is on, sets up
 * persistence, HTTP, the event looper and activity lifecycle callbacks. Each report method checks
 * the static isOpenLocal flag, picks a TrackType and hands off to a toTrack overload, which copies
 * the extension map and adds timing or page keys. formatData then wraps everything in a TrackModel
 * that shares the single static CommonInfo, and TrackActions.acceptInfo queues it. System events
 * take an asynchronous device-info detour that fills the static FullCommonInfo first. Remote
 * configuration is fetched once during init and stored both on disk and in memory. OAID values are
 * passed by reflection to a connector class loaded on demand.
 */
package com.base.track;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.base.deviceutils.BaseDevice;
import com.base.deviceutils.BaseDeviceGame;
import com.base.deviceutils.helper.DeviceUtilIm;
import com.base.deviceutils.interfaces.BaseDeviceCallBack;
import com.base.deviceutils.utils.OaidUtil;
import com.base.track.api.TrackApi;
import com.base.track.config.TrackConfig;
import com.base.track.config.TrackConfigHelper;
import com.base.track.constants.GlobeContext;
import com.base.track.constants.LogLevel;
import com.base.track.constants.TrackType;
import com.base.track.dispather.BaseAPI;
import com.base.track.dispather.TrackActions;
import com.base.track.dispather.TrackLifecycle;
import com.base.track.http.HttpClientUtils;
import com.base.track.http.StringCallback;
import com.base.track.model.CommonInfo;
import com.base.track.model.FullCommonInfo;
import com.base.track.model.TrackModel;
import com.base.track.mq.EventMessageLooper;
import com.base.track.storage.database.BaseBean;
import com.base.track.storage.database.DbDataHelper;
import com.base.track.storage.presistent.LoginId;
import com.base.track.storage.presistent.RemoteSDKConfig;
import com.base.track.storage.presistent.config.PersistentLoader;
import com.base.track.utils.FlutterDeviceInfo;
import com.base.track.utils.TrackidUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Nearly all state is static, so the singleton from getInstance and any other instance share one
 * configuration; only loginId, oaidUtil and the reflectively created target objects belong to an
 * instance.
 */
public class Track implements BaseAPI {
    /**
     * volatile is required by the double-checked locking in getInstance, so a thread that reads a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile Track track = null;
    /**
     * Created only by init when isOpenLocal is true and null before that. formatData attaches this
     * same object to every model it builds, so setter calls made later (device fields in init,
     * flutter fields) change the object those models refer to.
     */
    private static CommonInfo commonInfo = null;
    /**
     * Filled field by field by setFullDevice from the asynchronous device callback, and attached
     * only to models whose track type is SYSTEM.
     */
    private static FullCommonInfo fullCommonInfo = null;
    /**
     * Seeded in init from the persisted config, then replaced when the remote config request
     * succeeds.
     */
    private static TrackConfig trackConfig = null;
    private static RemoteSDKConfig remoteSDKConfig = null;
    /**
     * Stays null until init runs with isOpenLocal true; the toTrack overloads and
     * reportSystemEvent drop events while it is null.
     */
    private static TrackActions trackActions = null;
    /**
     * Master switch read by every report method and by trackLogin; while it is false those calls
     * do nothing.
     */
    private static boolean isOpenLocal = false;
    /**
     * Set in init before the risk SDK starts, so it stays true even if BaseDeviceGame.init throws;
     * getBsGameDeviceInfo returns null while it is false.
     */
    private static boolean isOpenRiskLocal = false;
    /**
     * Connector classes resolved by name on the first OAID callback and cached under the
     * Track.class lock; each stays null if loading fails.
     */
    private static Class<?> trackClazz = null;
    private static Class<?> newTrackClazz = null;

    private static Application mContext = null;
    private LoginId loginId;
    /**
     * init replaces a null or empty argument with "", so after init these fields are never null;
     * before init they are all null.
     */
    public static String udid, serverId, sdkType, sdkVer, proid, channelId,
            merchatId, buvid, appId;


    /**
     * Replaced on every getOaid or getNewOaid call; object and newObject hold the reflectively
     * created targets that receive the OAID.
     */
    OaidUtil oaidUtil;
    Object object;
    Object newObject;
    /**
     * user_id starts as "0" and only trackLogin changes it, and only to a non-empty value. init
     * passes its current value to the risk SDK, so a login after init reaches only
     * getBsGameDeviceInfo.
     */
    public static String user_id = "0", track_id = "";

    /**
     * 获取Track实例
     */
    public static Track getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (track == null) {
            synchronized (Track.class) {
                if (track == null) {
                    track = new Track();
                }
            }
        }
        return track;
    }


    /**
     * Writes into the shared CommonInfo rather than a copy, so the CPU frequency, app memory and
     * start time stay on it and also appear on later non-flutter models. appStartTime is "" until
     * setAppStartTime is called.
     */
    private static void addFlutterDevice(CommonInfo commonInfo) {
        commonInfo.setCpuRate(String.valueOf(FlutterDeviceInfo.getCpuFreq()));
        commonInfo.setAppMemory(FlutterDeviceInfo.getAppMemory(mContext));
        commonInfo.setAppStart(appStartTime);
    }

    /**
     * Synchronized on Track.class, so building a model and the flutter-field writes to the shared
     * CommonInfo do not interleave across threads. regionCode is stored as the model's page name.
     */
    private synchronized static TrackModel formatData(boolean force, String regionCode, String eventId, String logLevel, Map<String, String> extension, String trackType) {
        TrackModel trackModel = new TrackModel();
        trackModel.setForce(force);
        trackModel.setEvent_id(eventId);
        trackModel.setExtension(extension);
        trackModel.setPage_name(regionCode);
        trackModel.setTrackType(trackType);
        trackModel.setLogLevel(logLevel);

        // Always the same shared object, never a per-event copy; null if init returned early,
        // though the report methods cannot get this far in that case.
        trackModel.setCommonInfo(getCommonInfo());


        //如果是flutter的事件往上报时 device里追加一些flutter事件
        if (trackType.contains("flutter")) {
            addFlutterDevice(getCommonInfo());
        }

        return trackModel;
    }

    /**
     * Read only when flutter events are formatted; the host app must call setAppStartTime itself,
     * otherwise "" is reported.
     */
    private static String appStartTime = "";

    public static String getAppStartTime() {
        return appStartTime;
    }

    public static void setAppStartTime(String time) {
        appStartTime = time;
    }

    private static CommonInfo getCommonInfo() {
        return Track.commonInfo;
    }


    private static void setCommonInfo(CommonInfo commonInfo) {
        Track.commonInfo = commonInfo;
    }

    public static TrackConfig getTrackConfig() {
        return trackConfig;
    }

    private static void setTrackConfig(TrackConfig trackConfig) {
        Track.trackConfig = trackConfig;
    }

    /**
     * 拉取远端埋点配置
     */
    private static void getTrackConfig(final String sdkType, final String sdkVer, final String appId, final String gameId, final String bid, final String udid, final RemoteSDKConfig remoteSDKConfig) {
        // Uses the login id persisted by an earlier trackLogin, so the config request can name the
        // user before anyone logs in this session; with nothing stored, an empty user id is sent.
        // If loadPersistent returns null or a non-LoginId, the exception reaches init's try/catch
        // and no request is made.
        final LoginId trackLoginId = (LoginId) PersistentLoader.loadPersistent("LOGINID");
        String user_id = "";
        if (trackLoginId.get() != null) {
            user_id = trackLoginId.get();
        }
        // The current time in milliseconds is sent as a decimal string. In this call bid comes
        // after udid, the reverse of this method's own parameter order.
        TrackApi.getConfig(sdkType, sdkVer, appId, gameId, user_id, udid, bid, System.currentTimeMillis() + "", new StringCallback() {
            @Override
            public void onSuccess(String str) {
                try {
                    if (str != null) {
                        // The body must be a JSON object whose "data" value is itself parseable
                        // JSON. If "data" is missing, optString returns "" and new JSONObject("")
                        // throws; the catch below then leaves both the stored and the in-memory
                        // config unchanged.
                        JSONObject jSONObject = new JSONObject(str);
                        TrackConfig trackConfig = new TrackConfig();
                        if (jSONObject != null) {
                            JSONObject jSONObject2 = new JSONObject(jSONObject.optString("data"));
                            // Every setting is kept as a string; any key absent from the response
                            // becomes "" through optString.
                            trackConfig.setBatch_count(jSONObject2.optString("batchCount"));
                            trackConfig.setCache_threshold(jSONObject2.optString("cacheThreshold"));
                            trackConfig.setInterval(jSONObject2.optString("interval"));
                            trackConfig.setLocal_factor(jSONObject2.optString("localFactor"));
                            trackConfig.setLog_enable(jSONObject2.optString("logEnable"));
                            trackConfig.setLog_stale(jSONObject2.optString("logStale"));
                            trackConfig.setLocal_max_count(jSONObject2.optString("localMaxCount"));
                            trackConfig.setWifi_only(jSONObject2.optString("wifiOnly"));
                            trackConfig.setCache_threshold(jSONObject2.optString("cacheThreshold"));
                            trackConfig.setLog_level(jSONObject2.optString("logLevel"));
                            trackConfig.setMaxinterval(jSONObject2.optString("maxinterval"));
                        }
                        // Persists first, then swaps the in-memory config. If updateLocalConfig
                        // throws, setTrackConfig never runs and memory keeps the config loaded at
                        // init.
                        TrackConfigHelper.updateLocalConfig(TrackConfigHelper.getRemoteTrackConfig(trackConfig), remoteSDKConfig);
                        setTrackConfig(TrackConfigHelper.getRemoteTrackConfig(trackConfig));
                    }
                } catch (Exception unused) {
                }
            }

            // A failed request is ignored, so the config restored from storage in init stays in
            // effect for this session.
            @Override
            public void onError(Exception exc) {
            }
        });
    }


    /**
     * Must run before any other method has effect. The order matters: identifiers are normalized,
     * the risk SDK starts regardless of isOpenLocal, and only then does the early return skip all
     * local-tracking setup. Each call registers another TrackLifecycle, so calling init twice adds
     * a second set of activity callbacks.
     */
    public static void init(boolean isOpenLocal, Application application,
                            String proid, String buvid, String appId, String udid, String serverId, String channelId,
                            String merchatId, String sdkType, String sdkVer, boolean isOpenRiskLocal) {
        initCheck(application);


        // Stored first because the risk SDK, BaseDevice, PersistentLoader and DeviceUtilIm all
        // receive this context below.
        mContext = application;

        // Example: buvid null or "" becomes "", while "abc" is kept. The raw arguments are
        // shadowed here, so the rest of init reads the Track.* copies.
        Track.buvid = (TextUtils.isEmpty(buvid) ? "" : buvid);
        Track.appId = (TextUtils.isEmpty(appId) ? "" : appId);
        Track.udid = (TextUtils.isEmpty(udid) ? "" : udid);
        Track.serverId = (TextUtils.isEmpty(serverId) ? "" : serverId);
        Track.channelId = (TextUtils.isEmpty(channelId) ? "" : channelId);
        Track.merchatId = (TextUtils.isEmpty(merchatId) ? "" : merchatId);
        Track.sdkType = (TextUtils.isEmpty(sdkType) ? "" : sdkType);
        Track.sdkVer = (TextUtils.isEmpty(sdkVer) ? "" : sdkVer);
        Track.proid = (TextUtils.isEmpty(proid) ? "" : proid);


        try {
            //风控sdk初始化
            Track.isOpenRiskLocal = isOpenRiskLocal;
            // This runs before the isOpenLocal check, so getBsGameDeviceInfo works even with local
            // tracking off. user_id is whatever Track.user_id holds now, which is "0" on a first
            // init.
            if (isOpenRiskLocal) {
                BaseDeviceGame.init(mContext, Track.sdkVer, user_id, Track.appId, Track.buvid, Track.udid);
            }

        } catch (Exception e) {
        }


        Track.isOpenLocal = isOpenLocal;
        // With local tracking off, commonInfo, trackConfig, trackActions and persistence stay
        // uninitialized, and every report method and trackLogin becomes a no-op.
        if (!isOpenLocal) {
            return;
        }

        try {
            // BaseDevice must be set up before reportSystemEvent below, because getDeviceInfo asks
            // BaseDevice for device data.
            BaseDevice.getInstance().init(mContext, Track.sdkVer, Track.udid);
        } catch (Exception e) {
        }
        // Fresh info objects on every init; a model built earlier keeps a reference to the
        // previous CommonInfo.
        commonInfo = new CommonInfo();
        fullCommonInfo = new FullCommonInfo();
        trackConfig = new TrackConfig();
        TrackidUtils.buildTrackId();
        setCommonInfo(Track.commonInfo);

        // Must come before loadPersistent on the next line, and before trackLogin or
        // getTrackConfig read the LOGINID entry.
        PersistentLoader.initLoader(mContext);

        remoteSDKConfig = (RemoteSDKConfig) PersistentLoader.loadPersistent("TRACK_CONFIG");

        // A config saved by an earlier successful fetch applies immediately, before this session's
        // network request returns.
        setTrackConfig(TrackConfigHelper.toJsonConfig(remoteSDKConfig.get()));

        // The HTTP client, global context and looper start before trackActions is obtained and
        // before the first event is reported.
        HttpClientUtils.getInstance().init();
        GlobeContext.setGlobeContext(mContext);
        EventMessageLooper.getInstance().startLooper();
        trackActions = TrackActions.getInstance();

        // The system event that follows is requested before the DeviceUtilIm fields further down
        // are set. Its model is built later, in the asynchronous device callback, and shares this
        // CommonInfo, so which of those fields it carries depends on when that callback runs.
        TrackLifecycle trackLifecycle = new TrackLifecycle();
        mContext.registerActivityLifecycleCallbacks(trackLifecycle);
        //初始化完成之后，先传一次系统信息和app信息
        getInstance().reportSystemEvent(true, "", "init", "", LogLevel.important.getLevel(), null);
        try {
            // appId is passed as both the app id and the game id; exceptions are swallowed and
            // init continues.
            getTrackConfig(Track.sdkType, Track.sdkVer, Track.appId, Track.appId, Track.buvid, Track.udid, remoteSDKConfig);
        } catch (Exception e) {
        }

        try {
            // All setters share one try, so the first getter that throws leaves every later field
            // unset, with no retry.
            DeviceUtilIm deviceUtilIm = new DeviceUtilIm(mContext);
            getCommonInfo().setAndroid_id(deviceUtilIm.getAndroId());
            getCommonInfo().setApp_ver(deviceUtilIm.getAppVn());
            getCommonInfo().setBid(deviceUtilIm.getBid());
            getCommonInfo().setNet(deviceUtilIm.getNetworkType());
            getCommonInfo().setMac(deviceUtilIm.getWifiMac());
            getCommonInfo().setImei(deviceUtilIm.getDeviceId());
            getCommonInfo().setModel(deviceUtilIm.getModle());
            getCommonInfo().setBrand(deviceUtilIm.getBrand());
            getCommonInfo().setIs_root(deviceUtilIm.getIsRoot());
            getCommonInfo().setDp(deviceUtilIm.getScreenDensityInfo());
            getCommonInfo().setSys_ver(deviceUtilIm.getOsVer());
            getCommonInfo().setOs(deviceUtilIm.getOs());
            getCommonInfo().setApp_ver_code(deviceUtilIm.getAppVc());
        } catch (Exception e) {
        }
    }

    private static void initCheck(Application application) {


    }


    /**
     * Copies known keys into the shared FullCommonInfo; a missing key sets the field to null
     * through Map.get. A null map throws NullPointerException, which getDeviceInfo's catch
     * absorbs, and the event is dropped.
     */
    private static void setFullDevice(Map<String, String> deviceInfo) {


        Track.getFullCommonInfo().setMnc(deviceInfo.get("mnc"));
        Track.getFullCommonInfo().setMcc(deviceInfo.get("mcc"));
        Track.getFullCommonInfo().setBat_max(deviceInfo.get("bat_max"));
        Track.getFullCommonInfo().setBat_type(deviceInfo.get("bat_type"));
        Track.getFullCommonInfo().setBat_volt(deviceInfo.get("bat_volt"));
        Track.getFullCommonInfo().setHardware(deviceInfo.get("hardware"));
        Track.getFullCommonInfo().setFinger_print(deviceInfo.get("finger_print"));
        Track.getFullCommonInfo().setProduct(deviceInfo.get("product"));
        Track.getFullCommonInfo().setRadio_ver(deviceInfo.get("radio_ver"));
        Track.getFullCommonInfo().setImsi(deviceInfo.get("imsi"));
        Track.getFullCommonInfo().setEmu(deviceInfo.get("emu"));
        Track.getFullCommonInfo().setFrist(deviceInfo.get("frist"));
        Track.getFullCommonInfo().setAid(deviceInfo.get("aid"));
        Track.getFullCommonInfo().setImei(deviceInfo.get("imei"));
        Track.getFullCommonInfo().setOaid(deviceInfo.get("oaid"));
        Track.getFullCommonInfo().setA_id(deviceInfo.get("a_id"));
        Track.getFullCommonInfo().setIcc_id(deviceInfo.get("icc_id"));
        Track.getFullCommonInfo().setAaid(deviceInfo.get("aaid"));
        // The map key here is "bid", not "buvid".
        Track.getFullCommonInfo().setBuvid(deviceInfo.get("bid"));
        Track.getFullCommonInfo().setBt_mac(deviceInfo.get("bt_mac"));
        Track.getFullCommonInfo().setMac(deviceInfo.get("mac"));
        Track.getFullCommonInfo().setBoard(deviceInfo.get("board"));
        Track.getFullCommonInfo().setBrand(deviceInfo.get("brand"));
        Track.getFullCommonInfo().setHost(deviceInfo.get("host"));
        Track.getFullCommonInfo().setDevice(deviceInfo.get("device"));
        Track.getFullCommonInfo().setManu(deviceInfo.get("manu"));
        Track.getFullCommonInfo().setDisplay(deviceInfo.get("display"));
        Track.getFullCommonInfo().setSys_ver(deviceInfo.get("sys_ver"));
        Track.getFullCommonInfo().setOs(deviceInfo.get("os"));
        Track.getFullCommonInfo().setIncremental(deviceInfo.get("incremental"));
        Track.getFullCommonInfo().setCode_name(deviceInfo.get("code_name"));
        Track.getFullCommonInfo().setSerial(deviceInfo.get("serial"));
        Track.getFullCommonInfo().setModel(deviceInfo.get("model"));
        Track.getFullCommonInfo().setOsapi(deviceInfo.get("osapi"));
        Track.getFullCommonInfo().setBuild_time(deviceInfo.get("build_time"));
        Track.getFullCommonInfo().setSensor(deviceInfo.get("sensor"));
        Track.getFullCommonInfo().setCam_zoom(deviceInfo.get("cam_zoom"));
        Track.getFullCommonInfo().setCam_cnt(deviceInfo.get("cam_cnt"));
        Track.getFullCommonInfo().setCam_light(deviceInfo.get("cam_light"));
        Track.getFullCommonInfo().setCam_px(deviceInfo.get("cam_px"));
        Track.getFullCommonInfo().setCam_pa(deviceInfo.get("cam_pa"));
        Track.getFullCommonInfo().setBrightness(deviceInfo.get("brightness"));
        Track.getFullCommonInfo().setAvail_rom(deviceInfo.get("avail_rom"));
        Track.getFullCommonInfo().setAvail_ram(deviceInfo.get("avail_ram"));
        Track.getFullCommonInfo().setSd_memory(deviceInfo.get("sd_memory"));
        Track.getFullCommonInfo().setTotal_rom(deviceInfo.get("total_rom"));
        Track.getFullCommonInfo().setTotal_ram(deviceInfo.get("total_ram"));
        Track.getFullCommonInfo().setDp(deviceInfo.get("dp"));
        Track.getFullCommonInfo().setCpu_model(deviceInfo.get("cpu_model"));
        Track.getFullCommonInfo().setAbis(deviceInfo.get("abis"));
        Track.getFullCommonInfo().setCpu_freq(deviceInfo.get("cpu_freq"));
        Track.getFullCommonInfo().setCpu_count(deviceInfo.get("cpu_count"));
        Track.getFullCommonInfo().setBat_temp((deviceInfo.get("bat_temp")));
        Track.getFullCommonInfo().setBat_level((deviceInfo.get("bat_level")));
        Track.getFullCommonInfo().setBat_state((deviceInfo.get("bat_state")));
        Track.getFullCommonInfo().setOperator((deviceInfo.get("operator")));
        Track.getFullCommonInfo().setSim_state((deviceInfo.get("sim_state")));
        Track.getFullCommonInfo().setSsid((deviceInfo.get("ssid")));
        Track.getFullCommonInfo().setBssid((deviceInfo.get("bssid")));
        Track.getFullCommonInfo().setWifi_list((deviceInfo.get("wifi_list")));
        Track.getFullCommonInfo().setOrientation((deviceInfo.get("orientation")));
        Track.getFullCommonInfo().setBoot_time((deviceInfo.get("boot_time")));
        Track.getFullCommonInfo().setTimes_tamp(deviceInfo.get("times_tamp"));
        Track.getFullCommonInfo().setAppName((deviceInfo.get("appName")));
        Track.getFullCommonInfo().setApp_ver(deviceInfo.get("app_ver"));
        Track.getFullCommonInfo().setApp_ver_code(deviceInfo.get("app_ver_code"));
        Track.getFullCommonInfo().setApp_install(deviceInfo.get("app_install"));
        Track.getFullCommonInfo().setPkg_name(deviceInfo.get("pkg_name"));
        Track.getFullCommonInfo().setUser_agent((deviceInfo.get("user_agent")));
        Track.getFullCommonInfo().setInput(deviceInfo.get("input"));
        Track.getFullCommonInfo().setSign(deviceInfo.get("sign"));
        Track.getFullCommonInfo().setIso(deviceInfo.get("iso"));
        Track.getFullCommonInfo().setLocal_ip(deviceInfo.get("local_ip"));
        Track.getFullCommonInfo().setLoc(deviceInfo.get("loc"));
        Track.getFullCommonInfo().setIs_debug((deviceInfo.get("is_debug")));
        Track.getFullCommonInfo().setIs_root(deviceInfo.get("is_root"));
        Track.getFullCommonInfo().setIs_emu(deviceInfo.get("is_emu"));
        Track.getFullCommonInfo().setIs_axposed(deviceInfo.get("is_axposed"));
        // Taken from the sdkVer value stored by init, not from the device map.
        Track.getFullCommonInfo().setSdkver(sdkVer);
        Track.getFullCommonInfo().setChid(deviceInfo.get("chid"));
        Track.getFullCommonInfo().setFts(deviceInfo.get("fts"));

        Track.getFullCommonInfo().setNet((deviceInfo.get("net")));
        Track.getFullCommonInfo().setBand(deviceInfo.get("band"));
        Track.getFullCommonInfo().setCpuVendor(deviceInfo.get("cpuVendor"));
        Track.getFullCommonInfo().setCell(deviceInfo.get("cell"));
        Track.getFullCommonInfo().setMaps(deviceInfo.get("maps"));
        Track.getFullCommonInfo().setFiles(deviceInfo.get("files"));
        Track.getFullCommonInfo().setVirtual(deviceInfo.get("virtual"));
        Track.getFullCommonInfo().setVirtualproc(deviceInfo.get("virtualproc"));
        Track.getFullCommonInfo().setApps(deviceInfo.get("apps"));
        Track.getFullCommonInfo().setGuid(deviceInfo.get("guid"));
        Track.getFullCommonInfo().setVaid(deviceInfo.get("vaid"));
        Track.getFullCommonInfo().setAaid(deviceInfo.get("aaid"));

        Track.getFullCommonInfo().setScreen_inch(deviceInfo.get("screen_inch"));
        Track.getFullCommonInfo().setKernel_ver(deviceInfo.get("kernel_ver"));
        Track.getFullCommonInfo().setTime_zone(deviceInfo.get("time_zone"));
        Track.getFullCommonInfo().setLang(deviceInfo.get("lang"));

    }

    /**
     * 将可上报事件放入队列
     *
     * @param force        是否强制上报
     * @param pagemodel    页面名称
     * @param eventId      事件id
     * @param pageId       pid
     * @param logLevel     log等级
     * @param extension    扩展字段
     * @param actions      队列操作对象
     * @param typeTrackApp 事件类型
     */
    private void toTrack(boolean force,
                         String pagemodel,
                         String eventId,
                         String pageId,
                         String logLevel,
                         Map<String, String> extension,
                         TrackActions actions,
                         String typeTrackApp) {
        // Before init, or with local tracking off, actions is null and the event is dropped
        // silently. This overload passes the caller's extension map on without copying it or
        // adding keys.
        if (actions != null) {
            TrackModel trackModel = formatData(force, pagemodel, eventId, logLevel, extension, typeTrackApp);

            actions.acceptInfo(trackModel);
        }
    }

    private void toTrack(boolean force,
                         String pagemodel,
                         String eventId,
                         String pageId,
                         String logLevel,
                         Map<String, String> extension,
                         TrackActions actions,
                         String typeTrackApp,
                         long start,
                         long end) {
        if (actions != null) {

            // A copy, so the caller's map is not changed by the added keys. Example: extension
            // {k=v}, start 1000, end 2500 gives {k=v, start=1000, end=2500}. Caller keys named
            // start or end are overwritten, and a null extension yields only start and end.
            Map<String, String> extensions = new HashMap<>();
            if (extension != null) {
                extensions.putAll(extension);
            }

            extensions.put("start", start + "");
            extensions.put("end", end + "");
            TrackModel trackModel = formatData(force, pagemodel, eventId, logLevel, extensions, typeTrackApp);
            actions.acceptInfo(trackModel);
        }
    }

    private void toTrack(boolean force,
                         String pagemodel,
                         String eventId,
                         String pageId,
                         String logLevel,
                         Map<String, String> extension,
                         TrackActions actions,
                         String typeTrackApp,
                         long start,
                         long end,
                         String title,
                         String url) {
        if (actions != null) {
            Map<String, String> extensions = new HashMap<>();
            if (extension != null) {
                extensions.putAll(extension);
            }

            extensions.put("start", start + "");
            extensions.put("end", end + "");
            // Added after the timing keys, so these overwrite any caller keys named url or title.
            // HashMap accepts null values, so a null url is stored as a null entry. Title and url
            // are also set directly on the model below.
            extensions.put("url", url);
            extensions.put("title", title);
            TrackModel trackModel = formatData(force, pagemodel, eventId, logLevel, extensions, typeTrackApp);
            trackModel.setTitle(title);
            trackModel.setUrl(url);
            actions.acceptInfo(trackModel);
        }
    }

    private void toTrack(boolean force,
                         String pagemodel,
                         String eventId,
                         String pageId,
                         String logLevel,
                         Map<String, String> extension,
                         TrackActions actions,
                         String typeTrackApp,
                         String title,
                         String url) {
        if (actions != null) {
            Map<String, String> extensions = new HashMap<>();
            if (extension != null) {
                extensions.putAll(extension);
            }

            // Same as the timed H5 overload minus start and end; used by page views, which have no
            // duration.
            extensions.put("url", url);
            extensions.put("title", title);
            TrackModel trackModel = formatData(force, pagemodel, eventId, logLevel, extensions, typeTrackApp);
            trackModel.setTitle(title);
            trackModel.setUrl(url);
            actions.acceptInfo(trackModel);
        }
    }

    @Override
    public void trackLogin(String user_id) {
        // Ignored until init has run with local tracking on. A null or empty id leaves the
        // previous id in place. The commit persists the id, so later config requests read it even
        // after a restart.
        if (isOpenLocal) {
            if (user_id != null && !TextUtils.isEmpty(user_id)) {
                Track.user_id = user_id;
                loginId = (LoginId) PersistentLoader.loadPersistent("LOGINID");
                loginId.commit(user_id);
            }

        }
    }


    @Override
    public void reportClickEvent(boolean force,
                                 String region_code,
                                 String event_id,
                                 String pageId,
                                 String logLevel,
                                 Map<String, String> extension) {
        if (isOpenLocal) {
            // The remaining report methods follow the same pattern: check isOpenLocal, pick a
            // fixed TrackType, call toTrack. They differ only in the type and in which overload
            // adds timing or page fields.
            toTrack(force, region_code, event_id, pageId, logLevel, extension, trackActions, TrackType.CLICK.getType());
        }

    }

    @Override
    public void reportClickH5Event(boolean force,
                                   String region_code,
                                   String event_id,
                                   String pageId,
                                   String logLevel,
                                   Map<String, String> extension) {
        if (isOpenLocal) {
            toTrack(force, region_code, event_id, pageId, logLevel, extension, trackActions, TrackType.H5CLICK.getType());
        }
    }

    @Override
    public void reportCustomEvent(boolean force,
                                  String region_code,
                                  String event_id,
                                  String pageId,
                                  String logLevel,
                                  Map<String, String> extension) {
        if (isOpenLocal) {
            toTrack(force, region_code, event_id, pageId, logLevel, extension, trackActions, TrackType.CUSTOM.getType());
        }
    }

    @Override
    public void reportExposureEvent(boolean force,
                                    String region_code,
                                    String event_id,
                                    String pageId,
                                    String logLevel,
                                    Map<String, String> extension,
                                    long start,
                                    long end) {
        if (isOpenLocal) {
            // Exposure events carry their visible interval as start and end strings in the
            // extension map.
            toTrack(force, region_code, event_id, pageId, logLevel, extension, trackActions, TrackType.EXPOSURE.getType(), start, end);
        }
    }

    @Override
    public void reportExposureH5Event(boolean force,
                                      String region_code,
                                      String event_id,
                                      String pageId,
                                      String logLevel,
                                      String title,
                                      String url,
                                      Map<String, String> extension,
                                      long start,
                                      long end) {
        if (isOpenLocal) {
            // title and url come before extension in this signature but are passed last to
            // toTrack, which selects the overload that adds timing plus page fields.
            toTrack(force, region_code, event_id, pageId, logLevel, extension, trackActions, TrackType.H5EXPOSURE.getType(), start, end, title, url);
        }
    }

    @Override
    public void reportFlutterClickEvent(boolean force,
                                        String pageName,
                                        String event_id,
                                        String pageId,
                                        String logLevel,
                                        Map<String, String> extension) {
        if (isOpenLocal) {
            // Flutter types go through the same path; formatData adds CPU, memory and start-time
            // fields when the type string contains "flutter".
            toTrack(force, pageName, event_id, pageId, logLevel, extension, trackActions, TrackType.FLUTTER_CLICK.getType());
        }
    }

    @Override
    public void reportFlutterCustomEvent(boolean force,
                                         String pageName,
                                         String event_id,
                                         String pageId,
                                         String logLevel,
                                         Map<String, String> extension) {
        if (isOpenLocal) {
            toTrack(force, pageName, event_id, pageId, logLevel, extension, trackActions, TrackType.FLUTTER_CUSTOM.getType());
        }
    }

    @Override
    public void reportFlutterExposureEvent(boolean force,
                                           String pageName,
                                           String event_id,
                                           String pageId,
                                           String logLevel,
                                           Map<String, String> extension,
                                           long start,
                                           long end) {
        if (isOpenLocal) {
            toTrack(force, pageName, event_id, pageId, logLevel, extension, trackActions, TrackType.FLUTTER_EXPOSURE.getType(), start, end);
        }
    }

    @Override
    public void reportFlutterPvEvent(boolean force,
                                     String pageName,
                                     String event_id,
                                     String pageId,
                                     String logLevel,
                                     Map<String, String> extension) {
        if (isOpenLocal) {
            toTrack(force, pageName, event_id, pageId, logLevel, extension, trackActions, TrackType.FLUTTER_PV.getType());
        }
    }

    @Override
    public void reportFlutterSystemEvent(boolean force,
                                         String pageName,
                                         String event_id,
                                         String pageId,
                                         String logLevel,
                                         Map<String, String> extension) {
        if (isOpenLocal) {
            toTrack(force, pageName, event_id, pageId, logLevel, extension, trackActions, TrackType.FLUTTER_SYSTEM.getType());
        }
    }

    @Override
    public void reportPageViewEvent(boolean force,
                                    String region_code,
                                    String event_id,
                                    String pageId,
                                    String logLevel,
                                    Map<String, String> extension) {
        if (isOpenLocal) {

            toTrack(force, region_code, event_id, pageId, logLevel, extension, trackActions, TrackType.PV.getType());
        }

    }

    @Override
    public void reportPageViewH5Event(boolean force,
                                      String region_code,
                                      String event_id,
                                      String pageId,
                                      String logLevel,
                                      String title,
                                      String url,
                                      Map<String, String> extension) {
        if (isOpenLocal) {
            // H5 page views carry title and url but no start or end keys.
            toTrack(force, region_code, event_id, pageId, logLevel, extension, trackActions, TrackType.H5PV.getType(), title, url);
        }
    }

    /**
     * 上传系统数据（如：设备信息、app信息等）
     *
     * @param force         强制上报标识
     * @param page_name     页面名称
     * @param event_id      事件id
     * @param extension     扩展字段
     */
    @Override
    public void reportSystemEvent(boolean force,
                                  String page_name,
                                  String event_id,
                                  String pageId,
                                  String logLevel,

                                  Map<String, String> extension) {
        // Unlike the other report methods, this checks trackActions here and routes through
        // getDeviceInfo, so the event is queued only after device data arrives asynchronously.
        if (isOpenLocal) {
            if (trackActions != null) {
                getDeviceInfo(force, page_name, event_id, logLevel, extension, TrackType.SYSTEM.getType());
            }

        }

    }

    /**
     * Events reported after this call can be queued before it, because this model is built only
     * when the device callback fires.
     */
    private static void getDeviceInfo(final boolean force, final String page_name, final String event_id, final String logLevel, final Map<String, String> extension, final String trackType) {
        BaseDevice.getInstance().getDeviceInfoAsync(new BaseDeviceCallBack(2) {
            @Override
            public void success(String s, Map<String, String> map) {
                // Only this status string leads to queuing; any other status, and every error
                // callback, drops the event without a retry.
                if (s == "C0000") {
                    try {
                        setFullDevice(map);
                        // The only shown caller passes SYSTEM as trackType, so the check below
                        // passes and the model gets the full device snapshot that setFullDevice
                        // just wrote.
                        TrackModel trackModel = formatData(force, page_name, event_id, logLevel, extension, TrackType.SYSTEM.getType());
                        if (trackType.equals(TrackType.SYSTEM.getType())) {
                            trackModel.setFullCommonInfo(getFullCommonInfo());
                        }
                        // trackActions is read when the callback fires rather than when the event
                        // was requested.
                        trackActions.acceptInfo(trackModel);
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void error(String s, String s1) {

            }
        });

    }

    public static FullCommonInfo getFullCommonInfo() {
        return fullCommonInfo;
    }

    public static RemoteSDKConfig getRemoteSDKConfig() {
        return remoteSDKConfig;
    }


    @Override
    public void getOaid(Context context) {
        try {
            oaidUtil = new OaidUtil();
            oaidUtil.getOaid(new OaidUtil.OAidCallBack() {
                @Override
                public void callback(String oaid) {
                    if (!TextUtils.isEmpty(oaid)) {

                        try {
                            // trackClazz is cached in a static field, and object is only filled
                            // on that first load.
                            if (trackClazz == null) {
                                object = getOaidCallbackClazz();
                            }

                            //反馈oaid到sdk中
                            Method method = trackClazz.getMethod("getOaidCallBack", String.class);
                            method.setAccessible(true);
                            // A null object, which means the earlier newInstance failed, makes
                            // this instance-method call throw; the exception is swallowed.
                            method.invoke(object, oaid);
                        } catch (Exception e) {
                        }


                    }
                }
            });
            oaidUtil.getAllID(context);
        } catch (Exception e) {
        }


    }

    //旧sdk中的反馈oaidcallback
    private static Object getOaidCallbackClazz() {
        // The lock ensures only one thread loads the class, but a new instance is created on every
        // call. newInstance needs an accessible no-argument constructor. Any failure returns null
        // and, if it happened in forName, leaves trackClazz null for the next attempt.
        Object object = null;
        try {
            synchronized (Track.class) {
                if (null == trackClazz) {
                    trackClazz = Class.forName("com.bilibili.baseconnect.BaseSDKConnectManager");
                }
            }
            object = trackClazz.newInstance();
        } catch (Exception e) {
        }


        return object;
    }

    /**
     * Same flow as getOaid, but it targets the second connector class through its own cache
     * (newTrackClazz) and instance field (newObject), so the two paths never share a target.
     */
    public void getNewOaid(Context context) {
        try {
            oaidUtil = new OaidUtil();
            oaidUtil.getOaid(new OaidUtil.OAidCallBack() {
                @Override
                public void callback(String oaid) {
                    if (!TextUtils.isEmpty(oaid)) {

                        try {
                            if (newTrackClazz == null) {
                                newObject = getOaidNewCallbackClazz();
                            }

                            //反馈oaid到sdk中
                            Method method = newTrackClazz.getMethod("getOaidCallBack", String.class);
                            method.setAccessible(true);
                            method.invoke(newObject, oaid);
                        } catch (Exception e) {
                        }


                    }
                }
            });
            oaidUtil.getAllID(context);
        } catch (Exception e) {
        }


    }

    //基础组件反馈
    private static Object getOaidNewCallbackClazz() {
        // Mirrors getOaidCallbackClazz for the second connector; it returns null on any failure
        // and leaves newTrackClazz unset only if forName failed.
        Object object = null;
        try {
            synchronized (Track.class) {
                if (null == newTrackClazz) {
                    newTrackClazz = Class.forName("com.base.baseconnnect.BaseSDKConnectManager");
                }
            }
            object = newTrackClazz.newInstance();
        } catch (Exception e) {
        }


        return object;
    }

    /*
     * 获取风控设备信息
     * */
    public Map<String, Object> getBsGameDeviceInfo(String cacheId) {
        Map<String, Object> map = null;
        // Returns null while the risk SDK is off. The current user_id is passed each time, so a
        // login after init is reflected here.
        if (isOpenRiskLocal) {
            map = BaseDeviceGame.getBsGameDeviceInfo(cacheId, user_id, appId, buvid, udid);
        }
        return map;
    }


    /**
     * Serializes the newest stored record for the given sn into a JSON string. If no record
     * exists, reading baseBean.logid throws and the catch returns null. Because org.json's put
     * removes the key when the value is null, null fields are left out of the output.
     */
    public String queryLatestBean(Context context, String sn) {
        String result = null;
        try {
            BaseBean baseBean = DbDataHelper.getInstance().queryLatestBean(context, sn);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("logid", baseBean.logid);//local db log id
            jsonObject.put("trackDetail", baseBean.trackDetail);//上报日志内容
            jsonObject.put("eventId", baseBean.eventId);//event_id
            jsonObject.put("pageName", baseBean.pageName);
            jsonObject.put("logType", baseBean.logType);//事件类型
            jsonObject.put("user_id", baseBean.user_id);//用户id
            jsonObject.put("deviceInfo", baseBean.deviceInfo);//设备信息
            jsonObject.put("logLevel", baseBean.logLevel);//log等级
            jsonObject.put("trace_id", baseBean.trace_id);//trackid
            jsonObject.put("server_id", baseBean.server_id);//server_id
            jsonObject.put("game_id", baseBean.game_id);//game_id
            jsonObject.put("sdk_ver", baseBean.sdk_ver);//sdk_ver
            jsonObject.put("app_id", baseBean.app_id);//app_id
            jsonObject.put("model_name", baseBean.model_name);//model_name
            jsonObject.put("is_focus", baseBean.is_focus);


            //控制字段
            jsonObject.put("trackSn", baseBean.trackSn);
            jsonObject.put("Uploaded", baseBean.Uploaded);
            jsonObject.put("isWrite", baseBean.isWrite);


            result = jsonObject.toString();
        } catch (Exception e) {

        }
        return result;
    }


    @Override
    public boolean isAutoTrackEnabled() {
        // Always false, so callers checking this treat automatic tracking as off.
        return false;
    }

    @Override
    public void autoTrack(String s, JSONObject jsonObject) {

    }


}
