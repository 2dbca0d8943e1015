/*
 * Runs the game SDK's login and registration screen: it switches between form, notice and
 * activation panels, and starts account, tourist, auto-login and Apple sign-in flows. Async SDK
 * tasks and main-thread handler messages drive the panel changes. Each flow ends by building a
 * JSON result from the stored user or from authResult and passing it to finishWithResult.
 * activateState records which panel is showing so the transition methods know which one to animate
 * out. loginResultType decides whether reportAutoLoginResult fills in user fields. Most flows
 * assume authResult, touristUser or the stored user were loaded earlier.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.CollectApi;
import com.obratix.android.api.OneClickChecker;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.AccountHistoryStore;
import com.obratix.android.model.AgreementRecorder;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.GameConfig;
import com.obratix.android.model.SessionStore;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.model.UserinfoCache;
import com.obratix.android.utils.AreaPopup;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.FormUtils;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.widget.APScrollView;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import com.obratix.android.widget.UserAutoViewAdapter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view references for every panel the screen can show. The int constants below act as
 * page, step, request and message codes.
 */
public class Login_RegActivity extends BaseActivity {
    /**
     * 账号未验证
     */
    public static final int LOGIN_AUTH_NOT_VERIFIED = 0;
    /**
     * 账户已验证
     */
    public static final int LOGIN_AUTH_VERIFIED = 1;
    private static int authRequestCode = 1000;
    private static int bindRequestCode = 2000;
    /**
     * Request code used when autoLogin opens LicenseAgreementActivity, so that the agreement
     * result can be matched when it comes back.
     */
    private static int licenseRequestCode = 9001;
    private Button loginButton;
    private Button registerEntryButton;
    private TextView accountTitleText;
    private TextView passwordTitleText;
    private TextView accountHintText;
    private TextView realNameHintText;
    private TextView idHintText;
    private ImageButton clearAccountButton;
    private ImageButton clearPasswordButton;
    private ImageButton accountDropdownButton;
    String account;
    String password;
    private TextView forgetAccountText;
    private TextView phoneTipText;
    private EditText nicknameInput;
    private View accountPanel;
    private View passwordPanel;
    Button registerButton;
    private TextView minorHintText;
    private CheckBoxAgreeLayout agreeLayout;
    ImageView captchaImage;
    EditText captchaInput;
    private Button captchaConfirmButton;
    UserStore userStore;
    private int callingPid;
    private APScrollView loginScrollView;
    private APScrollView registerScrollView;
    private ObraTixAuth authResult;
    private Bundle intentExtras;
    EditText accountInput;
    private UserAutoViewAdapter userAutoAdapter;
    private AccountHistoryStore accountHistoryStore;
    private List<String> historyAccounts;
    private Map<String, String> savedAccountMap;
    private ImageView areaArrowImage;
    private PopupWindow popupWindow;
    private RelativeLayout areaPickLayout;
    private TextView areaCodeLabel;
    private AreaPopup areaPopupHelper;
    EditText passwordInput;
    EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private EditText emailInput;
    private TextView agreementText;
    private CheckBox agreementCheckBox;
    private Button sendCodeButton;
    private Button loginSubmitButton;
    private View formDivider;
    private Button touristBindButton;
    private Button touristLoginButton;
    private View appleTouristView;
    private View appleBindSuccessView;
    private View appleBindView;
    private ImageButton backButton;
    private ImageButton backArrowButton;
    private TextView titleText;
    private Animation inAnimation;
    private Animation outAnimation;
    CollectApi reportHelper;
    private EditText registerAccountInput;
    private EditText registerPasswordInput;
    private ImageButton clearUsernameButton;
    private CheckBoxAgreeLayout registerAgreeLayout;
    private Button signUpButton;
    private boolean isAntiEnabled = true;
    EditText phoneInput;
    private EditText phoneCodeInput;
    private EditText oldAccountInput;
    private ImageButton clearNewAccountButton;
    private ImageButton clearCodeButton;
    private Button antiSubmitButton;
    private Button antiCancelButton;
    CountDownTimer captchaCountDownTimer;
    private EditText idNumberInput;
    private EditText realNameInput;
    private Button realNameSubmitButton;
    private UserParcelable userParcel;
    private TouristUserParceable touristUser;
    private TouristUserStore touristStore;
    private UserinfoCache userInfoCache;
    private SessionStore sessionStore;
    private EditText captchaCodeInput;
    Button getRegCaptchaButton;
    FormUtils.Callback formCallback;
    private View activationPanel;
    private View loginFormPanel;
    private View smsPanel;
    private View oldAccountPanel;
    private View formView;
    private View passwordResetPanel;
    private View captchaContentPanel;
    private View captchaRetryView;
    private View captchaPanel;
    private View realNameFormPanel;
    private View loginFooterPanel;
    private View captchaFormPanel;
    private View guestBindView;
    private View captchaView;
    private View guestView;
    private View antiFirstView;
    private View captchaHintView;
    private View antiSecondView;
    CountDownTimer smsCountDownTimer;
    private LinearLayout socialButtonsLayout;
    private TextView serviceText;
    private TextView privacyText;
    private Button limitConfirmButton;
    private TextView activationTitle;
    private TextView helpText;
    private TextView topTipText;
    private EditText bindPhoneInput;
    private ImageButton clearCaptchaAccountButton;
    private EditText bindCodeInput;
    private ImageButton clearCaptchaCodeButton;
    private Button forgotSubmitButton;
    private View secureBindView;
    private LinearLayout agreementLayout;
    private ImageView logoImage;
    private ImageView qqIcon;
    private ImageView failIcon;
    private TextView limitHintText;
    private Button appleLoginButton;
    private TextView wechatLabelText;
    private TextView qqLabelText;
    private TextView weiboLabelText;
    private RelativeLayout changePasswordPanel;
    private TextView areaCodeDisplayText;
    private AreaPopup areaPopupController;
    private ImageView appleAuthImage;
    private Button minorSkipButton;
    private ImageButton clearOldAccountButton;
    private ImageButton passwordEyeButton;
    private View secureNoAccountView;
    private View secureBindFormView;
    private TextView forgotAccountText;
    private Button antiLeftButton;
    private Button antiRightButton;
    private Button socialLoginButton;
    private OneClickChecker oneClickChecker;
    private String newAccount;
    private String newPassword;
    private Button nextButton;
    private TextView appleLabelText;
    private TextView googleLabelText;
    private View appleBindFinishView;
    private EditText emailCodeInput;
    private ImageView bindLoginImage;
    private ImageButton bindClearButton;
    private EditText mailInput;
    private TextView bindPhoneTipText;
    private TextView bindHintText;
    private Button bindSubmitButton;
    private TextView retryCodeText;
    private Button bindCancelButton;
    private TextView checkCodeHintText;
    private Button bindConfirmButton;
    private JSONObject resultJson;
    /**
     * authPageType, authPageState and pendingAuth hold state for the auth page that handler
     * message 14 opens with arg1 and arg2.
     */
    private int authPageType;
    private int authPageState;
    private ObraTixAuth pendingAuth;
    AgreementRecorder loginRecordDb;
    UserParcelable loginUser;
    String captchaType;
    Context context;
    /**
     * activateState is read by showNoticePanel (6 or 102) and showLoginPanel (0 or 4) to pick the
     * outgoing panel, and showNoticePanel sets it to 106.
     */
    int loginFlowState;
    int activateState;
    int loginMode;

