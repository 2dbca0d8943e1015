/*
 * Drives an account login and registration screen. It reads form fields and calls the SDK helper
 * for password, one-key, token-verification, registration and activation requests. Each
 * asynchronous callback then shows a panel, starts a captcha, license or web activity, or reports
 * a result. Mutable fields such as userParcel, touristUser, authResult, bindAuth and
 * loginFlowState carry state from a request into its callback, so they must hold the right values
 * before that request is sent. Server error codes choose between retrying behind a secure captcha,
 * passing a limit message on, or returning to the main view.
 */
package com.obratix.android.activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ErrorMessages;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ApiConfig;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.CollectApi;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.AgreementRecorder;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.FormUtils;
import com.obratix.android.utils.MaskTransformation;
import com.obratix.android.utils.ResIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.widget.APScrollView;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class Login_RegActivity extends BaseActivity {

    /**
     * Request code for every LicenseAgreementActivity launch in onLicenseCheck; the agreement
     * screen's result comes back to onActivityResult under this code.
     */
    private static int licenseRequestCode = 9001;
    private TextView forgotPasswordText;
    private ImageButton clearAccountButton;
    String account;
    String password;
    private TextView areaLayout;
    private TextView areaText;
    private EditText captchaInput;
    UserStore userStore;
    private APScrollView loginScrollView;
    private ObraTixAuth authResult;
    EditText accountInput2;
    private ImageView dropdownArrow;
    EditText passwordInput;
    EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private EditText activationCodeInput;
    private CheckBox agreementCheckBox;
    private Button sendCodeButton;
    private Button loginSubmitButton;
    private View smsPanel;
    private View appleBindView;
    private View appleBindSuccessView;
    private View antiIndulgenceRemindView;
    private ImageButton backButton2;
    CollectApi reportHelper;
    private UserParcelable userParcel;
    private TouristUserParceable touristUser;
    private EditText phoneInput;
    private View activationPanel;
    private View loginFormPanel;
    private View captchaPanel2;
    private View activationContentPanel;
    private View formView;
    private View loginFooterPanel;
    private View captchaContentPanel;
    private View areaPickPanel;
    private View realNameFormPanel;
    private View changePasswordPanel;
    private View guestView;
    private View guestBindView;
    private View captchaView;
    private View captchaFormPanel;
    private View agreementPanel;
    private View antiFirstView;
    private View appleTouristView;
    private Button touristBindButton;
    private Button antiCancelButton;
    private JSONObject resultJson;
    AgreementRecorder loginRecordDb;
    UserParcelable loginUser;
    Context context;
    /**
     * Read after a successful registration: 0 puts the new credentials into the login form and
     * returns to the main view; any other value calls reportSuccessResult instead.
     */
    int loginMode2;
    int activateState;
    /**
     * The value 17 makes submitLogin send merge "2", activate code "1" and the current open_id,
     * and show a tip dialog on success; it is reset to -1 when that registration finishes or fails
     * with codes 500062 to 500064.
     */
    int loginFlowState;
    private final int requestCodeAuth;
    private final int requestCodeSso;
    private final int requestCodeRegister;
    private final int requestAuthBase;
    private final int pageTypeLogin;
    private final int pageTypeAnti;
    private final int flowStepTwo;
    private final int flowStepThree;
    private final int stepRealName;
    private final int requestCodeMybCancel;
    private final int requestAuthCancel;
    private final int requestCodeChangePwd;
    private boolean isAntiEnabled;
    private final int requestCaptcha;
    private final int requestCaptchaSetPwd;
    boolean autoLogin;
    String captchaKey;
    ObraTixAuth bindAuth;
    /**
     * Maps a trimmed account name to a flag; the value "1" makes the login button route through
     * startSecureCaptcha before the password login.
     */
    Map<String, String> extraParams2;
    boolean loginStarted;
    /**
     * Set by verifyAccessToken just before its request: true for a tourist token, false for a
     * regular one. The callback reads it to pick the completion path.
     */
    boolean isRegistering;

    /**
     * Verifies the stored access token of the current user type and finishes login on either
     * outcome. Captcha-gated failures restart through startSecureCaptcha with request code 5563.
     * Other failures still complete, using locally cached user info. When getLoginType returns -1,
     * neither branch runs, so the token stays empty and isRegistering keeps its previous value.
     */
    private void verifyAccessToken(CaptchModel model) {
        String token = "";
        if (getLoginType() == 1) {
            token = userParcel.access_token;
            isRegistering = false;
        } else if (getLoginType() == 2) {
            token = touristUser.access_token;
            isRegistering = true;
        }

        SdkBootstrap.sdkHelper.verifyToken(token, model, new SimpleTaskCallBackListener(context) {
            // This field initializer runs when the listener is built, which is after isRegistering
            // was set above. It therefore merges the cache of the matching user type and acts as
            // the fallback auth in onFailed.
            ObraTixAuth auth = isRegistering ? ObraTixAuth.mergeTouristUserinfoCacheWithUser(touristUser)
                    : ObraTixAuth.mergeMyUserinfoCache(userParcel);

            @Override
            public void onFailed(Bundle resultBundle) {
                int code = resultBundle.getInt("e_code", -1);
                // Both captcha codes restart the same flow and differ only in the boolean passed;
                // any other failure code falls through to completion with the cached auth.
                if (code == 200000) {
                    startSecureCaptcha(false, 5563);
                } else if (code == 200001) {
                    startSecureCaptcha(true, 5563);
                } else if (isRegistering) {
                    completeTouristLogin(auth, null);
                } else {
                    loginWithCaptcha(auth, (CaptchModel) null);
                }
            }

            @Override
            public void onSuccess(Bundle resultBundle) {
                // On success the server's auth replaces the cached merge before completion.
                auth = (ObraTixAuth) resultBundle.getParcelable("auth");
                if (isRegistering) {
                    completeTouristLogin(auth, null);
                } else {
                    loginWithCaptcha(auth, (CaptchModel) null);
                }
            }
        });
    }

    /**
     * Registers a new account from the register form, using capt as the captcha answer (it may
     * come from a captcha step). On success it stores the account locally, reports the result, and
     * then takes exactly one follow-up path: a tip dialog, real-name verification, a return to the
     * login form, or a success report.
     */
    private void submitLogin(String capt) {
        String email = newPasswordInput.getText().toString();
        // Uses the entry at index CountryCodes.count; an index outside the list makes get throw
        // before any request is sent.
        String mobileCode = String.valueOf(CountryCodes.countries.get(CountryCodes.count).getCode());
        String username = captchaInput.getText().toString();
        String mobile = phoneInput.getText().toString();
        // A nickname of only spaces trims to length 0, so "   " shows the toast and sends nothing.
        if (username.trim().length() == 0) {
            ToastUtils.showShort(context, "请输入昵称");
            return;
        }

        // Kept in fields and in userParcel because the callbacks below read account and password
        // after the form may have changed.
        account = newPasswordInput.getText().toString();
        password = confirmPasswordInput.getText().toString();
        userParcel.username = account;
        userParcel.password = password;

        String activateCode = "";
        String openId = "";
        String merge = "";

        if (loginFlowState == 17) {
            merge = "2";
            activateCode = "1";
            if (authResult != null) {
                openId = authResult.open_id;
            }
        }

        SdkBootstrap.sdkHelper.register(email, mobileCode, username, mobile, password, activateCode, openId, merge, capt, new SimpleTaskCallBackListener(context) {

            @Override
            public void onFailed(Bundle resultBundle) {
                super.onFailed(resultBundle);
                int errorCode = resultBundle.getInt("e_code");
                String errMessage = resultBundle.getString("message");

                // These three codes also end a merge flow and return to the main view; the toast
                // and the failure report below run for every error code.
                if (errorCode == 500064 || errorCode == 500062 || errorCode == 500063) {
                    loginFlowState = -1;
                    backToMainView();
                }

                ToastUtils.showLong(context, errMessage);
                // The uid argument is empty here because a failed registration has no account id.
                reportHelper = new CollectApi(context, SdkConfig.gameSecret, SdkConfig.gameName, SdkConfig.gameId, "", "1", SdkConfig.appVersionName, SdkConfig.distributorId, "3");
                reportHelper.reportRegister(1, account, errorCode, errMessage);
            }

            @Override
            public void onSuccess(Bundle resultBundle) {
                reportRegisterSuccess();
                // Any Throwable while reading the parcelable is swallowed, and bindAuth then keeps
                // whatever value it held before.
                try {
                    bindAuth = (ObraTixAuth) resultBundle.getParcelable("auth");
                } catch (Throwable ignored) {
                }
                if (bindAuth != null) {
                    // When the paid-download check passes, only the login panel is shown; nothing
                    // is stored or reported as a registration.
                    if (FormUtils.checkPaidDownload(bindAuth.h5_paid_download, bindAuth.h5_paid_download_sameSign)) {
                        showLoginPanel();
                    } else {
                        UserParcelable up = new UserParcelable();
                        // mMid must be a decimal number: "12345" becomes 12345L, while a
                        // non-numeric value throws NumberFormatException inside the callback.
                        up.uid_long = Long.parseLong(bindAuth.mMid);
                        up.username = account;
                        up.access_token = bindAuth.mAccessKey;
                        userStore.add(up);
                        reportHelper = new CollectApi(context, SdkConfig.gameSecret, SdkConfig.gameName, SdkConfig.gameId, bindAuth.mMid, "1", SdkConfig.appVersionName, SdkConfig.distributorId, "3");
                        reportHelper.reportRegister(0, account, 0, "");
                        // The branches are checked in order, so a merge flow (state 17) never
                        // reaches real-name checks even when those are required.
                        if (loginFlowState == 17) {
                            loginFlowState = -1;
                            showTipDialog(new FormUtils.DebouncedClickListener() {
                                @Override
                                public void click(View v) {
                                    dismissTipDialog(false);
                                }
                            });
                        } else if (ApiConfig.getInstance().isRealNameRequired()) {
                            // Request code 11001 identifies the real-name result, and the new uid
                            // and token are passed so that page can act for the new account.
                            RealNameWebActivity.goWebActivity(Login_RegActivity.this, getIntent().getExtras(),
                                    11001, "type_login_reg",
                                    "" + up.uid_long, up.access_token);
                        } else if (loginMode2 == 0) {
                            accountInput2.setText(account);
                            passwordInput.setText(password);
                            backToMainView();
                        } else {
                            reportSuccessResult();
                        }
                    }
                }
            }
        });
    }

    /**
     * Submits the activation code for authResult's access key. On success it copies only mActivate
     * into the existing authResult and keeps its other fields. type then picks the follow-up: 2001
     * for a regular login, 2002 for onTouristLogin, 2003 for onTouristLoginSuccess; other values
     * do nothing. Nothing happens when the response carries no auth.
     */
    private void handleAuthAction(int type) {
        String accessKey = authResult.mAccessKey;
        String capt = activationCodeInput.getText().toString();
        SdkBootstrap.sdkHelper.activate(accessKey, capt, new SimpleTaskCallBackListener(context) {
            @Override
            public void onSuccess(Bundle resultBundle) {
                ObraTixAuth activated = (ObraTixAuth) resultBundle.getParcelable("auth");
                if (activated != null) {
                    authResult.mActivate = activated.mActivate;
                    if (type == 2001) {
                        // onLoginSuccess runs before saveLogin, so the stored login already
                        // carries the updated activation flag.
                        onLoginSuccess(authResult, true, -1);
                        SdkBootstrap.authStorage.saveLogin(userParcel, authResult);
                    } else if (type == 2002) {
                        onTouristLogin(authResult);
                    } else if (type == 2003) {
                        onTouristLoginSuccess(touristUser, authResult);
                    }
                }
            }
        });
    }

    /**
     * Performs one-key login for userParcel with an optional captcha model. Failures are sorted by
     * code into a return to the main view, a limit message, a captcha retry, or a generic failure.
     * Success stores the auth and advances to step 2.
     */
    private void loginWithOneKey(CaptchModel model) {
        SdkBootstrap.sdkHelper.oneKeyLogin(userParcel, model, new SimpleTaskCallBackListener(context) {
            @Override
            public void onFailed(Bundle resultBundle) {
                int errorCode = resultBundle.getInt("e_code", -1);
                String errMessage = resultBundle.getString("message");
                String limitMessage = resultBundle.getString("limit_alert_message", "");
                // 500031 only toasts and returns. Codes 500034, 500035, 500037 and 500038 forward
                // the limit alert message, which defaults to "" when absent, to handleLoginError.
                if (errorCode == 500031) {
                    ToastUtils.showShort(context, "登录失败: " + errMessage);
                    backToMainView();
                } else if (errorCode == 500034) {
                    handleLoginError(errorCode, limitMessage);
                } else if (errorCode == 500035) {
                    handleLoginError(errorCode, limitMessage);
                } else if (errorCode == 500037) {
                    handleLoginError(errorCode, limitMessage);
                } else if (errorCode == 500038) {
                    handleLoginError(errorCode, limitMessage);
                } else if (errorCode == 200000) {
                    // Request code 5564 separates the one-key captcha result from the 5563 token
                    // and 5555 password captcha results.
                    startSecureCaptcha(false, 5564);
                } else if (errorCode == 200001) {
                    startSecureCaptcha(true, 5564);
                } else {
                    // A generic failure makes the activation panel visible again and reports the
                    // failure twice, through CollectApi and as a custom event. Both reports use
                    // the access token as the account value.
                    activationPanel.setVisibility(View.VISIBLE);
                    ToastUtils.showShort(context, "登录失败: " + errMessage);
                    reportHelper = new CollectApi(context, "");
                    reportHelper.reportLogin(1, userParcel.access_token, errorCode, errMessage, CollectApi.oneKeyLoginMethod);
                    Map<String, String> map = new HashMap<>();
                    map.put("code", "" + errorCode);
                    map.put("result", "1");
                    map.put("account", userParcel.access_token);
                    map.put("message", errMessage);
                    map.put("actionname", "login");
                    map.put("postion", "one_key");
                    map.put(CollectApi.loginMethodKey, CollectApi.oneKeyLoginMethod);
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", map);
                }
            }

            @Override
            public void onSuccess(Bundle resultBundle) {
                ObraTixAuth auth = (ObraTixAuth) resultBundle.getParcelable("auth");
                // Stored in authResult before onLoginStep so later steps such as handleAuthAction
                // and fetchAuthResult, which read authResult, work on this login.
                authResult = auth;
                onLoginStep(2);
            }
        });
    }

    /**
     * Sends a custom event with an empty parameter map; every Throwable is caught, so reporting
     * never interrupts the caller.
     */
    private static void reportEvent(final String eventName) {
        try {
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", eventName, "", "1", new HashMap<String, String>());
        } catch (Throwable t) {
        }
    }

    /**
     * Starts single sign-on through another app, choosing an implicit action intent or an explicit
     * component intent by the isUseNewSso flag. requestCode is handed on so the result can be
     * matched. If no activity handles the intent, the ActivityNotFoundException is logged and the
     * screen returns to the main view.
     */
    private void startSsoAuthorize(final int requestCode) {
        if (ApiConfig.getInstance().isUseNewSso()) {
            // SSO 校验流程
            Intent sso = new Intent();
            sso.setAction("tv.danmaku.bili.action.sso.authorize");
            sso.putExtra("target_subid", SdkConfig.gameId);
            sso.putExtra("target_appkey", "YOUR_APP_KEY");
            try {
                startActivityForResult(sso, requestCode);
            } catch (ActivityNotFoundException e) {
                LogUtils.printExceptionStackTrace(e);
                backToMainView();
            }
        } else {
            Intent sso = new Intent();
            sso.setComponent(new ComponentName("tv.danmaku.bili", "tv.danmaku.bili.activities.login.SSOActivity"));
            sso.putExtra("package_name", getPackageName());
            sso.setAction("tv.danmaku.bili.action.AUTHORIZE");
            try {
                startActivityForResult(sso, requestCode);
            } catch (ActivityNotFoundException e) {
                LogUtils.printExceptionStackTrace(e);
                backToMainView();
            }
        }
    }

    /**
     * Syncs authResult with the server and then, only on success, finishes: 2001 finishes with
     * resultJson and 2002 cancels. Other values of t do nothing after the sync.
     */
    private void fetchAuthResult(final int t) {
        SdkBootstrap.sdkHelper.syncAuth(authResult, new SimpleTaskCallBackListener(context) {
            @Override
            public void onSuccess(Bundle resultBundle) {
                if (t == 2001) {
                    finishWithResult(resultJson);
                } else if (t == 2002) {
                    cancelAndFinish();
                }
            }

        });
    }

    /**
     * Returns 1 for a regular user with a token, 2 for a tourist with a token, or -1 otherwise.
     * The regular user is checked first, so when both hold tokens the result is 1.
     */
    private int getLoginType() {
        if (userParcel != null && !TextUtils.isEmpty(userParcel.access_token)) {
            // 普通用户
            return 1;
        }
        if (touristUser != null && !TextUtils.isEmpty(touristUser.access_token) && !TextUtils.isEmpty("" + touristUser.uid_long)) {
            // 游客登录
            return 2;
        }
        // 异常状态
        return -1;
    }

    /**
     * Applies the same priority as getLoginType but asks the utils for the matching logged-in
     * status; it returns -1 when neither user has a token.
     */
    private int getLoginedStatus() {
        int type = -1;
        if (userParcel != null && !TextUtils.isEmpty(userParcel.access_token)) {
            type = SdkBootstrap.utils.checkLoginedStatus(context);
        } else if (touristUser != null && !TextUtils.isEmpty(touristUser.access_token) && !TextUtils.isEmpty("" + touristUser.uid_long)) {
            type = SdkBootstrap.utils.checkTouristLoginedStatus(context);
        }
        return type;
    }

    /**
     * Sets each panel to GONE rather than INVISIBLE, so hidden panels give up their layout space.
     * activationPanel is not touched here and keeps its own visibility.
     */
    private void hideAccountViews() {
        // 隐藏各种面板和元素
        loginFormPanel.setVisibility(View.GONE);
        captchaPanel2.setVisibility(View.GONE);
        activationContentPanel.setVisibility(View.GONE);
        formView.setVisibility(View.GONE);
        loginFooterPanel.setVisibility(View.GONE);
        captchaContentPanel.setVisibility(View.GONE);
        areaPickPanel.setVisibility(View.GONE);
        realNameFormPanel.setVisibility(View.GONE);
        changePasswordPanel.setVisibility(View.GONE);
        guestView.setVisibility(View.GONE);
        guestBindView.setVisibility(View.GONE);
        captchaView.setVisibility(View.GONE);
        captchaFormPanel.setVisibility(View.GONE);
        agreementPanel.setVisibility(View.GONE);
        antiFirstView.setVisibility(View.GONE);
        appleTouristView.setVisibility(View.GONE);
        appleBindView.setVisibility(View.GONE);
        appleBindSuccessView.setVisibility(View.GONE);
        antiIndulgenceRemindView.setVisibility(View.GONE);
    }

    /**
     * Decides whether a license agreement must be signed before login completes. Type 1 checks
     * authResult.mMid for a manual login, and type 2 checks loginUser.uid_long for an auto login.
     * The agreement screen opens only when a recorder exists, signing is enabled and that uid has
     * not agreed yet; otherwise the result is reported at once. Other type values do nothing.
     */
    private void onLicenseCheck(int type) {
        if (1 == type) {
            if (loginRecordDb != null && ApiConfig.getInstance().isAgreementSigned()) {
                if (!loginRecordDb.isAgreed(authResult.mMid)) {
                    // INVISIBLE keeps the panel's layout space while the agreement activity sits
                    // on top.
                    activationPanel.setVisibility(View.INVISIBLE);
                    Intent intentLicense = new Intent(context, LicenseAgreementActivity.class);
                    intentLicense.putExtra("IN_TYPE", "IN_TYPE_USER_LOGIN");
                    intentLicense.putExtra("UID", authResult.mMid);
                    startActivityForResult(intentLicense, licenseRequestCode);
                } else {
                    reportUserLoginResult();
                    ToastUtils.showLong(context, authResult.mUName + "欢迎进入游戏");
                }
            } else {
                reportUserLoginResult();
                ToastUtils.showLong(context, authResult.mUName + "欢迎进入游戏");
            }

        } else if (2 == type) {
            if (loginRecordDb != null && ApiConfig.getInstance().isAgreementSigned()) {
                if (!loginRecordDb.isAgreed("" + loginUser.uid_long)) {
                    activationPanel.setVisibility(View.INVISIBLE);
                    Intent intentLicense = new Intent(context, LicenseAgreementActivity.class);
                    intentLicense.putExtra("IN_TYPE", "IN_TYPE_USER_AUTO_LOGIN");
                    intentLicense.putExtra("UID", "" + loginUser.uid_long);
                    startActivityForResult(intentLicense, licenseRequestCode);
                } else {
                    reportAutoLoginResult();
                }
            } else {
                reportAutoLoginResult();
            }
        }
    }

    /**
     * Binds the login form views and wires their listeners. backButton2, activationPanel and
     * extraParams2 must already be non-null, because they are used here or in these listeners
     * without assignment. The mode fields are reset first, so each call starts from mode 0.
     */
    private void initViews() {
        loginMode2 = 0;
        activateState = 0;
        accountInput2 = (EditText) findViewById(ResIds.Id.accountInput);
        passwordInput = (EditText) findViewById(ResIds.Id.passwordInput);
        agreementCheckBox = (CheckBox) findViewById(ResIds.Id.agreementCheckBox);
        sendCodeButton = (Button) findViewById(ResIds.Id.loginButton);
        loginSubmitButton = (Button) findViewById(ResIds.Id.registerButton);
        // Resolved by resource name at runtime instead of through ResIds.
        smsPanel = findViewById(ResourceUtils.getIdentifierAny(context, "obratix_space"));
        clearAccountButton = (ImageButton) findViewById(ResIds.Id.clearAccountButton);
        loginScrollView = (APScrollView) findViewById(ResIds.Id.loginScrollView);
        areaLayout = (TextView) findViewById(ResIds.Id.areaLayout);
        areaText = (TextView) findViewById(ResIds.Id.areaText);

        dropdownArrow = (ImageView) findViewById(ResIds.Id.dropdownArrow);
        forgotPasswordText = (TextView) findViewById(ResIds.Id.forgotPasswordText);
        dropdownArrow.setOnClickListener(new FormUtils.DebouncedClickListener() {
            @Override
            public void click(View v) {
                // The arrow is switched to its up image before the dropdown opens.
                dropdownArrow.setImageResource(ResourceUtils.getDrawableId(context, "obratix_arrow_up"));
                showAccountDropdown(accountInput2, passwordInput, dropdownArrow);
            }
        });

        // Three listeners keep the clear button's visibility in step with text changes, touches
        // and focus.
        accountInput2.addTextChangedListener(new FormUtils.TextChangeVisibilityWatcher(clearAccountButton));
        accountInput2.setOnTouchListener(new FormUtils.TouchVisibilityListener(accountInput2, clearAccountButton));
        accountInput2.setOnFocusChangeListener(new FormUtils.FocusVisibilityListener(clearAccountButton));

        // Closing reports a click event and finishes with result -1 and error code 6002. A failure
        // while building the JSON is only logged, so finishWithResult still runs.
        backButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseSDKConnectManager.getInstance().reportClickEvent(false, "Login_RegActivity", "close_login", "", "1", null);
                JSONObject object = new JSONObject();
                try {
                    object.put("result", -1);
                    object.put("error_msg", ErrorMessages.getMessage(6002));
                    object.put("error_code", 6002);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                finishWithResult(object);
            }
        });

        clearAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountInput2.setText("");
            }
        });

        // One MaskTransformation instance is shared by the account and password fields.
        MaskTransformation mt = new MaskTransformation();
        accountInput2.setTransformationMethod(mt);
        passwordInput.setTransformationMethod(mt);


        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseSDKConnectManager.getInstance().reportClickEvent(false, "Login_RegActivity", "login_btn", "", "1", null);
                // Newlines are removed and the text trimmed, so " user\n " becomes "user" before
                // validation.
                account = accountInput2.getText().toString().replace("\n", "").trim();
                password = passwordInput.getText().toString().replace("\n", "").trim();

                if (validateLoginInput(account, password)) {
                    // The extraParams2 lookup uses the same trimmed account text. Only the value
                    // "1" requires captcha 5555 first; a missing entry logs in directly with no
                    // captcha.
                    if (TextUtils.equals("1", extraParams2.get(accountInput2.getText().toString().replace("\n", "").trim()))) {
                        startSecureCaptcha(false, 5555);
                    } else {
                        loginWithPassword((CaptchModel) null);
                    }
                }

            }
        });
        loginSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseSDKConnectManager.getInstance().reportClickEvent(false, "", "reg_btn", "", "1", null);
                showRegisterView();

            }
        });
        // The area entry is shown and clickable only when isAntiEnabled is set; a click starts SMS
        // login with an empty first argument.
        if (isAntiEnabled) {
            areaLayout.setVisibility(View.VISIBLE);
            areaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startSmsLogin("", null);
                }
            });
        } else {
            areaLayout.setVisibility(View.GONE);
        }

        areaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activationPanel.setVisibility(View.INVISIBLE);
                // Request code 3001 marks the return from the forgot-password web page; the
                // activation panel is hidden while that page is open.
                WebActivity.goWebActivity(Login_RegActivity.this, ApiConfig.getInstance().getAccountSecurityUrl(), "忘记密码", 0, 3001);
            }
        });

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRegisterView();
            }
        });

        // Paid-game mode runs after the isAntiEnabled block, so its GONE on areaLayout overrides
        // the visibility set there.
        if (SdkConfig.paidGameEnabled) {
            smsPanel.setVisibility(View.GONE);
            loginSubmitButton.setVisibility(View.GONE);
            forgotPasswordText.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.GONE);
        }
        // Runs after the text watcher is attached, so filling a saved account also updates the
        // clear button.
        fillSavedAccount();

        touristBindButton = (Button) findViewById(ResIds.Id.touristBindButton);
        antiCancelButton = (Button) findViewById(ResIds.Id.antiCancelButton);
        // Both buttons call startBindSecurity, the bind button with 1 and the cancel button with
        // 2.
        touristBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBindSecurity(1);
            }
        });
        antiCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBindSecurity(2);
            }
        });

    }

}
