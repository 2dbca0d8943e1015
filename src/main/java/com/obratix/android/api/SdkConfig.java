/*
 * Holds the SDK's runtime settings and the ordered host lists that requests try in turn, in one
 * lazily created shared instance plus many static fields. Settings arrive as JSON: applyConfig
 * reads the top-level config and, given a context, saves it to obratix-config.ini; parseConfig
 * reads the switch config, hands sections to small parse helpers and, given a context, saves it to
 * obratix-switch-config.ini. loadConfig and loadSwitchConfig replay those files at startup. Host
 * lists start from built-in arrays, and server hosts are moved to their front. resolveHost,
 * demoteHosts and preferHost reorder the lists in place under one lock, and most getters hand out
 * the live lists, so each change is seen by later callers.
 */
package com.obratix.android.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.buvid.BuvidStore;
import com.obratix.android.utils.BsSdkUtils;
import com.obratix.android.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields are shared by every instance, while the host lists and most flags belong to each
 * instance. The parse methods write both kinds, so an instance built with new shares the static
 * values with the one from getInstance but keeps its own host lists.
 */
public class SdkConfig {
    // host
    public static String[] httpHosts = new String[]{
        "http://p.gamehub.example",
        "http://line3-sdk-center-login-sh.gamehub-net.example",
        "http://line3-sdkcenter-login.gamehub-alt.example"
    };
    /**
     * Both public arrays only seed httpHostList and httpsHostList when an instance is built.
     * toList copies them, so editing an array later leaves existing instances' lists unchanged.
     */
    public static String[] httpsHosts = new String[]{
        "https://p.gamehub.example",
        "https://line3-sdk-center-login-sh.gamehub-net.example",
        "https://line3-sdkcenter-login.gamehub-alt.example"
    };
    // login
    private static String[] loginHttpDefaults = new String[]{
        "http://line3-sdk-center-login-sh.gamehub-net.example",
        "http://line3-sdkcenter-login.gamehub-alt.example",
        "http://p.gamehub.example"
    };
    /**
     * Copied into loginHttpsList; getLoginHosts returns that copy while loginHttps is 1 and the
     * HTTP copy otherwise.
     */
    private static String[] loginHttpsDefaults = new String[]{
        "https://line3-sdk-center-login-sh.gamehub-net.example",
        "https://line3-sdkcenter-login.gamehub-alt.example",
        "https://p.gamehub.example"
    };
    // pay
    private static String[] payHttpDefaults = new String[]{
        "http://line3-sdk-pay-sh.gamehub-net.example",
        "http://line3-sdk-svr-pay.gamehub-net.example",
        "http://line3-pay.gamehub-net.example"
    };
    /**
     * Copied into payHttpsList; getPayHosts uses it while payHttps is 1.
     */
    private static String[] payHttpsDefaults = new String[]{
        "https://line3-sdk-pay-sh.gamehub-net.example",
        "https://line3-sdk-svr-pay.gamehub-net.example",
        "https://line3-pay.gamehub-net.example"
    };
    // register
    private static String[] regHttpDefaults = new String[]{
        "http://p.gamehub.example",
        "http://pinterface.gamehub-net.example"
    };
    /**
     * Copied into regHttpsList; getRegTourHosts uses it while regHttps is 1.
     */
    private static String[] regHttpsDefaults = new String[]{
        "https://p.gamehub.example",
        "https://pinterface.gamehub-net.example"
    };
    // sdk_app_api
    private static String[] sdkAppApiHttpDefaults = new String[]{
        "http://line1-sdk-app-api.gamehub-net.example",
        "http://line3-sdk-app-api.gamehub-net.example"
    };
    /**
     * Copied into sdkAppApiHttpsList; getSdkAppApiHosts uses it while freeFlowHttps is 1, and
     * parseFreeFlow moves server hosts to the front of the copies.
     */
    private static String[] sdkAppApiHttpsDefaults = new String[]{
        "https://line1-sdk-app-api.gamehub-net.example",
        "https://line3-sdk-app-api.gamehub-net.example"
    };
    // gameinfoc
    public static String[] gameInfocDefaults = new String[]{
        "https://gameinfoc.gamehub-net.example"
    };
    // empty
    private static String[] emptyHosts = new String[]{};

    /**
     * Set from channelConfig.readCache by parseConfig; optBoolean gives false when the key is
     * absent but the object exists.
     */
    private static boolean readCache = false;
    /**
     * Overwritten from channelConfig.version; optString gives an empty string, not this default,
     * when that key is absent.
     */
    private static String channelVersion = "1.5.4";
    /**
     * parseConfig can only set this to true, when the current channel is listed for the current
     * game id; no code here sets it back to false.
     */
    private static boolean channelCovered = false;
    /**
     * parseFreeFlow overwrites this from free_flow_android_https, falling back to 1;
     * getSdkAppApiHosts reads it to pick a list.
     */
    private static int freeFlowHttps = 1;// 流量接口优先使用HTTPS链接
    // 本地时间同服务器时间的差值
    public static long timeOffset = 0;

    // 超时设置
    public static boolean configLoaded = false;
    /**
     * These four fallbacks equal the ones parseConfig passes to optInt, so a switch object that
     * lacks a key puts the default back instead of keeping an earlier value.
     */
    public static int headConnectTimeout = 1500;
    public static int headSoTimeout = 1500;
    public static int connectTimeout = 5000;
    public static int soTimeout = 5000;

    /**
     * parseConfig resets these three to the same fallbacks (1, -1, -1) when their keys are missing
     * from the switch object.
     */
    private static int userinfoSwitchCount = 1;
    private static int loginNoCacheCount = -1;
    private static int loginCacheCount = -1;

    /**
     * 180 * 1000 = 180000, the same fallback parseConfig applies when
     * config_activate_interval_time is missing.
     */
    private static int configActivateInterval = 180 * 1000;

    // 配置初始化超时时间
    private static int configInitTimeout = 5000;

    private static int loginCacheLimit = -1;

    // 配置登录超时时间
    private static int configLoginTimeout = 5 * 1000;
    /**
     * parseConfig reads config_login_switch_times with no explicit fallback, so a missing key
     * gives optInt's 0.
     */
    private static int configLoginSwitchTimes = 0;

    // 验证码相关
    public static boolean captchaSkipOnce = false;
    /**
     * Set from captcha.captcha_url; an absent key yields an empty string, and a missing captcha
     * object leaves it untouched.
     */
    public static String captchaUrl;

    private static String riskVerifyUrlDefault = "https://game.portal.example/sdk/geetest/";
    /**
     * applyConfig resets this to the default whenever config_risk_verify_url is absent, so a
     * top-level config without that key restores it.
     */
    private static String riskVerifyUrl = riskVerifyUrlDefault;

    private static String riskVerifyPayUrlDefault = "https://game.portal.example/sdk/gamepay";
    /**
     * Follows the same rule as riskVerifyUrl, keyed by config_risk_verify_url_pay.
     */
    private static String riskVerifyPayUrl = riskVerifyPayUrlDefault;

    /**
     * This flag and threeNoAccount come from the https_error_intercept_switch object; if that
     * object is missing, getJSONObject throws inside its own try and both keep their earlier
     * values.
     */
    private static boolean loginExtremeTest = false;// 登录极端测试开关
    private static boolean threeNoAccount = false; // 三无账号开关
    /**
     * A JSON array as text. relativeApps keeps it until parseConfig receives a non-empty
     * relative_apps array, whose serialized text replaces it; an empty array or a missing key
     * leaves the current value.
     */
    private static String relativeAppsDefault = "[\"tv.danmaku.bili\",\"com.bilibili.qing\",\"com.bilibili.comic\"]";
    private String relativeApps = relativeAppsDefault;