    /**
     * Page, step and request codes. Several share values with the handler's literal cases (3,
     * 11–14), so a number alone does not say which meaning applies; only the context of use does.
     */
    private final int pageTypeLogin = -1;
    private final int pageTypeRegister = 0;
    private final int stepPassword = 1;
    private final int requestCodeRegister = 2;
    private final int stepCaptcha = 3;
    private final int stepRealName = 4;
    private final int pageTypeSwitch = 5;
    private final int pageTypeTourist = 6;
    private final int stepConfirm = 7;
    private final int pageTypeApple = 8;
    private final int requestCodeBind = 9;
    private final int pageTypeCaptcha = 10;
    private final int pageTypeAnti = 11;
    private final int stepVerify = 12;
    private final int requestCodeAuth = 13;
    private final int requestCodeWeb = 14;
    private final int requestCodeSms = 15;
    private final int requestTypeLogin = 16;
    private final int requestCodeSetPassword = 17;
    private final int requestCodeRealName = 18;
    private final int requestCodeRealNameRegister = 19;
    private final int requestAuthBase = 101;
    private final int requestCodeEmailUnbind = 102;
    private final int requestCodeEmail = 103;
    private final int requestCaptcha = 104;
    private final int requestBind = 105;
    private final int requestMerge = 106;

