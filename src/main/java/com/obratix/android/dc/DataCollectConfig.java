package com.obratix.android.dc;

import com.android.data.sdk.service.BaseService;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.dc.activity.BSGameAntiIndulegnceActivity;

/**
 * What DataCollector builds the data SDK with. The data server is reached on the SDK's own hosts
 * (SdkConfig's http_list / https_list setting), taken when the collector first starts.
 */
public class DataCollectConfig {
    public static final String CHANNEL_ID_META_KEY = "CHANNEL";
    public static final Class<?> ANTI_INDULGENCE_ACTIVITY_CLASS = BSGameAntiIndulegnceActivity.class;
    public static final Class<?> SERVICE_CLASS = BaseService.class;
    public static final int ENV = 0;
    public static final String CDN_URL = "";
    public static final String[] DEFAULT_HTTP_LIST = SdkConfig.getInstance().getDefaultHosts().toArray(new String[0]);
    public static final String[] DEFAULT_HTTPS_LIST = DEFAULT_HTTP_LIST;
    public static final String[] DEFAULT_FREE_HTTP_LIST = DEFAULT_HTTP_LIST;
    public static final String[] DEFAULT_FREE_HTTPS_LIST = DEFAULT_HTTP_LIST;
    /** Empty: BuvidReader then reads its own list of relative apps. */
    public static final String DEFAULT_RELATIVE_APPS = "";
    public static final String GAME_INFO_URL = "";
    public static final String GAME_INFO_URL_NET = "";
    /** 0: the data SDK's default intervals apply. */
    public static final long INTERVAL_TIME = 0L;
    public static final long MINIMUM_INTERVAL_TIME = 0L;
    public static final String SDK_VERSION = "1.0.0";
}