    // 防沉迷
    @SuppressLint("UseSparseArrays")
    public final static Map<Integer, String> minorGuardianTips = new HashMap<>();
    public static String minorCommonTipDefault = "请合理安排游戏时间，享受健康生活<br/>具体规则详见官网公告";
    /**
     * Carries a literal %1% marker and HTML font markup; this class stores the text as is and does
     * no substitution.
     */
    public static String healthTipTemplate = "【健康系统】根据星辰游戏健康系统规则，<font color='#23aee5'>您在%1%无法进行游戏</font>";
    public static String healthTipExceeded = "【健康系统】您今日累计游戏时间已超过%1%，根据星辰游戏健康系统规则，<font color='#23aee5'>今日已无法继续游戏</font>";
    /**
     * minorCommonTip and currencyIndulgenceTip start from the same default and are set by
     * parseMinorGuardian only when minor_guardian_common_tip exists.
     */
    private static String minorCommonTip = minorCommonTipDefault;
    private static String currencyIndulgenceTip = minorCommonTipDefault;
    /**
     * 5 * 1000 = 5000. parseH5PayDelay keeps the current value rather than this default when
     * delay_millis is absent.
     */
    public static int payDelayMillis = 5 * 1000;

    // 家长监护相关
    public static String parentalQuotaDefault = "已达到家长给您设置的支付额度，暂时无法为您提供支付服务，如有疑问可致电守护热线：400-000-0000<br/><br/>共筑绿色健康游戏环境，感谢您的理解与支持";
    /**
     * parseParentalQuota resets this to the default whenever a parseable config lacks
     * parental_guardianship_quota_android.
     */
    private static String parentalQuotaText = parentalQuotaDefault;
    public static String parentalCommonTipDefault = "共筑绿色健康游戏环境，感谢您的理解与支持。如有疑问可致电成长守护热线：400-000-0000";
    public static String parentalTipBlocked = "根据家长给您设置的每日可玩时间段，<font color='#23aee5'>您暂时无法进行游戏</font>，与父母的亲情时间比独自游戏更重要哦";
    public static String parentalTipDailyBlocked = "根据家长给您设置的每日可玩时长，<font color='#23aee5'>您今日已无法继续游戏</font>，与父母的亲情时间比独自游戏更重要哦";
    private static String parentalCommonTip = parentalCommonTipDefault;

    // 账号协议
    private static String userAgreementDefault = "https://game.portal.example/yhxy/";
    /**
     * This URL and the other policy URLs are replaced only when user_agreement_and_privacy_policy
     * is present; each key missing inside it falls back to its own default.
     */
    private static String userAgreementUrl = userAgreementDefault;

    // 隐私政策
    private static String privacyPolicyDefault = "https://game.portal.example/yszc/";
    private static String privacyPolicyUrl = privacyPolicyDefault;

    // 查询订单接口两次查询的间隔时间，默认2秒
    private static int queryOrderDelayMillis = 2 * 1000;

    /**
     * Fallback for authContent in both applyConfig and getAuthContent.
     */
    private static String realNameAuthDefault = "国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》要求，网络游戏用户需进行实名认证，请先进行实名认证再进入游戏。实名认证信息仅用于星辰游戏实名认证，我们不会泄露或用于其他用途。";

    /**
     * parseSwitch keeps the current value when useNewSSOLogin is missing, unlike the other switch
     * flags, which fall back to 0.
     */
    private static int useNewSso = 0;

    // 防沉迷确认文案
    private static String publicSecurityFirstDefault = "防沉迷认证功能升级，游戏中所有用户账号都需要接受公安实名校验，以确保相关身份信息的真实有效";
    private static String publicSecuritySecondDefault = "<font color='#23aee5'>每个账号仅有一次修改机会</font>，请您谨慎填写";

    // 游客升级提醒
    private static String appleTouristDefault = "请尽快升级正式账号，提高账号安全，防止游戏数据丢失";

    /**
     * Also used by applyConfig when effective_agreement_version is present but empty.
     */
    private static String defaultAgreementVersion = "0.0.0";// 协议默认版本号

    // 许可协议
    private static String licenceUrlDefault = "https://game.portal.example/licence/h5/";
    private static String biliLicenceUrl = licenceUrlDefault;

    // 隐私政策H5
    private static String privacyUrlDefault = "https://game.portal.example/privacy/h5/";
    private static String biliPrivacyUrl = privacyUrlDefault;

    // SDK用户协议H5
    private static String sdkYhxyUrlDefault = "https://game.portal.example/sdkyhxy/h5/";
    private static String biliSdkYhxyUrl = sdkYhxyUrlDefault;

    //图形验证码链接
    private static String geetestUrlDefault = "https://game.portal.example/sdk/geetest_v2/";
    private static String geetestUrl = geetestUrlDefault;

    /**
     * applyConfig resets imgUrl to this same literal when config_img_url is missing.
     */
    private static String imgUrl = "https://api.portal.example/x/recaptcha/img";

    // Apple sign-in page
    private static String appleAuthUrl = "https://appleid.apple.com/auth/authorize";

    // oaid激活的间隔时间，默认100毫秒
    private static int oaidActivateDelayMillis = 100;

    // 实名相关链接
    private static String realNameUrlDefault = "https://game.portal.example/sdk/authentication";
    private static String realNameUrl = realNameUrlDefault;

    /**
     * Created lazily by getInstance with https set to 1; it is public and not final.
     */
    public static SdkConfig instance;

    /**
     * Assigned only by loadSwitchConfig, as the file's JSON re-serialized; later parseConfig calls
     * leave it unchanged.
     */
    private String switchConfigJson;

    /**
     * Set by applyConfig: agreement_status 0, including a missing key, gives false, and any other
     * number gives true.
     */
    public boolean agreementSigned;
    /**
     * Each list is this instance's own copy of the matching array. The getters hand out these live
     * lists, and the reorder and prepend methods change them in place under lock.
     */
    private LinkedList<String> httpHostList = toList(httpHosts);
    private LinkedList<String> httpsHostList = toList(httpsHosts);
    private LinkedList<String> loginHttpList = toList(loginHttpDefaults);
    private LinkedList<String> loginHttpsList = toList(loginHttpsDefaults);
    private LinkedList<String> payHttpList = toList(payHttpDefaults);
    private LinkedList<String> payHttpsList = toList(payHttpsDefaults);
    private LinkedList<String> regHttpList = toList(regHttpDefaults);
    private LinkedList<String> regHttpsList = toList(regHttpsDefaults);
    private LinkedList<String> sdkAppApiHttpList = toList(sdkAppApiHttpDefaults);
    private LinkedList<String> sdkAppApiHttpsList = toList(sdkAppApiHttpsDefaults);
    /**
     * Public, so callers can reach it without the getter and without taking the lock.
     */
    public LinkedList<String> gameInfocList = toList(gameInfocDefaults);
    /**
     * The three IDC groups hold bare host names without a scheme. applyConfig replaces each group
     * wholesale from a comma-separated key, and getHostsFor adds the scheme.
     */
    private LinkedList<String> idcShHosts = new LinkedList<>();
    private LinkedList<String> idcPayHosts = new LinkedList<>();
    private LinkedList<String> idcGzHosts = new LinkedList<>();
    private final String accountSecurityBase = "https://passport.portal.example/account/game/mobile/security.html#/";
    private final String accountBindBase = "https://passport.portal.example/account/game/mobile/security.html#/safety";
    private int guestRealnameVerified = 1;
    /**
     * Starts empty because emptyHosts has no elements; parseConfig clears it and refills it from
     * android_limit_request, dropping empty names.
     */
    private LinkedList<String> rateLimitedRequests = toList(emptyHosts);
    private String accountBindUrl = accountBindBase;
    private String accountSecurityUrl = accountSecurityBase;
    /**
     * Defaults to 1 here and in getInstance, but applyConfig falls back to 0 when config_https is
     * missing, which switches getDefaultHosts to the HTTP list.
     */
    public int https = 1;//default https
    /**
     * Only changed through setMode; getModeString returns it as text.
     */
    public int mode = 1;
    public int dnsMode = 1; //default dns
    /**
     * Any nonzero value counts as enabled in isWaterMarkEnabled.
     */
    public int waterMark = 0;
    public int touristRegister = 1; // 是否开启游客注册
    public int namePwdRegister = 0; // 是否开启用户名密码注册
    /**
     * loginHttps and payHttps pick the HTTPS or HTTP list in getLoginHosts and getPayHosts;
     * payHttps also picks the scheme that getHostsFor prepends.
     */
    public int loginHttps = 1;
    public int payHttps = 1;
    private int regHttps = 1;
    /**
     * applyConfig changes these two only for the values 0 and 1; any other number keeps the
     * previous setting.
     */
    private boolean realNameRequired = false;
    private boolean loginRealNameRequired = false;
    /**
     * applyConfig overwrites both names with an empty string when game_name or cp_name is missing.
     */
    public String gameName = "游戏名";
    public String cpName = "CP名";