    /**
     * Handler message codes. msgAutoLogin, msgReportLogin and msgFinish open the forget-password
     * page, the register confirmation and the main view, not what their names suggest.
     */
    private final int msgShowCaptcha = 1001;
    private final int msgAutoLogin = 1002;
    private final int msgLoginDone = 1003;
    private final int msgReportLogin = 1004;
    private final int msgFinish = 1005;
    private final int msgRealNameWeb = 1006;

    /**
     * msgOpenLicense is also stored in loginResultType by autoLogin, which makes
     * reportAutoLoginResult include user fields.
     */
    private final int msgOpenLicense = 2001;
    private final int msgStart = 2002;
    private final int msgEnd = 2003;

    private boolean agreedToTerms = false;
    private boolean agreementChecked = true;
    private boolean isSwitchUser = false;
    /**
     * Starts at -1; autoLogin sets it to 2 just before opening the real-name web page.
     */
    private int captchaState = -1;
    boolean backPressed = false;
    private final int flowStepOne = 1;
    private final int flowStepTwo = 2;
    private final int flowStepThree = 3;
    private final int flowStepFour = 4;
    /**
     * Starts true; cancelAndFinish is the only method here that sets it to false.
     */
    private boolean cancelPending = true;
    boolean isAutoLogin = false;

    // 主线程消息分发
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each message code maps to one panel switch or action. msg.obj carries a CaptchModel
            // for msgShowCaptcha and a String for cases 12 and 13; case 14 reads arg1 and arg2.
            switch (msg.what) {
                case msgShowCaptcha:
                    showCaptchaDialog((CaptchModel) msg.obj);
                    break;
                case msgAutoLogin:
                    showForgetPasswordPage();
                    break;
                case msgRealNameWeb:
                    // Reloads the user from storage rather than using loginUser, so it works even
                    // if autoLogin never ran. Request code 11001 and "type_login_reg" match the
                    // call in autoLogin.
                    UserParcelable userParcelable = new UserStore(context).loadUser();
                    String userid = String.valueOf(userParcelable.uid_long);
                    String access_token = String.valueOf(userParcelable.access_token);
                    RealNameWebActivity.goWebActivity(Login_RegActivity.this, getIntent().getExtras(), 11001, "type_login_reg", userid, access_token);
                    break;
                case msgReportLogin:
                    showRegisterConfirmView();
                    break;
                case msgFinish:
                    backToMainView();
                    break;
                // The cases from here on use literal codes instead of the named constants, so
                // senders must post exactly these numbers.
                case 3:
                    showActivationPage();

                    break;
                case 11:
                    showSecureBindView();
                    break;
                case 12:
                    confirmAuth((String) msg.obj, msg.arg1);
                    break;
                case 13:
                    // Needs authResult to be set. The token string from the message is combined
                    // with the access key, mid and user name already held in authResult.
                    loginWithToken((String) msg.obj, authResult.mAccessKey, authResult.mMid, authResult.mUName);
                    break;
                case 14:
                    showAuthPage(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    };

    String captchaKey = "";
    private int pendingAuthType = -1;
    ObraTixAuth bindAuth = null;
    Map<String, String> extraParams = new HashMap<>();
    private final int captchaRetryCount = 1;
    boolean isLoggingIn = false;
    boolean isRegistering = false;
    private int loginResultType = 0;
    String sessionId = "";

    /**
     * 获取默认焦点
     */
    private void focusPasswordField() {
        // Focus is cleared from the confirm field first so that the keyboard opens on the
        // new-password field.
        confirmPasswordInput.clearFocus();
        newPasswordInput.requestFocus();
        showSoftKeyboard();
    }

    /**
     * 刷新地区码
     */
    private void refreshAreaCode() {
        // Runs an async SDK task. Only success updates the UI; on failure both area labels keep
        // their current text.
        SdkBootstrap.sdkHelper.startTask(new SimpleTaskCallBackListener(context) {
            @Override
            public void onFailed(Bundle mbundle) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Bundle mbundle) {
                // CountryCodes.count is used as an index into CountryCodes.countries, so it must
                // be a valid position there. Both the form label and the display label get the
                // same name.
                areaCodeLabel.setText(CountryCodes.countries.get(CountryCodes.count).getDisplayName());
                areaCodeDisplayText.setText(CountryCodes.countries.get(CountryCodes.count).getDisplayName());
            }
        });
    }

