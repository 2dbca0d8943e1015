/*
 * Acts as the single entry point a game calls into, wrapping login, payment, account queries,
 * agreement screens, a float window and event reporting behind one process-wide object. initialize
 * creates the object once and starts a chain: the constructor sets up static config,
 * loadInitConfig fetches remote config asynchronously, and checkAgreement either opens an
 * agreement or tip screen and waits for its "cb_web" event, or goes straight to initTracking.
 * initTracking stores the activity and exit listener in statics and only then reports success, so
 * the instance methods, which all build ActivityHelper from sActivity, need that chain to have
 * finished. Each request runs on a new thread, parses the JSON reply and calls back off the main
 * thread; an empty or unparsable reply maps to error 2001. Two config classes are shared here: the
 * imported api SdkConfig, reached through getInstance, and the model SdkConfig, whose static
 * fields hold ids, zone and device data that several methods read and write.
 */
package com.obratix.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.activity.WebActivity;
import com.obratix.android.activity.WikiGameTipActivity;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.CollectApi;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.buvid.BuvidManager;
import com.obratix.android.buvid.BuvidStore;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.dc.DataCollectorCallback;
import com.obratix.android.dc.DataCollector;
import com.obratix.android.dynamic.IBSGameSdk;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.helper.PayHelper;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.BsSdkUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.SdkErrorReporter;
import com.obratix.android.utils.udid.UdidManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IBSGameSdk as a process-wide singleton; the constructor is private and initialize is
 * the only path that creates it, so every caller shares the statics below.
 */
public class ObraTix implements IBSGameSdk {

    /**
     * Set only by initialize on its first call; the static lifecycle and float hooks check it and
     * do nothing while it is null.
     */
    private static ObraTix sInstance;

    /**
     * Assigned in initTracking; login calls it when the server answers -2 and when the report
     * callback completes, and it may still be null if initialization never reached initTracking.
     */
    public static ExitCallbackListener mExitListener;

    /**
     * Filled in by initTracking, not by the constructor, so until the init chain succeeds the
     * methods that build ActivityHelper or dialogs from it work with null.
     */
    static Activity sActivity;
    /**
     * Guards sFloatWindowOpened across the worker threads started by getFreeUrl.
     */
    private static Object sLock = new Object();
    /**
     * Becomes true the first time getFreeUrl opens the float window; nothing in this class sets it
     * back, so later calls skip the open step.
     */
    private static boolean sFloatWindowOpened = false;

    /**
     * Cleared by createRole before the role update thread starts.
     */
    boolean mRoleCreatePending;

    /**
     * Holds the listener handed to setAccountListener; replaced on each call, with null accepted
     * as given.
     */
    public AccountCallBackListener mAccountCallBack;

    /**
     * Runs once, from initialize, on the caller's thread; each risky step sits in its own try
     * block so that one failure does not stop the static config from being filled in.
     */
    @SuppressLint("NewApi") private ObraTix(final Activity context, String serverID,
        String gameID, String appID, String key) {
        // Removing the stored "agreement_message" here means appOnline only reacts to a value that
        // was written again after this point.
        try {
            BuvidStore.removeConfig(context, "agreement_message");
        }catch (Throwable ex){}

        // Any Throwable from loading the native library, such as a missing .so, is swallowed and
        // construction carries on.
        try {
            System.loadLibrary("bsutils");
        }catch (Throwable ex){}

        // gameID is stored as the model appId before the bootstrap calls run; SdkConfig.init below
        // receives gameID again together with the other values.
        com.obratix.android.model.SdkConfig.appId = gameID;
        BsSdkUtils.init(context);
        SdkBootstrap.initSdk(context);
        SdkErrorReporter.initHttpDns();
        // SdkBootstrap.constant is read only after SdkBootstrap.initSdk has run, and supplies the
        // SDK name, version and flags passed to the model config.
        final IConstant consts = SdkBootstrap.constant;
        com.obratix.android.model.SdkConfig.init(context, serverID, gameID, appID, key,
            consts.getSDK_NAME(), consts.getSDK_Version(), consts.isBiliSDK(), consts.getVersion());
    }

    /**
     * Builds a DataParamsModel from the given uid plus the server, app and merchant ids held in
     * the model config, then starts DataCollector with the app key. login passes a callback whose
     * onComplete reports offline and may end the process.
     */
    private void reportUser(Activity activity, final String uid, DataCollectorCallback callbackListener) {
        DataParamsModel modal = new DataParamsModel();
        modal.setUid(uid);
        modal.setServer_id(com.obratix.android.model.SdkConfig.serverId);
        modal.setApp_id(com.obratix.android.model.SdkConfig.appId);
        modal.setMerchant_id(com.obratix.android.model.SdkConfig.merchantId);
        DataCollector.getInstance()
            .start(activity, modal, com.obratix.android.model.SdkConfig.appKey, callbackListener);
    }