    /**
     * JSON array text of game ids, read back by hasDisableExitGame.
     */
    private String disableExitGameIds = ""; // 禁用退出的游戏Id列表
    private LinkedList<String> dataReportUids = new LinkedList<>();// 数据上报UIDS
    private String authContent = realNameAuthDefault;
    private int appleLoginSwitch = 0; // 是否启用Apple登录
    private String publicSecurityFirstTxt = publicSecurityFirstDefault;
    private String publicSecuritySecondTxt = publicSecuritySecondDefault;
    private String appleTouristTxt = appleTouristDefault;
    private String agreementVersion = defaultAgreementVersion; // 协议版本号，默认为"0.0.0"
    /**
     * These three modes are kept as strings, and the predicate methods compare them against the
     * texts "0", "1" and "2".
     */
    private String cooperationDefault = "0";
    private String cooperationMode = cooperationDefault;
    private String agreementDefault = "0";
    private String agreementMode = agreementDefault;
    private String jointDefault = "0";
    private String jointOperationAgreement = jointDefault;
    /**
     * Set by parseSwitch, which falls back to 0 for each when its key is missing.
     */
    private int oaidSwitch370 = 0;
    private int fingerprintSwitch370 = 0;
    private int loadingCloseSwitch = 0;

    /**
     * Guards the host lists during reorder, prepend, copy and lookup. Getters such as
     * getLoginHosts return the live lists without taking it, so copyList gives a snapshot taken
     * under the lock.
     */
    Object lock = new Object();

    /**
     * Only sets https; the other fields take their declared values. The four puts write into the
     * static map shared by all instances, so building any instance restores those four texts and
     * overwrites server values stored under those keys.
     */
    public SdkConfig(int https) {
        this.https = https;
        minorGuardianTips.put(500034, healthTipTemplate);
        minorGuardianTips.put(500035, healthTipExceeded);
        minorGuardianTips.put(500037, parentalTipBlocked);
        minorGuardianTips.put(500038, parentalTipDailyBlocked);
    }

