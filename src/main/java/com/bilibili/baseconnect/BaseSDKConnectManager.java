/*
 * Bridges the host SDK to a tracking implementation loaded by reflection. It looks up
 * com.base.track.Track, creates an instance of it, and forwards init, login, report and
 * device-info calls to methods on that instance through Method.invoke. Startup runs in stages:
 * initTrack stores the app parameters, and setTrackConfig parses a downloaded JSON config.
 * setTrackConfig then calls onConfigSuccess on an Activity's UI thread, which decides whether
 * tracking is on and invokes Track.init with the stored parameters. Every reflective call swallows
 * exceptions, so if Track is absent the calls do nothing and the getters return empty values.
 */
package com.bilibili.baseconnect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseSDKConnectManager implements BaseSDKConnect {
    private static BaseSDKConnectManager baseSDKConnectImp;
    /**
     * The last non-null callback passed to getOaid; getOaidCallBack delivers the OAID to it.
     */
    private static OaidCallback callback;
    /**
     * Resolved once and reused for every getMethod lookup.
     */
    private static Class<?> trackClazz;
    /**
     * The shared Track instance; each forwarding method creates it again while it is null.
     */
    private static Object trackObject = null;
    /**
     * Parameters recorded by initTrack and passed to Track.init by onConfigSuccess.
     */
    String appId;
    String buvid;
    String channelId;
    Application context;
    private boolean isOpen;
    boolean isOpenFingerPrint;
    String merchatId;
    String proId;
    String sdkType;
    String sdkVer;
    String serverId;
    String udid;
    /**
     * Filled by setTrackConfig in declaration order. If parsing fails partway, the remaining
     * fields keep their previous values.
     */
    String logState = "0";
    int androidPercent = 0;
    String fingerprint = "0";
    JSONArray strategy = null;

    public static BaseSDKConnectManager getInstance() {
        // The class lock ensures only one manager is created, even when first calls run
        // concurrently.
        synchronized (BaseSDKConnectManager.class) {
            if (baseSDKConnectImp == null) {
                baseSDKConnectImp = new BaseSDKConnectManager();
                // The created instance is stored in trackObject here and by every later
                // gettrackClazz() call, so a failed first attempt is retried by the null checks.
                trackObject = gettrackClazz();
            }
        }
        return baseSDKConnectImp;
    }

    /**
     * Turns each JSON object in the array into a StrategyInfo built from its "type" and "value"
     * strings, with missing keys giving "". A null array gives an empty list. An element that is
     * not a JSONObject throws, which stops the loop and returns the entries built so far.
     */
    private List<StrategyInfo> getStrategies(JSONArray array) {
        List<StrategyInfo> strategies = new ArrayList<>();
        if (array != null) {
            try {
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = (JSONObject) array.get(i);
                        strategies.add(new StrategyInfo(item.optString("type"), item.optString("value")));
                    }
                }
            } catch (Exception e) {
            }
        }
        return strategies;
    }

    /**
     * 反射加载埋点实现类并创建实例
     */
    private static Object gettrackClazz() {
        // The class is looked up only until it is found, but every successful call creates a new
        // Track instance and replaces trackObject. On failure the method returns null and
        // trackObject keeps its previous value.
        Object instance = null;
        try {
            synchronized (BaseSDKConnectManager.class) {
                if (trackClazz == null) {
                    trackClazz = Class.forName("com.base.track.Track");
                }
            }
            trackObject = instance = trackClazz.newInstance();
        } catch (Exception e) {
        }
        return instance;
    }

    /**
     * Returns Track.queryLatestBean(context, key) as a String, or "" when the lookup or the call
     * fails.
     */
    public String getBeanInfo(Context context, String key) {
        String beanInfo = "";
        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            // Every forwarding method repeats this pattern. getMethod needs the exact parameter
            // types of the Track method. A null trackClazz, a missing method, or an exception
            // thrown inside Track all end in the catch; exceptions from Track arrive wrapped in
            // InvocationTargetException.
            Method querLatestBean = trackClazz.getMethod("queryLatestBean", Context.class, String.class);
            beanInfo = (String) querLatestBean.invoke(trackObject, context, key);
        } catch (Exception e) {
        }
        return beanInfo;
    }

    /**
     * Returns the result of Track.getBsGameDeviceInfo(key), or the empty HashMap created here when
     * the lookup or the call fails.
     */
    public Map<String, Object> getBsDeviceInfo(String key) {
        Map<String, Object> deviceInfo = new HashMap<>();
        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method getBsGameDeviceInfo = trackClazz.getMethod("getBsGameDeviceInfo", String.class);
            deviceInfo = (Map<String, Object>) getBsGameDeviceInfo.invoke(trackObject, key);
        } catch (Exception e) {
        }
        return deviceInfo;
    }

    /**
     * Reads the persisted fingerprint switch; the result is false for a null context or when
     * nothing was saved.
     */
    public boolean getFingerprintConfig(Context context) {
        return context != null && (Boolean) SPUtil.get(context, BaseSDKConstant.FIGERPRINT, false);
    }

    @Override
    public void getOaid(Context context, OaidCallback callback) {
        if (callback != null) {
            BaseSDKConnectManager.callback = callback;
        }
        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method getOaid = trackClazz.getMethod("getOaid", Context.class);
            getOaid.invoke(trackObject, context);
        } catch (Exception e) {
        }
    }

    /**
     * Without a registered callback, the OAID is dropped.
     */
    public void getOaidCallBack(String oaid) {
        if (callback != null) {
            callback.callback(oaid);
        }
    }

    /**
     * Reads the persisted track switch, with the same defaults as getFingerprintConfig.
     */
    public boolean getTrackConfig(Context context) {
        return context != null && (Boolean) SPUtil.get(context, BaseSDKConstant.TRACKOPEN, false);
    }

    /**
     * 保存初始化参数，待配置下发成功后再初始化埋点
     */
    @Override
    public void initTrack(boolean isDebug, Application context, String proId, String buvid, String appId, String udid, String serverId, String channelId, String merchatId, String sdkType, String sdkVer, boolean isOpenFingerPrint) {
        // Only records the parameters and does not call Track.init; onConfigSuccess calls it later
        // with these values. Therefore this must run before the config arrives, or Track.init
        // receives nulls. isDebug is not stored.
        try {
            this.context = context;
            if (trackObject == null) {
                gettrackClazz();
            }
            this.context = context;
            this.buvid = buvid;
            this.appId = appId;
            this.udid = udid;
            this.serverId = serverId;
            this.channelId = channelId;
            this.merchatId = merchatId;
            this.sdkType = sdkType;
            this.sdkVer = sdkVer;
            this.isOpenFingerPrint = isOpenFingerPrint;
            this.proId = proId;
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigSuccess(Context context, String logState, int androidPercent, String fingerprint, List<StrategyInfo> strategies) {
        // 按下发的百分比随机决定是否开启上报
        boolean trackOpen = logState != null && logState.equals("1") && (int) (Math.random() * 100 + 1) <= androidPercent;
        boolean fingerprintOpen = fingerprint != null && fingerprint.equals("1");
        // A null or empty strategy list allows init.
        if (strategies != null && !strategies.isEmpty()) {
            for (StrategyInfo info : strategies) {
                // 任一策略不满足当前sdk版本时不初始化
                if (!info.needInit(sdkVer)) {
                    // Returning here skips Track.init entirely, so tracking is left uninitialized
                    // rather than only switched off.
                    return;
                }
            }
        }
        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            // The first boolean passed is trackOpen and the last is fingerprintOpen, not the
            // isOpenFingerPrint value stored by initTrack. The Application stored by initTrack is
            // passed, not the context argument.
            Method init = trackClazz.getMethod("init", boolean.class, Application.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, boolean.class);
            init.invoke(trackObject, trackOpen, this.context, proId, buvid, appId, udid, serverId, channelId, merchatId, sdkType, sdkVer, fingerprintOpen);
        } catch (Exception e) {
        }
    }

    /**
     * 用户登录成功，设置userId
     *
     * @param userId 用户id
     */
    @Override
    public void trackLogin(String userId) {
        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method trackLogin = trackClazz.getMethod("trackLogin", String.class);
            trackLogin.invoke(trackObject, userId);
        } catch (Exception e) {

        }
    }

    /**
     * 页面展示事件
     *
     * @param flag
     * @param businessId 业务属性
     * @param distinctId 唯一标识
     * @param pageId     页面ID
     * @param eventId    事件ID
     * @param param      业务自定义参数
     */
    @Override
    public void reportPageViewEvent(boolean flag, String businessId, String distinctId, String pageId, String eventId, Map<String, String> param) {
        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method reportPageviewEvent = trackClazz.getMethod("reportPageViewEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            reportPageviewEvent.invoke(trackObject, flag, businessId, distinctId, pageId, eventId, param);
        } catch (Exception e) {
        }
    }

    /**
     * 页面点击事件
     *
     * @param flag
     * @param businessId 业务属性
     * @param distinctId 唯一标识
     * @param pageId     页面ID
     * @param eventId    事件ID
     * @param param      业务自定义参数
     */
    @Override
    public void reportClickEvent(boolean flag, String businessId, String distinctId, String pageId, String eventId, Map<String, String> param) {
        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method reportClickEvent = trackClazz.getMethod("reportClickEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            reportClickEvent.invoke(trackObject, flag, businessId, distinctId, pageId, eventId, param);
        } catch (Exception e) {
        }
    }

    /**
     * 曝光事件
     *
     * @param flag
     * @param businessId 业务ID
     * @param distinctId 唯一标识
     * @param pageId     当前页面唯一标识
     * @param eventId    事件ID
     * @param extendMap  业务自定义参数
     * @param startTime  曝光开始时间，本地时间戳
     * @param endTime    曝光结束时间，本地时间戳
     */
    @Override
    public void reportExposureEvent(boolean flag, String businessId, String distinctId, String pageId, String eventId, Map<String, String> extendMap, long startTime, long endTime) {
        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            // Track declares primitive long parameters; invoke unboxes the values passed in.
            Method exposureEvent = trackClazz.getMethod("reportExposureEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class, long.class, long.class);
            exposureEvent.invoke(trackObject, flag, businessId, distinctId, pageId, eventId, extendMap, startTime, endTime);
        } catch (Exception e) {
        }
    }

    /**
     * H5曝光事件
     *
     * @param flag
     * @param businessId 业务ID
     * @param distinctId 唯一标识
     * @param pageId     当前页面唯一标识
     * @param eventId    事件ID
     * @param extendMap  业务自定义参数
     * @param startTime  曝光开始时间，本地时间戳
     * @param endTime    曝光结束时间，本地时间戳
     */
    @Override
    public void reportExposureH5Event(boolean flag, String businessId, String distinctId, String pageId, String eventId, String host, String port, Map<String, String> extendMap, long startTime, long endTime) {
        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method exposureH5Event = trackClazz.getMethod("reportExposureH5Event", boolean.class, String.class, String.class, String.class, String.class, String.class, String.class, Map.class, long.class, long.class);
            exposureH5Event.invoke(trackObject, flag, businessId, distinctId, pageId, eventId, host, port, extendMap, startTime, endTime);
        } catch (Exception e) {
        }
    }

    /**
     * 自定义事件
     *
     * @param flazg
     * @param businessId 业务属性
     * @param distinctId 唯一标识
     * @param pageId     页面ID
     * @param eventId    事件ID
     * @param param      业务自定义参数
     */
    @Override
    public void reportCustomEvent(boolean flazg, String businessId, String distinctId, String pageId, String eventId, Map<String, String> param) {
        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method reportCustomEvent = trackClazz.getMethod("reportCustomEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            reportCustomEvent.invoke(trackObject, flazg, businessId, distinctId, pageId, eventId, param);
        } catch (Exception e) {
        }
    }

    /**
     * H5页面pv事件
     *
     * @param flag       是否 debug 模式
     * @param businessId
     * @param distinctId 唯一标识
     * @param pageId     页面ID
     * @param eventId
     * @param param      业务自定义参数
     */
    @Override
    public void reportPageViewH5Event(boolean flag, String businessId, String distinctId, String pageId, String eventId, String host, String port, Map<String, String> param) {
        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            // Host and port go to Track as the page's title and url.
            Method reportPageViewH5Event = trackClazz.getMethod("reportPageViewH5Event", boolean.class, String.class, String.class, String.class, String.class, String.class, String.class, Map.class);
            reportPageViewH5Event.invoke(trackObject, flag, businessId, distinctId, pageId, eventId, host, port, param);
        } catch (Exception e) {
        }
    }

    /**
     * H5页面点击事件
     *
     * @param flag       是否 debug 模式
     * @param businessId
     * @param distinctId 唯一标识
     * @param pageId     页面ID
     * @param eventId    事件ID
     * @param param      业务自定义参数
     */
    @Override
    public void reportClickH5Event(boolean flag, String businessId, String distinctId, String pageId, String eventId, Map<String, String> param) {
        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            Method reportClickH5Event = trackClazz.getMethod("reportClickH5Event", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            reportClickH5Event.invoke(trackObject, flag, businessId, distinctId, pageId, eventId, param);
        } catch (Exception e) {
        }
    }

    /**
     * 系统事件采集
     */
    @Override
    public void reportSystemEvent(boolean flazg, String businessId, String distinctId, String pageId, String eventId, Map<String, String> param) {

        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            // Despite the local variable's name, this targets Track.reportSystemEvent.
            Method reportCustomEvent = trackClazz.getMethod("reportSystemEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            reportCustomEvent.invoke(trackObject, flazg, businessId, distinctId, pageId, eventId, param);
        } catch (Exception e) {
        }
    }

    /**
     * Flutter自定义事件采集
     *
     * @param flazg      是否 debug 模式
     * @param businessId
     * @param distinctId
     * @param pageId
     * @param eventId
     * @param param
     */
    @Override
    public void reportFlutterEvent(boolean flazg, String businessId, String distinctId, String pageId, String eventId, Map<String, String> param) {
        try {
            if (trackObject == null) {
                gettrackClazz();
            }
            // Forwarded to Track.reportFlutterCustomEvent, whose name differs from this method's.
            Method reportCustomEvent = trackClazz.getMethod("reportFlutterCustomEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class);
            reportCustomEvent.invoke(trackObject, flazg, businessId, distinctId, pageId, eventId, param);
        } catch (Exception e) {
        }
    }

    /**
     * Persists the switch under the key that getFingerprintConfig reads; a null context skips the
     * write.
     */
    public void saveFingerprintConfig(Context context, boolean open) {
        if (context != null) {
            SPUtil.put(context, BaseSDKConstant.FIGERPRINT, open);
        }
    }

    /**
     * Persists the switch under the key that getTrackConfig reads; a null context skips the write.
     */
    public void saveTrackConfig(Context context, boolean open) {
        if (context != null) {
            SPUtil.put(context, BaseSDKConstant.TRACKOPEN, open);
        }
    }

    /**
     * 解析下发的埋点配置，并在主线程回调配置结果
     */
    public void setTrackConfig(final Context context, String config) {
        try {
            // Expected shape: {"baseCmptConfigNew": {"fingerprint": ..., "trackData": "..."}},
            // where trackData is JSON text holding logState, androidPercent and strategy.
            JSONObject baseConfig = new JSONObject(config).optJSONObject("baseCmptConfigNew");
            fingerprint = baseConfig.optString("fingerprint");
            String trackData = baseConfig.optString("trackData");
            // trackData is parsed a second time because it arrives as a string, not as a nested
            // object.
            JSONObject trackConfig = new JSONObject(trackData);
            logState = trackConfig.optString("logState");
            androidPercent = trackConfig.optInt("androidPercent");
            // getJSONArray throws when "strategy" is missing, but the fields assigned before it
            // are already set.
            strategy = trackConfig.getJSONArray("strategy");
        } catch (Exception e) {
        }
        // Only an Activity context leads to onConfigSuccess. With any other context the values are
        // stored, but Track.init is not reached from here.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // getStrategies runs on the UI thread and reads strategy as it is at that
                    // moment.
                    onConfigSuccess(context, logState, androidPercent, fingerprint, getStrategies(strategy));
                }
            });
        }
    }
}