    /**
     * Forwards the host's destroy event to DataCollector; before initialize it does nothing, and
     * any Throwable is swallowed so the host's lifecycle callback always continues.
     */
    public static void appDestroy(Activity activity) {
        if (sInstance != null) {
            try {
                DataCollector.getInstance().appDestroy(activity);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Reports "sdk_enter_background" first and then tells DataCollector the app went offline; it
     * does nothing before initialize.
     */
    public static void appOffline(Activity activity) {
        if (sInstance != null) {

            reportEvent("sdk_enter_background");

            try {
                DataCollector.getInstance().appOffline(activity);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * On resume, replays a pending agreement prompt stored under "agreement_message": "1" opens
     * the tip activity, "2" opens the agreement page as a new user (newUser=yes&type=1), "3" opens
     * the update notice (newUser=no&type=0), and an empty or other value opens nothing. It then
     * reports "sdk_become_active" and resumes DataCollector.
     */
    public static void appOnline(Activity activity) {
        if (sInstance != null) {

            //检查conf
            try {
                // The "" default makes a missing key look the same as an empty value, so no screen
                // opens in that case.
                String agmtValue = (String) BuvidStore.getConfig(activity, "agreement_message", "");
                if (!TextUtils.isEmpty(agmtValue)) {
                    if (TextUtils.equals("1", agmtValue)) {
                        WikiGameTipActivity.goToWikiGameTipActivity(activity);
                    } else if (TextUtils.equals("2", agmtValue)) {
                        //新用户，协议弹框
                        WebActivity
                            .goWebActivity(activity, SdkConfig.getInstance().getBiliSdkYhxyUrl() + "?newUser=yes&type=1", "用户协议", 3);
                    } else if (TextUtils.equals("3", agmtValue)) {
                        WebActivity
                            .goWebActivity(activity, SdkConfig.getInstance().getBiliSdkYhxyUrl() + "?newUser=no&type=0", "更新提示", 3);
                    }
                }
            }catch (Throwable ex){}

            reportEvent("sdk_become_active");

            try {
                DataCollector.getInstance().appOnline(activity);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Returns the uid of whoever is signed in, or "" when nobody is. The tourist store wins only
     * when its user has a token and is_login is true; otherwise the regular user store is used
     * with a token check alone. For example, a tourist with a token but is_login false falls
     * through to the regular store, and any Throwable also yields "".
     */
    private static String getLoggedUid(Activity activity){
        try {
            // The login helper is set up before either user store is read.
            SdkBootstrap.initLoginHelper(activity);

            TouristUserParceable userParcelable = (new TouristUserStore(activity)).getUser();
            if (userParcelable != null && !TextUtils.isEmpty(userParcelable.access_token)
                && !TextUtils.isEmpty(""+userParcelable.uid_long) && userParcelable.is_login) {
                return ""+userParcelable.uid_long;
            }else {
                UserParcelable core = (new UserStore(activity)).getUser();
                if (core != null && !TextUtils.isEmpty(core.access_token)
                    && !TextUtils.isEmpty(""+core.uid_long)) {
                    return ""+core.uid_long;
                }else {
                    return "";
                }
            }
        }catch (Throwable ex){}

        return "";
    }

    /**
     * Sends a named custom event with fixed arguments ("1" and an empty map); every Throwable is
     * swallowed, so reporting never breaks the flow that called it.
     */
    private static void reportEvent(String event){
        try {
            BaseSDKConnectManager.getInstance()
                .reportCustomEvent(true, "", event, "", "1", new HashMap<>());
        }catch (Throwable ex){}
    }

    /**
     * Fetches remote config asynchronously under the tag "initConfig". A failure only reaches
     * listener.onFailed; since sInstance is already set by then, calling initialize again returns
     * the same object and does not start another fetch.
     */
    private static void loadInitConfig(final boolean isTestMode, final Activity activity, final String serverID,
        final String gameID, final String appID, final String key, final InitCallbackListener listener , final ExitCallbackListener exitListener) {
        ActivityHelper helper = new ActivityHelper(activity) ;
        //拉取配置
        helper.initSdkAsync(new InitCallbackListener() {
            @Override public void onFailed() {
                if (listener != null) {
                    listener.onFailed();
                }
            }

            // The agreement check runs only after the config has loaded, because it reads
            // cooperation and agreement-mode flags from the api SdkConfig.
            @Override public void onSuccess() {
                checkAgreement(isTestMode, activity, serverID, gameID, appID, key, listener, exitListener);
            }
        }, "initConfig");

    }

    /**
     * Decides whether the user must first see a tip or agreement screen before the SDK finishes
     * starting. The "cb_web" listener is registered before any screen opens so that the screen's
     * answer can resume the flow: when a screen opens, this method returns at once and
     * initTracking runs only from that event, unless the user declines.
     */
    private static void checkAgreement(final boolean isTestMode, final Activity activity,
        final String serverID,
        final String gameID, final String appID, final String key,
        final InitCallbackListener listener,final ExitCallbackListener exitListener){
        //注入监听
        CallbackManager.getInstance().registerListener("cb_web", new CallbackManager.EventListener() {
            // Handles the screen's reply. The keys "state", "type_js" and "bundle_value" are
            // checked in turn; a decline on either exits, while accept paths, unknown values, a
            // null bundle or a thrown error all continue to initTracking.
            @Override public void onEvent(Bundle bundle) {
                if (bundle != null ) {
                    try {
                        String jsType = bundle.getString("type_js");
                        String state = bundle.getString("state");
                        String jsName = bundle.getString("bundle_value");
                        //关闭游戏
                        if (!TextUtils.isEmpty(state)) {
                            // State "0" is a decline: both stored agreement keys are cleared,
                            // offline is reported and the exit listener is called without
                            // initTracking ever running.
                            if (TextUtils.equals(state, "0")) {
                                try {
                                    BuvidStore.removeConfig(activity, "agreement_message");
                                    BuvidStore.removeConfig(activity, "initial_agreement_tag");
                                } catch (Throwable ex) {
                                }
                                //sdk下线
                                reportEvent("sdk_offline");
                                exitListener.onExit();
                                return;
                            }
                            // State "1" is an accept: the initial-agreement tag is saved and the
                            // pending "agreement_message" is dropped, so appOnline will not show
                            // the same prompt again.
                            if (TextUtils.equals(state, "1")) {
                                try {
                                    BuvidStore.saveInitialAgreementTag(activity);
                                    BuvidStore.removeConfig(activity, "agreement_message");
                                }catch (Throwable ex){}
                                String login_uid = getLoggedUid(activity);
                                // jsType "0" and "2" store the same records: the current agreement
                                // version under the signed-in uid when there is one, and always
                                // under "init". For example, uid "123" gives entries for "123" and
                                // "init", while no signed-in user gives only "init".
                                if (TextUtils.equals(jsType, "0")) {
                                    if (!TextUtils.isEmpty(login_uid)) {
                                        BuvidStore
                                            .saveUidAgreementV1(activity, login_uid, SdkConfig.getInstance().getAgreementVersion());
                                        BuvidStore.saveUidAgreementV1(activity, "init",
                                            SdkConfig.getInstance().getAgreementVersion());
                                    }else {
                                        BuvidStore.saveUidAgreementV1(activity, "init",
                                            SdkConfig.getInstance().getAgreementVersion());
                                    }
                                } else if (TextUtils.equals(jsType, "2")) {
                                    if (!TextUtils.isEmpty(login_uid)) {
                                        BuvidStore
                                            .saveUidAgreementV1(activity, login_uid, SdkConfig.getInstance().getAgreementVersion());
                                        BuvidStore.saveUidAgreementV1(activity, "init",
                                            SdkConfig.getInstance().getAgreementVersion());
                                    }else {
                                        BuvidStore.saveUidAgreementV1(activity, "init",
                                            SdkConfig.getInstance().getAgreementVersion());
                                    }
                                }
                            }
                        }

                        // This key is checked even after state "1" was handled, so one bundle may
                        // set both; "1" saves the initial tag and the tip-screen agreement
                        // version, and "0" clears the tag and exits.
                        if (!TextUtils.isEmpty(jsName)) {
                            if (TextUtils.equals(jsName, "1")) {
                                BuvidStore.saveInitialAgreementTag(activity);
                                BuvidStore.saveUidAgreementVersionWiki(activity);
                            } else if (TextUtils.equals(jsName, "0")) {
                                BuvidStore.removeConfig(activity, "initial_agreement_tag");
                                //sdk下线
                                reportEvent("sdk_offline");
                                exitListener.onExit();
                                return ;
                            }
                        }
                    } catch (Throwable ex) {
                    }
                }

                // Reached on every path that did not exit, so one event finishes initialization
                // exactly once per screen reply.
                initTracking(isTestMode, activity, serverID, gameID, appID, key, listener, exitListener);
            }
        });


        // First gate: when both flags hold, the tip screen opens if the initial-agreement tag or a
        // buvid is missing, and initialization then waits for its "cb_web" reply.
        if (SdkConfig.getInstance().isCooperationNone()
            && SdkConfig.getInstance().isJointOperationAgreed()) {
            //初次检查
            if (!BuvidStore.hasInitialAgreementTag(activity)) {
                WikiGameTipActivity.goToWikiGameTipActivity(activity);
                return;
            } else {
                if (!SdkConfig.getInstance().hasBuvid(activity)) {
                    WikiGameTipActivity.goToWikiGameTipActivity(activity);
                    return;
                }
            }
        }
        // Second gate, used when both restricted flags hold: it chooses between the new-user
        // agreement page, the update notice or no screen, based on the stored per-uid and "init"
        // agreement records.
        if (SdkConfig.getInstance().isCooperationRestricted()
            && SdkConfig.getInstance().isAgreementModeRestricted()) {

            // A device without the initial-agreement tag always sees the new-user agreement,
            // whether or not anyone is signed in.
            if (!BuvidStore.hasInitialAgreementTag(activity)){
                //新用户，协议弹框
                WebActivity
                    .goWebActivity(activity, SdkConfig.getInstance().getBiliSdkYhxyUrl() + "?newUser=yes&type=1", "用户协议", 3);
                return;
            }

            // With a signed-in uid the branches are tried in order: no record for this uid while
            // another uid has one, then a record whose version check matches, then no record while
            // a single uid is stored, and finally no "init" record. The first one that applies
            // decides the screen; if none applies, the flow falls through to initTracking.
            String login_uid = getLoggedUid(activity);
            if (!TextUtils.isEmpty(login_uid)){
                //不是init
                if (!SdkConfig.getInstance().hasStoredValue(activity, login_uid) && BuvidStore.hasOtherUidAgreement(activity, login_uid)){
                    //新用户，协议弹框
                    WebActivity
                        .goWebActivity(activity, SdkConfig.getInstance().getBiliSdkYhxyUrl() + "?newUser=yes&type=1", "用户协议", 3);
                    return;
                }else if (SdkConfig.getInstance().hasStoredValue(activity, login_uid) && SdkConfig.getInstance().matchesAgreementVersion(activity, login_uid)){
                    //需要升级
                    WebActivity
                        .goWebActivity(activity, SdkConfig.getInstance().getBiliSdkYhxyUrl() + "?newUser=no&type=0", "更新提示", 3);
                    return;
                }else if (!SdkConfig.getInstance().hasStoredValue(activity, login_uid) && BuvidStore.isSingleUidAgreement(activity)){
                    // The uid's record is written before the comparison, so on the next start this
                    // uid has a stored value and this branch no longer applies to it.
                    BuvidStore.saveUidAgreementV1(activity, login_uid, SdkConfig.getInstance().getAgreementVersion());
                    // Only when the first stored uid differs from the signed-in one does the
                    // new-user page open; otherwise this branch falls through to initTracking with
                    // no screen.
                    if (BuvidStore.isFirstUidDifferent(activity, login_uid)){
                        //新用户，协议弹框
                        WebActivity
                            .goWebActivity(activity, SdkConfig.getInstance().getBiliSdkYhxyUrl() + "?newUser=yes&type=1", "用户协议", 3);
                        return;
                    }
                }else if (!SdkConfig.getInstance().hasStoredValue(activity, "init")){
                    //新用户，协议弹框
                    WebActivity
                        .goWebActivity(activity, SdkConfig.getInstance().getBiliSdkYhxyUrl() + "?newUser=yes&type=1", "用户协议", 3);
                    return;
                }
            }else {
                //是init
                if (!SdkConfig.getInstance().hasStoredValue(activity, "init")){
                    //新用户，协议弹框
                    WebActivity
                        .goWebActivity(activity, SdkConfig.getInstance().getBiliSdkYhxyUrl() + "?newUser=yes&type=1", "用户协议", 3);
                    return;
                }else if (SdkConfig.getInstance().matchesAgreementVersion(activity, "init")){
                    //需要升级
                    WebActivity
                        .goWebActivity(activity, SdkConfig.getInstance().getBiliSdkYhxyUrl() + "?newUser=no&type=0", "更新提示", 3);
                    return;
                }
            }
        }
        // No screen was needed, so initialization finishes right away without waiting for a
        // "cb_web" event.
        initTracking(isTestMode, activity, serverID, gameID, appID, key, listener, exitListener);
    }
    /**
     * Completes initialization in a fixed order: login helper and identity managers, then the
     * shared statics, then a model config reset, then tracking setup, post-init tasks, payment
     * setup and finally listener.onSuccess. Because success is reported last, the host only hears
     * of it once sActivity and mExitListener hold values.
     */
    private static void initTracking(final boolean isTestMode, final Activity activity,
        String serverID, String gameID, String appID, String key, final InitCallbackListener listener , final ExitCallbackListener exitListener){
        SdkBootstrap.initLoginHelper(activity);
        BuvidManager.init(activity);
        UdidManager.init(activity);

        // From here on the instance methods can build ActivityHelper from this activity; before
        // this, sActivity has no value.
        sActivity = activity;
        mExitListener = exitListener;

        // Runs after the BuvidManager and UdidManager setup and before initTrack, which reads
        // deviceId, channel, sdkType and sdkVersion from this config.
        com.obratix.android.model.SdkConfig.reset();

        // The track and fingerprint switches are read per activity and passed to initTrack
        // together with the current buvid. An Exception here is swallowed, so post-init tasks and
        // onSuccess still run, while an Error would propagate because only Exception is caught.
        try {
            boolean trackValue = BaseSDKConnectManager.getInstance().getTrackConfig(activity);
            boolean fingerValue = BaseSDKConnectManager.getInstance().getFingerprintConfig(activity);
            BaseSDKConnectManager.getInstance()
                .initTrack(trackValue, activity.getApplication(), "1",
                    BuvidStore.loadBuvid(activity).curBuvid, gameID, com.obratix.android.model.SdkConfig.deviceId, appID,
                    com.obratix.android.model.SdkConfig.channel,
                    serverID, com.obratix.android.model.SdkConfig.sdkType,
                    com.obratix.android.model.SdkConfig.sdkVersion, fingerValue);
        }catch (Exception ex){}
        // Uses sActivity, which was assigned just above from the same activity.
        new ActivityHelper(sActivity).postInitTasks();

        PayHelper.init(activity);
        // A null listener is allowed; initialization then finishes without telling anyone.
        if (listener != null){
            listener.onSuccess();
        }
    }

    /**
     * The float hooks call the float SDK by method name through BsSdkUtils, passing the activity
     * twice as arguments; they do nothing before initialize and swallow every Throwable.
     */
    public static void floatDestroy(Activity activity) {
        if (sInstance != null) {
            try {
                BsSdkUtils.invokeFloatSdkMethod("destroy", activity, activity);
            } catch (Throwable th) {
            }
        }
    }

    public static void floatHide(Activity activity) {
        if (sInstance != null) {
            try {
                BsSdkUtils.invokeFloatSdkMethod("hide", activity, activity);
            } catch (Throwable th) {
            }
        }
    }

    public static void floatLogout(Activity activity) {
        if (sInstance != null) {
            try {
                BsSdkUtils.invokeFloatSdkMethod("logout", activity, activity);
            } catch (Throwable th) {
            }
        }
    }

    public static void floatShow(Activity activity) {
        if (sInstance != null) {
            try {
                BsSdkUtils.invokeFloatSdkMethod("show", activity, activity);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Unlike the other float hooks, this one passes the activity only once.
     */
    public static void floatVersion(Activity activity) {
        if (sInstance != null) {
            try {
                BsSdkUtils.invokeFloatSdkMethod("version", activity);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Reads the channel from "distributor.txt" through the model config; a null or empty result
     * falls back to "1", so a build without the file reports channel "1".
     */
    public static String getChannelId(Activity paramContext) {
        String str = com.obratix.android.model.SdkConfig.readFile(paramContext, "distributor.txt");
        if (TextUtils.isEmpty(str)) {
            return "1";
        }
        return str;
    }

    /**
     * Runs the free-flow request on a new thread and calls back from that thread. A "result" key
     * gives onSuccess with its int value and "target_url"; otherwise the reply's error_code and
     * error_msg go to onFailed. An empty reply, malformed JSON or missing error fields all end in
     * onError with code 2001.
     */
    public static void getFreeUrl(final Activity activity, final String url, final String param,
        final String paramType, final CallbackListener callbackListener) {
        new Thread(new Runnable() {
            public void run() {
                ActivityHelper helper = new ActivityHelper(activity);
                //初始化
                {
                    // sFloatWindowOpened is guarded by sLock, so the float window opens only once
                    // across concurrent calls, even though each call runs on its own thread.
                    synchronized (sLock) {
                        if (!sFloatWindowOpened) {
                            helper.openFloatWindow();
                            sFloatWindowOpened = true;
                        }
                    }
                }
                String response = helper.openFreeFlow(url, param, paramType);
                if (TextUtils.isEmpty(response)) {
                    callbackListener.onError(new ObraTixError(2001,
                        ErrorMessages.getErrorMessage(2001)));
                } else {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("result")) {
                            Bundle successData = new Bundle();
                            successData.putInt("result", obj.optInt("result"));
                            successData.putString("target_url", obj.optString("target_url"));
                            callbackListener.onSuccess(successData);
                            return;
                        } else {
                            callbackListener.onFailed(
                                new ObraTixError(obj.getInt("error_code"), obj.getString("error_msg")));
                            return;
                        }
                    } catch (JSONException e) {
                        callbackListener.onError(new ObraTixError(2001,
                            ErrorMessages.getErrorMessage(2001)));
                        return;
                    }
                }
            }
        }).start();
    }

    /**
     * Returns null until initialize has been called.
     */
    public static ObraTix getInstance() {
        return sInstance;
    }

    /**
     * Prefers the model config's deviceId and falls back to the current buvid when that id is
     * empty or equals "|||". For example, a deviceId of "|||" returns
     * loadBuvid(activity).curBuvid; any Throwable leaves the result as "".
     */
    public static String getSdkDeviceId(Activity activity) {
        String result = "";
        try {
            result = (TextUtils.isEmpty(com.obratix.android.model.SdkConfig.deviceId) || TextUtils
                .equals(com.obratix.android.model.SdkConfig.deviceId, "|||")) ? BuvidStore.loadBuvid(activity).curBuvid
                : com.obratix.android.model.SdkConfig.deviceId;
        } catch (Throwable ex) {
        }
        return result;
    }

    /**
     * Returns the model config's sdkType as it stands; initTracking resets that config before
     * tracking starts.
     */
    public static String getSdkType() {
        return com.obratix.android.model.SdkConfig.sdkType;
    }

    /**
     * Registers the float SDK through BsSdkUtils; unlike the other float hooks it has no sInstance
     * check, so it also runs before initialize.
     */
    public static void initFloat(Context context) {
        try {
            BsSdkUtils.invokeFloatSdkMethod("register", context, context);
        } catch (Throwable th) {
        }
    }

    /**
     * Only the first call builds the instance and starts the async init chain; later calls return
     * the same object and ignore all of their arguments, listeners included. The return comes
     * before config has loaded, so success or failure arrives later through the listener.
     */
    public static ObraTix initialize(boolean isTestMode, Activity activity, String serverID,
        String gameID, String appID, String key, InitCallbackListener listener , ExitCallbackListener exitListener) {
        if (sInstance == null) {
            // ResourceIds is set up from the application context before the constructor runs.
            ResourceIds.init(activity.getApplicationContext());
            sInstance = new ObraTix(activity, serverID, gameID, appID, key);
            loadInitConfig(isTestMode, activity, serverID, gameID, appID, key, listener, exitListener);
        }
        return sInstance;
    }

    /**
     * Shows a notice dialog on the main looper of sActivity, because this is called from worker
     * threads. Both the OK button and cancelling report onError with code 2002, so the caller
     * hears back whichever way the dialog is closed.
     */
    protected void showNetworkError(final CallbackListener callbackListener) {
        Runnable task = new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
                builder.setTitle("提示");
                builder.setMessage("网络未连接，请先连接到互联网");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callbackListener.onError(new ObraTixError(2002,
                            ErrorMessages.getErrorMessage(2002)));
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        callbackListener.onError(new ObraTixError(2002,
                            ErrorMessages.getErrorMessage(2002)));
                    }
                });
                builder.show();
            }
        };
        new Handler(sActivity.getMainLooper()).post(task);
    }

    /**
     * Clears mRoleCreatePending, then on a new thread writes serverId into the model config before
     * calling updateRole with sActivity.
     */
    @Override
    public void createRole(String serverId, String roleId) {
        this.mRoleCreatePending = false;
        new Thread() {
            public void run() {
                //updateRole
                com.obratix.android.model.SdkConfig.serverId = serverId;
                SdkBootstrap.utils.updateRole(ObraTix.sActivity);
            }
        }.start();
    }

    /**
     * Asks the server whether the game may exit, on a new thread. listener.onExit runs only when
     * "result" is 0; an empty reply, any other result or a parse failure ends with no callback at
     * all.
     */
    @Override
    public void exit(final ExitCallbackListener listener) {
        new Thread() {
            public void run() {
                String mResponseJson = new ActivityHelper(sActivity).startGameExit();
                if (!TextUtils.isEmpty(mResponseJson)) {
                    try {
                        JSONObject mResponse = new JSONObject(mResponseJson);
                        if (mResponse.getInt("result") == 0) {
                            listener.onExit();
                            return;
                        }
                        return;
                    } catch (Exception exception) {
                        LogUtils.printExceptionStackTrace(exception);
                        return;
                    }
                }
            }
        }.start();
    }

    /**
     * Returns sActivity, which stays null until initTracking has run.
     */
    public Activity getContext() {
        return sActivity;
    }

    /**
     * Sends number and from through requestTouristToken on a new thread. A reply containing
     * "result" passes that value through as a string; a reply without it goes to onFailed, and an
     * empty or unparsable one gives onError 2001.
     */
    public void getOrderResume(final String number, final String from,
        final CallbackListener callbackListener) {
        new Thread() {
            public void run() {
                String mResponseJson = new ActivityHelper(sActivity).requestTouristToken(sActivity, number, from);
                if (mResponseJson == null || mResponseJson.equalsIgnoreCase("")) {
                    callbackListener.onError(new ObraTixError(2001,
                        ErrorMessages.getErrorMessage(2001)));
                    return;
                }
                try {
                    JSONObject mResponse = new JSONObject(mResponseJson);
                    if (mResponse.has("result")) {
                        Bundle successData = new Bundle();
                        successData.putString("result", mResponse.optString("result"));
                        callbackListener.onSuccess(successData);
                        return;
                    }
                    callbackListener.onFailed(
                        new ObraTixError(mResponse.getInt("error_code"), mResponse.getString("error_msg")));
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    callbackListener.onError(new ObraTixError(2001,
                        ErrorMessages.getErrorMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * Success requires "result" to equal 1; the server's "nickname" is handed back under
     * "username", and absent fields become empty strings through optString. A reply with no
     * "result" key throws JSONException and becomes onError 2001.
     */
    @Override
    public void getUserInfo(final CallbackListener callbackListener) {
        new Thread() {
            public void run() {
                String mResponseJson = new ActivityHelper(sActivity).getUserInfo();
                if (mResponseJson == null || mResponseJson.equalsIgnoreCase("")) {
                    callbackListener.onError(new ObraTixError(2001,
                        ErrorMessages.getErrorMessage(2001)));
                    return;
                }
                try {
                    JSONObject mResponse = new JSONObject(mResponseJson);
                    if (1 == mResponse.getInt("result")) {
                        Bundle successData = new Bundle();
                        successData.putInt("result", 1);
                        successData.putString("uid", mResponse.optString("uid"));
                        successData.putString("username", mResponse.optString("nickname"));
                        successData.putString("access_token", mResponse.optString("access_token"));
                        successData.putString("expire_times", mResponse.optString("expire_times"));
                        successData.putString("refresh_token", mResponse.optString("refresh_token"));
                        successData.putString("last_login_time", mResponse.optString("last_login_time"));
                        successData.putString("s_avatar", mResponse.optString("s_avatar"));
                        successData.putString("avatar", mResponse.optString("avatar"));
                        callbackListener.onSuccess(successData);
                        return;
                    }
                    callbackListener.onFailed(
                        new ObraTixError(mResponse.getInt("error_code"), mResponse.getString("error_msg")));
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    callbackListener.onError(new ObraTixError(2001,
                        ErrorMessages.getErrorMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * On result 1 returns the server's "logined" flag; if that key is missing, getBoolean throws
     * and the caller gets onError 2001 rather than onFailed.
     */
    @Override
    public void isLogin(final CallbackListener callbackListener) {
        new Thread() {
            public void run() {
                String mResponseJson = new ActivityHelper(sActivity).isLoggedIn();
                if (mResponseJson == null || mResponseJson.equalsIgnoreCase("")) {
                    callbackListener.onError(new ObraTixError(2001,
                        ErrorMessages.getErrorMessage(2001)));
                    return;
                }
                try {
                    JSONObject mResponse = new JSONObject(mResponseJson);
                    if (1 == mResponse.getInt("result")) {
                        Bundle successData = new Bundle();
                        successData.putInt("result", 1);
                        successData.putBoolean("logined", mResponse.getBoolean("logined"));
                        callbackListener.onSuccess(successData);
                        return;
                    }
                    callbackListener.onFailed(
                        new ObraTixError(mResponse.getInt("error_code"), mResponse.getString("error_msg")));
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    callbackListener.onError(new ObraTixError(2001,
                        ErrorMessages.getErrorMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * Same pattern as isLogin, returning the server's "isRealNameAuth" flag, which must be present
     * for the success path.
     */
    @Override
    public void isRealNameAuth(final CallbackListener callbackListener) {
        new Thread() {
            public void run() {
                String mResponseJson = new ActivityHelper(sActivity).getAuthState();
                if (mResponseJson == null || mResponseJson.equalsIgnoreCase("")) {
                    callbackListener.onError(new ObraTixError(2001,
                        ErrorMessages.getErrorMessage(2001)));
                    return;
                }
                try {
                    JSONObject mResponse = new JSONObject(mResponseJson);
                    if (1 == mResponse.getInt("result")) {
                        Bundle successData = new Bundle();
                        successData.putInt("result", 1);
                        successData.putBoolean("isRealNameAuth", mResponse.getBoolean("isRealNameAuth"));
                        callbackListener.onSuccess(successData);
                        return;
                    }
                    callbackListener.onFailed(
                        new ObraTixError(mResponse.getInt("error_code"), mResponse.getString("error_msg")));
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    callbackListener.onError(new ObraTixError(2001,
                        ErrorMessages.getErrorMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * Runs the login flow on a new thread and branches on "result": 1 is success, -2 is a
     * server-requested exit, and any other value goes to onFailed with the reply's error fields.
     * Unlike register and pay, no connectivity check comes first.
     */
    @Override
    public void login(final CallbackListener callbackListener) {
        new Thread() {
            public void run() {
                String mResponseJson = new ActivityHelper(sActivity).startNotice();

                if (mResponseJson == null || mResponseJson.equalsIgnoreCase("")) {
                    callbackListener.onError(new ObraTixError(2001,
                        ErrorMessages.getErrorMessage(2001)));
                    return;
                }
                try {
                    JSONObject mResponse = new JSONObject(mResponseJson);
                    int result = mResponse.getInt("result");
                    // On success the order is: build the bundle, record the login for tracking,
                    // attach the float window, start data collection, report "sdk_online", notify
                    // the caller, then store the uid.
                    if (1 == result) {
                        Bundle successData = new Bundle();
                        successData.putInt("result", 1);
                        successData.putString("uid", mResponse.optString("uid"));
                        successData.putString("username", mResponse.optString("nickname"));
                        // The nickname is copied under both "username" and "nickname", so callers
                        // reading either key get the same value.
                        successData.putString("nickname", mResponse.optString("nickname"));
                        successData.putString("access_token", mResponse.optString("access_token"));
                        successData.putString("expire_times", mResponse.optString("expire_times"));
                        successData.putString("refresh_token", mResponse.optString("refresh_token"));

                        try {
                            BaseSDKConnectManager.getInstance().trackLogin(mResponse.optString("uid"));
                        } catch (Throwable ex) {
                        }

                        //连接float
                        try {
                            // The float SDK receives the new access token, the app id and the uid;
                            // a failure here is swallowed and does not stop the login.
                            BsSdkUtils.invokeFloatSdkMethod("init", sActivity, sActivity,
                                mResponse.optString("access_token"), com.obratix.android.model.SdkConfig.appId,
                                mResponse.optString("uid"));
                        } catch (Throwable th) {
                        }

                        // Collection starts with the new uid; when it completes, offline is
                        // reported and, if the config disables leaving the game, the activity
                        // finishes and System.exit(0) ends the process before the exit listener
                        // could run.
                        reportUser(sActivity, mResponse.optString("uid"), new DataCollectorCallback() {
                            @Override public void onComplete() {
                                //sdk下线
                                reportEvent("sdk_offline");

                                if (SdkConfig.getInstance().hasDisableExitGame()) {
                                    sActivity.finish();
                                    System.exit(0);
                                }
                                if (mExitListener != null) {
                                    mExitListener.onExit();
                                }
                            }
                        });

                        //SDK上线
                        reportEvent("sdk_online");

                        callbackListener.onSuccess(successData);

                        try {
                            // The uid is recorded after the host's onSuccess has returned, and a
                            // failure here is swallowed.
                            BuvidStore.addUidV11(sActivity, mResponse.optString("uid"));
                        } catch (Throwable ex) {
                        }
                    } else if (-2 == result) {
                        if (mExitListener != null) {
                            //sdk下线
                            reportEvent("sdk_offline");
                            mExitListener.onExit();
                            return;
                        }
                        return;
                    } else {
                        callbackListener.onFailed(
                            new ObraTixError(mResponse.getInt("error_code"), mResponse.getString("error_msg")));
                        return;
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    callbackListener.onError(new ObraTixError(2001,
                        ErrorMessages.getErrorMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * A reply with result 1 drops the stored "init" agreement record, reports offline and returns
     * a success bundle with a fixed tip text. Other results go to onFailed, while an empty or
     * unparsable reply gives onError 2001.
     */
    @Override
    public void logout(final CallbackListener callbackListener) {
        new Thread() {
            public void run() {
                String mResponseJson = new ActivityHelper(sActivity).logout();
                if (mResponseJson != null && !mResponseJson.equalsIgnoreCase("")) {
                    try {
                        JSONObject mResponse = new JSONObject(mResponseJson);
                        if (1 == mResponse.getInt("result")) {
                            Bundle successData = new Bundle();
                            successData.putInt("result", 1);
                            successData.putString("tips", "注销成功");
                            try {
                                BuvidStore.removeUidAgreementV1(sActivity, "init");
                            }catch (Throwable ex){}
                            //sdk下线
                            reportEvent("sdk_offline");
                            callbackListener.onSuccess(successData);
                            return;
                        }
                        callbackListener.onFailed(
                            new ObraTixError(mResponse.getInt("error_code"), mResponse.getString("error_msg")));
                        return;
                    } catch (JSONException e) {
                        LogUtils.printExceptionStackTrace(e);
                        callbackListener.onError(new ObraTixError(2001,
                            ErrorMessages.getErrorMessage(2001)));
                        return;
                    }
                }
                // Reached only when the reply is null or empty, because every branch inside the
                // block above returns.
                callbackListener.onError(new ObraTixError(2001,
                    ErrorMessages.getErrorMessage(2001)));
            }
        }.start();
    }

    /**
     * Records the game's server and zone, and tells the server, for whoever is signed in. A
     * regular login takes precedence over a tourist login; with neither, the statics keep their
     * old values. pay and payV2 read the zone name stored here, so this must run for a signed-in
     * user before paying.
     */
    public void notifyZone(final String serverId, final String serverName, final String areaId,
        final String areaName) {
        new Thread() {
            public void run() {
                try {
                    // The tourist state is read up front but used only when the regular login
                    // check fails.
                    boolean checkIsTourist = SdkBootstrap.utils.checkIsTouristLogined(sActivity);
                    if (SdkBootstrap.utils.checkIsLogined(sActivity)) {
                        com.obratix.android.model.SdkConfig.serverId = serverId;
                        com.obratix.android.model.SdkConfig.serverName = serverName;
                        com.obratix.android.model.SdkConfig.zoneId = areaId;
                        com.obratix.android.model.SdkConfig.zoneName = areaName;
                        // The regular user's uid and token come from UserStore; the tourist branch
                        // below reads TouristUserStore instead.
                        UserParcelable userParcelable = new UserStore(sActivity).getUser();
                        SdkBootstrap.authApi
                            .updateZone(sActivity, String.valueOf(userParcelable.uid_long), userParcelable.access_token,
                                serverId, serverName, areaId, areaName);
                    } else if (checkIsTourist) {
                        com.obratix.android.model.SdkConfig.serverId = serverId;
                        com.obratix.android.model.SdkConfig.serverName = serverName;
                        com.obratix.android.model.SdkConfig.zoneId = areaId;
                        com.obratix.android.model.SdkConfig.zoneName = areaName;
                        TouristUserParceable userParcelable = new TouristUserStore(sActivity).getUser();
                        SdkBootstrap.authApi
                            .updateZone(sActivity, String.valueOf(userParcelable.uid_long), userParcelable.access_token,
                                serverId, serverName, areaId, areaName);
                    }
                } catch (ObraTixExceptionCode e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }.start();
    }

    /**
     * Checks run on the caller's thread first: a "startPay" record with code 9999 goes to
     * CollectApi and a "pay_btn" click event is reported. Without a stored zone name, the method
     * fails at once with 8001 on the caller's thread. Otherwise a worker thread checks
     * connectivity and requests a prepay, and every callback is keyed by remark.
     */
    @Override
    public void pay(final long amount, final String mRoleId, final String mRoleName, final String zoneId,
        final int totalFee, final int gameMoney, final String remark, final String signKey,
        final String signType, final String channelCode, final String zoneName,
        final String cpOrderNumber, final OrderCallbackListener listener) {
        // The amount reaches CollectApi as a decimal string, for example 600 becomes "600"; the
        // ids and key come from the model config as they stand at call time.
        final CollectApi collectApi = new CollectApi(sActivity, com.obratix.android.model.SdkConfig.serverId,
            com.obratix.android.model.SdkConfig.merchantId, com.obratix.android.model.SdkConfig.appId, String.valueOf(amount), "1",
            com.obratix.android.model.SdkConfig.appKey, com.obratix.android.model.SdkConfig.channel, "3");
        collectApi
            .reportPayWithOrigin(0, String.valueOf(totalFee), mRoleId, mRoleName, String.valueOf(gameMoney), "",
                remark, signKey, 9999, cpOrderNumber, "startPay", "", "", "-9999","");

        // The click-event parameters carry remark as out_trade_no and signKey as subject; the
        // second put of "code" writes the same "9999" again, so the map holds one "code" entry.
        Map<String, String> params = new HashMap<String, String>();
        params.put("result", "0");
        params.put("code", "9999");
        params.put("message", "startPay");
        params.put("total_fee", String.valueOf(totalFee));
        params.put("username", mRoleId);
        params.put("out_trade_no", remark);
        params.put("subject", signKey);
        params.put("role", mRoleName);
        params.put("game_money", String.valueOf(gameMoney));
        params.put("originMessage", "");
        params.put("code", "9999");
        params.put("originCode", "-9999");
        params.put("order_sign", "order_sign");
        BaseSDKConnectManager.getInstance().reportClickEvent(true, "", "pay_btn", "", "1", params);
        // This checks the static zone name written by notifyZone, not the zoneName argument; a
        // game that never called notifyZone gets error 8001 here.
        if (TextUtils.isEmpty(com.obratix.android.model.SdkConfig.zoneName)) {
            listener.onError(remark, new ObraTixError(8001,
                ErrorMessages.getErrorMessage(8001)));
            collectApi
                .reportPayWithOrigin(0, String.valueOf(totalFee), mRoleId, mRoleName, String.valueOf(gameMoney), "",
                    remark, signKey, 8001, cpOrderNumber, "not_notify_zone", "", "", "-9999","");
            return;
        }
        new Thread() {
            public void run() {
                if (SdkBootstrap.utils.isConnectingToInternet(sActivity)) {
                    String mResponseJson = new ActivityHelper(sActivity).startPrePay(amount, mRoleId, mRoleName, zoneId,
                        totalFee, gameMoney, remark, signKey, signType, channelCode, zoneName, cpOrderNumber, "");
                    if (mResponseJson == null || mResponseJson.equalsIgnoreCase("")) {
                        listener.onError(remark, new ObraTixError(2001,
                            ErrorMessages.getErrorMessage(2001)));
                        return;
                    }
                    try {
                        JSONObject mResponse = new JSONObject(mResponseJson);
                        // On result 1 the server's "bs_trade_no" is returned next to remark; if it
                        // is missing, getString throws and the caller gets onError 2001.
                        if (1 == mResponse.getInt("result")) {
                            listener.onSuccess(remark, mResponse.getString("bs_trade_no"));
                            return;
                        }
                        listener.onFailed(remark, new ObraTixError(mResponse.getInt("error_code"),
                            mResponse.getString("error_msg")));
                    } catch (JSONException e) {
                        LogUtils.printExceptionStackTrace(e);
                        listener.onError(remark, new ObraTixError(2001,
                            ErrorMessages.getErrorMessage(2001)));
                    }
                } else {
                    // Without connectivity the network dialog is shown, and its 2002 error is
                    // passed on with remark as the key; onSuccess is left empty because the dialog
                    // never calls it.
                    showNetworkError(new CallbackListener() {
                        @Override public void onError(ObraTixError error) {
                            listener.onError(remark, error);
                        }

                        @Override public void onFailed(ObraTixError error) {
                            listener.onFailed(remark, error);
                        }

                        @Override public void onSuccess(Bundle data) {

                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Follows the same steps as pay, but keyed by cpOrderNumber: fees and game money are reported
     * as 0, a custom "pay" event carries cpOrderNumber as productId, and failures use the same
     * 8001, 2001 and 2002 codes.
     */
    public void payV2(final long amount, final String mRoleId, final String mRoleName,
        final String zoneName, final String cpOrderNumber, final OrderCallbackListener listener) {
        final CollectApi collectApi = new CollectApi(sActivity,
            com.obratix.android.model.SdkConfig.serverId, com.obratix.android.model.SdkConfig.merchantId, com.obratix.android.model.SdkConfig.appId,
            String.valueOf(amount), "1", com.obratix.android.model.SdkConfig.appKey, com.obratix.android.model.SdkConfig.channel, "3");
        collectApi
            .reportPayWithOrigin(0, String.valueOf(0), mRoleId, mRoleName, String.valueOf(0), "", "", "",
                9999, "", "startPay", "", "", "-9999",cpOrderNumber);

        Map<String, String> params = new HashMap<String, String>();
        params.put("result", "0");
        params.put("code", "9999");
        params.put("message", "startPay");
        params.put("total_fee", String.valueOf(0));
        params.put("username", mRoleId);
        params.put("role", mRoleName);
        params.put("game_money", String.valueOf(0));
        params.put("originMessage", "");
        params.put("originCode", "-9999");
        params.put("productId",cpOrderNumber);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", params);
        // As in pay, the check is on the static zone name from notifyZone; the zoneName argument
        // is never checked here.
        if (TextUtils.isEmpty(com.obratix.android.model.SdkConfig.zoneName)) {
            listener.onError(cpOrderNumber, new ObraTixError(8001,
                ErrorMessages.getErrorMessage(8001)));
            collectApi
                .reportPayWithOrigin(0, String.valueOf(0), mRoleId, mRoleName, String.valueOf(0), "", "", "",
                    8001, "", "not_notify_zone", "", "", "-9999",cpOrderNumber);
            return;
        }
        new Thread() {
            public void run() {
                if (SdkBootstrap.utils.isConnectingToInternet(sActivity)) {
                    // The zoneName argument goes in the fourth position, where pay passes zoneId,
                    // and cpOrderNumber goes last, where pay passes an empty string.
                    String mResponseJson = new ActivityHelper(sActivity)
                        .startPrePay(amount, mRoleId, mRoleName, zoneName, 0, 0, "",
                            "", "", "", "", "", cpOrderNumber);
                    if (mResponseJson == null || mResponseJson.equalsIgnoreCase("")) {
                        listener.onError(cpOrderNumber, new ObraTixError(2001,
                            ErrorMessages.getErrorMessage(2001)));
                        return;
                    }
                    try {
                        JSONObject mResponse = new JSONObject(mResponseJson);
                        if (1 == mResponse.getInt("result")) {
                            listener.onSuccess(cpOrderNumber, mResponse.getString("bs_trade_no"));
                            return;
                        }
                        listener.onFailed(cpOrderNumber, new ObraTixError(mResponse.getInt("error_code"),
                            mResponse.getString("error_msg")));
                    } catch (JSONException e) {
                        LogUtils.printExceptionStackTrace(e);
                        listener.onError(cpOrderNumber, new ObraTixError(2001,
                            ErrorMessages.getErrorMessage(2001)));
                    }
                } else {
                    showNetworkError(new CallbackListener() {
                        @Override public void onError(ObraTixError error) {
                            listener.onError(cpOrderNumber, error);
                        }

                        @Override public void onFailed(ObraTixError error) {
                            listener.onFailed(cpOrderNumber, error);
                        }

                        @Override public void onSuccess(Bundle data) {

                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Checks connectivity before calling the server. On result 1 the whole raw reply is handed
     * back as a string under "result", so the caller must parse it again.
     */
    @Override
    public void register(final CallbackListener callbackListener) {
        new Thread() {
            public void run() {
                if (SdkBootstrap.utils.isConnectingToInternet(sActivity)) {
                    String mResponseJson = new ActivityHelper(sActivity).startRegister();
                    if (mResponseJson == null || mResponseJson.equalsIgnoreCase("")) {
                        callbackListener.onError(new ObraTixError(2001,
                            ErrorMessages.getErrorMessage(2001)));
                        return;
                    }
                    try {
                        JSONObject mResponse = new JSONObject(mResponseJson);
                        if (1 == mResponse.getInt("result")) {
                            Bundle successData = new Bundle();
                            successData.putString("result", mResponseJson);
                            callbackListener.onSuccess(successData);
                            return;
                        }
                        callbackListener.onFailed(new ObraTixError(mResponse.getInt("error_code"),
                            mResponse.getString("error_msg")));
                    } catch (JSONException e) {
                        LogUtils.printExceptionStackTrace(e);
                        callbackListener.onError(new ObraTixError(2001,
                            ErrorMessages.getErrorMessage(2001)));
                    }
                } else {
                    // With no connection the dialog reports onError 2002 straight to the caller's
                    // listener.
                    showNetworkError(callbackListener);
                }
            }
        }.start();
    }

    /**
     * Sends a public log event on a new thread; any Throwable is logged and not passed back, so
     * the caller cannot tell whether it arrived.
     */
    public void reportLog(final String tag, final Map<String, Object> paras) {
        new Thread() {
            public void run() {
                try {
                    new CollectApi(sActivity, "").reportPublic(tag, paras);
                } catch (Throwable th) {
                    LogUtils.printThrowableStackTrace(th);
                }
            }
        }.start();
    }

    /**
     * Reads the version from SdkBootstrap.constant, which is set up during construction.
     */
    public String sdkVersion() {
        return SdkBootstrap.constant.getSDK_Version();
    }

    @Override
    public void setAccountListener(AccountCallBackListener listener) {
        // Only stores the listener; this class does not read it back.
        this.mAccountCallBack = listener;
    }

    /**
     * Opens the agreement screen with type 1; only "result" 1 counts as success, and the bundle
     * carries nothing else.
     */
    public void showAgreementWithLicence(final CallbackListener callbackListener) {
        new Thread() {
            public void run() {
                String mResponseJson = new ActivityHelper(sActivity).startAgreement(1);
                if (mResponseJson == null || mResponseJson.equalsIgnoreCase("")) {
                    callbackListener.onError(new ObraTixError(2001,
                        ErrorMessages.getErrorMessage(2001)));
                    return;
                }
                try {
                    JSONObject mResponse = new JSONObject(mResponseJson);
                    if (1 == mResponse.getInt("result")) {
                        Bundle successData = new Bundle();
                        successData.putInt("result", 1);
                        callbackListener.onSuccess(successData);
                        return;
                    }
                    callbackListener.onFailed(
                        new ObraTixError(mResponse.getInt("error_code"), mResponse.getString("error_msg")));
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    callbackListener.onError(new ObraTixError(2001,
                        ErrorMessages.getErrorMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * Same as showAgreementWithLicence but passes type 2 to startAgreement.
     */
    public void showAgreementWithPrivacy(final CallbackListener callbackListener) {
        new Thread() {
            public void run() {
                String mResponseJson = new ActivityHelper(sActivity).startAgreement(2);
                if (mResponseJson == null || mResponseJson.equalsIgnoreCase("")) {
                    callbackListener.onError(new ObraTixError(2001,
                        ErrorMessages.getErrorMessage(2001)));
                    return;
                }
                try {
                    JSONObject mResponse = new JSONObject(mResponseJson);
                    if (1 == mResponse.getInt("result")) {
                        Bundle successData = new Bundle();
                        successData.putInt("result", 1);
                        callbackListener.onSuccess(successData);
                        return;
                    }
                    callbackListener.onFailed(
                        new ObraTixError(mResponse.getInt("error_code"), mResponse.getString("error_msg")));
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    callbackListener.onError(new ObraTixError(2001,
                        ErrorMessages.getErrorMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * Runs the captcha flow with type 1; on result 1 every captcha field is copied through with
     * optString, so absent ones come back as empty strings.
     */
    public void showGeetestView(final CallbackListener callbackListener) {
        new Thread() {
            public void run() {
                String mResponseJson = new ActivityHelper(sActivity).startCaptcha(1);
                if (mResponseJson == null || mResponseJson.equalsIgnoreCase("")) {
                    callbackListener.onError(new ObraTixError(2001,
                        ErrorMessages.getErrorMessage(2001)));
                    return;
                }
                try {
                    JSONObject mResponse = new JSONObject(mResponseJson);
                    if (1 == mResponse.getInt("result")) {
                        Bundle successData = new Bundle();
                        successData.putInt("result", 1);
                        successData.putString("captcha_type", mResponse.optString("captcha_type"));
                        successData.putString("image_token", mResponse.optString("image_token"));
                        successData.putString("captcha_code", mResponse.optString("captcha_code"));
                        successData.putString("challenge", mResponse.optString("challenge"));
                        successData.putString("validate", mResponse.optString("validate"));
                        successData.putString("seccode", mResponse.optString("seccode"));
                        successData.putString("gt_user_id", mResponse.optString("gt_user_id"));
                        successData.putString("captcha_json", mResponse.optString("captcha_json"));
                        callbackListener.onSuccess(successData);
                        return;
                    }
                    callbackListener.onFailed(
                        new ObraTixError(mResponse.getInt("error_code"), mResponse.getString("error_msg")));
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    callbackListener.onError(new ObraTixError(2001,
                        ErrorMessages.getErrorMessage(2001)));
                }
            }
        }.start();
    }

    /**
     * Starts the DataCollector heartbeat; it does nothing before initialize, and any Throwable is
     * swallowed.
     */
    public void start(Activity activity) {
        if (sInstance != null) {
            try {
                DataCollector.getInstance().startHeartBeat(activity);
            } catch (Throwable ex) {
            }
        }
    }

    /**
     * Reports "sdk_offline" before stopping DataCollector, so the event goes out even if the stop
     * call fails.
     */
    public void stop(Activity activity) {
        if (sInstance != null) {
            //sdk下线
            reportEvent("sdk_offline");

            try {
                DataCollector.getInstance().stop(activity);
            } catch (Throwable ex) {
            }
        }
    }
}