    /**
     * Creates the shared instance on the first call with https = 1; later calls return the same
     * object.
     */
    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig(1);
        }
        return instance;
    }

    /**
     * Copies non-null, non-empty strings in order into a new list; null or empty input gives an
     * empty list. For example "a,,b".split(",") gives [a, "", b] and becomes [a, b].
     */
    public static LinkedList<String> toList(String[] array) {
        LinkedList<String> list = new LinkedList<String>();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] != null && array[i].length() > 0) {
                    list.add(array[i]);
                }
            }
        }
        return list;
    }

    /**
     * Only the name "config" sets the flag; any other name, including null, leaves it as it was.
     */
    public static void markConfigLoaded(String name) {
        if (TextUtils.equals("config", name)) {
            configLoaded = true;
        }
    }

    /**
     * timeOffset is local minus server time, so subtracting it maps the current local clock onto
     * server time. Example: local 1000 and server 900 at sync give an offset of 100; a later local
     * 1500 returns 1400.
     */
    public static long getServerTime() {
        return System.currentTimeMillis() - timeOffset;
    }

    public String getRelativeApps() {
        return relativeApps;
    }

    public String getSwitchConfigJson() {
        return switchConfigJson;
    }

    public boolean isLoginExtremeTest() {
        return loginExtremeTest;
    }

    public boolean isThreeNoAccount() {
        return threeNoAccount;
    }

    public boolean isReadCache() {
        return readCache;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public boolean isChannelCovered() {
        return channelCovered;
    }

    /**
     * Chosen by freeFlowHttps, which parseFreeFlow sets, not by the https field.
     */
    public LinkedList<String> getSdkAppApiHosts() {
        return freeFlowHttps == 1 ? sdkAppApiHttpsList : sdkAppApiHttpList;
    }

    public LinkedList<String> getRegTourHosts() {
        return regHttps == 1 ? regHttpsList : regHttpList;
    }

    public int getConfigActivateInterval() {
        return configActivateInterval;
    }

    public int getConfigInitTimeout() {
        return configInitTimeout;
    }

    public int getLoginCacheLimit() {
        return loginCacheLimit;
    }

    public int getConfigLoginTimeout() {
        return configLoginTimeout;
    }

    public int getConfigLoginSwitchTimes() {
        return configLoginSwitchTimes;
    }

    /**
     * Parses the stored JSON text on each call and compares every element, cast to String, with
     * the model class's gameId; that class shares this simple name, hence the full name. A
     * non-string element makes the cast throw, and the catch logs it; the result is then false
     * unless an earlier element already matched.
     */
    public boolean hasDisableExitGame() {
        try {
            if (TextUtils.isEmpty(disableExitGameIds)) {
                return false;
            }

            JSONArray jsonArray = new JSONArray(disableExitGameIds);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (TextUtils.equals((String) jsonArray.get(i), com.obratix.android.model.SdkConfig.gameId)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            LogUtils.printThrowableStackTrace(t);
        }
        return false;
    }

    public int getPayDelayMillis() {
        return payDelayMillis;
    }

    public String getParentalQuotaText() {
        return parentalQuotaText;
    }

    public String getParentalCommonTip() {
        return parentalCommonTip;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getBiliLicenceUrl() {
        return biliLicenceUrl;
    }

    public String getBiliPrivacyUrl() {
        return biliPrivacyUrl;
    }

    public String getRealNameUrl() {
        return realNameUrl;
    }

    public String getAppleAuthUrl() {
        return appleAuthUrl;
    }

    public String getBiliSdkYhxyUrl() {
        return biliSdkYhxyUrl;
    }

    public LinkedList<String> getDataReportUids() {
        return dataReportUids;
    }

    public int getQueryOrderDelayMillis() {
        return queryOrderDelayMillis;
    }

    public int getOaidActivateDelayMillis() {
        return oaidActivateDelayMillis;
    }

    /**
     * Reads from the live list for the tab under the lock; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    @Deprecated
    public String getHostByIndex(int index, String tab) {
        synchronized (lock) {
            return getHostsForTab(tab).get(index);
        }
    }

    /**
     * Maps a tab name to its host list. Every tab except "config" returns a stored list, picked by
     * the matching protocol flag, so changes made through it last; "config" builds a fresh
     * combined list, so reordering it has no lasting effect. Unknown names fall back to the
     * default list, and a null tab throws, as a switch on a null String does.
     */
    private LinkedList<String> getHostsForTab(String tab) {
        LinkedList<String> hosts;
        switch (tab) {
            case "config": {
                hosts = getCombinedHosts();
                break;
            }
            case "base": {
                hosts = this.getDefaultHosts();
                break;
            }
            case "login": {
                hosts = this.getLoginHosts();
                break;
            }
            case "gameInfoc":
                hosts = this.getGameInfocHosts();
                break;
            case "pay": {
                hosts = this.getPayHosts();
                break;
            }
            case "sdk_app_api": {
                hosts = this.getSdkAppApiHosts();
                break;
            }
            case "reg_tour": {
                hosts = this.getRegTourHosts();
                break;
            }
            default: {
                hosts = this.getDefaultHosts();
            }
        }
        return hosts;
    }

    // 将track中index之后（可再跳过一个）的域名按配置列表中的顺序重新排列，返回index处的域名
    public String resolveHost(LinkedList<String> track, int index, String tab, boolean idcShChecked) {
        // The whole reorder runs under the lock, so no other reorder or prepend changes the tab's
        // list between the lookups and the writes.
        synchronized (lock) {
            LinkedList<String> allHosts = getHostsForTab(tab);
            int size = track.size();
            // When index is 0 or idcShChecked is false, the sorted tail begins at index itself;
            // otherwise it begins at index + 1, so the entry at index stays put.
            boolean shouldSkipIdc = index == 0 ? false : idcShChecked;
            int n;
            if (shouldSkipIdc) {
                n = size - index - 1;
            } else {
                n = size - index;
            }

            // With fewer than two entries there is nothing to reorder. Example: track [X, C, A,
            // B], index 1, no skip, and tab list [A, B, C, D] give n = 3 and start = 1; positions
            // 2, 0, 1 sort to 0, 1, 2, so the track becomes [X, A, B, C] and A is returned.
            if (n >= 2) {
                int[] indexArray = new int[n];
                int start = size - n;

                for (int i = start; i < size; ++i) {
                    indexArray[i - start] = allHosts.indexOf(track.get(i));
                    // If any entry in the tail is not in the tab's list, the track is left as is
                    // and the current entry at index is returned.
                    if (indexArray[i - start] == -1) {
                        return track.get(index);
                    }
                }

                Arrays.sort(indexArray);
                for (int i = start; i < size; ++i) {
                    // Adding at i and then removing i + 1 replaces the slot in place, keeping the
                    // track's size and the entries before start.
                    track.add(i, allHosts.get(indexArray[i - start]));
                    track.remove(i + 1);
                }
            }
            // index must be below the track's size, or get throws.
            return track.get(index);
        }
    }

    /**
     * Takes the copy under the lock, so it is not built while another locked method is changing
     * the list.
     */
    public LinkedList<String> copyList(LinkedList<String> list) {
        synchronized (lock) {
            return new LinkedList<>(list);
        }
    }

    public void setHttps(int https) {
        this.https = https;
    }

    /**
     * Lines are joined with no separator before parsing. A missing file is ignored, and read and
     * JSON errors are logged. Passing the context on makes applyConfig write the same config back
     * to the file.
     */
    public void loadConfig(Context context) {
        try {
            FileInputStream fileInputStream = context.openFileInput("obratix-config.ini");
            InputStreamReader reader = new InputStreamReader(fileInputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = null;
            StringBuilder builder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            fileInputStream.close();
            String jsonString = builder.toString();
            JSONObject json = new JSONObject(jsonString);
            applyConfig(json, context);
        } catch (FileNotFoundException e) {
            // do nothing
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * MODE_PRIVATE replaces any earlier file content. A null config throws NullPointerException
     * from getBytes, which is not caught here.
     */
    public void saveConfig(Context context, String config) {
        try {
            FileOutputStream fileOutputStream = context.openFileOutput("obratix-config.ini", Context.MODE_PRIVATE);
            fileOutputStream.write(config.getBytes("UTF-8"));
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            // do nothing
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * An empty or null config returns at once. Each section is read in its own try, so a missing
     * or malformed section only skips that section; json is parsed once and reused, and later
     * blocks retry the parse only when the first one failed. With a context the raw text is also
     * saved to obratix-switch-config.ini and handed to the connect manager.
     */
    public void parseConfig(String config, Context context) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(config);
            // getJSONObject throws when "switch" is missing, which skips the rest of this block,
            // including the captcha section, while json stays set for the later blocks.
            JSONObject switchConfig = json.getJSONObject("switch");
            headConnectTimeout = switchConfig.optInt("android_head_connect_timeout", 1500);
            headSoTimeout = switchConfig.optInt("android_head_so_timeout", 1500);
            connectTimeout = switchConfig.optInt("android_connect_timeout", 5000);
            soTimeout = switchConfig.optInt("android_so_timeout", 5000);
            guestRealnameVerified = switchConfig.optInt("guest_update_realname_verified", 1);
            userinfoSwitchCount = switchConfig.optInt("userinfo_switch_count", 1);
            loginCacheCount = switchConfig.optInt("login_switch_cache_count", -1);
            loginNoCacheCount = switchConfig.optInt("login_switch_nocache_count", -1);
            // optJSONArray returns null when the key is missing. The loop then adds nothing, so
            // the list ends up empty.
            JSONArray limitedRequestList = switchConfig.optJSONArray("android_limit_request");
            // Cleared before refilling, so each parse replaces the earlier list instead of adding
            // to it.
            rateLimitedRequests.clear();
            for (int i = 0; limitedRequestList != null && i < limitedRequestList.length(); ++i) {
                String requestName = limitedRequestList.optString(i);
                if (!TextUtils.isEmpty(requestName)) {
                    rateLimitedRequests.add(requestName);
                }
            }
            configInitTimeout = switchConfig.optInt("config_init_timeout", 5000);
            configActivateInterval = switchConfig.optInt("config_activate_interval_time", 180 * 1000);
            configLoginTimeout = switchConfig.optInt("config_login_timeout", 5000);
            configLoginSwitchTimes = switchConfig.optInt("config_login_switch_times");
            // Runs after the switch values have been written, so a missing captcha object leaves
            // them applied and only skips the captcha fields.
            JSONObject captchaConfig = json.getJSONObject("captcha");
            if (captchaConfig != null) {
                int enabled = captchaConfig.optInt("android_skip_once_enable");
                if (enabled == 1) {
                    captchaSkipOnce = true;
                } else {
                    captchaSkipOnce = false;
                }
                captchaUrl = captchaConfig.optString("captcha_url");
            }
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }


        try {
            // json is still null here only if the text itself failed to parse; then this retry
            // fails too and is logged.
            if (json == null) {
                json = new JSONObject(config);
            }
            JSONObject extremeTestConfig = json.getJSONObject("https_error_intercept_switch");
            loginExtremeTest = extremeTestConfig.optBoolean("login_extreme_test");
            threeNoAccount = extremeTestConfig.optBoolean("three_no_account");
        } catch (Throwable throwable) {
            LogUtils.printThrowableStackTrace(throwable, true);
        }

        try {
            if (json == null) {
                json = new JSONObject(config);
            }
            JSONArray relativeAppsJson = json.optJSONArray("relative_apps");
            // An empty array or a missing key leaves relativeApps unchanged.
            if (relativeAppsJson == null || relativeAppsJson.toString().equals("[]") || TextUtils.isEmpty(relativeAppsJson.toString())) {

            } else {
                relativeApps = relativeAppsJson.toString();
            }
        } catch (Throwable throwable) {
            LogUtils.printThrowableStackTrace(throwable, true);
        }

        try {
            if (json == null) {
                json = new JSONObject(config);
            }
            // readCache and channelVersion are written before coverCache is read, so a missing
            // coverCache still leaves them applied.
            JSONObject channelConfig = json.getJSONObject("channelConfig");
            if (channelConfig != null) {
                readCache = channelConfig.optBoolean("readCache");
                channelVersion = channelConfig.optString("version");
                // coverCache is required once channelConfig exists; its keys are game ids as text
                // and its values are arrays of channel names.
                JSONObject coverCache = channelConfig.getJSONObject("coverCache");
                JSONArray coverArray = coverCache.optJSONArray(String.valueOf(com.obratix.android.model.SdkConfig.gameId));
                if (coverArray != null) {
                    for (int i = 0; i < coverArray.length(); i++) {
                        if (TextUtils.equals(coverArray.optString(i), com.obratix.android.model.SdkConfig.channel)) {
                            channelCovered = true;
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }

        // The four parse helpers of this class called here each parse the string again and catch
        // their own errors, so they run whether or not the blocks above succeeded.
        ObraTixExceptionCode.initCDNCodeMap(config);
        parseMinorGuardian(config);
        parseDisableExitGame(config);
        parseH5PayDelay(config);
        parseParentalQuota(config);

        try {
            if (json == null) {
                json = new JSONObject(config);
            }
            // optJSONObject gives null for a missing section, which leaves all six URLs unchanged.
            JSONObject agreementAndPrivacy = json.optJSONObject("user_agreement_and_privacy_policy");
            if (agreementAndPrivacy != null) {
                userAgreementUrl = agreementAndPrivacy.optString("user_agreement_url", userAgreementDefault);
                privacyPolicyUrl = agreementAndPrivacy.optString("privacy_policy_url", privacyPolicyDefault);
                biliLicenceUrl = agreementAndPrivacy.optString("bili_licence_url", licenceUrlDefault);
                biliPrivacyUrl = agreementAndPrivacy.optString("bili_privacy_url", privacyUrlDefault);
                biliSdkYhxyUrl = agreementAndPrivacy.optString("bili_sdkyhxy_url", sdkYhxyUrlDefault);
                realNameUrl = agreementAndPrivacy.optString("real_name_url", realNameUrlDefault);
            }
        } catch (Throwable throwable) {
            LogUtils.printThrowableStackTrace(throwable, true);
        }

        try {
            if (json == null) {
                json = new JSONObject(config);
            }
            // Cleared before the array is read, so a config without data_report_uids empties the
            // list; each element is stored through toString, so numbers become text.
            dataReportUids.clear();
            JSONArray uidsArray = json.optJSONArray("data_report_uids");
            if (uidsArray != null && uidsArray.length() > 0) {
                int length = uidsArray.length();
                for (int i = 0; i < length; i++) {
                    dataReportUids.add(uidsArray.opt(i).toString());
                }
            }
        } catch (Throwable throwable) {
            LogUtils.printThrowableStackTrace(throwable, true);
        }

        parseQueryOrderDelay(config);
        parseOaidDelay(config);
        parseSwitch(config);
        parseSecurityFirstTxt(config);
        parseSecuritySecondTxt(config);
        parseAppleTouristTxt(config);

        // Only a non-null context saves and forwards the config. loadSwitchConfig passes null, so
        // replaying the saved file neither rewrites it nor forwards it again.
        if (context != null) {
            saveSwitchConfig(context, config);
        }
        if (context != null) {
            // Any exception from the connect manager is swallowed, so it cannot stop the
            // configuration.
            try {
                BaseSDKConnectManager.getInstance().setTrackConfig(context, config);
            } catch (Exception exception) {

            }

        }
    }

    // 将前count个域名移到末尾后，按新顺序调整对应的域名列表
    public void demoteHosts(LinkedList<String> hosts, int count, String tab) {
        // Moves the first count entries of a copy of hosts to its end, then applies that order to
        // the tab's stored list through reorderHosts. Example: hosts [A, B, C] and count 1 give
        // [B, C, A]. A count above the size of hosts makes get throw.
        synchronized (lock) {
            LinkedList<String> moved = new LinkedList<>();
            LinkedList<String> target = this.getHostsForTab(tab);
            int i = 0;
            LinkedList<String> reordered = new LinkedList<>(hosts);

            while (i < count) {
                moved.add(reordered.get(i));
                ++i;
            }

            // removeAll drops every occurrence of the moved hosts before each is appended once, so
            // duplicates in hosts collapse.
            reordered.removeAll(moved);
            reordered.addAll(moved);
            // reorderHosts ignores the new order if any host in it is missing from the tab's list.
            this.reorderHosts(target, reordered);
        }
    }

    /**
     * Moves host to the front of a copy of hosts and applies that order to the tab's list.
     * Example: [A, B, C] with C gives [C, A, B]. A host not in hosts is simply put first.
     */
    public void preferHost(LinkedList<String> hosts, String host, String tab) {
        synchronized (lock) {
            LinkedList<String> target = this.getHostsForTab(tab);
            LinkedList<String> reordered = new LinkedList<>(hosts);
            reordered.remove(host);
            reordered.addFirst(host);
            this.reorderHosts(target, reordered);
        }
    }

    // 仅当dynamic中的域名都在cached中时，按dynamic的顺序调整cached
    private void reorderHosts(LinkedList<String> cached, LinkedList<String> dynamic) {
        // Applies the order of dynamic to cached in place. Nothing changes if dynamic is null or
        // empty, cached is null, or dynamic names any host that cached lacks.
        if (dynamic == null || dynamic.size() == 0 || cached == null) {
            return;
        }
        for (String host : dynamic) {
            if (!cached.contains(host)) {
                return;
            }
        }
        int cachedSize = cached.size();
        int dynamicSize = dynamic.size();
        // The same size with every host present means dynamic is a complete order, so cached is
        // replaced wholesale.
        boolean coversAll = dynamicSize == cachedSize;
        if (coversAll) {
            cached.clear();
            cached.addAll(dynamic);
            return;
        }
        // A single host is moved to the front: pos is its old index, and inserting at 0 shifts the
        // old copy to pos + 1, which is removed. Example: [A, B, C] with [C] gives [C, A, B, C]
        // and then [C, A, B].
        if (dynamicSize == 1) {
            String head = dynamic.get(0);
            int pos = cached.indexOf(head);
            cached.add(0, head);
            cached.remove(pos + 1);
            return;
        }
        // Otherwise the slots that hold a dynamic host keep their positions but are refilled in
        // dynamic's order. Example: cached [A, B, C, D] and dynamic [C, A]: slot 0 gets C and slot
        // 2 gets A, giving [C, B, A, D].
        int index = 0;
        for (int i = 0; i < cachedSize; ++i) {
            String host = cached.get(i);
            if (dynamic.contains(host) && index < dynamicSize) {
                cached.add(i, dynamic.get(index));
                cached.remove(i + 1);
                ++index;
            }
        }
    }

    // 将远端下发的域名按原顺序放到目标列表的最前面
    private void prependHosts(LinkedList<String> remote, LinkedList<String> target) {
        // Walking remote from its end and inserting each host at index 0 leaves remote's first
        // host first. Example: remote [X, A] and target [A, B] give [A, B], then [X, A, B]. An
        // existing copy is removed first so the host is not listed twice, and empty names are
        // skipped.
        if (remote != null && remote.size() > 0) {
            for (int i = remote.size() - 1; i >= 0; i--) {
                String host = remote.get(i);
                if (!TextUtils.isEmpty(host)) {
                    // The lock is taken per host, so another locked method can run between two
                    // insertions.
                    synchronized (lock) {
                        if (target.contains(host)) {
                            target.remove(host);
                        }
                        target.add(0, host);
                    }
                }
            }
        }
    }

    /**
     * Requires a numeric timestamp in data; if it is missing the offset keeps its old value and
     * the error is logged. The offset is currentTimeMillis minus the timestamp, in the timestamp's
     * unit.
     */
    public void syncServerTime(JSONObject data) {
        try {
            long serverTime = data.getLong("timestamp");
            long now = System.currentTimeMillis();
            SdkConfig.timeOffset = now - serverTime;
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * Reads the top-level config and writes it back to obratix-config.ini when a context is
     * given. Host lists from the config are merged in front of the current lists, never replacing
     * them, so the built-in defaults stay as fallbacks.
     */
    public void applyConfig(JSONObject config, Context context) {
        // optInt falls back to 0 here, so a config without config_https switches the default hosts
        // to HTTP.
        int https = config.optInt("config_https", 0);
        setHttps(https);

        String httpList = config.optString("http_list");
        String httpsList = config.optString("https_list");
        waterMark = config.optInt("config_waterMark", 0);
        dnsMode = config.optInt("config_dns", 1);
        // optInt gives 0 for a missing key, so an absent config_realname sets the flag to false.
        int realnameRequired = config.optInt("config_realname");
        if (realnameRequired == 0) {
            realNameRequired = false;
        } else if (realnameRequired == 1) {
            realNameRequired = true;
        }
        int loginRealnameRequired = config.optInt("config_login_realname");
        if (loginRealnameRequired == 0) {
            loginRealNameRequired = false;
        } else if (loginRealnameRequired == 1) {
            loginRealNameRequired = true;
        }
        int agreementSign = config.optInt("agreement_status");
        if (agreementSign == 0) {
            agreementSigned = false;
        } else {
            agreementSigned = true;
        }
        gameName = config.optString("game_name");
        cpName = config.optString("cp_name");
        touristRegister = config.optInt("config_tourist_register", 1);
        namePwdRegister = config.optInt("config_namepwd_register", 0);
        loginHttps = config.optInt("config_login_android_https", 1);
        payHttps = config.optInt("config_pay_android_https", 1);
        regHttps = config.optInt("config_reg_android_https", 1);
        accountBindUrl = config.optString("account_phone_mail_bind", accountBindBase);
        accountSecurityUrl = config.optString("account_security", accountSecurityBase);
        riskVerifyUrl = config.optString("config_risk_verify_url", riskVerifyUrlDefault);
        riskVerifyPayUrl = config.optString("config_risk_verify_url_pay", riskVerifyPayUrlDefault);
        geetestUrl = config.optString("config_geetest_url", geetestUrlDefault);
        imgUrl = config.optString("config_img_url", "https://api.portal.example/x/recaptcha/img");

        // optString returns an empty string, not null, for a missing key; "".split(",") yields one
        // empty element, which toList drops, so nothing is prepended.
        if (httpList != null) {
            LinkedList<String> remoteHttpList = toList(httpList.split(","));
            if (remoteHttpList != null && remoteHttpList.size() > 0) {
                prependHosts(remoteHttpList, httpHostList);
            }
        }

        if (httpsList != null) {
            LinkedList<String> remoteHttpsList = toList(httpsList.split(","));
            if (remoteHttpsList != null && remoteHttpsList.size() > 0) {
                prependHosts(remoteHttpsList, httpsHostList);
            }
        }
        String loginHttp = config.optString("config_login_http");
        // This local loginHttps, and the local payHttps and regHttps below, shadow the int fields
        // of the same names; inside this method those names mean the strings.
        String loginHttps = config.optString("config_login_https");

        if (!TextUtils.isEmpty(loginHttp)) {
            LinkedList<String> remoteLoginHttpList = toList(loginHttp.split(","));
            if (remoteLoginHttpList != null && remoteLoginHttpList.size() > 0) {
                prependHosts(remoteLoginHttpList, loginHttpList);
            }
        }
        if (!TextUtils.isEmpty(loginHttps)) {
            LinkedList<String> remoteLoginHttpsList = toList(loginHttps.split(","));
            if (remoteLoginHttpsList != null && remoteLoginHttpsList.size() > 0) {
                prependHosts(remoteLoginHttpsList, loginHttpsList);
            }
        }

        String gameInfocHosts = config.optString("config_gameinfoc");
        if (!TextUtils.isEmpty(gameInfocHosts)) {
            LinkedList<String> gameInfocTmp = toList(gameInfocHosts.split(","));
            if (gameInfocTmp != null && gameInfocTmp.size() > 0) {
                prependHosts(gameInfocTmp, gameInfocList);
            }
        }

        String payHttp = config.optString("config_pay_http");
        String payHttps = config.optString("config_pay_https");

        if (!TextUtils.isEmpty(payHttp)) {
            LinkedList<String> remotePayHttpList = toList(payHttp.split(","));
            if (remotePayHttpList != null && remotePayHttpList.size() > 0) {
                prependHosts(remotePayHttpList, payHttpList);
            }
        }
        if (!TextUtils.isEmpty(payHttps)) {
            LinkedList<String> remotePayHttpsList = toList(payHttps.split(","));
            if (remotePayHttpsList != null && remotePayHttpsList.size() > 0) {
                prependHosts(remotePayHttpsList, payHttpsList);
            }
        }

        String regHttp = config.optString("config_reg_http_list");
        String regHttps = config.optString("config_reg_https_list");
        if (!TextUtils.isEmpty(regHttp)) {
            LinkedList<String> regHttpHosts = toList(regHttp.split(","));
            if (regHttpHosts != null && regHttpHosts.size() > 0) {
                prependHosts(regHttpHosts, regHttpList);
            }
        }
        if (!TextUtils.isEmpty(regHttps)) {
            LinkedList<String> regHttpsHosts = toList(regHttps.split(","));
            if (regHttpsHosts != null && regHttpsHosts.size() > 0) {
                prependHosts(regHttpsHosts, regHttpsList);
            }
        }

        authContent = config.optString("auth_content", realNameAuthDefault);

        appleLoginSwitch = config.optInt("config_apple_login_switch", 0);
        appleAuthUrl = config.optString("apple_auth_url", appleAuthUrl);

        agreementVersion = config.optString("effective_agreement_version", defaultAgreementVersion);
        if (TextUtils.isEmpty(agreementVersion)) {
            agreementVersion = defaultAgreementVersion;
        }

        cooperationMode = config.optString("cooperation_mode", cooperationDefault);
        agreementMode = config.optString("agreement_mode", agreementDefault);
        jointOperationAgreement = config.optString("joint_operation_agreement", jointDefault);

        // Unlike the host lists above, the IDC groups are replaced, not merged, and become empty
        // when their key is missing.
        String idcPayHosts = config.optString("idc_pay_host");
        String idcShHosts = config.optString("idc_pay_host_sh");
        String idcGzHosts = config.optString("idc_pay_host_gz");
        this.idcPayHosts = parseHostList(idcPayHosts);
        this.idcShHosts = parseHostList(idcShHosts);
        this.idcGzHosts = parseHostList(idcGzHosts);
        // Saving comes last, after every field has been set from this config.
        if (context != null) {
            saveConfig(context, config.toString());
        }
    }

    /**
     * Falls back to the default when the stored text is empty, and stores that default back into
     * the field.
     */
    public String getAuthContent() {
        if (TextUtils.isEmpty(authContent)) {
            authContent = realNameAuthDefault;
        }
        return authContent;
    }

    public boolean isAppleLoginEnabled() {
        return 1 == appleLoginSwitch;
    }

    public boolean isUseNewSso() {
        return useNewSso == 1;
    }

    public String getPublicSecurityFirstTxt() {
        return publicSecurityFirstTxt;
    }

    public String getPublicSecuritySecondTxt() {
        return publicSecuritySecondTxt;
    }

    public String getAppleTouristTxt() {
        return appleTouristTxt;
    }

    public String getGeetestUrl() {
        return geetestUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAgreementVersion() {
        return agreementVersion;
    }

    /**
     * True only for the text "0", the starting value.
     */
    public boolean isCooperationNone() {
        return TextUtils.equals("0", cooperationMode);
    }

    public String getJointOperationAgreement() {
        return jointOperationAgreement;
    }

    public boolean isJointOperationAgreed() {
        return TextUtils.equals("1", getJointOperationAgreement());
    }

    public String getCooperationMode() {
        return cooperationMode;
    }

    /**
     * True for "1" or "2"; isAgreementModeRestricted applies the same test to agreementMode.
     */
    public boolean isCooperationRestricted() {
        return TextUtils.equals("1", getCooperationMode()) || TextUtils.equals("2", getCooperationMode());
    }

    public String getAgreementMode() {
        return agreementMode;
    }

    public boolean isAgreementModeRestricted() {
        return TextUtils.equals("1", getAgreementMode()) || TextUtils.equals("2", getAgreementMode());
    }

    public boolean isOaidSwitch370() {
        return oaidSwitch370 == 1;
    }

    public boolean isFingerprintSwitch370() {
        return fingerprintSwitch370 == 1;
    }

    public boolean isLoadingCloseSwitch() {
        return loadingCloseSwitch == 1;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Rebuilds the in-memory switch config from obratix-switch-config.ini. A missing file is
     * silently ignored. Lines are joined with no separator, which is fine for JSON.
     */
    public void loadSwitchConfig(Context context) {
        try {
            FileInputStream fileInputStream = context.openFileInput("obratix-switch-config.ini");
            InputStreamReader reader = new InputStreamReader(fileInputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = null;
            StringBuilder builder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            fileInputStream.close();
            String jsonString = builder.toString();
            // Round-tripping through JSONObject checks that the text is valid JSON before it is
            // stored; a parse error skips both the assignment and parseConfig.
            switchConfigJson = new JSONObject(jsonString).toString();

            // A null context keeps parseConfig from writing the file it was just read from.
            parseConfig(switchConfigJson, null);
        } catch (FileNotFoundException e) {
            // do nothing
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * Empty or null text is not written, so the previous file stays.
     */
    public void saveSwitchConfig(Context context, String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                FileOutputStream fileOutputStream = context.openFileOutput("obratix-switch-config.ini", Context.MODE_PRIVATE);
                fileOutputStream.write(config.getBytes("UTF-8"));
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                // do nothing
            } catch (IOException e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }

    }

    /**
     * Overlays the shared tip map with the minor_guardian entries, whose keys must be integer
     * text. On any failure, including a missing object or a non-numeric key, the four built-in
     * texts are put back; entries copied before the failure stay in the map.
     */
    public void parseMinorGuardian(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                JSONObject minorGuardianConfig = json.getJSONObject("minor_guardian");
                for (Iterator it = minorGuardianConfig.keys(); it.hasNext(); ) {
                    String errorCodeText = (String) it.next();
                    String value = minorGuardianConfig.optString(errorCodeText);
                    Integer key = Integer.valueOf(errorCodeText);
                    minorGuardianTips.put(key, value);
                }
            } catch (Throwable throwable) {
                minorGuardianTips.put(500034, healthTipTemplate);
                minorGuardianTips.put(500035, healthTipExceeded);
                minorGuardianTips.put(500037, parentalTipBlocked);
                minorGuardianTips.put(500038, parentalTipDailyBlocked);
                LogUtils.printThrowableStackTrace(throwable);
            }

            try {
                JSONObject json = new JSONObject(config);
                // Each of the three tips falls back to its default when its own key is missing,
                // but all three keep their values if the whole object is missing.
                JSONObject minorGuardianCommonTipConfig = json.getJSONObject("minor_guardian_common_tip");

                minorCommonTip = minorGuardianCommonTipConfig.optString("common_tip", minorCommonTipDefault);
                currencyIndulgenceTip = minorGuardianCommonTipConfig.optString("currency_indulgence_tip", minorCommonTipDefault);
                parentalCommonTip = minorGuardianCommonTipConfig.optString("parental_minor_guardian_common_tip", parentalCommonTipDefault);
            } catch (Throwable throwable) {
                LogUtils.printThrowableStackTrace(throwable);
            }
        }

    }

    public String getMinorCommonTip() {
        return minorCommonTip;
    }

    public String getCurrencyIndulgenceTip() {
        return currencyIndulgenceTip;
    }

    /**
     * Replaces the reference rather than copying, so later reorder and prepend calls change the
     * caller's list too.
     */
    public void setHttpHostList(LinkedList<String> list) {
        httpHostList = list;
    }

    /**
     * No context is passed, so the config is applied but not saved.
     */
    public void applyConfig(JSONObject config) {
        applyConfig(config, null);
    }

    public String getModeString() {
        return (mode) + "";
    }

    String appleWebClientId = "";
    private final String appleWebClientIdKey = "apple_web_client_id";

    /**
     * Refreshes the field from BuvidStore on each call; if the read throws, the last value read,
     * initially empty, is returned.
     */
    public String getAppleWebClientId(Context context) {
        try {
            appleWebClientId = (String) BuvidStore.getConfig(context, appleWebClientIdKey, "");
        } catch (Throwable t) {
        }
        return appleWebClientId;
    }

    public void setAppleWebClientId(Context context, String content) {
        try {
            BuvidStore.putConfig(context, appleWebClientIdKey, content);
        } catch (Throwable t) {
        }
    }

    /**
     * Only a non-empty disable_exit_gameid_android array replaces the stored text; an empty or
     * missing array leaves the earlier one.
     */
    public void parseDisableExitGame(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                JSONArray array = jsonObject.optJSONArray("disable_exit_gameid_android");
                if (array == null || array.toString().equals("[]") || TextUtils.isEmpty(array.toString())) {

                } else {
                    disableExitGameIds = array.toString();
                }
            } catch (Throwable throwable) {
                LogUtils.printThrowableStackTrace(throwable, true);
            }
        }
    }


    String redirectUrl = "";
    private final String redirectUrlKey = "redirect_url";

    /**
     * Same pattern as getAppleWebClientId: refreshed on each call, with the last value returned if
     * the read throws.
     */
    public String getRedirectUrl(Context context) {
        try {
            redirectUrl = (String) BuvidStore.getConfig(context, redirectUrlKey, "");
        } catch (Throwable t) {
        }
        return redirectUrl;
    }

    public void setRedirectUrl(Context context, String content) {
        try {
            BuvidStore.putConfig(context, redirectUrlKey, content);
        } catch (Throwable t) {
        }
    }

    /**
     * Needs a data object; its absence throws and leaves everything unchanged. freeFlowHttps falls
     * back to 1 when its key is missing, and the listed hosts are moved to the front of the SDK
     * app API lists in their given order.
     */
    public void parseFreeFlow(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject dataOb = jsonObject.getJSONObject("data");
                freeFlowHttps = dataOb.optInt("free_flow_android_https", 1);
                String freeFlowHttpList = dataOb.optString("free_flow_http_list");
                String freeFlowHttpsList = dataOb.optString("free_flow_https_list");

                if (!TextUtils.isEmpty(freeFlowHttpList)) {
                    LinkedList<String> freeFlowHttpHosts = toList(freeFlowHttpList.split(","));
                    if (freeFlowHttpHosts != null && freeFlowHttpHosts.size() > 0) {
                        prependHosts(freeFlowHttpHosts, sdkAppApiHttpList);
                    }
                }
                if (!TextUtils.isEmpty(freeFlowHttpsList)) {
                    LinkedList<String> freeFlowHttpsHosts = toList(freeFlowHttpsList.split(","));
                    if (freeFlowHttpsHosts != null && freeFlowHttpsHosts.size() > 0) {
                        prependHosts(freeFlowHttpsHosts, sdkAppApiHttpsList);
                    }
                }

            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }

    public boolean isHttps() {
        return https == 1;
    }

    public boolean isFeatureDisabled() {
        return false;
    }

    public LinkedList<String> getLoginHosts() {
        return loginHttps == 1 ? loginHttpsList : loginHttpList;
    }

    public LinkedList<String> getPayHosts() {
        return payHttps == 1 ? payHttpsList : payHttpList;
    }

    public LinkedList<String> getGameInfocHosts() {
        return gameInfocList;
    }

    public LinkedList<String> getHostsFor(String host) {
        LinkedList<String> src = new LinkedList<>();
        synchronized (lock) {
            if (TextUtils.isEmpty(host)) {
                return src;
            }
            LinkedList<String> hosts = new LinkedList<>();
            if (idcPayHosts.contains(host)) {
                hosts = idcPayHosts;
            } else if (idcShHosts.contains(host)) {
                hosts = idcShHosts;
            } else if (idcGzHosts.contains(host)) {
                hosts = idcGzHosts;
            } else {
                hosts.add(host);
            }
            LinkedList<String> result = new LinkedList<>();
            // payHttps decides the scheme for every URL in the result.
            String protocol = payHttps == 1 ? "https://" : "http://";
            for (String h : hosts) {
                String url = protocol + h;
                result.add(url);
            }
            return result;
        }
    }

    public boolean isWaterMarkEnabled() {
        return waterMark != 0;
    }

    /**
     * True when BuvidStore holds a non-empty value; any throw counts as false.
     */
    public boolean hasBuvid(Context context) {
        try {
            String uidValue = BuvidStore.getUidAgreementVersionWiki(context);
            if (TextUtils.isEmpty(uidValue)) {
                return false;
            }
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Returns what BsSdkUtils.isNewerVersion reports for the stored value against the current
     * agreementVersion, and false if either call throws.
     */
    public boolean matchesAgreementVersion(Context context, String defaultUid) {
        try {
            String uidValue = BuvidStore.getUidAgreementValue(context, defaultUid);
            boolean validValue = BsSdkUtils.isNewerVersion(uidValue, getAgreementVersion());
            if (validValue) {
                return true;
            }
        } catch (Throwable throwable) {
            return false;
        }
        return false;
    }

    /**
     * Keeps payDelayMillis when the object or its key is missing.
     */
    public void parseH5PayDelay(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = new JSONObject(response);
                JSONObject config = responseJson.optJSONObject("h5wepay_delaymillis_android");
                if (config != null) {
                    payDelayMillis = config.optInt("delay_millis", payDelayMillis);
                }
            } catch (Throwable throwable) {
                LogUtils.printThrowableStackTrace(throwable);
            }
        }
    }

    public boolean hasStoredValue(Context context, String defaultUid) {
        try {
            String uidValue = BuvidStore.getUidAgreementValue(context, defaultUid);
            if (TextUtils.isEmpty(uidValue)) {
                return false;
            }
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }


    /**
     * Unlike the delay parsers, a missing key here resets the text to the default.
     */
    public void parseParentalQuota(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = new JSONObject(response);
                parentalQuotaText = responseJson.optString("parental_guardianship_quota_android", parentalQuotaDefault);
            } catch (Throwable throwable) {
                LogUtils.printThrowableStackTrace(throwable, true);
            }
        }
    }

    public String getRiskVerifyUrl() {
        return riskVerifyUrl;
    }

    public String getRiskVerifyPayUrl() {
        return riskVerifyPayUrl;
    }

    public boolean isTouristRegisterEnabled() {
        return touristRegister == 1;
    }

    /**
     * Same pattern as parseH5PayDelay, for queryOrderDelayMillis: a missing object or key keeps
     * the current value.
     */
    public void parseQueryOrderDelay(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = new JSONObject(response);
                JSONObject config = responseJson.optJSONObject("queryorder_delaymillis_android");
                if (config != null) {
                    queryOrderDelayMillis = config.optInt("query_order_delay_millis", queryOrderDelayMillis);
                }
            } catch (Throwable throwable) {
                LogUtils.printThrowableStackTrace(throwable);
            }
        }
    }

    public boolean isNamePwdRegisterEnabled() {
        return namePwdRegister == 1;
    }

    /**
     * Picked by the https field; returns the live list.
     */
    public LinkedList<String> getDefaultHosts() {
        return isHttps() ? httpsHostList : httpHostList;
    }

    public void parseOaidDelay(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject responseJson = new JSONObject(response);
                JSONObject config = responseJson.optJSONObject("oaid_activate_delay_millis_android");

                if (config != null) {
                    oaidActivateDelayMillis = config.optInt("oaid_activate_delay_millis", oaidActivateDelayMillis);
                }
            } catch (Throwable throwable) {
                LogUtils.printThrowableStackTrace(throwable);
            }
        }
    }

    /**
     * A new list with the HTTPS hosts first and then the HTTP hosts; a host in both appears twice.
     * Changes to it do not reach the stored lists.
     */
    public LinkedList<String> getCombinedHosts() {
        LinkedList<String> combined = new LinkedList<>();
        if (httpsHostList != null && httpsHostList.size() > 0) {
            combined.addAll(httpsHostList);
        }
        if (httpHostList != null && httpHostList.size() > 0) {
            combined.addAll(httpHostList);
        }
        return combined;
    }

    /**
     * Only runs when switch is an object; errors are swallowed without logging.
     */
    public void parseSwitch(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                JSONObject switchConfig = json.optJSONObject("switch");

                if (switchConfig != null) {
                    useNewSso = switchConfig.optInt("useNewSSOLogin", useNewSso);
                    oaidSwitch370 = switchConfig.optInt("oaid_switch_new_370", 0);
                    fingerprintSwitch370 = switchConfig.optInt("fingerprint_switch_370", 0);
                    loadingCloseSwitch = switchConfig.optInt("loading_close_switch", 0);
                }
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * The three text parsers share android_default_content; each resets its text to the default
     * when its own key is missing and keeps it when the whole object is missing.
     */
    public void parseSecurityFirstTxt(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                JSONObject switchConfig = json.optJSONObject("android_default_content");
                if (switchConfig != null) {
                    publicSecurityFirstTxt = switchConfig.optString("public_security_first_txt", publicSecurityFirstDefault);
                }
            } catch (Throwable throwable) {
            }
        }
    }

    public void parseSecuritySecondTxt(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                JSONObject switchConfig = json.optJSONObject("android_default_content");
                if (switchConfig != null) {
                    publicSecuritySecondTxt = switchConfig.optString("public_security_second_txt", publicSecuritySecondDefault);
                }
            } catch (Throwable throwable) {
            }
        }
    }

    public void parseAppleTouristTxt(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                JSONObject switchConfig = json.optJSONObject("android_default_content");
                if (switchConfig != null) {
                    appleTouristTxt = switchConfig.optString("apple_tourist_txt", appleTouristDefault);
                }
            } catch (Throwable throwable) {
            }
        }
    }

    public boolean isRealNameRequired() {
        return realNameRequired;
    }

    public String getAccountBindUrl() {
        return accountBindUrl;
    }

    public String getAccountSecurityUrl() {
        return accountSecurityUrl;
    }

    /**
     * Splits comma-separated names and drops empty pieces; empty or null input gives an empty
     * list.
     */
    private LinkedList<String> parseHostList(String hosts) {
        LinkedList<String> list = new LinkedList<>();
        if (!TextUtils.isEmpty(hosts)) {
            String[] listArr = hosts.split(",");
            return toList(listArr);
        }
        return list;
    }

    public boolean isLoginRealNameRequired() {
        return loginRealNameRequired;
    }

    public boolean isAgreementSigned() {
        return agreementSigned;
    }

    public int getGuestRealnameVerified() {
        return guestRealnameVerified;
    }

    public int getUserinfoSwitchCount() {
        return userinfoSwitchCount;
    }

    public int getLoginNoCacheCount() {
        return loginNoCacheCount;
    }

    public int getLoginCacheCount() {
        return loginCacheCount;
    }

    /**
     * Returns the live list, which the next parseConfig clears and refills.
     */
    public LinkedList<String> getRateLimitedRequests() {
        return rateLimitedRequests;
    }


}
