/*
 * Drives the sign-in screen's server calls: password login, tourist login with optional captcha,
 * the third-party flow in `appleLogin` and `renewSession`, auth confirmation and password change.
 * Each request goes through `SdkBootstrap.sdkHelper` with a `SimpleTaskCallBackListener` whose
 * `onFailed` branches on the `e_code` in the result Bundle. Depending on the code it posts a
 * numbered `Message` to `handler`, restarts a captcha, shows a toast or reports the failure. A
 * successful login stores the returned auth in `authResult` and calls `setAuthType`, which records
 * the type in `action` and routes through `dispatchAuthType` to save the user and finish or
 * continue. `account`, `authResult` and `userParcel` are shared across these callbacks, so the
 * order in which flows run decides what each one sees.
 */
package com.obratix.android.activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.CollectApi;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserinfoCache;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.FormUtils;
import com.obratix.android.utils.ToastUtils;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class Login_RegActivity extends BaseActivity {

    private final int requestCodeRegister;
    private final int requestCodeBind;
    private final int requestCodeGraphCaptcha;
    private final int requestCodeAuth;
    private final int requestCodeWeb;
    private final int requestCodeSms;
    private final int requestCodeSetPassword;
    private final int requestCodeEmail;
    private final int requestCodeCaptcha;

    /**
     * Taken from `accountInput2` by `loginWithPassword` and used as the key into `extraParams2`
     * and the failure reports; `dispatchAuthType` cases 2 and 5 reset it to an empty string.
     */
    String account;
    String password;
    UserStore userStore;
    private UserinfoCache userInfoCache;
    /**
     * Per-account store of the `need_captch` value returned by every password login attempt,
     * success or failure, keyed by the typed account; when the Bundle lacks the key, null is
     * stored.
     */
    Map<String, String> extraParams2;

    /**
     * User record that `loginWithPassword` fills with the typed credentials and that
     * `dispatchAuthType` saves together with `authResult`; its `access_token` and `uid_long` serve
     * as the default token and uid for password login.
     */
    private UserParcelable userParcel;
    /**
     * Set to 8 only when a tourist login succeeds for an auth whose `mActivate` is false.
     */
    int activateState;
    int loginFlowState;
    Handler handler;
    ObraTixAuth bindAuth;
    /**
     * Most recent auth returned by a login call; read by `dispatchAuthType` and by `renewSession`,
     * which takes its `open_id` for binding.
     */
    private ObraTixAuth authResult;
    /**
     * Chooses the ending of `dispatchAuthType` cases 3 and 4: true calls `finishLoginWithResult`,
     * false calls `autoLogin`.
     */
    boolean isLoggingIn;

    Context context;
    String captchaType;
    String captchaKey;

    UserParcelable loginUser;

    /**
     * Its visibility decides whether a failed captcha-backed tourist login also calls
     * `onBackPressed`.
     */
    private View loginFormPanel;

    /**
     * Read by `changePassword` as the old password, with spaces removed.
     */
    private EditText bindCodeInput;
    /**
     * Read by `changePassword` as the new password, with spaces removed.
     */
    private EditText captchaCodeInput;

    CollectApi reportHelper;
    /**
     * Last auth type passed to `setAuthType`, written before the dispatch runs.
     */
    private int action;

    boolean autoLoginEnabled;
    EditText accountInput2;
    EditText passwordInput;

    /**
     * 修改密码
     *
     * @param captchaModel 验证码实体
     */
    private void changePassword(CaptchModel captchaModel) {

        // The uid comes from the tourist store, not from `userStore`, so the change request
        // targets whichever user that store currently holds.
        UserParcelable userParcelable = new TouristUserStore(context).getUser(); // 获取用户信息
        String uid = String.valueOf(userParcelable.uid_long);
        // All spaces are removed from both inputs, so "ab c" is sent as "abc".
        String oldPassword = bindCodeInput.getText().toString().replaceAll(" ", "");
        String newPassword = captchaCodeInput.getText().toString().replaceAll(" ", "");
        com.obratix.android.SdkBootstrap.sdkHelper.requestChangePassword(uid, oldPassword, newPassword, captchaModel, new SimpleTaskCallBackListener(context) {
            @Override
            public void onFailed(Bundle bundle) {
                String message = bundle.getString("message");
                int code = bundle.getInt("e_code", -1);
                // Codes 200000 and 200001 both restart the secure captcha under request code 5561
                // and differ only in the boolean passed; any other code just shows the server
                // message.
                if (code == 200000) {
                    startSecureCaptcha(false, 5561);
                } else if (code == 200001) {
                    startSecureCaptcha(true, 5561);
                } else {
                    ToastUtils.show(context, message);
                }
            }

            @Override
            public void onSuccess(Bundle bundle) {
                // Both password fields are cleared before the secondary panel is shown, so
                // reopening the form starts empty.
                bindCodeInput.setText("");
                captchaCodeInput.setText("");
                showSecondaryPanel();
            }
        });


    }

    private void appleLogin(String customAuth) {
        com.obratix.android.SdkBootstrap.sdkHelper.requestAppleLogin(customAuth, new SimpleTaskCallBackListener(context) {
            @Override
            public void onFailed(Bundle bundle) {

                int code = bundle.getInt("e_code", -1);
                String message = bundle.getString("message");
                // Each optional Bundle read is wrapped on its own, so a failed lookup leaves the
                // empty default and the remaining branches still run.
                String content = "";
                try {
                    content = bundle.getString("limit_alert_message");
                } catch (Throwable e) {
                }
                String openId = "";
                try {
                    openId = bundle.getString("openId");
                } catch (Throwable e) {
                }
                // Posts message 3, the same message `dispatchAuthType` sends when the auth is not
                // activated.
                if (code == 500001) {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                } else if (code == 500034 || code == 500035) {
                    String tips;
                    try {
                        tips = com.obratix.android.api.LoginTipConfig.minorGuardianTips.get(code);
                    } catch (Throwable e) {
                        tips = code == 500034
                                ? com.obratix.android.api.LoginTipConfig.healthTipTemplate
                                : com.obratix.android.api.LoginTipConfig.healthTipExceeded;
                    }
                    if (TextUtils.isEmpty(tips)) {
                        tips = code == 500034
                                ? com.obratix.android.api.LoginTipConfig.healthTipTemplate
                                : com.obratix.android.api.LoginTipConfig.healthTipExceeded;
                    }
                    Message info = new Message();
                    info.what = 12;
                    try {
                        // `%1%` has no regex metacharacters, so `replaceAll` swaps each literal
                        // `%1%` for the limit message, e.g. "X %1% Y" with "2h" becomes "X 2h Y";
                        // if the replacement throws, `obj` stays null and message 12 is still
                        // sent.
                        info.obj = tips.replaceAll("%1%", content);
                    } catch (Throwable e) {
                    }
                    handler.sendMessage(info);
                    // The limit message is passed as the second argument, so the report stores it
                    // under "message".
                    reportJuvenileResult(code + "", content);
                } else if (code == 500037) {
                    String tips;
                    try {
                        tips = com.obratix.android.api.LoginTipConfig.minorGuardianTips.get(code);
                    } catch (Throwable e) {
                        tips = com.obratix.android.api.LoginTipConfig.parentalTipBlocked;
                    }
                    Message info = new Message();
                    info.what = 12;
                    info.obj = TextUtils.isEmpty(tips) ? com.obratix.android.api.LoginTipConfig.parentalTipBlocked : tips;
                    // `arg1` is 1 for codes 500037 and 500038 and left at 0 for 500034 and 500035,
                    // which lets the message-12 handler tell the two groups apart.
                    info.arg1 = 1;
                    handler.sendMessage(info);
                    reportJuvenileResult(code + "", "");
                } else if (code == 500038) {
                    String tips;
                    try {
                        tips = com.obratix.android.api.LoginTipConfig.minorGuardianTips.get(code);
                    } catch (Throwable e) {
                        tips = com.obratix.android.api.LoginTipConfig.parentalTipDailyBlocked;
                    }
                    Message info = new Message();
                    info.what = 12;
                    info.obj = TextUtils.isEmpty(tips) ? com.obratix.android.api.LoginTipConfig.parentalTipDailyBlocked : tips;
                    info.arg1 = 1;
                    handler.sendMessage(info);
                    reportJuvenileResult(code + "", "");
                } else if (code == 500065) {
                    // Only the `open_id` is kept, on an existing or new `authResult`;
                    // `renewSession` later reads it back from there when binding.
                    if(authResult == null) {
                        authResult = new ObraTixAuth();
                    }
                    authResult.open_id = openId;
                    showAppleTouristView();
                } else {
                    ToastUtils.show(context, message);
                    // A new `CollectApi` is built on every failure and kept in `reportHelper`, so
                    // the field always holds the reporter from the latest attempt.
                    reportHelper = new CollectApi(context, SdkConfig.gameSecret, SdkConfig.gameName, SdkConfig.gameId, "", "1", SdkConfig.appVersionName, SdkConfig.distributorId, "3");
                    reportHelper.reportLoginWithMethod(1, account, code, message, CollectApi.appleLoginMethod);
                    Map<String, String> map = new HashMap<>();
                    map.put("code", code + "");
                    map.put("result", "1");
                    map.put("account", account);
                    map.put("message", message);
                    map.put("actionname", "login");
                    map.put("postion", "doAppleLoginSubmit");
                    map.put(CollectApi.loginMethodKey, CollectApi.appleLoginMethod);
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", map);
                }

            }

            @Override
            public void onSuccess(Bundle bundle) {
                ObraTixAuth auth = null;
                try {
                    // A missing or unreadable `auth` leaves null, and the success is then ignored
                    // without routing.
                    auth = (ObraTixAuth) bundle.getParcelable("auth");
                } catch (Throwable e) {
                }
                if (auth != null) {
                    authResult = auth;
                    // Type 5 sends the result down the third-party branch of `dispatchAuthType`.
                    setAuthType(5);
                }

            }
        });
    }

    /**
     * 确认auth，通过验证
     *
     * @param custom_auth custom_auth
     * @param authType    验证类型
     */
    private void confirmAuth(String custom_auth, final int authType) {
        com.obratix.android.SdkBootstrap.sdkHelper.requestConfirmAuth(custom_auth, new SimpleTaskCallBackListener(context) {
            @Override
            public void onFailed(Bundle bundle) {
                // The try covers only reporting and the -101 check; any exception inside it falls
                // through to `onLicenseCheck`, as every failure except -101 does.
                try {
                    int code = bundle.getInt("e_code", -1);
                    String message = bundle.getString("message");
                    reportHelper = new CollectApi(context, SdkConfig.gameSecret, SdkConfig.gameName, SdkConfig.gameId, "", "1", SdkConfig.appVersionName, SdkConfig.distributorId, "3");
                    reportHelper.reportLogin(1, account, code, message);
                    Map<String, String> map = new HashMap<>();
                    map.put("code", code + "");
                    map.put("result", "1");
                    map.put("account", account);
                    map.put("message", message);
                    map.put("actionname", "login");
                    map.put("postion", "confirmAuth");
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", map);
                    // For -101 the stored `access_token` is cleared and saved before returning to
                    // the main view, and this is the only path that skips `onLicenseCheck`.
                    if (code == -101) {
                        UserParcelable user = userStore.getUser();
                        user.access_token = null;
                        userStore.saveUser(user);
                        ToastUtils.show(context, "\u767b\u5f55\u5931\u8d25: " + message);
                        backToMainView();
                        return;
                    }
                } catch (Throwable ignore) {
                }
                // Every other failure continues exactly like success, so confirmation never blocks
                // the license check.
                onLicenseCheck(authType);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                onLicenseCheck(authType);
            }
        });
    }

    /**
     * 游客登录，失败时按错误码提示或跳转网页验证
     *
     * @param tempToken    临时token
     * @param captchModel   验证码实体
     */
    private void loginWithCaptcha(final String tempToken, final CaptchModel captchModel) {

        com.obratix.android.SdkBootstrap.sdkHelper.requestTouristLogin(tempToken, captchModel, new SimpleTaskCallBackListener(context) {
            @Override
            public void onFailed(Bundle bundle) {
                // No default is given, so a Bundle without `e_code` yields 0 and falls to the
                // generic branches.
                int code = bundle.getInt("e_code");
                String message = bundle.getString("message");
                // Code 500081 opens `PreWebActivity` with request code 10001 when the JSON has a
                // non-empty `dispatch_path`; that early return also skips the failure report
                // below. Without a usable path it shows a toast instead.
                if (code == 500081){
                    final String jsonStr = bundle.getString("jsonStr");
                    if (!TextUtils.isEmpty(jsonStr)){
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            String web_login_dialog = jsonObject.optString("dispatch_path");
                            if (!TextUtils.isEmpty(web_login_dialog)){
                                PreWebActivity.goWebActivity(Login_RegActivity.this, 10001, web_login_dialog);
                                return;
                            }
                        } catch (Throwable e) {
                        }
                    }
                    ToastUtils.show(context, "\u767b\u5f55\u5931\u8d25: " + message);
                } else if (captchModel != null) {
                    ToastUtils.show(context, "" + message);
                    if (loginFormPanel.getVisibility() != View.VISIBLE) {
                        onBackPressed();
                    }
                } else {
                    // Without a captcha, code -105 loads one under request code 5556 instead of
                    // showing the message.
                    if (code == -105) {
                        loadCaptcha(5556);
                    } else {
                        ToastUtils.show(context, "" + message);
                    }
                }
                // Reached by every failure path except the 500081 web redirect; reporting errors
                // are only logged.
                try {
                    reportHelper = new CollectApi(context, SdkConfig.gameSecret, SdkConfig.gameName, SdkConfig.gameId, "", "1", SdkConfig.appVersionName, SdkConfig.distributorId, "3");
                    reportHelper.reportLoginWithMethod(1, account, code, message,CollectApi.touristLoginMethod);
                } catch (Throwable e) {
                    LogUtils.printThrowableStackTrace(e, true);
                }

            }

            @Override
            public void onSuccess(Bundle bundle) {
                ObraTixAuth auth = bundle.getParcelable("auth");
                authResult = auth;
                // A limit status of 1 with a non-empty message takes priority and posts message 13
                // carrying that message; the activation check is skipped.
                if (1 == auth.tour_limit_status && !TextUtils.isEmpty(auth.tour_limit_message)) {
                    Message msg = new Message();
                    msg.what = 13;
                    msg.obj = auth.tour_limit_message;
                    handler.sendMessage(msg);
                } else {
                    // An inactive auth sets `activateState` to 8 and posts message 3 instead of
                    // completing the tourist login.
                    if (auth.mActivate == false) {
                        activateState = 8;
                        // 如果应用未激活
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        if (auth != null) {
                            // On an activated success a registration report is sent before
                            // `onTouristLogin` receives the stored auth.
                            reportHelper=new CollectApi(context,"");
                            reportHelper.reportRegister(0,"",0,"");
                            onTouristLogin(authResult);
                        }
                    }
                }
            }
        });

    }

    /**
     * Callers pass the limit message as `ageLevel`, so it is reported under "message" and the code
     * under "result"; all errors are swallowed.
     */
    private void reportJuvenileResult(String code, String ageLevel) {
        try {
            reportHelper = new CollectApi(context, SdkConfig.gameSecret, SdkConfig.gameName, SdkConfig.gameId, "", "1", SdkConfig.appVersionName, SdkConfig.distributorId, "3");
            reportHelper.reportAntiIndulgence(code, ageLevel);
            Map<String, String> map = new HashMap<>();
            map.put("result", code);
            map.put("message", ageLevel);
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "pv_juvenile", "", "1", map);
        } catch (Throwable e) {
        }
    }

    /**
     * 按照验证类型继续登录流程
     *
     * @param resultAuthType 验证类型
     */
    private void dispatchAuthType(int resultAuthType) {
        // Types 1, 2 and 5 first run `FormUtils.checkNetworkState` on the auth's
        // `h5_paid_download` pair, and a true result shows the login panel instead of finishing.
        // Types 3 and 4 skip that check, and unknown types do nothing.
        switch (resultAuthType) {
            case 1: // 密码登录
                // Case 1 is the only one that saves through `savePasswordLoginUser` and passes
                // true to `onLoginSuccess`.
                if (FormUtils.checkNetworkState(authResult.h5_paid_download, authResult.h5_paid_download_sameSign)) {
                    showLoginPanel();
                } else {
                    if (authResult.mActivate == false) {
                        // 如果应用未激活
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        com.obratix.android.SdkBootstrap.loginHelper.savePasswordLoginUser(userParcel, authResult);
                        onLoginSuccess(authResult, true, resultAuthType);
                    }
                }
                break;
            case 2:
                if (FormUtils.checkNetworkState(authResult.h5_paid_download, authResult.h5_paid_download_sameSign)) {
                    showLoginPanel();
                } else {
                    if (authResult.mActivate == false) {
                        // 如果应用未激活
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        // The account and password are blanked, and `userParcel.username` set to
                        // empty, before saving, so no typed credentials are stored for this type.
                        account = "";
                        password = "";
                        userParcel.username = account;
                        com.obratix.android.SdkBootstrap.loginHelper.saveLoginUser(userParcel, authResult);
                        onLoginSuccess(authResult, false, resultAuthType);
                    }
                }
                break;
            case 3:
                if (authResult.mActivate == false) {
                    // 如果应用未激活
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                } else {
                    // `onUserLoginSuccess` runs before the user is saved, and `isLoggingIn` then
                    // picks between returning a result and `autoLogin`.
                    onUserLoginSuccess(userParcel, authResult);
                    com.obratix.android.SdkBootstrap.loginHelper.saveLoginUser(userParcel, authResult);
                    if (isLoggingIn) {
                        finishLoginWithResult();
                    } else {
                        autoLogin();
                    }
                }
                break;
            case 4:
                if (authResult.mActivate == false) {
                    // 如果应用未激活
                    Message msg = new Message();
                    msg.what = 3;
                    // Only case 4 copies `userParcel.expire_in` into `mExpires`, for example 7200
                    // becoming "7200", before the inactive message is posted.
                    authResult.mExpires = String.valueOf(userParcel.expire_in);
                    handler.sendMessage(msg);
                } else {
                    onUserLoginSuccess(userParcel, authResult);
                    com.obratix.android.SdkBootstrap.loginHelper.saveLoginUser(userParcel, authResult);
                    if (isLoggingIn) {
                        finishLoginWithResult();
                    } else {
                        autoLogin();
                    }
                }
                break;
            case 5: // 第三方登录
                if (FormUtils.checkNetworkState(authResult.h5_paid_download, authResult.h5_paid_download_sameSign)) {
                    showLoginPanel();
                } else {
                    if (authResult.mActivate == false) {
                        // 如果应用未激活
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        // Same handling as case 2: credentials are cleared before saving and
                        // `onLoginSuccess` gets false.
                        account = "";
                        password = "";
                        userParcel.username = account;
                        com.obratix.android.SdkBootstrap.loginHelper.saveLoginUser(userParcel, authResult);
                        onLoginSuccess(authResult, false, resultAuthType);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 密码登录
     *
     * @param captchaModel 验证码实体
     */
    private void loginWithPassword(CaptchModel captchaModel) {
        // Credentials are read fresh from the form on each call and copied into `userParcel`
        // before the request.
        account = accountInput2.getText().toString();
        password = passwordInput.getText().toString();

        // The token and uid default to those in `userParcel`. A cached entry for the same account
        // with `uid_long` above 0 overrides them, e.g. a cache hit with uid 42 sends "42" and that
        // entry's token, while uid 0 or no entry keeps the defaults.
        String localTapToken = userParcel.access_token;
        String localUid = String.valueOf(userParcel.uid_long);
        userParcel.username = account;
        userParcel.password = password;
        if (!TextUtils.isEmpty(account)) {
            UserParcelable userParcelable = userInfoCache.mUserinfoList.get(account);
            if (null != userParcelable) {
                if (userParcelable.uid_long > 0) {
                    localTapToken = userParcelable.access_token;
                    localUid = String.valueOf(userParcelable.uid_long);
                }
            }
        }

        com.obratix.android.SdkBootstrap.sdkHelper.requestPasswordLogin(account, password, localUid, localTapToken, captchaModel, new SimpleTaskCallBackListener(context) {
            @Override
            public void onFailed(Bundle bundle) {
                int code = bundle.getInt("e_code", -1);
                String message = bundle.getString("message");
                try {
                    // Recorded before branching, so the captcha flag is kept even when the failure
                    // ends in a toast.
                    extraParams2.put(account, bundle.getString("need_captch"));
                } catch (Throwable e) {
                }
                String content = "";
                try {
                    content = bundle.getString("limit_alert_message");
                } catch (Throwable e) {
                }
                if (code == 500001) {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                } else if (code == 200000) {
                    startSecureCaptcha(false, 5555);
                } else if (code == 200001) {
                    startSecureCaptcha(true, 5555);
                } else if (code == 500034 || code == 500035) {
                    String tips;
                    try {
                        tips = com.obratix.android.api.LoginTipConfig.minorGuardianTips.get(code);
                    } catch (Throwable e) {
                        tips = code == 500034
                                ? com.obratix.android.api.LoginTipConfig.healthTipTemplate
                                : com.obratix.android.api.LoginTipConfig.healthTipExceeded;
                    }
                    if (TextUtils.isEmpty(tips)) {
                        tips = code == 500034
                                ? com.obratix.android.api.LoginTipConfig.healthTipTemplate
                                : com.obratix.android.api.LoginTipConfig.healthTipExceeded;
                    }
                    Message info = new Message();
                    info.what = 12;
                    try {
                        info.obj = tips.replaceAll("%1%", content);
                    } catch (Throwable e) {
                    }
                    handler.sendMessage(info);
                    reportJuvenileResult(code + "", content);
                } else if (code == 500037) {
                    String tips;
                    try {
                        tips = com.obratix.android.api.LoginTipConfig.minorGuardianTips.get(code);
                    } catch (Throwable e) {
                        tips = com.obratix.android.api.LoginTipConfig.parentalTipBlocked;
                    }
                    Message info = new Message();
                    info.what = 12;
                    info.obj = TextUtils.isEmpty(tips) ? com.obratix.android.api.LoginTipConfig.parentalTipBlocked : tips;
                    info.arg1 = 1;
                    handler.sendMessage(info);
                    reportJuvenileResult(code + "", "");
                } else if (code == 500038) {
                    String tips;
                    try {
                        tips = com.obratix.android.api.LoginTipConfig.minorGuardianTips.get(code);
                    } catch (Throwable e) {
                        tips = com.obratix.android.api.LoginTipConfig.parentalTipDailyBlocked;
                    }
                    Message info = new Message();
                    info.what = 12;
                    info.obj = TextUtils.isEmpty(tips) ? com.obratix.android.api.LoginTipConfig.parentalTipDailyBlocked : tips;
                    info.arg1 = 1;
                    handler.sendMessage(info);
                    reportJuvenileResult(code + "", "");
                } else {
                    // Code 500031 posts message 11 and then still shows the toast and sends both
                    // failure reports like any other unhandled code.
                    if (code == 500031) {
                        Message msg = new Message();
                        msg.what = 11;
                        handler.sendMessage(msg);
                    }
                    ToastUtils.show(context, message);
                    reportHelper = new CollectApi(context, SdkConfig.gameSecret, SdkConfig.gameName, SdkConfig.gameId, "", "1", SdkConfig.appVersionName, SdkConfig.distributorId, "3");
                    reportHelper.reportLoginWithMethod(1, account, code, message, CollectApi.accountLoginMethod);
                    Map<String, String> map = new HashMap<>();
                    map.put("code", code + "");
                    map.put("result", "1");
                    map.put("account", account);
                    map.put("message", message);
                    map.put("actionname", "login");
                    map.put("postion", "loginFail");
                    map.put(CollectApi.loginMethodKey, CollectApi.accountLoginMethod);
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", map);
                }
            }

            @Override
            public void onSuccess(Bundle bundle) {
                try {
                    extraParams2.put(account, bundle.getString("need_captch"));
                } catch (Throwable e) {
                }
                ObraTixAuth auth = null;
                try {
                    auth = (ObraTixAuth) bundle.getParcelable("auth");
                } catch (Throwable e) {
                }
                // Only a readable `auth` moves on, as type 1; otherwise the success is ignored.
                if (auth != null) {
                    authResult = auth;
                    setAuthType(1);
                }
            }
        });
    }

    /**
     * 续期第三方会话，成功后绑定账号
     * */
    private void renewSession(String customAuth) {
        com.obratix.android.SdkBootstrap.sdkHelper.requestSessionRenew(customAuth, new SimpleTaskCallBackListener(context) {
            @Override
            public void onFailed(Bundle bundle) {
                // The bind view is shown again before the message and reports, so the user can
                // retry at once.
                showAppleBindView();
                int code = bundle.getInt("e_code", -1);
                String message = bundle.getString("message");
                ToastUtils.show(context, message);
                reportHelper = new CollectApi(context, SdkConfig.gameSecret, SdkConfig.gameName, SdkConfig.gameId, "", "1", SdkConfig.appVersionName, SdkConfig.distributorId, "3");
                reportHelper.reportLogin(1, account, code, message);
                Map<String, String> map = new HashMap<>();
                map.put("code", code + "");
                map.put("result", "1");
                map.put("account", account);
                map.put("message", message);
                map.put("actionname", "login");
                map.put("postion", "doThridSessionRenew");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", map);

            }

            @Override
            public void onSuccess(Bundle bundle) {

                // A throw and a null result both show the same toast and go back to the bind view;
                // neither reaches binding.
                try {
                    bindAuth = (ObraTixAuth) bundle.getParcelable("auth");
                } catch (Throwable e) {
                    ToastUtils.show(context, "\u7ed1\u5b9a\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                    showAppleBindView();
                    return;
                }
                if (bindAuth == null) {
                    ToastUtils.show(context, "\u7ed1\u5b9a\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                    showAppleBindView();
                    return;
                }

                // The same `h5_paid_download` check as in `dispatchAuthType`; otherwise the
                // renewed auth is bound with the `open_id` held in `authResult`.
                if (FormUtils.checkNetworkState(bindAuth.h5_paid_download, bindAuth.h5_paid_download_sameSign)) {
                    showLoginPanel();
                } else {
                    bindThirdPartyAccount(bindAuth, authResult.open_id);
                }
            }

        });
    }

    /**
     * 设定验证类型，再进行后续登录操作
     *
     * @param i 验证类型
     */
    private void setAuthType(int i) {
        // `action` is written before dispatch, so it holds the type even when the dispatch stops
        // early on an inactive auth.
        action = i;
        dispatchAuthType(i);
    }

}
