/*
 * Holds one collector that builds a data-collection Main from an Activity and forwards lifecycle
 * events to it. start stores the callback and params, clears an "onExit" key, initializes buvid
 * storage, then builds Main with a PreDefined that returns DataCollectConfig constants and the
 * buvids read from BuvidStorage. The lifecycle methods call into that Main and into ApiManager,
 * logging exceptions instead of throwing, and appDestroy also drops the singleton so the next
 * getInstance builds a fresh collector.
 */
package com.obratix.android.dc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.data.sdk.Main;
import com.android.data.sdk.PreDefined;
import com.android.data.sdk.api.ApiManager;
import com.android.data.sdk.domain.interfaces.ILifeCycle;
import com.android.data.sdk.domain.model.DataParamsModel;
import com.android.data.sdk.domain.model.DataUpModel;
import com.android.data.sdk.utils.CommonTools;
import com.android.data.sdk.utils.LogUtils;
import com.obratix.android.dc.buvid.BuvidInit;
import com.obratix.android.dc.buvid.BuvidStorage;
import com.obratix.android.dc.buvid.file.BuvidFileStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataCollector implements ILifeCycle {
    /**
     * volatile so the unsynchronized null check in getInstance sees a fully constructed collector.
     */
    private static volatile DataCollector instance;
    public DataCollectorCallback listener;
    public DataParamsModel paramsModel;
    /**
     * Null until initDataCollect builds it; a lifecycle call before that, or after Main
     * construction failed, hits null and the NullPointerException is logged by that method's
     * catch.
     */
    private Main main;

    /**
     * Double-checked singleton on the class lock. appDestroy nulls the
     * field, so the next call creates a new collector.
     */
    public static DataCollector getInstance() {
        if (instance == null) {
            Class<DataCollector> clazz = DataCollector.class;
            synchronized (clazz) {
                if (instance == null) {
                    synchronized (clazz) {
                        instance = new DataCollector();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Always takes the dCInitV2 path, since isActorInit is passed as false.
     */
    public void start(Activity activity, DataParamsModel paramsModel, String bToken, DataCollectorCallback listener) {
        this.listener = listener;
        this.paramsModel = paramsModel;
        this.initDataCollect(activity, paramsModel, bToken, false);
    }

    private void initDataCollect(final Activity activity, DataParamsModel paramsModel, String bToken, boolean isActorInit) {
        try {
            // Kept in its own try so a failure to remove the key does not stop initialization.
            BuvidStorage.removeKey(activity, "onExit");
        } catch (Throwable throwable) {
        }
        try {
            // Buvid storage and the file store are set up before Main is constructed.
            BuvidInit.init(activity);
            BuvidFileStore.getInstance().init();
            PreDefined preDefined = this.createPreDefined(activity);
            this.main = new Main(preDefined) {
                @Override
                protected void readChannelId(Activity activity, DataUpModel data) {
                    try {
                        Object object = CommonTools.getInstance().readApplicationMeta(activity, DataCollectConfig.CHANNEL_ID_META_KEY);
                        if (object != null) {
                            data.setChannel_id(String.valueOf(object));
                            data.setSdk_log_type(2);
                        }
                    } catch (Throwable t) {
                    } finally {
                        // Fall back to the default lookup when the meta-data gave no channel id
                        if (TextUtils.isEmpty(data.getChannel_id())) {
                            super.readChannelId(activity, data);
                        }
                    }

                }
            };
            // true selects dCInit, false dCInitV2.
            if (isActorInit) {
                this.main.dCInit(activity, paramsModel, bToken);
            } else {
                this.main.dCInitV2(activity, paramsModel, bToken);
            }
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }

    }

    /**
     * Captures the activity so the buvid getters can read storage through it; the other getters
     * return DataCollectConfig values unchanged.
     */
    private PreDefined createPreDefined(final Activity activity) {
        return new PreDefined() {
            @Override
            public Class<?> getAntiIndulgenceActivityClass() {
                return DataCollectConfig.ANTI_INDULGENCE_ACTIVITY_CLASS;
            }

            @Override
            public Class<?> getServiceClass() {
                return DataCollectConfig.SERVICE_CLASS;
            }

            @Override
            public int getEnv() {
                return DataCollectConfig.ENV;
            }

            @Override
            public String getCDNUrl() {
                return DataCollectConfig.CDN_URL;
            }

            @Override
            public String[] getDefaultHttpList() {
                return DataCollectConfig.DEFAULT_HTTP_LIST;
            }

            @Override
            public String[] getDefaultHttpsList() {
                return DataCollectConfig.DEFAULT_HTTPS_LIST;
            }

            @Override
            public String[] getDefaultFreeHttpList() {
                return DataCollectConfig.DEFAULT_FREE_HTTP_LIST;
            }

            @Override
            public String[] getDefaultFreeHttpsList() {
                return DataCollectConfig.DEFAULT_FREE_HTTPS_LIST;
            }

            @Override
            public Map<String, Object> getStaticData() {
                // Builds a new three-entry map on every call.
                Map<String, Object> map = new HashMap<>();
                map.put("DEFAULT_RELATIVE_APPS", DataCollectConfig.DEFAULT_RELATIVE_APPS);
                map.put("GAME_INFO_URL", DataCollectConfig.GAME_INFO_URL);
                map.put("GAME_INFO_URL_NET", DataCollectConfig.GAME_INFO_URL_NET);
                return map;
            }

            @Override
            @SuppressLint({"MissingPermission", "HardwareIds"})
            public void getDeviceInfoWithPermission(TelephonyManager telephonyManager, JSONObject deviceInfoObject) {
            }

            @Override
            public String getCurBuvid() {
                // Each call runs loadBuvid afresh with nothing cached here; any throwable yields
                // "" instead of propagating into Main.
                String curBuvid;
                try {
                    curBuvid = BuvidStorage.loadBuvid(activity).curBuvid;
                } catch (Throwable t) {
                    curBuvid = "";
                }

                return curBuvid;
            }

            @Override
            public String getOldBuvid() {
                String oldBuvid;
                try {
                    oldBuvid = BuvidStorage.loadBuvid(activity).oldBuvid;
                } catch (Throwable t) {
                    oldBuvid = "";
                }

                return oldBuvid;
            }

            @Override
            public long getIntervalTime() {
                return DataCollectConfig.INTERVAL_TIME;
            }

            @Override
            public long getMinimumIntervalTime() {
                return DataCollectConfig.MINIMUM_INTERVAL_TIME;
            }

            @Override
            public String getSdkVersion() {
                return DataCollectConfig.SDK_VERSION;
            }
        };
    }

    private synchronized void clearInstance() {
        instance = null;
    }

    public void startHeartBeat(Activity activity) {
        try {
            this.main.startHeartBeat(activity);
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }

    }

    /**
     * Main is notified first, then ApiManager with its current entry; if Main throws, ApiManager
     * is not told.
     */
    @Override
    public void appOnline(Activity activity) {
        try {
            this.main.appOnline(activity);
            ApiManager.getInstance().onOnline(ApiManager.getInstance().getCurrent());
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }

    }

    @Override
    public void appOffline(Activity activity) {
        try {
            this.main.appOffline(activity);
            ApiManager.getInstance().onOffline(ApiManager.getInstance().getCurrent());
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }

    }

    /**
     * Stops all ApiManager work before tearing down Main. clearInstance runs only if both calls
     * succeed; otherwise the singleton, with its Main, stays in place.
     */
    @Override
    public void appDestroy(Activity activity) {
        try {
            ApiManager.getInstance().stopAll();
            this.main.appDestroy(activity);
            this.clearInstance();
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }

    }

    /**
     * Same first two steps as appDestroy, but keeps the singleton and its Main.
     */
    @Override
    public void stop(Activity activity) {
        try {
            ApiManager.getInstance().stopAll();
            this.main.stop(activity);
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }

    }
}
