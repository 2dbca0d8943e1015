/*
 * Drives the SDK's combined login and registration screen inside one activity. It switches between
 * panels (Apple bind success, minor notice, anti-indulgence reminder) by hiding the account views,
 * showing the activation panel and animating the new view in. It records which panel is showing in
 * activateState so that button handlers can branch on it. Network calls go through
 * SdkBootstrap.sdkHelper with SimpleTaskCallBackListener callbacks, which update the UI, post
 * Message codes to the shared handler, or route server error codes to captcha and error handlers.
 * Each register or login outcome is reported twice: once through CollectApi and once as a
 * BaseSDKConnectManager custom event.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ErrorMessages;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.CollectApi;
import com.obratix.android.api.SdkSettings;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.FormUtils;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.ToastUtils;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 统一登录/注册页面。
 *
 */
public class Login_RegActivity extends BaseActivity {

    private final int requestCodeBind;
    private final int requestCodeSms;
    private final int stepVerify;
    private final int stepRealName;
    private final int pageTypeSwitch;
    private final int requestCodeWeb;
    private final int requestCodeRegister;
    private final int requestTypeLogin;
    private final int pageTypeApple;

    boolean autoLogin = false;

    /**
     * Read when registration fails with code -105. The server message is toasted only when this
     * flag is set and the captcha panel is visible, and the flag is then cleared so that toast
     * appears once.
     */
    boolean backPressed;

    /**
     * Set by loginWithCache to the requested login type before it picks between resuming a tourist
     * session and a captcha login.
     */
    String captchaType;

    int loginMode2;

    Context context;

    /**
     * Marks which panel is showing: 18 for Apple bind success, 12 for the minor notice, 19 for the
     * anti-indulgence reminder, and 9 after a token login finds the account not activated. The
     * Apple panel's back button checks for 18.
     */
    int activateState;

    /**
     * Filled from the input fields during registration and reused as the "account" entry in later
     * report maps.
     */
    String account, password, captchaKey;

    UserStore userStore;

    /**
     * Shared countdown for the Apple bind success panel. The click handlers cancel it and null it
     * before running their listener, so the timer cannot also fire that listener when it finishes.
     */
    CountDownTimer captchaCountdownTimer;

    /**
     * Receives the message codes posted in this class: 1001 after registration error -105, 14 for
     * remind status, and 3 when a logged-in account is not activated.
     */
    Handler handler;

    UserParcelable currentUser;

    /**
     * Holds the user being registered, or the stored user that loginAsTourist loads.
     * registerByUsername writes into it, so it must already be non-null when that method runs.
     */
    private UserParcelable userParcel;

    /**
     * Copied from loginAsTourist's forceRefresh argument.
     */
    boolean isLoggingIn = false;

    private View formView, loginFormPanel, activationPanel, captchaContentPanel, agreementPanel;

    private EditText newPhoneInput, captchaCodeInput, bindCodeInput, idNumberInput;
    /**
     * Auth from the last successful token login. notifyRemindStatus reads remind_status from it,
     * so a login must have completed before that method is called.
     */
    private ObraTixAuth authResult;

    private TouristUserStore touristStore;
    /**
     * Cached tourist record. loginWithCache loads it, and loginWithAuth's callbacks both read it
     * for reports and update it from the returned auth.
     */
    private TouristUserParceable touristUser;

    private TextView accountHintText, minorHintText, limitHintText, antiSecondText, titleText;
    private ImageButton backArrowButton, backButton2;
    private Button limitConfirmButton, antiLeftButton, minorSkipButton;
    private ImageView qqIcon, failIcon;
    private View guestView, appleBindView, appleBindSuccessView, antiIndulgenceRemindView;

    private Animation inAnimation, outAnimation;

    /**
     * Cleared by startTouristLimitFlow just before this activity finishes.
     */
    private boolean cancelPending;
    private int callingPid;
    /**
     * Replaced with a new CollectApi for each report, built with the uid known at that point, or
     * an empty uid on failure.
     */
    CollectApi reportHelper;