    /**
     * 返回成功结果
     */
    final void reportSuccessResult() {
        // Result with only "result" = "1" and no user fields. If put throws, the empty object is
        // still passed on.
        JSONObject resultJsonObj = new JSONObject();
        try {
            resultJsonObj.put("result", "1");
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        finishWithResult(resultJsonObj);
    }


    /**
     * 展示通知
     */
    private void showNoticePanel() {
        titleText.setText("提示");
        guestBindView.setVisibility(View.VISIBLE);
        backArrowButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.GONE);
        qqIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        // Slide-left animations are loaded fresh on every call and replace the fields shared with
        // showLoginPanel.
        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.anim.slideInLeft);
        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.anim.slideOutLeft);
        // inAnimation goes on the panel being hidden: the real-name form when activateState is 6,
        // the captcha content when it is 102. For any other state neither gets an animation. Both
        // panels are hidden in every case.
        if (activateState == 6) {
            realNameFormPanel.setAnimation(inAnimation);
        } else if (activateState == 102) {
            captchaContentPanel.setAnimation(inAnimation);
        }
        guestBindView.setAnimation(outAnimation);
        inAnimation.start();
        outAnimation.start();
        realNameFormPanel.setVisibility(View.GONE);
        captchaContentPanel.setVisibility(View.GONE);
        // Marks the notice panel as showing, so later transitions read 106.
        activateState = 106;
    }

    /**
     * Shows the activation panel with captchaView sliding in from the right, after hiding the
     * account views. activateState is left unchanged.
     */
    final void showLoginPanel() {
        hideAccountViews();
        activationPanel.setVisibility(View.VISIBLE);
        titleText.setText("提示");
        captchaView.setVisibility(View.VISIBLE);
        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.anim.slideInRight);
        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.anim.slideOutRight);
        captchaView.setAnimation(inAnimation);
        // State 0 slides loginFormPanel out and state 4 slides formView out. Both are hidden below
        // whatever the state is.
        if (activateState == 0) {
            loginFormPanel.setAnimation(outAnimation);
        } else if (activateState == 4) {
            formView.setAnimation(outAnimation);
        }
        formView.setVisibility(View.GONE);
        loginFormPanel.setVisibility(View.GONE);
        backArrowButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        qqIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
    }

    /**
     * 是否存在登录状态
     */
    private boolean hasLoginStatus() {
        // Because of the last clause the result is true for every status except 1001: 1002 gives
        // true, 1001 gives false. getLoginedStatus is called up to three times.
        return getLoginedStatus() == 1002 || getLoginedStatus() == 1003 || getLoginedStatus() != 1001;
    }

    /**
     * 拼接登录过期标记
     */
    private StringBuffer buildExpiresTag() {
        // For example, status 1003 gives "expires_91002_91004" and 1002 gives
        // "expires_91002_91003". Any other status except 1001 gives "expires_91002", and 1001
        // gives an empty buffer.
        StringBuffer buffer = new StringBuffer();
        if (hasLoginStatus()) {
            buffer.append("expires");
            buffer.append("_91002");
            if (getLoginedStatus() == 1003) {
                buffer.append("_91004");
            } else if (getLoginedStatus() == 1002) {
                buffer.append("_91003");
            }
        }
        return buffer;
    }

    private void resumeLogin() {
        // If there is a login status, the access token is checked without a captcha. Otherwise the
        // tourist user is merged into an auth object and logged in, which needs touristUser to be
        // loaded.
        if (hasLoginStatus()) {
            verifyAccessToken((CaptchModel) null);
        } else {
            loginWithAuth(ObraTixAuth.mergeTouristUserinfoCacheWithUser(touristUser), null);
        }
    }

    /**
     * 返回欢迎页
     */
    private void finishLoginWithResult() {
        // The progress dialog is dismissed before the welcome screen starts. callingPid is passed
        // through, and this activity is not finished here.
        LoadingDialog.dismissProgress();
        new ActivityHelper((Activity) context).startWelcome(callingPid);
    }

    /**
     * 取消并关闭页面
     */
    private void cancelAndFinish() {
        cancelPending = false;
        // Opens the tourist screen for the same callingPid, then closes this activity.
        new ActivityHelper((Activity) context).startTourist(callingPid);
        finish();
    }

    /**
     * 登陆注册成功返回
     */
    private void reportUserLoginResult() {
        JSONObject object = new JSONObject();
        // Reloads the user from storage into the userParcel field. For uid 12345 with an empty
        // nickname, both username and nickname become "12345".
        userParcel = new UserStore(context).loadUser();
        String uid = String.valueOf(userParcel.uid_long);
        String userName = TextUtils.isEmpty(userParcel.nickname) ? uid : userParcel.nickname;
        try {
            object.put("result", "1");
            object.put("uid", uid);
            object.put("username", userName);
            object.put("nickname", userName);
            object.put("access_token", userParcel.access_token);
            object.put("expire_times", userParcel.expire_in);
            object.put("refresh_token", userParcel.refresh_token);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        finishWithResult(object);
    }

    /**
     * 加载保存的账号
     */
    private void fillSavedAccount() {
        // userStore is created on first use and reused afterwards.
        if (userStore == null) {
            userStore = new UserStore(context);
        }
        try {
            UserParcelable cachedUser = userStore.loadUser();
            account = cachedUser.username;
            if (!TextUtils.isEmpty(account)) {
                accountInput.setText(account);
            }
            // The masking is set before the text so a restored password never shows in plain text.
            passwordInput.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            // Only non-empty stored values are written, so empty fields keep whatever the inputs
            // already held. An exception is logged and leaves the form partly filled.
            if (!TextUtils.isEmpty(cachedUser.original_password)) {
                password = cachedUser.original_password;
                passwordInput.setText(password);
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * 登陆完成信息返回
     */
    private void onTouristLoginSuccess() {
        JSONObject object = new JSONObject();
        // Reads everything from authResult, which must be non-null here.
        String uid = authResult.mMid;
        String accessKey = authResult.mAccessKey;
        String expiresIn = authResult.mExpires;
        String refreshToken = authResult.mAccessKey;
        String authUsername = authResult.mUName;
        // Falls back to the mid when mUName is empty, so userName always ends up equal to
        // authUsername. For example, an empty name with mid "42" gives "42" for both.
        if (!TextUtils.isEmpty(authUsername)) {
            authUsername = authResult.mUName;
        } else {
            authUsername = uid;
        }
        String userName = !TextUtils.isEmpty(authResult.mUName) ? authResult
                .mUName : authUsername;
        try {
            object.put("result", "1");
            object.put("uid", uid);
            object.put("username", userName);
            object.put("nickname", authUsername);
            object.put("access_token", accessKey);
            object.put("expire_times", expiresIn);
            object.put("refresh_token", refreshToken);
            // resultJson is stored only if every put succeeded.
            resultJson = object;
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        // The tourist login is reported twice: through CollectApi with the tourist method, and as
        // a custom event tagged "touristLoginSuccessWithAuthFinish".
        reportHelper = new CollectApi(context, uid);
        reportHelper.reportLoginWithMethod(0, userName, 0, "",
                CollectApi.touristLoginMethod);
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("code", "0");
        parameterMap.put("result", "0");
        parameterMap.put("account", account);
        parameterMap.put("message", "");
        parameterMap.put("actionname", "login");
        parameterMap.put("postion", "touristLoginSuccessWithAuthFinish");
        parameterMap.put(CollectApi.loginMethodKey, CollectApi.touristLoginMethod);

        BaseSDKConnectManager
                .getInstance()
                .reportCustomEvent(true, "Login_RegActivity",
                        "login", "", "1", parameterMap);
        // A coupon from the auth result takes the place of the built object as the activity
        // result. resultJson still holds the built object.
        if (authResult.mCoupon != null) {
            finishWithResult(authResult.mCoupon);
        } else {
            finishWithResult(object);
        }
    }

    /**
     * 自动登陆
     */
    private void autoLogin() {
        // Makes reportAutoLoginResult include the stored user's fields.
        loginResultType = msgOpenLicense;
        final UserParcelable user = new UserStore(context).loadUser();
        loginUser = user;
        loginRecordDb = new AgreementRecorder(context);
        // Makes sure an agreement record exists for this uid, starting as not agreed, so the
        // isAgreed checks below have an entry to read.
        if (!loginRecordDb.hasAgreement(user.uid_long + "")) {
            loginRecordDb.saveAgreement(user.uid_long + "", false);
        }

        // 如果需要强制实名认证并且用户没有实名认证跳转到强制实名认证页面
        if (SdkConfig.getInstance().isLoginRealNameRequired() && user.realname_verified == 0) {
            // Opens the real-name web page after a one-second delay, using the stored user's uid
            // and token. No result is returned from this branch.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    captchaState = 2;
                    RealNameWebActivity.goWebActivity(Login_RegActivity.this, getIntent().getExtras(), 11001, "type_login_reg", user.uid_long + "", user.access_token);
                }
            }, 1000);
        } else {
            // A remind status of "1" or "2" with a non-empty auth_name goes to handleAuthResult(2)
            // and stops the auto-login here.
            if (authResult != null && (TextUtils.equals("1", authResult.remind_status) || TextUtils.equals("2", authResult.remind_status)) && !TextUtils.isEmpty(authResult.auth_name)) {
                handleAuthResult(2);
                return;
            }
            // 限制游戏的提示
            if (authResult != null && TextUtils.equals("1", authResult.user_limit_status) && !TextUtils.isEmpty(authResult.limit_alert_message)) {
                // The limit alert blocks the flow until it is clicked. The click then runs the
                // same agreement check as below before returning the result.
                showLimitAlert(authResult.limit_alert_message, new FormUtils.DebouncedClickListener() {
                    @Override
                    public void click(View v) {
                        if (SdkConfig.getInstance().isAgreementSigned()) {
                            if (!loginRecordDb.isAgreed(user.uid_long + "")) {
                                activationPanel.setVisibility(View.INVISIBLE);
                                // 有协议且未展示进入协议页面
                                Intent ari = new Intent(context, LicenseAgreementActivity.class);
                                ari.putExtra("IN_TYPE", "IN_TYPE_USER_AUTO_LOGIN");
                                ari.putExtra("UID", user.uid_long + "");
                                startActivityForResult(ari, licenseRequestCode);
                                return;
                            }
                        }
                        reportAutoLoginResult();
                    }
                });
                return;
            }
            // If an agreement must be signed and this uid has not agreed, the activation panel is
            // hidden and the license page opens. Otherwise the result is returned at once.
            if (SdkConfig.getInstance().isAgreementSigned()) {
                if (!loginRecordDb.isAgreed(user.uid_long + "")) {
                    activationPanel.setVisibility(View.INVISIBLE);
                    // 有协议且未展示进入协议页面
                    Intent ari = new Intent(context, LicenseAgreementActivity.class);
                    ari.putExtra("IN_TYPE", "IN_TYPE_USER_AUTO_LOGIN");
                    ari.putExtra("UID", user.uid_long + "");
                    startActivityForResult(ari, licenseRequestCode);
                } else {
                    // 有协议但是已经展示
                    reportAutoLoginResult();
                }
            } else {
                // 没有协议
                reportAutoLoginResult();
            }
        }


    }

    /**
     * 返回结果处理
     */
    private void reportAutoLoginResult() {
        // When loginResultType is not msgOpenLicense, an empty JSON object is returned. The local
        // userStore shadows the field of the same name.
        JSONObject object = new JSONObject();
        if (loginResultType == msgOpenLicense) {
            UserStore userStore = new UserStore(context);
            UserParcelable userResultData = userStore.loadUser();
            String uid = String.valueOf(userResultData.uid_long);
            String userName = TextUtils.isEmpty(userResultData.nickname) ? uid : userResultData.nickname;
            try {
                object.put("result", "1");
                object.put("uid", uid);
                object.put("username", userName);
                object.put("nickname", userName);
                object.put("access_token", userResultData.access_token);
                object.put("expire_times", userResultData.expire_in);
                object.put("refresh_token", userResultData.refresh_token);
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
        finishWithResult(object);
    }

    /**
     * 关闭pop
     */
    private void dismissPopup() {
        // Safe to call when no popup was ever created.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 苹果登录
     */
    private void startAppleLogin() {
        // Reports the click first, then reads the stored web client id and redirect URL. These two
        // values are used as fallbacks in both callbacks.
        BaseSDKConnectManager
                .getInstance()
                .reportClickEvent(false, "", "apple_login_btn", "", "1", null);

        final String appleClientId = SdkConfig.getInstance().getAppleWebClientId(context);
        final String redirectUrl = SdkConfig.getInstance().getRedirectUrl(context);

        SdkBootstrap.sdkHelper.startAppleTask(new SimpleTaskCallBackListener(context) {
            @Override
            public void onFailed(Bundle mbundle) {
                // The web sign-in opens only when both stored values are present. Otherwise the
                // failure message is shown and reported, with the code defaulting to -1 if the
                // bundle lacks "e_code".
                if (!TextUtils.isEmpty(appleClientId) && !TextUtils.isEmpty(redirectUrl)) {
                    BSGameAppleLoginActivity.goWebActivity(Login_RegActivity.this, appleClientId, redirectUrl);
                } else {
                    int errorCode = mbundle.getInt("e_code", -1);
                    String message = mbundle.getString("message");
                    ToastUtils.showToast(context, message);
                    reportHelper = new CollectApi(context, GameConfig.gameSecret,
                            GameConfig.gameName, GameConfig.gameId, "",
                            "1", GameConfig.appVersionName,
                            GameConfig.distributorId, "3");
                    reportHelper.reportLogin(1, account, errorCode, message);
                    Map<String, String> parameterMap = new HashMap<>();
                    parameterMap.put("code", "" + errorCode);
                    parameterMap.put("result", "1");
                    parameterMap.put("account", account);
                    parameterMap.put("message", message);
                    parameterMap.put("actionname", "login");
                    parameterMap.put("postion", "doThridConfig");
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true,
                            "Login_RegActivity", "login", "", "1",
                            parameterMap);
                }
            }

            @Override
            public void onSuccess(Bundle mbundle) {
                // The local authResult shadows the field, so this flow never changes the
                // activity's authResult.
                ObraTixAuth authResult = null;
                try {
                    authResult = mbundle.getParcelable("auth");
                } catch (Throwable throwable) {
                    if (!TextUtils.isEmpty(appleClientId) && !TextUtils.isEmpty(redirectUrl)) {
                        BSGameAppleLoginActivity.goWebActivity(Login_RegActivity.this, appleClientId, redirectUrl);
                        return;
                    } else {
                        ToastUtils.showToast(context, "苹果登录失败，请重试");
                    }
                }
                // A missing auth object uses the same stored-values fallback as a failure, or
                // shows a retry toast.
                if (authResult == null) {
                    if (!TextUtils.isEmpty(appleClientId) && !TextUtils.isEmpty(redirectUrl)) {
                        BSGameAppleLoginActivity.goWebActivity(Login_RegActivity.this, appleClientId, redirectUrl);
                    } else {
                        ToastUtils.showToast(context, "苹果登录失败，请重试");
                    }
                } else {
                    // A server-supplied client id and redirect URL are used first and saved for
                    // later calls. If they are absent, the stored pair is used, and if that is
                    // also missing a retry toast is shown.
                    if (!TextUtils.isEmpty(authResult.redirect_url) && !TextUtils.isEmpty(authResult.apple_web_client_id)) {
                        SdkConfig.getInstance().setAppleWebClientId(context, authResult.apple_web_client_id);
                        SdkConfig.getInstance().setRedirectUrl(context, authResult.redirect_url);
                        BSGameAppleLoginActivity.goWebActivity(Login_RegActivity.this,
                                authResult.apple_web_client_id, authResult.redirect_url);
                    } else if (!TextUtils.isEmpty(appleClientId) && !TextUtils.isEmpty(redirectUrl)) {
                        BSGameAppleLoginActivity.goWebActivity(Login_RegActivity.this, appleClientId, redirectUrl);
                    } else {
                        ToastUtils.showToast(context, "苹果登录失败，请重试");

                    }
                }
            }
        });
    }
}