    /**
     * The auth most recently handed to loginWithAuth, kept after the request is sent.
     */
    private ObraTixAuth pendingAuth;

    /**
     * Shows the Apple bind success panel and gives the user six seconds. The supplied listener
     * then runs once: from the confirm button, from the back button while this panel is active, or
     * automatically when the countdown ends. Each path shows the progress dialog before calling
     * the listener. The panel view gets the "enter" animation and the bind view gets the "exit"
     * one; both are only attached here, not started.
     */
    private void showAppleBindSuccess(FormUtils.DebouncedClickListener listener) {
        hideAccountViews();

        appleBindSuccessView.setVisibility(View.VISIBLE);
        activationPanel.setVisibility(View.VISIBLE);
        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exit);
        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enter);
        appleBindSuccessView.setAnimation(outAnimation);
        appleBindView.setAnimation(inAnimation);

        minorHintText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_apple_success"));
        minorSkipButton = (Button) findViewById(ResourceUtils.getIdentifierAny(context, "bagamesdk_apple_bind_success_comfirm"));
        // State 18 is what the back button handler below checks to decide between running the
        // listener and abandoning the flow.
        activateState = 18;

        // Cancelling the timer before calling the listener stops onFinish from calling it a second
        // time after a manual confirm. A null listener makes the click do nothing.
        minorSkipButton.setOnClickListener(new FormUtils.DebouncedClickListener() {
            @Override
            public void click(View v) {
                if (listener != null) {
                    if (captchaCountdownTimer != null) {
                        captchaCountdownTimer.cancel();
                        captchaCountdownTimer = null;
                    }
                    LoadingDialog.showProgress(context, null,
                            "数据发送中，请稍候...", true, false);
                    listener.onClick(v);
                }
            }
        });

        backButton2.setOnClickListener(new FormUtils.DebouncedClickListener() {
            @Override
            public void click(View v) {
                // While the panel is still in state 18, back behaves like confirm. In any other
                // state it ends the activity with result -1 and error code 6002, using the message
                // ErrorMessages returns for that code.
                if (activateState == 18) {
                    if (listener != null) {
                        if (captchaCountdownTimer != null) {
                            captchaCountdownTimer.cancel();
                            captchaCountdownTimer = null;
                        }
                        LoadingDialog.showProgress(context, null,
                                "数据发送中，请稍候...", true, false);
                        listener.onClick(v);
                    }
                } else {
                    // If a put throws, the error is only logged and finishWithResult still
                    // receives whatever fields were added before the failure.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("result", -1);
                        jsonObject.put("error_msg", ErrorMessages.getMessage(6002));
                        jsonObject.put("error_code", 6002);
                    } catch (Exception e1) {
                        LogUtils.printExceptionStackTrace(e1);
                    }
                    finishWithResult(jsonObject);
                }
            }
        });

        backButton2.setVisibility(View.VISIBLE);
        backArrowButton.setVisibility(View.GONE);
        qqIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        titleText.setText("提示");

        // Runs 6000 ms with a tick every 1000 ms. onTick shows whole seconds left through integer
        // division, so 5400 ms remaining displays "5".
        captchaCountdownTimer = new CountDownTimer(6000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                minorHintText.setText("" + millisUntilFinished / 1000L);

            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    LoadingDialog.showProgress(context, null,
                            "数据发送中，请稍候...", true, false);
                    // backButton2 is passed as the clicked view, so the listener sees the timeout
                    // the same way as a press of back.
                    listener.onClick(backButton2);
                }
                // Clears the field after the automatic call so the click handlers later find no
                // timer to cancel.
                if (captchaCountdownTimer != null) {
                    captchaCountdownTimer.cancel();
                    captchaCountdownTimer = null;
                }
            }
        }.start();
    }

    /**
     * Registers by username. The account comes from newPhoneInput and the stored password from
     * idNumberInput. The argument pwd is passed to register between them. On failure the result is
     * reported and then either handed to the handler (code -105) or toasted. On success the new
     * uid is saved and the notice panel opens.
     */
    private void registerByUsername(String pwd) {

        account = newPhoneInput.getText().toString();
        password = idNumberInput.getText().toString();

        userParcel.username = account;
        userParcel.password = password;

        SdkBootstrap.sdkHelper.register(account, pwd, password, new SimpleTaskCallBackListener(context) {
            @Override
            public void onFailed(Bundle bundle) {
                int code = bundle.getInt("e_code");
                String msg = bundle.getString("message");
                // The uid slot is empty because no account exists after a failed registration.
                reportHelper = new CollectApi(context, SdkConfig.gameSecret, SdkConfig.gameName, SdkConfig.gameId, "", "1", SdkConfig.appVersionName, SdkConfig.distributorId, "3");
                reportHelper.reportRegister(1, account, code, msg);

                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("code", "" + code);
                map1.put("result", "1");
                map1.put("account", account);
                map1.put("message", msg);
                map1.put("actionname", "reg");
                map1.put("postion", "doRegUname");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "LoginRegActivity", "reg", "", "1", map1);
                // Code -105 posts message 1001 to the handler for further handling. The toast for
                // this code appears only in the back-pressed, captcha-visible case checked above.
                if (code == -105) {
                    if (backPressed && captchaContentPanel.getVisibility() == View.VISIBLE) {
                        ToastUtils.showToast(context, msg);
                        backPressed = false;
                    }
                    Message message = new Message();
                    message.what = 1001;
                    handler.sendMessage(message);

                } else {
                    ToastUtils.showToast(context, msg);
                }

            }

            @Override
            public void onSuccess(Bundle bundle) {
                String uid = bundle.getString("uid");

                UserParcelable user = new UserParcelable();
                // The uid string from the bundle is parsed to a long. A missing or non-numeric
                // value throws NumberFormatException inside this callback, before anything is
                // saved.
                user.uid_long = Long.parseLong(uid);
                user.username = account;

                // Only uid and username go into the store; the password stays in userParcel and
                // the fields of this activity.
                userStore.saveUser(user);

                reportHelper = new CollectApi(context, SdkConfig.gameSecret, SdkConfig.gameName, SdkConfig.gameId, uid, "1", SdkConfig.appVersionName, SdkConfig.distributorId, "3");
                reportHelper.reportRegister(0, account, 0, "");

                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("code", "0");
                map1.put("result", "0");
                map1.put("account", account);
                map1.put("message", "");
                map1.put("actionname", "login");
                map1.put("postion", "doRegUname");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "reg", "", "1", map1);

                showNoticePanel();
            }
        });

    }

    /**
     * Shows the minor notice panel (state 12) with the HTML-rendered notice. The second line
     * depends on currencyIndulgenceTip: 1 selects the currency indulgence tip from SdkSettings,
     * and any other value selects the minor common tip. The back button is hidden, so the left
     * button, which exits the SDK, is the only action wired here.
     */
    private void showMinorNotice(String minorNotice, int currencyIndulgenceTip) {

        hideAccountViews();

        activationPanel.setVisibility(View.VISIBLE);
        agreementPanel.setVisibility(View.VISIBLE);
        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exit);
        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enter);
        agreementPanel.setAnimation(outAnimation);
        loginFormPanel.setAnimation(inAnimation);
        inAnimation.start();
        outAnimation.start();

        // INVISIBLE, unlike GONE, keeps the button's space in the layout so the header does not
        // shift.
        backButton2.setVisibility(View.INVISIBLE);
        backArrowButton.setVisibility(View.GONE);
        qqIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        formView.setVisibility(View.GONE);
        loginFormPanel.setVisibility(View.GONE);
        guestView.setVisibility(View.GONE);
        activateState = 12;

        titleText.setText("提示");
        accountHintText.setText(Html.fromHtml(minorNotice));
        if (currencyIndulgenceTip == 1) {
            antiSecondText.setText(Html.fromHtml(SdkSettings.getInstance().getCurrencyIndulgenceTip()));
        } else {
            antiSecondText.setText(Html.fromHtml(SdkSettings.getInstance().getMinorCommonTip()));
        }

        antiLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSdk();
            }

        });

    }

    /**
     * Shows the progress dialog, loads the cached tourist, and logs out the current regular user
     * before branching. Both paths therefore start with no user session. A cached tourist with an
     * access token is resumed; otherwise the captcha login runs with the given type and model.
     */
    private void loginWithCache(String loginType, CaptchModel model) {

        captchaType = loginType;

        LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);

        touristUser = touristStore.getTouristUser();

        SdkBootstrap.utils.loginoutUser(context);

        if (isTouristValid(touristUser)) {
            resumeLogin();
        } else {
            loginWithCaptcha(loginType, model);
        }
    }

    /**
     * Shows the anti-indulgence reminder (state 19) with an HTML-rendered message. The confirm
     * button's views are looked up by resource name on every call, and the button gets the
     * caller's listener, so closing the panel is up to that listener.
     */
    private void showAntiRemindPanel(String msg, FormUtils.DebouncedClickListener listener) {
        hideAccountViews();

        limitHintText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_anti_remind_text"));
        limitConfirmButton = (Button) findViewById(ResourceUtils.getIdentifierAny(context, "bagamesdk_anti_remind_submit"));

        activationPanel.setVisibility(View.VISIBLE);
        antiIndulgenceRemindView.setVisibility(View.VISIBLE);

        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exit);
        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enter);
        antiIndulgenceRemindView.setAnimation(outAnimation);
        loginFormPanel.setAnimation(inAnimation);
        inAnimation.start();
        outAnimation.start();

        backButton2.setVisibility(View.INVISIBLE);
        backArrowButton.setVisibility(View.GONE);
        qqIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        activateState = 19;

        titleText.setText("提示");
        limitHintText.setText(Html.fromHtml(msg));
        limitConfirmButton.setOnClickListener(listener);

    }

    /**
     * Submits real-name data for the uid in the stored user. Failure codes 500034, 500035, 500037
     * and 500038 all go to handleLoginError with the limit message. Codes 200000 and 200001 open
     * the secure captcha with flag false or true and request code 5562. Any other code is toasted.
     * On success the user is marked verified and saved to both stores. slideTime 1 or 2 then leads
     * to onLicenseCheck, and any other value opens the secondary panel.
     */
    private void submitRealName(String realName, String certNum, int slideTime, CaptchModel model) {

        final UserParcelable user = (new UserStore(context)).getUser();
        String user_id = String.valueOf(user.uid_long);

        SdkBootstrap.sdkHelper.submitRealName(user_id, realName, certNum, model, new SimpleTaskCallBackListener(context) {
            @Override
            public void onFailed(Bundle bundle) {
                String limitMsg = "";
                String msg = bundle.getString("message");
                int realNameCode = bundle.getInt("e_code", -1);
                try {
                    // limitMsg stays empty only if this read throws; a missing key makes
                    // Bundle.getString return null instead.
                    limitMsg = bundle.getString("limit_alert_message");
                } catch (Throwable t) {
                }
                if (realNameCode == 500034) {
                    handleLoginError(realNameCode, limitMsg);
                } else if (realNameCode == 500035) {
                    handleLoginError(realNameCode, limitMsg);
                } else if (realNameCode == 500037) {
                    handleLoginError(realNameCode, limitMsg);
                } else if (realNameCode == 500038) {
                    handleLoginError(realNameCode, limitMsg);
                } else if (realNameCode == 200000) {
                    startSecureCaptcha(false, 5562);
                } else if (realNameCode == 200001) {
                    startSecureCaptcha(true, 5562);
                } else {
                    ToastUtils.showToast(context, msg);
                }
            }

            @Override
            public void onSuccess(Bundle bundle) {

                bindCodeInput.setText("");
                captchaCodeInput.setText("");

                // The same verified user object is written both to a fresh UserStore and to
                // SdkBootstrap.AuthStorage, so later reads from either see realname_verified as 1.
                user.realname_verified = 1;
                (new UserStore(context)).saveUser(user);

                SdkBootstrap.AuthStorage.saveUser(user);

                if (slideTime == 1) {
                    onLicenseCheck(slideTime);
                } else if (slideTime == 2) {
                    onLicenseCheck(slideTime);
                } else {
                    showSecondaryPanel();
                }
            }

        });

    }

    /**
     * Hands control to the tourist-limit screen through ActivityHelper, passing callingPid and the
     * messages, and then finishes this activity. context must be an Activity for the cast to
     * succeed.
     */
    private void startTouristLimitFlow(String tourLimitMessage, String nickname, String userId, String accountProtectionMessage) {
        cancelPending = false;
        ActivityHelper helper = new ActivityHelper((Activity) context);
        helper.startTouristLimit(callingPid, tourLimitMessage, nickname, userId, accountProtectionMessage);
        finish();
    }

    /**
     * Logs the tourist out first, then loads the stored user. With an existing login status the
     * access token is verified; otherwise login proceeds from that user merged into the cached
     * auth. Both calls start without a captcha model.
     */
    private void loginAsTourist(boolean forceRefresh) {
        isLoggingIn = forceRefresh;

        SdkBootstrap.utils.loginoutTourist(context);

        userParcel = (new UserStore(context)).getUser();

        if (this.hasLoginStatus()) {
            verifyAccessToken((CaptchModel) null);
        } else {
            loginWithCachedAuth(ObraTixAuth.mergeMyUserinfoCache(userParcel), (CaptchModel) null);
        }
    }

    /**
     * "" + uid_long always produces a non-empty string (uid 0 gives "0"), so the result depends
     * only on the user being non-null and having a non-empty access token.
     */
    private boolean isTouristValid(TouristUserParceable user) {
        if (user != null && !TextUtils.isEmpty(user.access_token) && !TextUtils.isEmpty("" + user.uid_long)) {
            return true;
        }
        return false;
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast and focus. For
     * example, an empty account is reported even when the password is also empty.
     */
    private boolean validateInput(String account, String password) {
        if (account.length() == 0) {
            ToastUtils.showToast(context, "请输入用户名");
            this.focusFirstInput();
            return false;
        } else if (password.length() == 0) {
            ToastUtils.showToast(context, "请输入密码");
            this.focusSecondInput();
            return false;
        } else if (!SdkBootstrap.utils.checkPassword(password)) {
            ToastUtils.showToast(context, "密码格式不正确，请输入正确的密码");
            this.focusSecondInput();
            return false;
        } else {
            return true;
        }
    }

    /**
     * remind_status "1" or "2" posts message 14 to the handler, with arg1 set to the status and
     * arg2 to the sound argument. Any other value, including null, posts nothing.
     */
    private void notifyRemindStatus(int sound) {
        if (TextUtils.equals("1", authResult.remind_status)) {
            Message message = new Message();
            message.what = 14;
            message.arg1 = 1;
            message.arg2 = sound;
            handler.sendMessage(message);
        } else if (TextUtils.equals("2", authResult.remind_status)) {
            Message message = new Message();
            message.what = 14;
            message.arg1 = 2;
            message.arg2 = sound;
            handler.sendMessage(message);
        }
    }

    /**
     * Always shows the generic "security check failed" toast first. The reports are wrapped in a
     * catch so a failure while reporting is logged and cannot escape to the caller. This map uses
     * the key "position", whereas the other maps in this class use "postion".
     */
    private void handleCaptchaFailure(int code, String message) {
        ToastUtils.showToast(context, "获取安全验证失败，请重试");
        try {
            reportHelper = new CollectApi(
                    context,
                    SdkConfig.gameSecret,
                    SdkConfig.gameName,
                    SdkConfig.gameId,
                    "",
                    "1",
                    SdkConfig.appVersionName,
                    SdkConfig.distributorId,
                    "3"
            );
            reportHelper.reportLogin(1, account, code, message);

            Map<String, String> reportMap = new HashMap<String, String>();
            reportMap.put("code", "" + code);
            reportMap.put("result", "1");
            reportMap.put("account", account);
            reportMap.put("message", message);
            reportMap.put("actionname", "login");
            reportMap.put("position", "pushCaptch");
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", reportMap);
        } catch (Throwable throwable) {
            LogUtils.printThrowableStackTrace(throwable, true);
        }
    }

    /**
     * Logs in with the auth's access key, passing the current login status and any captcha model.
     * The callback starts from the supplied auth in localAuth, then either merges the server's
     * auth into it or replaces it, depending on whether a login status exists. A successful result
     * is stored in authResult before the tourist-limit and activation checks decide the next
     * screen.
     */
    private void loginWithAuth(final ObraTixAuth auth, CaptchModel model) {

        pendingAuth = auth;

        SdkBootstrap.sdkHelper.loginByToken(auth.mAccessKey, hasLoginStatus(), true, model, new SimpleTaskCallBackListener(context) {
            ObraTixAuth localAuth = auth;

            @Override
            public void onFailed(Bundle bundle) {
                int code = bundle.getInt("e_code", -1);
                String msg = bundle.getString("message");

                // Code -101 returns to the main view and reports the expires tag with the suffixes
                // "_91005_91007" appended.
                if (code == -101) {
                    ToastUtils.showToast(context, "登录失败: " + msg);
                    backToMainView();

                    StringBuffer stringBuffer = buildExpiresTag();
                    stringBuffer.append("_91005").append("_91007");

                    CollectApi collectApi = new CollectApi(context);
                    collectApi.reportLogin(1, touristUser.nickname, code, stringBuffer.toString());
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("code", "" + code);
                    map1.put("result", "1");
                    map1.put("account", account);
                    map1.put("message", stringBuffer.toString());
                    map1.put("actionname", "login");
                    map1.put("postion", "nologin");
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", map1);
                } else if (code == 200000) {
                    startSecureCaptcha(false, 5566);
                } else if (code == 200001) {
                    startSecureCaptcha(true, 5566);
                } else if (code == 500081) {
                    // 返回 dispatch_path 时跳转网页继续处理
                    String jsonStr = bundle.getString("jsonStr");
                    // A dispatch_path found in the JSON opens the web activity with request 10001
                    // and returns. An empty JSON string, a parse error or a missing path falls
                    // through to the failure toast.
                    if (!TextUtils.isEmpty(jsonStr)) {
                        try {
                            String dispatchPath = new JSONObject(jsonStr).optString("dispatch_path");
                            if (!TextUtils.isEmpty(dispatchPath)) {
                                PreWebActivity.goWebActivity(Login_RegActivity.this, 10001, dispatchPath);
                                return;
                            }
                        } catch (Throwable t) {

                        }
                    }
                    ToastUtils.showToast(context, "登录失败: " + msg);

                } else {
                    // Any other code logs the user out completely before the toast, then reports
                    // the failure tagged with the cache login method.
                    SdkBootstrap.utils.loginout(context);
                    ToastUtils.showToast(context, "登录失败: " + msg);
                    backToMainView();

                    reportHelper = new CollectApi(context, "");
                    reportHelper.reportLoginWithMethod(1, touristUser.nickname, code, msg, CollectApi.cacheLoginMethod);
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("code", "0");
                    map1.put("result", "1");
                    map1.put("account", account);
                    map1.put("message", msg);
                    map1.put("actionname", "login");
                    map1.put("postion", "ObraTixAuth is null");
                    map1.put(CollectApi.loginMethodKey, CollectApi.cacheLoginMethod);
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", map1);
                }
            }

            @Override
            public void onSuccess(Bundle bundle1) {
                // With an existing login status, the server's auth is merged into the original and
                // mActivate is copied separately. The tourist record then takes the token and both
                // expiry values from the merged auth; a non-numeric expiry throws while parsing.
                if (hasLoginStatus()) {
                    String demotion = "";
                    try {
                        demotion = bundle1.getString("demotion");
                    } catch (Throwable e) {

                    }

                    ObraTixAuth auth = (ObraTixAuth) bundle1.getParcelable("auth");

                    localAuth.mergeMyInfo(auth);
                    localAuth.mActivate = auth.mActivate;

                    StringBuffer stringBuffer = buildExpiresTag();
                    stringBuffer.append("_91006");

                    CollectApi collectApi = new CollectApi(context);
                    collectApi.reportLoginWithDemotion(0, touristUser.nickname, 0, stringBuffer.toString(), CollectApi.cacheLoginMethod, demotion);
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("code", "0");
                    map1.put("result", "1");
                    map1.put("account", account);
                    map1.put("message", stringBuffer.toString());
                    map1.put("actionname", "login");
                    map1.put("postion", "tourist_login");
                    map1.put(CollectApi.loginMethodKey, CollectApi.cacheLoginMethod);
                    map1.put("demotion", demotion);
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "login", "", "1", map1);

                    touristUser.access_token = localAuth.mAccessKey;
                    touristUser.expire_in = Long.parseLong(localAuth.mExpires);
                    touristUser.long_expire_in = Long.parseLong(localAuth.mLongExpires);
                    touristUser.nickname = localAuth.mUName;
                    touristUser.avatar = localAuth.mAvatar;
                    touristUser.s_avatar = localAuth.mBig_Avatar;
                    touristUser.realname_verified = localAuth.realname_verified;
                    // An empty mMid leaves the tourist's previous uid unchanged instead of failing
                    // the parse.
                    if (!TextUtils.isEmpty(localAuth.mMid)) {
                        touristUser.uid_long = Long.parseLong(localAuth.mMid);
                    }

                    authResult = localAuth;

                    // Order of checks: a tourist limit (status 1 with a non-empty message)
                    // finishes the activity; an inactive account sets state 9 and posts message 3;
                    // only an active account with no limit reaches onTouristLoginSuccess.
                    if (1 == authResult.tour_limit_status && !TextUtils.isEmpty(authResult.tour_limit_message)) {
                        LoadingDialog.dismissProgress();
                        startTouristLimitFlow(authResult.tour_limit_message, "", "", "");
                        return;
                    } else if (!authResult.mActivate) {
                        LoadingDialog.dismissProgress();
                        activateState = 9;
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                        return;
                    }

                    onTouristLoginSuccess(touristUser, localAuth);
                    return;
                } else {

                    // Without a login status the server's auth replaces localAuth outright, and
                    // only the nickname, avatars, real-name flag and uid of the tourist record are
                    // refreshed; the token and expiry fields stay as they were.
                    localAuth = (ObraTixAuth) bundle1.getParcelable("auth");
                    touristUser.nickname = localAuth.mUName;
                    touristUser.avatar = localAuth.mAvatar;
                    touristUser.s_avatar = localAuth.mBig_Avatar;
                    touristUser.realname_verified = localAuth.realname_verified;
                    if (!TextUtils.isEmpty(localAuth.mMid)) {
                        touristUser.uid_long = Long.parseLong(localAuth.mMid);
                    }

                    authResult = localAuth;

                    if (1 == authResult.tour_limit_status && !TextUtils.isEmpty(authResult.tour_limit_message)) {
                        LoadingDialog.dismissProgress();
                        startTouristLimitFlow(authResult.tour_limit_message, "", "", "");
                        return;
                    } else if (!authResult.mActivate) {
                        LoadingDialog.dismissProgress();
                        activateState = 9;
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                        return;
                    }

                    onTouristLoginSuccess(touristUser, localAuth);
                }
            }
        });
    }

}
