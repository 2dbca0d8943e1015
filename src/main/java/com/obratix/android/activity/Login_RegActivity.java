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
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ErrorMessages;
import com.obratix.android.ObraTix;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.BiliOneClickChecker;
import com.obratix.android.api.CollectApi;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.buvid.BuvidStore;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.AgreementRecorder;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.DeviceInfo;
import com.obratix.android.model.RsaAuthParcelable;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.SessionStore;
import com.obratix.android.model.TokenInfo;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UNamePwdMap;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.model.UserinfoCache;
import com.obratix.android.utils.AreaPopup;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.FormUtils;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.MaskTransformation;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.RsaUtils;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.widget.APScrollView;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import com.obratix.android.widget.UserAutoViewAdapter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
     *
     * Request code for every LicenseAgreementActivity launch in onLicenseCheck; the agreement
     * screen's result comes back to onActivityResult under this code.
     *
     * Request code for LicenseAgreementActivity; its result codes select which login report to
     * send or whether to cancel.
     *
     * Request code for the LicenseAgreementActivity that captchaNextButton launches when a login
     * still needs the user agreement accepted; a result returned with 9001 belongs to that screen.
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

    /**
     * Filled from the input fields during registration and reused as the "account" entry in later
     * report maps.
     *
     * Taken from `accountInput2` by `loginWithPassword` and used as the key into `needCaptchaByAccount`
     * and the failure reports; `dispatchAuthType` cases 2 and 5 reset it to an empty string.
     *
     * Set from the "username" extra in the tourist bind branch; captchaNextButton and
     * captchaConfirmButton write it back into the login field when loginMode2 is 0.
     */
    String account;

    /**
     * Set from the "password" extra together with account and written back into the password field
     * in the same cases.
     */
    String password;
    private TextView forgetAccountText;
    private TextView phoneTipText;
    EditText nicknameInput;
    private View accountPanel;
    private View passwordPanel;
    Button registerButton;
    private TextView minorHintText;

    /**
     * 协议一致勾选框
     */
    private CheckBoxAgreeLayout agreeLayout;
    ImageView captchaImage;
    EditText captchaInput;
    private Button captchaConfirmButton;
    UserStore userStore;

    /**
     * Key into ActivityHelper.pidResultMap and pidWaitMap when a result is handed back.
     */
    private int callingPid;
    private APScrollView loginScrollView;
    private APScrollView registerScrollView;

    /**
     * Auth from the last successful token login. notifyRemindStatus reads remind_status from it,
     * so a login must have completed before that method is called.
     *
     * Most recent auth returned by a login call; read by `dispatchAuthType` and by `renewSession`,
     * which takes its `open_id` for binding.
     */
    private ObraTixAuth authResult;
    private Bundle intentExtras;
    EditText accountInput;
    private UserAutoViewAdapter userAutoAdapter;
    private DeviceInfo accountHistoryStore;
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
    private Button backButton;
    private ImageButton backArrowButton;
    private TextView titleText;

    /**
     * Both animations are reloaded on every page switch, attached with setAnimation, then started
     * together.
     */
    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Replaced with a new CollectApi for each report, built with the uid known at that point, or
     * an empty uid on failure.
     *
     * Replaced by a new CollectApi before each report in the callbacks, so it only holds the most
     * recently built reporter.
     */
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

    /**
     * Holds the user being registered, or the stored user that loginAsTourist loads.
     * registerByUsername writes into it, so it must already be non-null when that method runs.
     *
     * User record that `loginWithPassword` fills with the typed credentials and that
     * `dispatchAuthType` saves together with `authResult`; its `access_token` and `uid_long` serve
     * as the default token and uid for password login.
     */
    private UserParcelable userParcel;

    /**
     * Cached tourist record. loginWithCache loads it, and loginWithAuth's callbacks both read it
     * for reports and update it from the returned auth.
     */
    private TouristUserParceable touristUser;
    private TouristUserStore touristStore;
    private UserinfoCache userInfoCache;
    private SessionStore sessionStore;

    /**
     * Read by `changePassword` as the new password, with spaces removed.
     */
    private EditText captchaCodeInput;
    Button getRegCaptchaButton;
    private View activationPanel;

    /**
     * Its visibility decides whether a failed captcha-backed tourist login also calls
     * `onBackPressed`.
     */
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

    /**
     * Read by `changePassword` as the old password, with spaces removed.
     */
    private EditText bindCodeInput;
    private ImageButton clearCaptchaCodeButton;
    private Button forgotSubmitButton;
    private View secureBindView;
    private CheckBoxAgreeLayout agreementLayout;
    private ImageView logoImage;
    private ImageView qqIcon;
    private ImageView failIcon;
    private TextView limitHintText;
    private Button appleLoginButton;
    private TextView wechatLabelText;
    private TextView qqLabelText;
    private TextView weiboLabelText;
    private View changePasswordPanel;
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
    private BiliOneClickChecker oneClickChecker;
    private String newAccount;
    private String newPassword;
    Button nextButton;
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

    /**
     * Result object handed to finishWithResult when back is pressed on page 5.
     */
    private JSONObject resultJson;
    /**
     * authPageType, authPageState and pendingAuth hold state for the auth page that handler
     * message 14 opens with arg1 and arg2.
     */
    private int authPageType;
    private int authPageState;

    /**
     * The auth most recently handed to loginWithAuth, kept after the request is sent.
     *
     * Auth kept across a captcha page so that request codes 5565 and 5566 can resume
     * loginWithCaptcha or loginWithAuth with it.
     */
    private ObraTixAuth pendingAuth;
    AgreementRecorder loginRecordDb;
    UserParcelable loginUser;

    /**
     * Set by loginWithCache to the requested login type before it picks between resuming a tourist
     * session and a captcha login.
     */
    String captchaType;
    Context context;

    /**
     * activateState is read by showNoticePanel (6 or 102) and showLoginPanel (0 or 4) to pick the
     * outgoing panel, and showNoticePanel sets it to 106.
     *
     * The value 17 makes submitLogin send merge "2", activate code "1" and the current open_id,
     * and show a tip dialog on success; it is reset to -1 when that registration finishes or fails
     * with codes 500062 to 500064.
     *
     * Set to 17 when registration is opened from the bind view. The two registration views then
     * show the registration-and-binding title instead of the plain registration title.
     *
     * When this is 17 and no activateState branch matched first, back returns to the bind view and
     * the field is reset to -1.
     */
    int loginFlowState;

    // Current page state; decides the animations and handlers used when switching pages
    /**
     * Marks which panel is showing: 18 for Apple bind success, 12 for the minor notice, 19 for the
     * anti-indulgence reminder, and 9 after a token login finds the account not activated. The
     * Apple panel's back button checks for 18.
     *
     * Set to 8 only when a tourist login succeeds for an auth whose `mActivate` is false.
     *
     * Code of the panel currently shown. The methods here set it to 0 for the main login form, 1
     * for phone registration, 2 for register confirmation, 4 for SMS verification, 11 for secure
     * binding, 16 for the tourist view and 17 for the bind view. They also compare it with 3, 6,
     * 7, 10, 12, 104, 105 and 106 to choose animations.
     *
     * Number of the page currently shown; onBackPressed compares it against fixed page numbers to
     * pick where back leads.
     *
     * Set to 4 together with loginMode2 when the one-click login path is taken.
     *
     * Code for the panel currently on screen. The show methods read it to choose which panel gets
     * the leaving animation, then set it to 10.
     */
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


    /**
     * Written inside the final check of validateRegisterInput, so it reflects the agreement box
     * only once every earlier check has passed.
     */
    private boolean agreedToTerms = false;

    /**
     * Filled from SdkConfig.isNamePwdRegisterEnabled, not from any checkbox. When true,
     * activationTitle is shown and opens the register page; when false it is hidden.
     */
    private boolean agreementChecked = true;

    /**
     * Taken from the "isSwitchUser" extra on a login; when true both login fields are emptied
     * after initViews.
     */
    private boolean isSwitchUser = false;

    /**
     * Starts at -1; autoLogin sets it to 2 just before opening the real-name web page.
     *
     * Selects the step that runs after a successful real-name result (request code 11001): 1 user
     * login, 2 auto login, 3 tourist, 4 cancel, -1 none; it is reset to -1 afterwards.
     *
     * -1 means no pending captcha step. Values 1 to 4 choose what captchaNextButton does, and 3
     * also sends captchaSubmitButton to changePassword. Every tap of captchaNextButton resets it
     * to -1.
     *
     * Set here only by showLoginAuthSubmit, which stores the value its caller passes in.
     */
    private int captchaState = -1;

    /**
     * Read when registration fails with code -105. The server message is toasted only when this
     * flag is set and the captcha panel is visible, and the flag is then cleared so that toast
     * appears once.
     */
    boolean backPressed = false;
    private final int flowStepOne = 1;
    private final int flowStepTwo = 2;
    private final int flowStepThree = 3;
    private final int flowStepFour = 4;

    /**
     * Starts true; cancelAndFinish is the only method here that sets it to false.
     *
     * Cleared by startTouristLimitFlow just before this activity finishes.
     *
     * Cleared by finishWithResult just before the activity finishes.
     *
     * Cleared just before finish() when the 1001 result restarts login through ActivityHelper.
     *
     * When true at destroy time, onDestroy sends a failure result with code 6002 through
     * finishWithResult.
     */
    private boolean cancelPending = true;
    boolean isAutoLogin = false;


    // 主线程消息分发
    /**
     * Receives the message codes posted in this class: 1001 after registration error -105, 14 for
     * remind status, and 3 when a logged-in account is not activated.
     *
     * Used both to post button re-enabling and to send message 1004; the onFinish callback checks
     * it for null before posting.
     */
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
                    UserParcelable userParcelable = new UserStore(context).getUser();
                    String userid = String.valueOf(userParcelable.uid_long);
                    String access_token = String.valueOf(userParcelable.access_token);
                    RealNameWebActivity.goWebActivity(Login_RegActivity.this, getIntent().getExtras(), RealNameWebActivity.RESULT_CODE_LOGIN_REG, RealNameWebActivity.TYPE_LOGIN_REG, userid, access_token);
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
                    showMinorNotice((String) msg.obj, msg.arg1);
                    break;
                case 13:
                    // Needs authResult to be set. The token string from the message is combined
                    // with the access key, mid and user name already held in authResult.
                    startTouristLimitFlow((String) msg.obj, authResult.mAccessKey, authResult.mMid, authResult.mUName);
                    break;
                case 14:
                    showAuthPage(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Key passed to submitLogin when the registration confirm button is pressed. It is read at
     * click time, not when the view is built.
     *
     * Set from the "captcha_key" entry of a successful SMS-code response.
     */
    String captchaKey = "";
    private int pendingAuthType = -1;
    ObraTixAuth bindAuth = null;
    Map<String, String> extraParams = new HashMap<>();
    private final int captchaRetryCount = 1;

    /**
     * Copied from loginAsTourist's forceRefresh argument.
     *
     * Chooses the ending of `dispatchAuthType` cases 3 and 4: true calls `finishLoginWithResult`,
     * false calls `autoLogin`.
     */
    boolean isLoggingIn = false;

    /**
     * Set by verifyAccessToken just before its request: true for a tourist token, false for a
     * regular one. The callback reads it to pick the completion path.
     */
    boolean isRegistering = false;
    private int loginResultType = 0;
    String sessionId = "";
    EditText accountInput2;
    /**
     * Passed back to showAuthPage together with pendingCaptchaType when back is pressed on page
     * 15.
     */
    private int loginResultCode;
    private ImageButton headerButton;
    private ImageButton backButton2;
    private String savedAccount;
    private String savedToken;
    private Button accountSubmitButton;
    private EditText codeEditB;
    private ImageButton oldAccountClearButton, newAccountClearButton;
    /**
     * Read after a successful registration: 0 puts the new credentials into the login form and
     * returns to the main view; any other value calls reportSuccessResult instead.
     *
     * Set to 1 by showPhoneRegisterView and reset to 0 by backToMainView. showRegisterView reads
     * it: at 0 it shows the back arrow, otherwise it keeps the close button.
     *
     * Set to 4 when the one-click check passes. The confirm buttons treat 0 as "refill the login
     * form and go back to the main view" and any other value as "report success".
     */
    int loginMode2;
    /**
     * Chooses which pair of inputs the real-name captcha result reads: 0 means bindCodeInput and
     * captchaCodeInput, any other value means oldAccountInput and codeEditB.
     */
    private int pendingCaptchaType;
    private DeviceInfo loginRecordStore;
    private View activationContentPanel;
    private View resultPanel;
    private View areaPickPanel;
    /**
     * Chooses the tourist view's labels and button actions. When true, the main button starts SSO
     * authorization; when false, it opens the bind view.
     *
     * Holds the result of the one-click login check, because the check is assigned inside the
     * else-if condition.
     */
    boolean autoLogin;
    /**
     * Per-account store of the `need_captch` value returned by every password login attempt,
     * success or failure, keyed by the typed account; when the Bundle lacks the key, null is
     * stored.
     *
     * Maps a trimmed account name to a flag; the value "1" makes the login button route through
     * startSecureCaptcha before the password login.
     */
    Map<String, String> needCaptchaByAccount = new HashMap<>();
    /**
     * Shared countdown for the Apple bind success panel. The click handlers cancel it and null it
     * before running their listener, so the timer cannot also fire that listener when it finishes.
     */
    CountDownTimer captchaCountdownTimer;
    UserParcelable currentUser;
    private View agreementPanel;
    private EditText newPhoneInput;
    private TextView antiSecondText;
    private View antiIndulgenceRemindView;
    /**
     * Last auth type passed to `setAuthType`, written before the dispatch runs.
     *
     * Passed to dispatchAuthType every time the request code 3002 agreement result continues the
     * login.
     */
    private int action;
    boolean autoLoginEnabled;
    private TextView forgotPasswordText;
    private TextView areaLayout;
    private TextView areaText;
    private ImageView dropdownArrow;
    private EditText activationCodeInput;
    private View phoneRegisterPanel;
    boolean loginStarted;
    /**
     * Request code passed to startSsoAuthorize from the tourist view's main button. It is static,
     * so every instance of this activity shares it.
     *
     * Request code for the second authorization page; its result leads to renewSession instead and
     * falls back to the bind view.
     */
    private static int authRequestCodeB = 2000;
    private View loginPanel;
    private TextView registerAccountText;
    private Button registerConfirmButton;
    private EditText emailEdit;
    private ImageView mailCodeImage;
    private ImageButton mailCodeClearButton;
    private EditText realNameCodeInput;
    private Button realNameConfirmButton;
    private boolean sessionActive;
    private View registerPanel;
    private EditText confirmPasswordEdit;
    private ImageButton bindShowButton;
    private Button antiCodeInput;
    private Button activateNextButton;
    private TextView regArea;
    Button getCodeButton;
    private Button antiSubmitInput;
    /**
     * Created on the first forgot-password visit as a countdown on antiCodeInput, and started when
     * an SMS code is sent for nicknameInput.
     */
    CountDownTimer countDownTimer;
    /**
     * Started instead of countDownTimer when the SMS code was requested for newPasswordInput.
     */
    FormUtils.BaseCountDownTimer checkTask;
    /**
     * Request code for the first authorization page; its result leads to loginWithOneKey with the
     * returned token and falls back to the main view on cancel.
     *
     * Request code that registerButton passes to startSsoAuthorize.
     */
    private static int authRequestCodeA = 1000;
    /**
     * Only on page 16 does this decide whether back returns to the main view; when it is false,
     * back does nothing there.
     */
    boolean returnToMainOnBack;
    private TextView statusText;
    private TextView messageText;
    private TextView areaCodeText;
    EditText verifyCodeInput;
    private Button verifyButton;
    EditText registerPhoneInput;
    private Button confirmButton;
    private ImageButton clearNewPhoneButton;
    private Button bindGetCodeButton;
    private Button captchaSubmitButton;
    private View mainLayout;
    private View areaPickView;
    private View touristSpaceView;
    private LinearLayout appleLayout;
    private ImageView appleLoginImage;
    private ImageView titleLogo;
    private ImageView titleLogoNew;
    private RelativeLayout areaRegisterLayout;
    private Button captchaNextButton;
    private View realNameTipView;
    private Button cancelButton;
    private BiliOneClickChecker authRequest;
    private TextView antiFirstText;
    /**
     * Set to 0 just before captchaSubmitButton calls submitRealNameAuth, which receives it as its
     * request type.
     */
    private int realNameRequestType;
    /**
     * Read once from SdkConfig in onCreate; later config changes are not picked up while this
     * screen is open.
     */
    private boolean touristRegisterEnabled;
    boolean loginDone;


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
                areaCodeLabel.setText(CountryCodes.countries.get(CountryCodes.count).getName());
                areaCodeDisplayText.setText(CountryCodes.countries.get(CountryCodes.count).getName());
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
        userParcel = new UserStore(context).getUser();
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
            UserParcelable cachedUser = userStore.getUser();
            account = cachedUser.username;
            if (!TextUtils.isEmpty(account)) {
                accountInput2.setText(account);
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
            showResultPanel(authResult.mCoupon);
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
        final UserParcelable user = new UserStore(context).getUser();
        loginUser = user;
        loginRecordDb = new AgreementRecorder(context);
        // Makes sure an agreement record exists for this uid, starting as not agreed, so the
        // isAgreed checks below have an entry to read.
        if (!loginRecordDb.hasAgreement(user.uid_long + "")) {
            loginRecordDb.saveAgreement(user.uid_long + "", false);
        }

        // 如果需要强制实名认证并且用户没有实名认证跳转到强制实名认证页面
        if (com.obratix.android.api.SdkConfig.getInstance().isLoginRealNameRequired() && user.realname_verified == 0) {
            // Opens the real-name web page after a one-second delay, using the stored user's uid
            // and token. No result is returned from this branch.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    captchaState = 2;
                    RealNameWebActivity.goWebActivity(Login_RegActivity.this, getIntent().getExtras(), RealNameWebActivity.RESULT_CODE_LOGIN_REG, RealNameWebActivity.TYPE_LOGIN_REG, user.uid_long + "", user.access_token);
                }
            }, 1000);
        } else {
            // A remind status of "1" or "2" with a non-empty auth_name goes to notifyRemindStatus(2)
            // and stops the auto-login here.
            if (authResult != null && (TextUtils.equals("1", authResult.remind_status) || TextUtils.equals("2", authResult.remind_status)) && !TextUtils.isEmpty(authResult.auth_name)) {
                notifyRemindStatus(2);
                return;
            }
            // 限制游戏的提示
            if (authResult != null && TextUtils.equals("1", authResult.user_limit_status) && !TextUtils.isEmpty(authResult.limit_alert_message)) {
                // The limit alert blocks the flow until it is clicked. The click then runs the
                // same agreement check as below before returning the result.
                showAntiRemindPanel(authResult.limit_alert_message, new FormUtils.DebouncedClickListener() {
                    @Override
                    public void click(View v) {
                        if (com.obratix.android.api.SdkConfig.getInstance().isAgreementSigned()) {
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
            if (com.obratix.android.api.SdkConfig.getInstance().isAgreementSigned()) {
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
            UserParcelable userResultData = userStore.getUser();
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

        final String appleClientId = com.obratix.android.api.SdkConfig.getInstance().getAppleWebClientId(context);
        final String redirectUrl = com.obratix.android.api.SdkConfig.getInstance().getRedirectUrl(context);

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
                    reportHelper = new CollectApi(context, SdkConfig.serverId,
                            SdkConfig.merchantId, SdkConfig.gameId, "",
                            "1", SdkConfig.sdkVersion,
                            SdkConfig.channel, "3");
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
                        com.obratix.android.api.SdkConfig.getInstance().setAppleWebClientId(context, authResult.apple_web_client_id);
                        com.obratix.android.api.SdkConfig.getInstance().setRedirectUrl(context, authResult.redirect_url);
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


    private void resetPasswordInput() {
        try {
            newPasswordInput.setText("");//清空密码输入框
            agreeLayout.setChecked(false);//取消协议选择

        } catch (Throwable e) {
        }
    }

    private void startBindSecurity(final int type) {

        SdkBootstrap.sdkHelper.requestRsaAuth(new SimpleTaskCallBackListener(context) {


            @Override
            public void onFailed(Bundle b) {
            }

            @Override
            public void onSuccess(Bundle b) {

                ObraTixAuth result = b.getParcelable("rsaauth");
                if (result != null) {
                    try {
                        RsaAuthParcelable mRsa = result.mRsa;
                        String key = mRsa.key;
                        String publicPrivateKey = mRsa.hash;

                        savedAccount = RsaUtils.rsaEncrypt(publicPrivateKey + passwordInput.getText().toString(), key);
                        savedToken = accountInput2.getText().toString();
                        if (1 == type) {
                            activationPanel.setVisibility(View.INVISIBLE);
                            WebActivity.goWebActivity(Login_RegActivity.this, com.obratix.android.api.SdkConfig.getInstance().getAccountBindUrl()
                                    + "?type=2&username=" + URLEncoder.encode(savedToken) + "&password=" + URLEncoder.encode(String.valueOf(savedAccount)), "绑定安全邮箱", 1, 3001);

                        }
                        if (2 == type) {
                            activationPanel.setVisibility(View.INVISIBLE);

                            WebActivity.goWebActivity(Login_RegActivity.this, com.obratix.android.api.SdkConfig.getInstance().getAccountBindUrl()
                                    + "?type=1&username=" + URLEncoder.encode(savedToken) + "&password=" + URLEncoder.encode(String.valueOf(savedAccount)), "绑定安全手机", 2, 3001);

                        }
                    } catch (Throwable e) {
                        LogUtils.printThrowableStackTrace(e);
                    }
                }
            }
        });


    }


    private void showAuthPage(int resultCode, int pendingType) {
        hideAccountViews();
        loginResultCode = resultCode;
        pendingCaptchaType = pendingType;
        antiFirstView.setVisibility(View.VISIBLE);
        activationPanel.setVisibility(View.VISIBLE);

        formDivider =  findViewById(ResourceUtils.getIdentifierAny(context, "auth_secondLayout"));
        socialButtonsLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifierAny(context, "auth_firstLayout"));
        appleLabelText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_id_name"));
        googleLabelText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_id_type"));
        appleLoginButton = (Button) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_auth_update"));
        wechatLabelText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_id_goto"));
        qqLabelText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_id_top"));
        weiboLabelText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_auth_txt"));

        oldAccountInput = (EditText) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_edit_auth_name"));
        oldAccountClearButton = (ImageButton) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_auth_nameDel"));
        codeEditB = (EditText) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_edit_auth_id_number"));
        newAccountClearButton = (ImageButton) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_auth_id_numberDel"));
        accountSubmitButton = (Button) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_auth_submit"));
        qqLabelText.setText(Html.fromHtml(com.obratix.android.api.SdkConfig.getInstance().getPublicSecuritySecondTxt() + ""));
        weiboLabelText.setText(com.obratix.android.api.SdkConfig.getInstance().getPublicSecurityFirstTxt() + "");
        socialButtonsLayout.setVisibility(View.VISIBLE);
        formDivider.setVisibility(View.GONE);
        wechatLabelText.setVisibility(View.GONE);
        backButton2.setVisibility(View.GONE);
        backArrowButton.setVisibility(View.GONE);
        qqIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        activateState = 14;
        titleText.setText("提示");
        oldAccountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    oldAccountClearButton.setVisibility(View.VISIBLE);
                } else {
                    oldAccountClearButton.setVisibility(View.GONE);
                }

            }
        });

        oldAccountInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (oldAccountInput.getText().toString().length() != 0) {
                    oldAccountClearButton.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        oldAccountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    oldAccountClearButton.setVisibility(View.GONE);
                }
            }
        });

        codeEditB.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    newAccountClearButton.setVisibility(View.VISIBLE);
                } else {
                    newAccountClearButton.setVisibility(View.GONE);
                }

            }
        });

        codeEditB.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (codeEditB.getText().toString().length() != 0) {
                    newAccountClearButton.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        codeEditB.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    newAccountClearButton.setVisibility(View.GONE);
                }
            }
        });

        oldAccountClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                oldAccountInput.setText("");
            }
        });

        newAccountClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                codeEditB.setText("");
            }
        });

        appleLabelText.setText(authResult != null ? authResult.auth_name : "");
        if (1 == loginResultCode) {
            googleLabelText.setText("无效");
            googleLabelText.setTextColor(getResources().getColor(ResourceUtils.getColorId(context, "obratix_text_auth_first")));
            googleLabelText.setBackgroundResource(ResourceUtils.getDrawableId(context, "corners_shape_auth_first"));
            wechatLabelText.setVisibility(View.GONE);

        } else {
            googleLabelText.setText("未成年");
            googleLabelText.setTextColor(getResources().getColor(ResourceUtils.getColorId(context, "obratix_text_auth_second")));
            googleLabelText.setBackgroundResource(ResourceUtils.getDrawableId(context, "corners_shape_auth_second"));
            wechatLabelText.setVisibility(View.VISIBLE);
            wechatLabelText.setOnClickListener(new FormUtils.DebouncedClickListener(){
                @Override
                public void click(View v) {
                    confirmAuth(authResult != null ? authResult.mAccessKey : "",pendingType);
                }
            });
        }
        accountSubmitButton.setOnClickListener(new FormUtils.DebouncedClickListener(){

            @Override
            public void click(View v) {
                if (FormUtils.validateNameAndId(context, oldAccountInput, codeEditB)) {
                    final String name = oldAccountInput.getText().toString().replaceAll(" ", "");
                    final String idCard = codeEditB.getText().toString().replaceAll(" ", "");
                    submitRealName(name, idCard,pendingType,null);
                }
            }
        });

        appleLoginButton.setOnClickListener(new FormUtils.DebouncedClickListener(){
            @Override
            public void click(View v) {
                formDivider.setVisibility(View.VISIBLE);
                socialButtonsLayout.setVisibility(View.GONE);
                backArrowButton.setVisibility(View.VISIBLE);
                activateState = 15;
            }
        });

    }


    private void handleLoginError(int code,String msg){

        SdkBootstrap.utils.loginout(context);

        String ret = "";
        switch (code) {
            case 500035:
                ret = com.obratix.android.api.SdkConfig.healthTipExceeded;
                break;

            case 500034:
                ret = com.obratix.android.api.SdkConfig.healthTipTemplate;
                break;


            case 500037:
                ret = com.obratix.android.api.SdkConfig.parentalTipBlocked;
                break;

            case 500038:
                ret = com.obratix.android.api.SdkConfig.parentalTipDailyBlocked;
                break;

            default:
                break;
        }

        String cfgRet;
        try {
            cfgRet = com.obratix.android.api.SdkConfig.minorGuardianTips.get(code);
        } catch (Throwable e) {
            cfgRet = ret;
        }

        if (!TextUtils.isEmpty(cfgRet)) {
            ret = cfgRet;
        }

        Message msg2 = new Message();
        msg2.what = 12;
        if (code == 500037 || code == 500038) {
            try {
                msg2.obj = ret;
                msg2.arg1 = 1;
            } catch (Throwable e) {
            }

        } else {
            try {
                msg2.obj = ret.replace("%1%", msg != null ? msg : "");
            } catch (Throwable e) {
            }


        }
        handler.sendMessage(msg2);

        reportJuvenileResult(code + "", msg + "");

    }

    private void reportLoginEvent(int code,String msg,String content){
        try {
            reportHelper = new CollectApi(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.gameId,
                    "", "1", SdkConfig.sdkVersion, SdkConfig.channel, "3");

            reportHelper.reportLogin(1, account, code, msg+"----"+content);
            Map<String, String> map4 = new HashMap<>();
            map4.put("code",code+"");
            map4.put("result","1");
            map4.put("account",account);
            map4.put("message",msg);
            map4.put("actionname","login");
            map4.put("position","pushNoThree");
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login",
                    "", "1", map4);
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e, true);
        }
    }


    private void showAccountDropdown(final EditText v, final EditText pwd,
                                     final ImageView arrow) {

        popupWindow = null;

        if (null == popupWindow || !popupWindow.isShowing()) {
            if (popupWindow == null) {
                View view = getLayoutInflater().inflate(ResourceIds.Layout2.accountDropdownLayout, null);
                ListView listView = (ListView) view.findViewById(ResourceIds.Id.accountListView);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        final String uName = userAutoAdapter.mList.get(position);
                        v.setText(uName + "");
                        String uPwd = loginRecordStore.getUNamePwdMap().mUNamepwdMap.get(uName);
                        pwd.setText(uPwd + "");
                        dismissPopup();
                    }
                });
                userAutoAdapter = new UserAutoViewAdapter(context);
                userAutoAdapter.setDelOnClickListener(new UserAutoViewAdapter.DelOnClickListener() {

                    @Override
                    public void delOnClick(View v, int position) {
                        if (position < userAutoAdapter.mList.size()) {
                            String uName = userAutoAdapter.mList.get(position);
                            UNamePwdMap map = loginRecordStore.getUNamePwdMap();
                            map.mUNamepwdMap.remove(uName);
                            loginRecordStore.saveUNamePwdMap(map);
                            userAutoAdapter.mList.remove(uName);
                            userAutoAdapter.notifyDataSetChanged();
                            popupWindow.update();
                        }
                    }
                });
                listView.setAdapter(userAutoAdapter);
                historyAccounts = new ArrayList<String>();
                extraParams = loginRecordStore.getUNamePwdMap().mUNamepwdMap;
                for (String uName : extraParams.keySet()) {
                    historyAccounts.add(uName);
                }
                userAutoAdapter.mList.addAll(historyAccounts);

                final int userNameWidth = v.getWidth();
                final int completedViewHeight = activationPanel.getHeight();
                popupWindow = new PopupWindow(view, userNameWidth,
                        (int) (completedViewHeight * 0.5f));
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(false);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

                    @Override
                    public void onDismiss() {
                        try {
                            if (arrow != null)
                                arrow.setImageResource(ResourceUtils.getDrawableId(context, "obratix_arrow_down"));
                        } catch (Throwable e) {
                        }
                    }
                });
            }

            popupWindow.update();
            popupWindow.showAsDropDown(v);


        }
    }

    private void onTouristLogin(ObraTixAuth loginAuth) {
        SdkBootstrap.utils.loginoutUser(context);

        LoadingDialog.dismissProgress();
        authResult = loginAuth;

        saveTouristInfoWithAuth(authResult);
        ToastUtils.showToast(context, "游客" + authResult.mUName + "欢迎进入游戏");
        AgreementRecorder recorder = new AgreementRecorder(context);
        if (!recorder.hasAgreement(loginAuth.mMid)) {
            recorder.saveAgreement(authResult.mMid, false);
        }

        // 如果是游客登录，开关开启，执行下面逻辑
        if (com.obratix.android.api.SdkConfig.getInstance().isAgreementSigned() && !recorder.isAgreed(authResult.mMid)) {
            activationPanel.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(context, LicenseAgreementActivity.class);
            intent.putExtra("IN_TYPE", "IN_TYPE_TOUR_LOGIN");
            intent.putExtra("UID", loginAuth.mMid);
            startActivityForResult(intent, licenseRequestCode);
        } else {
            onTouristLoginSuccess();
        }

    }



    private void loginWithCaptcha(ObraTixAuth auth, CaptchModel cap) {
        pendingAuth = auth;
        loginUser = userStore.getUser();
        SdkBootstrap.sdkHelper.loginByToken(auth.mAccessKey, hasLoginStatus(), false, cap, new SimpleTaskCallBackListener(context) {
            ObraTixAuth savedAuth = auth;

            @Override
            public void onFailed(Bundle b) {
                int rtnCode = b.getInt("e_code", -1);
                String doneStr = b.getString("message");
                String limitAlertMessage = b.getString("limit_alert_message","");
                if (rtnCode == -101) {
                    UserParcelable accessUser = userStore.getUser();
                    accessUser.access_token = null;
                    userStore.saveUser(accessUser);
                    ToastUtils.showToast(context, "登录失败: " + doneStr);
                    backToMainView();

                    // 埋点
                    StringBuffer buffer = buildExpiresTag();
                    buffer.append("_91005").append("_91008");
                    String showtag = buffer.toString();
                    new CollectApi(context).reportLogin(1, loginUser.username, rtnCode, showtag);

                    Map params = new HashMap();
                    params.put("code", "" + rtnCode);
                    params.put("result", "1");
                    params.put("account", loginUser.username);
                    params.put("message", showtag);
                    params.put("actionname", "login");
                    params.put("position","fast_verify");
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "login", "", "1", params);
                } else if (rtnCode == 500034) {
                    handleLoginError(rtnCode, limitAlertMessage);
                } else if (rtnCode == 500035) {
                    handleLoginError(rtnCode, limitAlertMessage);
                } else if (rtnCode == 500037) {
                    handleLoginError(rtnCode, limitAlertMessage);
                } else if (rtnCode == 500038) {
                    handleLoginError(rtnCode, limitAlertMessage);
                } else if (rtnCode == 200000) {
                    startSecureCaptcha(false, 5565);
                } else if (rtnCode == 200001) {
                    startSecureCaptcha(true, 5565);
                } else {
                    SdkBootstrap.utils.loginout(context);
                    ToastUtils.showToast(context, "登录失败: " + doneStr);
                    backToMainView();
                    // 埋点
                    reportHelper = new CollectApi(context, "");
                    reportHelper.reportLogin(1, account, rtnCode, doneStr, CollectApi.cacheLoginMethod);
                    Map para = new HashMap();
                    para.put("code", "" + rtnCode);
                    para.put("result", "1");
                    para.put("account", account);
                    para.put("message", doneStr);
                    para.put("actionname", "login");
                    para.put("postion", "loginFalie");
                    para.put(CollectApi.loginMethodKey, CollectApi.cacheLoginMethod);
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "登录失败", "login", "", "1", para);
                }
            }

            @Override
            public void onSuccess(Bundle onSuccessBundle) {
                if (hasLoginStatus()) {
                    String demotion = "";
                    try{demotion = onSuccessBundle.getString("demotion");}catch(Throwable e){}
                    ObraTixAuth auth = onSuccessBundle.getParcelable("auth");
                    savedAuth.mergeMyInfo(auth);
                    savedAuth.mActivate = auth.mActivate;
                    StringBuffer buffer = buildExpiresTag();
                    buffer.append("_91006");
                    String showtag = buffer.toString();
                    new CollectApi(context).reportLogin(0, loginUser.username, 0, showtag, CollectApi.cacheLoginMethod, demotion);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("code", "0");
                    params.put("result", "1");
                    params.put("account", account);
                    params.put("message", showtag);
                    params.put("actionname", "login");
                    params.put("postion", "needRefreshToken");
                    params.put(CollectApi.loginMethodKey, CollectApi.cacheLoginMethod);
                    params.put("demotion", demotion);
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, Login_RegActivity.class.getSimpleName(), "login", "", "1", params);
                    loginUser.access_token = savedAuth.mAccessKey;
                    loginUser.expire_in = Long.parseLong(savedAuth.mExpires);
                    loginUser.long_expire_in = Long.parseLong(savedAuth.mLongExpires);
                    loginUser.nickname = savedAuth.mUName;
                    loginUser.avatar = savedAuth.mAvatar;
                    loginUser.s_avatar =savedAuth.mBig_Avatar;
                    if (!TextUtils.isEmpty(savedAuth.mMid)){
                        loginUser.uid_long = Long.parseLong(savedAuth.mMid);
                    }
                    authResult = savedAuth;
                    setAuthType(3);
                }else{
                    String demotion = "";
                    try{demotion = onSuccessBundle.getString("demotion");}catch(Throwable e){}
                    savedAuth = onSuccessBundle.getParcelable("auth");
                    new CollectApi(context).reportLogin(0, loginUser.username, 0, "",CollectApi.cacheLoginMethod,demotion);
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("code", "0");
                        params.put("result", "1");
                        params.put("account", loginUser.username);
                        params.put("message", "");
                        params.put("actionname", "login");
                        params.put("postion", "notNeedRefreshToken");
                        params.put(CollectApi.loginMethodKey, CollectApi.cacheLoginMethod);
                        params.put("demotion",demotion);
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, Login_RegActivity.class.getSimpleName(), "login", "", "1", params);
                    }catch (Throwable e){ }
                    loginUser.nickname = savedAuth.mUName;
                    loginUser.avatar = savedAuth.mAvatar;
                    loginUser.s_avatar =savedAuth.mBig_Avatar;
                    if (!TextUtils.isEmpty(savedAuth.mMid)){
                        loginUser.uid_long = Long.parseLong(savedAuth.mMid);
                    }
                    authResult = savedAuth;
                    setAuthType(4);
                }
            }
        });
    }

    /***
     * 绑定第三方账户
     *
     * @param openId 第三方的uid
     */
    private void bindThirdPartyAccount(ObraTixAuth accountAuth, String openId) {
        if (accountAuth == null || TextUtils.isEmpty(accountAuth.mAccessKey)) {
            ToastUtils.showToast(context, "绑定失败，请重试");
            return;
        }
        LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);
        SdkBootstrap.sdkHelper.bindThirdAccount(accountAuth.mAccessKey, openId, new SimpleTaskCallBackListener(context) {
            @Override
            public void onFailed(Bundle bundle) {
                int rtnCode = bundle.getInt("e_code", -1);
                if (rtnCode == -500
                        || rtnCode == 500061
                        || rtnCode == 500063
                        || rtnCode == 500064
                        || rtnCode == 500066
                        ) {
                    //回到主界面
                    backToMainView();
                }else{
                    showAppleBindView();
                }
                String doneStr = bundle.getString("message");
                ToastUtils.showToast(context, doneStr);
                reportHelper = new CollectApi(context, SdkConfig.serverId,
                        SdkConfig.merchantId, SdkConfig.gameId, "",
                        "1", SdkConfig.sdkVersion, SdkConfig.channel,
                        "3");
                reportHelper.reportLogin(1, account, rtnCode, doneStr);

                Map para = new HashMap();
                para.put("code", "" + rtnCode);
                para.put("result", "1");
                para.put("account", account);
                para.put("message", doneStr);
                para.put("actionname", "login");
                para.put("postion", "doThirdBindAccount");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, Login_RegActivity.class.getSimpleName(), "login", "", "1", para);
            }

            @Override
            public void onSuccess(Bundle onSuccessBundle) {
                try {
                    bindAuth = onSuccessBundle.getParcelable("auth");
                } catch (Throwable e) {
                    ToastUtils.showToast(context, "绑定失败，请重试");
                    showAppleBindView();
                    return;
                }
                if (bindAuth == null) {
                    ToastUtils.showToast(context, "绑定失败，请重试");
                    showAppleBindView();
                    return;
                }
                bindAuth.mAccessKey = accountAuth.mAccessKey;
                bindAuth.mMid = accountAuth.mMid;
                bindAuth.mExpires = accountAuth.mExpires;
                bindAuth.mLongExpires = accountAuth.mLongExpires;
                bindAuth.open_id = openId;

                authResult = bindAuth;
                SdkBootstrap.loginHelper.saveAccount(loginUser, bindAuth);
                SdkBootstrap.loginHelper.saveAuth(bindAuth,"","");
                     showAppleBindSuccess(new FormUtils.DebouncedClickListener() {
                    @Override
                    public void click(View v) {
                        loginAsTourist(false);
                    }
                });

            }
        });

    }

    private void onLoginSuccess(ObraTixAuth authResultCore, boolean shouldCacheAccountPassword, int  thirdPartyType){
        LoadingDialog.dismissProgress();
        if (authResultCore == null) {
            return;
        }
        authResult = authResultCore;
        SdkBootstrap.loginHelper.saveAuth(authResult,account,password);
        String uid = authResult.mMid;
        String accountName = "";
        String loginMethod = "";
        if (1 == thirdPartyType) {
            loginMethod = CollectApi.accountLoginMethod;
        }else if(2 == thirdPartyType){
            loginMethod = CollectApi.ssoLoginMethod;
        }else if(5 == thirdPartyType){
            loginMethod = CollectApi.appleLoginMethod;
        }else{
            loginMethod = "";
        }
        if(!TextUtils.isEmpty(account)){
            accountName = account;
        }else{
            accountName = authResult.mUName;
        }
        reportHelper = new CollectApi(context, uid);
        reportHelper.reportLogin(0, accountName, 0, "",loginMethod);

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("code", "0");
            params.put("result", "1");
            params.put("account", accountName);
            params.put("message", "");
            params.put("actionname", "login");
            params.put("postion", "onLoginSuccessWithUser UserParcelable , ObraTixAuth ");
            params.put(CollectApi.loginMethodKey, loginMethod);
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_ReegActivity", "login", "", "1", params);
        }catch (Throwable e){ }

        //给予礼券
        if (authResultCore.mCoupon != null) {
            showResultPanel(authResultCore.mCoupon);
            return;
        }
        {
            //保存本地用户记录
            UNamePwdMap ss = loginRecordStore.getUNamePwdMap();
            if (shouldCacheAccountPassword) {
                ss.mUNamepwdMap.put(this.account, password);
            }
            loginRecordStore.saveUNamePwdMap(ss);
        }

        //加载必要的db
        loginRecordDb = new AgreementRecorder(context);
        if (!loginRecordDb.hasAgreement(authResultCore.mMid)) {
            loginRecordDb.saveAgreement(authResult.mMid, false);
        }
        if(com.obratix.android.api.SdkConfig.getInstance().isLoginRealNameRequired() && authResultCore.realname_verified == 0){
            captchaState = 1;
            RealNameWebActivity.goWebActivity(this, getIntent().getExtras(), RealNameWebActivity.RESULT_CODE_LOGIN_REG, RealNameWebActivity.TYPE_LOGIN_REG,authResult.mMid,authResult.mAccessKey);

        }
        else {
            if (authResult != null) {
                if ((TextUtils.equals("1", authResult.remind_status) || TextUtils.equals("2", authResult.remind_status)) && !TextUtils.isEmpty(authResult.auth_name)) {
                    notifyRemindStatus(1);
                    return;
                } else if (TextUtils.equals("1", authResult.user_limit_status) && !TextUtils.isEmpty(authResult.limit_alert_message)) {
                    showAntiRemindPanel(authResult.limit_alert_message, new FormUtils.DebouncedClickListener() {
                        @Override
                        public void click(View v) {
                            {
                                if (com.obratix.android.api.SdkConfig.getInstance().isAgreementSigned()&&!loginRecordDb.isAgreed(authResult.mMid)) {
                                    activationPanel.setVisibility(View.INVISIBLE);
                                    Intent licenseIntent = new Intent(context, LicenseAgreementActivity.class);
                                    licenseIntent.putExtra("IN_TYPE", "IN_TYPE_USER_LOGIN");
                                    licenseIntent.putExtra("UID", authResult.mMid);
                                    startActivityForResult(licenseIntent, licenseRequestCode);
                                } else {
                                    reportUserLoginResult();
                                    ToastUtils.showWelcomeToast(context, authResult.mUName + "欢迎进入游戏");
                                }
                            }
                        }
                    });
                    return;
                }
            }
            if (com.obratix.android.api.SdkConfig.getInstance().isAgreementSigned()&&!loginRecordDb.isAgreed(authResult.mMid)) {
                activationPanel.setVisibility(View.INVISIBLE);
                Intent licenseIntent = new Intent(context, LicenseAgreementActivity.class);
                licenseIntent.putExtra("IN_TYPE", "IN_TYPE_USER_LOGIN");
                licenseIntent.putExtra("UID", authResult.mMid);
                startActivityForResult(licenseIntent, licenseRequestCode);
            } else {
                reportUserLoginResult();
                ToastUtils.showWelcomeToast(context, authResult.mUName + "欢迎进入游戏");
            }
        }
    }

    private void loginWithPasswordAndCaptcha(CaptchModel cap, final String username, final String password, final String sessionId) {
        this.sessionId = sessionId;
        SdkBootstrap.sdkHelper.bindThirdLogin(username, password, sessionId, cap, new SimpleTaskCallBackListener(context) {
            @Override
            public void onSuccess(Bundle successBundle) {
                successBundle.getString("need_captch");
                ObraTixAuth scbOb = null;
                try {
                    scbOb = (ObraTixAuth) successBundle.getParcelable("auth");
                }catch (Throwable ee){}

                // 登录成功
                if (scbOb != null) {
                    if (!FormUtils.checkNetworkState(scbOb.h5_paid_download, scbOb.h5_paid_download_sameSign)) {
                        scbOb.open_id = sessionId;
                        authResult = scbOb;
                        SdkBootstrap.loginHelper.saveAccount(loginUser, scbOb);
                        SdkBootstrap.loginHelper.saveAuth(scbOb, username, password);
                        UNamePwdMap map = loginRecordStore.getUNamePwdMap();
                        map.mUNamepwdMap.put(username, password);
                        loginRecordStore.saveUNamePwdMap(map);
                        showAppleBindSuccess(new FormUtils.DebouncedClickListener() {
                            @Override
                            public void click(View v) {
                                loginAsTourist(false);
                            }
                        });
                    } else {
                        showLoginPanel();
                    }
                }
            }

            @Override
            public void onFailed(Bundle failBundle) {
                int rtnCode = failBundle.getInt("e_code", -1);
                String doneStr = failBundle.getString("message");
                try {
                    needCaptchaByAccount.put(username, failBundle.getString("need_captch"));
                } catch (Throwable e) { }
                if (rtnCode == 200000) {
                    startSecureCaptcha(false, 5557);
                } else if (rtnCode == 200001) {
                    startSecureCaptcha(true, 5557);
                } else {
                    //回到主界面
                    if (rtnCode == -500
                            || rtnCode == 500061
                            || rtnCode == 500063
                            || rtnCode == 500064
                            || rtnCode == 500066) {
                        backToMainView();
                    }
                    ToastUtils.showToast(context, doneStr);
                    reportHelper = new CollectApi(context, SdkConfig.serverId,
                            SdkConfig.merchantId, SdkConfig.gameId, "",
                            "1", SdkConfig.sdkVersion, SdkConfig.channel,
                            "3");
                    reportHelper.reportLogin(1, username, rtnCode, doneStr);

                    Map para = new HashMap();
                    para.put("code", "" + rtnCode);
                    para.put("result", "1");
                    para.put("account", username);
                    para.put("message", doneStr);
                    para.put("actionname", "login");
                    para.put("postion", "doThridLoginBind");
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, Login_RegActivity.class.getSimpleName(), "login", "", "1", para);

                }
            }
        });
    }

    //游客登入成功
    private void onTouristLoginSuccess(TouristUserParceable userTemp, ObraTixAuth auth){
                SdkBootstrap.utils.loginoutUser(context);
                LoadingDialog.dismissProgress();
                if (userTemp != null) {
                    TouristUserParceable _u = touristStore.getUser();
                    _u.access_token = userTemp.access_token;
                    _u.refresh_token = userTemp.refresh_token;
                    _u.expire_in = userTemp.expire_in;
                    _u.long_expire_in = userTemp.long_expire_in;
                    _u.last_login_time = com.obratix.android.api.SdkConfig.getServerTime();
                    _u.is_login = true;
                    if (auth != null){
                        _u.realname_verified = auth.realname_verified;
                        _u.nickname = !TextUtils.isEmpty(auth.mUName)?auth.mUName:""+userTemp.uid_long;
                        _u.avatar = auth.mAvatar;
                        _u.s_avatar =auth.mBig_Avatar;
                        if (!TextUtils.isEmpty(auth.mMid)){
                            _u.uid_long = Long.parseLong(auth.mMid);
                        }
                    }
                    touristStore.saveUser(_u);
                    String uid = String.valueOf(userTemp.uid_long);
                    reportHelper = new CollectApi(context, uid);
                    reportHelper.reportLogin(0, userTemp.nickname, 0, "");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("code", "0");
                    params.put("result", "1");
                    params.put("account", account);
                    params.put("message", "");
                    params.put("actionname", "login");
                    params.put("postion", "onTouristLoginSuccessWithUser");
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "login", "", "1", params);
                    if (auth != null && auth.mCoupon != null) {
                        showResultPanel(auth.mCoupon);
                    } else {
                        cancelAndFinish();
                    }
                }
    }

    //旧用户登入成功
    private void onUserLoginSuccess(UserParcelable userTemp,ObraTixAuth auth){
                LoadingDialog.dismissProgress();
                if (userTemp != null) {
                    SdkBootstrap.loginHelper.saveAccount(userTemp,auth);
                    reportHelper = new CollectApi(context, String.valueOf(userTemp.uid_long));
                    reportHelper.reportLogin(0, userTemp.nickname, 0, "");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("code", "0");
                    params.put("result", "1");
                    params.put("account", userTemp.nickname);
                    params.put("message", "");
                    params.put("actionname", "login");
                    params.put("postion", "onLoginSuccessWithUser UserParcelable , ObraTixAuth ");
                    params.put(CollectApi.loginMethodKey, CollectApi.cacheLoginMethod);
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_ReegActivity", "login", "", "1", params);
                    if (auth != null && auth.mCoupon != null) {
                        showResultPanel(auth.mCoupon);
                    }
                }
    }

    // 展示礼券信息面板
    private void showResultPanel(TokenInfo tokenInfo) {
        resultPanel = findViewById(ResourceIds.Id.resultPanel);
        phoneTipText = (TextView) findViewById(ResourceIds.Id.phoneTipText);
        resultPanel.setVisibility(View.VISIBLE);

        passwordTitleText.setText(tokenInfo.getTitle());
        agreementText.setText(tokenInfo.getValue() + tokenInfo.getUnit());
        phoneTipText.setText(tokenInfo.getStartTime() + " ~ " + tokenInfo.getEndTime());

        if (activateState == 0) {
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchAuthResult(2001);
                }
            });
        } else if (activateState == 8) {
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchAuthResult(2002);
                }
            });
        }
        titleText.setText("");

        loginFormPanel.setVisibility(View.GONE);
        formView.setVisibility(View.GONE);
        activationContentPanel.setVisibility(View.GONE);
        areaPickPanel.setVisibility(View.GONE);
        captchaContentPanel.setVisibility(View.GONE);

        backButton2.setVisibility(View.GONE);
        backArrowButton.setVisibility(View.GONE);

        qqIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        activateState = 5;
    }


    /*
     * Drives the SDK's combined login and registration screen inside one activity. It switches between
     * panels (Apple bind success, minor notice, anti-indulgence reminder) by hiding the account views,
     * showing the activation panel and animating the new view in. It records which panel is showing in
     * activateState so that button handlers can branch on it. Network calls go through
     * SdkBootstrap.sdkHelper with SimpleTaskCallBackListener callbacks, which update the UI, post
     * Message codes to the shared handler, or route server error codes to captcha and error handlers.
     * Each register or login outcome is reported twice: once through CollectApi and once as a
     * BaseSDKConnectManager custom event.
     *
     * 统一登录/注册页面。
     */

    /**
     * Shows the Apple bind success panel and gives the user six seconds. The supplied listener
     * then runs once: from the confirm button, from the back button while this panel is active, or
     * automatically when the countdown ends. Each path shows the progress dialog before calling
     * the listener. The panel view gets the "enter" animation and the bind view gets the "exit"
     * one; both are only attached here, not started.
     */
    void showAppleBindSuccess(FormUtils.DebouncedClickListener listener) {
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
                reportHelper = new CollectApi(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.gameId, "", "1", SdkConfig.sdkVersion, SdkConfig.channel, "3");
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
                    message.what = msgShowCaptcha;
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

                reportHelper = new CollectApi(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.gameId, uid, "1", SdkConfig.sdkVersion, SdkConfig.channel, "3");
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
     * depends on currencyIndulgenceTip: 1 selects the currency indulgence tip from SdkConfig,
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
        antiFirstText.setText(Html.fromHtml(minorNotice));
        if (currencyIndulgenceTip == 1) {
            antiSecondText.setText(Html.fromHtml(com.obratix.android.api.SdkConfig.getInstance().getCurrencyIndulgenceTip()));
        } else {
            antiSecondText.setText(Html.fromHtml(com.obratix.android.api.SdkConfig.getInstance().getMinorCommonTip()));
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

        touristUser = touristStore.getUser();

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
                // SdkBootstrap.loginHelper, so later reads from either see realname_verified as 1.
                user.realname_verified = 1;
                (new UserStore(context)).saveUser(user);

                SdkBootstrap.loginHelper.saveUser(user);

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
    void loginAsTourist(boolean forceRefresh) {
        isLoggingIn = forceRefresh;

        SdkBootstrap.utils.loginoutTourist(context);

        userParcel = (new UserStore(context)).getUser();

        if (this.hasLoginStatus()) {
            verifyAccessToken((CaptchModel) null);
        } else {
            loginWithCaptcha(ObraTixAuth.mergeMyUserinfoCache(userParcel), (CaptchModel) null);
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
                    SdkConfig.serverId,
                    SdkConfig.merchantId,
                    SdkConfig.gameId,
                    "",
                    "1",
                    SdkConfig.sdkVersion,
                    SdkConfig.channel,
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
                        tips = com.obratix.android.api.SdkConfig.minorGuardianTips.get(code);
                    } catch (Throwable e) {
                        tips = code == 500034
                                ? com.obratix.android.api.SdkConfig.healthTipTemplate
                                : com.obratix.android.api.SdkConfig.healthTipExceeded;
                    }
                    if (TextUtils.isEmpty(tips)) {
                        tips = code == 500034
                                ? com.obratix.android.api.SdkConfig.healthTipTemplate
                                : com.obratix.android.api.SdkConfig.healthTipExceeded;
                    }
                    Message info = new Message();
                    info.what = 12;
                    try {
                        // Each `%1%` is swapped for the limit message as literal text, or for ""
                        // when there is none, e.g. "X %1% Y" with "2h" becomes "X 2h Y".
                        info.obj = tips.replace("%1%", content != null ? content : "");
                    } catch (Throwable e) {
                    }
                    handler.sendMessage(info);
                    // The limit message is passed as the second argument, so the report stores it
                    // under "message".
                    reportJuvenileResult(code + "", content);
                } else if (code == 500037) {
                    String tips;
                    try {
                        tips = com.obratix.android.api.SdkConfig.minorGuardianTips.get(code);
                    } catch (Throwable e) {
                        tips = com.obratix.android.api.SdkConfig.parentalTipBlocked;
                    }
                    Message info = new Message();
                    info.what = 12;
                    info.obj = TextUtils.isEmpty(tips) ? com.obratix.android.api.SdkConfig.parentalTipBlocked : tips;
                    // `arg1` is 1 for codes 500037 and 500038 and left at 0 for 500034 and 500035,
                    // which lets the message-12 handler tell the two groups apart.
                    info.arg1 = 1;
                    handler.sendMessage(info);
                    reportJuvenileResult(code + "", "");
                } else if (code == 500038) {
                    String tips;
                    try {
                        tips = com.obratix.android.api.SdkConfig.minorGuardianTips.get(code);
                    } catch (Throwable e) {
                        tips = com.obratix.android.api.SdkConfig.parentalTipDailyBlocked;
                    }
                    Message info = new Message();
                    info.what = 12;
                    info.obj = TextUtils.isEmpty(tips) ? com.obratix.android.api.SdkConfig.parentalTipDailyBlocked : tips;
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
                    reportHelper = new CollectApi(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.gameId, "", "1", SdkConfig.sdkVersion, SdkConfig.channel, "3");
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
                    reportHelper = new CollectApi(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.gameId, "", "1", SdkConfig.sdkVersion, SdkConfig.channel, "3");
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
    void loginWithCaptcha(final String tempToken, final CaptchModel captchModel) {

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
                    reportHelper = new CollectApi(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.gameId, "", "1", SdkConfig.sdkVersion, SdkConfig.channel, "3");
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
            reportHelper = new CollectApi(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.gameId, "", "1", SdkConfig.sdkVersion, SdkConfig.channel, "3");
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
                    needCaptchaByAccount.put(account, bundle.getString("need_captch"));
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
                        tips = com.obratix.android.api.SdkConfig.minorGuardianTips.get(code);
                    } catch (Throwable e) {
                        tips = code == 500034
                                ? com.obratix.android.api.SdkConfig.healthTipTemplate
                                : com.obratix.android.api.SdkConfig.healthTipExceeded;
                    }
                    if (TextUtils.isEmpty(tips)) {
                        tips = code == 500034
                                ? com.obratix.android.api.SdkConfig.healthTipTemplate
                                : com.obratix.android.api.SdkConfig.healthTipExceeded;
                    }
                    Message info = new Message();
                    info.what = 12;
                    try {
                        info.obj = tips.replace("%1%", content != null ? content : "");
                    } catch (Throwable e) {
                    }
                    handler.sendMessage(info);
                    reportJuvenileResult(code + "", content);
                } else if (code == 500037) {
                    String tips;
                    try {
                        tips = com.obratix.android.api.SdkConfig.minorGuardianTips.get(code);
                    } catch (Throwable e) {
                        tips = com.obratix.android.api.SdkConfig.parentalTipBlocked;
                    }
                    Message info = new Message();
                    info.what = 12;
                    info.obj = TextUtils.isEmpty(tips) ? com.obratix.android.api.SdkConfig.parentalTipBlocked : tips;
                    info.arg1 = 1;
                    handler.sendMessage(info);
                    reportJuvenileResult(code + "", "");
                } else if (code == 500038) {
                    String tips;
                    try {
                        tips = com.obratix.android.api.SdkConfig.minorGuardianTips.get(code);
                    } catch (Throwable e) {
                        tips = com.obratix.android.api.SdkConfig.parentalTipDailyBlocked;
                    }
                    Message info = new Message();
                    info.what = 12;
                    info.obj = TextUtils.isEmpty(tips) ? com.obratix.android.api.SdkConfig.parentalTipDailyBlocked : tips;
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
                    reportHelper = new CollectApi(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.gameId, "", "1", SdkConfig.sdkVersion, SdkConfig.channel, "3");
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
                    needCaptchaByAccount.put(account, bundle.getString("need_captch"));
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
                reportHelper = new CollectApi(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.gameId, "", "1", SdkConfig.sdkVersion, SdkConfig.channel, "3");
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


    /*
     * Drives an account login and registration screen. It reads form fields and calls the SDK helper
     * for password, one-key, token-verification, registration and activation requests. Each
     * asynchronous callback then shows a panel, starts a captcha, license or web activity, or reports
     * a result. Mutable fields such as userParcel, touristUser, authResult, bindAuth and
     * loginFlowState carry state from a request into its callback, so they must hold the right values
     * before that request is sent. Server error codes choose between retrying behind a secure captcha,
     * passing a limit message on, or returning to the main view.
     */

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
                    loginWithAuth(auth, null);
                } else {
                    loginWithCaptcha(auth, (CaptchModel) null);
                }
            }

            @Override
            public void onSuccess(Bundle resultBundle) {
                // On success the server's auth replaces the cached merge before completion.
                auth = (ObraTixAuth) resultBundle.getParcelable("auth");
                if (isRegistering) {
                    loginWithAuth(auth, null);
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
    void submitLogin(String capt) {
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
                reportHelper = new CollectApi(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.gameId, "", "1", SdkConfig.sdkVersion, SdkConfig.channel, "3");
                reportHelper.reportRegister(1, account, errorCode, errMessage);
            }

            @Override
            public void onSuccess(Bundle resultBundle) {
                resetPasswordInput();
                // Any Throwable while reading the parcelable is swallowed, and bindAuth then keeps
                // whatever value it held before.
                try {
                    bindAuth = (ObraTixAuth) resultBundle.getParcelable("auth");
                } catch (Throwable ignored) {
                }
                if (bindAuth != null) {
                    // When the paid-download check passes, only the login panel is shown; nothing
                    // is stored or reported as a registration.
                    if (FormUtils.checkNetworkState(bindAuth.h5_paid_download, bindAuth.h5_paid_download_sameSign)) {
                        showLoginPanel();
                    } else {
                        UserParcelable up = new UserParcelable();
                        // mMid must be a decimal number: "12345" becomes 12345L, while a
                        // non-numeric value throws NumberFormatException inside the callback.
                        up.uid_long = Long.parseLong(bindAuth.mMid);
                        up.username = account;
                        up.access_token = bindAuth.mAccessKey;
                        userStore.saveUser(up);
                        reportHelper = new CollectApi(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.gameId, bindAuth.mMid, "1", SdkConfig.sdkVersion, SdkConfig.channel, "3");
                        reportHelper.reportRegister(0, account, 0, "");
                        // The branches are checked in order, so a merge flow (state 17) never
                        // reaches real-name checks even when those are required.
                        if (loginFlowState == 17) {
                            loginFlowState = -1;
                            showAppleBindSuccess(new FormUtils.DebouncedClickListener() {
                                @Override
                                public void click(View v) {
                                    loginAsTourist(false);
                                }
                            });
                        } else if (com.obratix.android.api.SdkConfig.getInstance().isRealNameRequired()) {
                            // Request code 11001 identifies the real-name result, and the new uid
                            // and token are passed so that page can act for the new account.
                            RealNameWebActivity.goWebActivity(Login_RegActivity.this, getIntent().getExtras(),
                                    RealNameWebActivity.RESULT_CODE_LOGIN_REG, RealNameWebActivity.TYPE_LOGIN_REG,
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
            public void onFailed(Bundle resultBundle) {
                ToastUtils.show(context, resultBundle.getString("message"));
            }

            @Override
            public void onSuccess(Bundle resultBundle) {
                ObraTixAuth activated = (ObraTixAuth) resultBundle.getParcelable("auth");
                if (activated != null) {
                    authResult.mActivate = activated.mActivate;
                    if (type == 2001) {
                        // The login is stored first, so the answer onLoginSuccess reads from the
                        // store is the activated account's.
                        SdkBootstrap.loginHelper.saveLoginUser(userParcel, authResult);
                        onLoginSuccess(authResult, true, -1);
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
                // Stored in authResult before setAuthType so later steps such as handleAuthAction
                // and fetchAuthResult, which read authResult, work on this login.
                authResult = auth;
                setAuthType(2);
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
        if (com.obratix.android.api.SdkConfig.getInstance().isUseNewSso()) {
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
                if (t == 2001 && resultJson == null) {
                    // A password or SMS sign-in stopped at its coupon goes on from there.
                    authResult.mCoupon = null;
                    onLoginSuccess(authResult, true, action);
                } else if (t == 2001) {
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
        phoneRegisterPanel.setVisibility(View.GONE);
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
            if (loginRecordDb != null && com.obratix.android.api.SdkConfig.getInstance().isAgreementSigned()) {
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
            if (loginRecordDb != null && com.obratix.android.api.SdkConfig.getInstance().isAgreementSigned()) {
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
     * Logs in with the SMS code sent under captchaKey; the account is the one of the phone it was
     * sent to.
     */
    private void loginWithSmsCode(final String phone, String smsCode) {
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.show(context, "请输入验证码");
            return;
        }
        SdkBootstrap.sdkHelper.captchaLogin(smsCode, new CaptchModel("", captchaKey), new SimpleTaskCallBackListener(context) {
            @Override
            public void onFailed(Bundle bundle) {
                ToastUtils.show(context, bundle.getString("message"));
            }

            @Override
            public void onSuccess(Bundle bundle) {
                ObraTixAuth auth = bundle.getParcelable("auth");
                if (auth != null) {
                    // Goes on as a password sign-in of the phone's account, so the account is saved.
                    account = phone;
                    password = "";
                    userParcel.username = account;
                    userParcel.password = password;
                    authResult = auth;
                    setAuthType(1);
                }
            }
        });
    }

    /**
     * Binds the login form views and wires their listeners. backButton2, activationPanel and
     * needCaptchaByAccount must already be non-null, because they are used here or in these listeners
     * without assignment. The mode fields are reset first, so each call starts from mode 0.
     */
    private void initViews() {
        loginMode2 = 0;
        activateState = 0;
        accountInput2 = (EditText) findViewById(ResourceIds.Id.accountInput);
        passwordInput = (EditText) findViewById(ResourceIds.Id.passwordInput);
        agreementCheckBox = (CheckBox) findViewById(ResourceIds.Id.agreementCheckBox);
        sendCodeButton = (Button) findViewById(ResourceIds.Id.loginButton);
        loginSubmitButton = (Button) findViewById(ResourceIds.Id.registerButton);
        // Resolved by resource name at runtime instead of through ResourceIds.
        smsPanel = findViewById(ResourceUtils.getIdentifierAny(context, "obratix_space"));
        clearAccountButton = (ImageButton) findViewById(ResourceIds.Id.clearAccountButton);
        loginScrollView = (APScrollView) findViewById(ResourceIds.Id.loginScrollView);
        areaLayout = (TextView) findViewById(ResourceIds.Id.areaLayout);
        areaText = (TextView) findViewById(ResourceIds.Id.areaText);

        dropdownArrow = (ImageView) findViewById(ResourceIds.Id.dropdownArrow);
        forgotPasswordText = (TextView) findViewById(ResourceIds.Id.forgotPasswordText);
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

                if (validateInput(account, password)) {
                    // The needCaptchaByAccount lookup uses the same trimmed account text. Only the value
                    // "1" requires captcha 5555 first; a missing entry logs in directly with no
                    // captcha.
                    if (TextUtils.equals("1", needCaptchaByAccount.get(accountInput2.getText().toString().replace("\n", "").trim()))) {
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
                    loginWithCache("", null);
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
                WebActivity.goWebActivity(Login_RegActivity.this, com.obratix.android.api.SdkConfig.getInstance().getAccountSecurityUrl(), "忘记密码", 0, 3001);
            }
        });

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgetPasswordPage();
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

        // 验证码登录: the code is sent to the phone typed in the SMS row, and that code logs in.
        final EditText smsPhoneInput = (EditText) findViewById(ResourceIds.Id.smsPhoneInput);
        final EditText smsCodeInput = (EditText) findViewById(ResourceIds.Id.smsCodeInput);
        findViewById(ResourceIds.Id.smsCodeButton).setOnClickListener(new LogRegBtnObtionOnClickListener(0, smsPhoneInput, "", "", null));
        findViewById(ResourceIds.Id.smsLoginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithSmsCode(smsPhoneInput.getText().toString().trim(), smsCodeInput.getText().toString().trim());
            }
        });

        touristBindButton = (Button) findViewById(ResourceIds.Id.touristBindButton);
        antiCancelButton = (Button) findViewById(ResourceIds.Id.antiCancelButton);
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


    /*
     * Runs one login and registration screen by switching the visibility of many panels and animating
     * an outgoing and an incoming panel as a pair. The integer field activateState records which panel
     * is showing. Each show method reads it to choose which pair of views to animate, then overwrites
     * it with its own code, so the state must describe the current screen before any transition is
     * called. loginMode2 and loginFlowState adjust the back controls and the title. Captcha loading
     * reports every outcome through CollectApi, then either launches a web captcha activity or posts
     * message 1001 to the handler for the image case.
     *
     * 登录/注册
     */

    /**
     * Starts the captcha fetch through sdkHelper. Only the geetest path uses hasCatchaKey, which
     * it forwards to CaptchaWebActivity. Each outcome builds a new CollectApi from SdkConfig and
     * calls reportLogin: 1 with the bundle's e_code on failure, 0 on success, and 1 with -8888
     * when the success bundle is null. Each report is wrapped in a catch of Throwable, so a
     * reporting error is only logged and does not stop the flow.
     */
    @SuppressWarnings("deprecation")
    private void loadCaptcha(final int hasCatchaKey)
    {

        SdkBootstrap.sdkHelper.startCaptcha(new SimpleTaskCallBackListener(this.context) {
            @Override
            public void onFailed(Bundle bundle)
            {
                // The retry toast runs before the try block, so the user sees it even if reading
                // the bundle or sending the report throws.
                ToastUtils.showToast(Login_RegActivity.this.context, "获取安全验证失败，请重试");

                try
                {
                    int error_code = bundle.getInt("e_code");
                    String message = bundle.getString("message");
                    reportHelper = new CollectApi(Login_RegActivity.this.context, SdkConfig.serverId,
                            SdkConfig.merchantId, SdkConfig.gameId, "", "1", SdkConfig.sdkVersion,
                            SdkConfig.channel, "3");
                    // The message gets the "----start_captcha" suffix, which tags the failed stage
                    // in the report.
                    reportHelper.reportLogin(1, account, error_code, message + "----start_captcha");
                } catch (Throwable e)
                {
                    LogUtils.printThrowableStackTrace(e, true);
                }
            }

            @Override
            public void onSuccess(Bundle bundle)
            {
                if (bundle != null)
                {
                    CaptchaResult result = (CaptchaResult) bundle.getParcelable("captchResult");
                    if (result == null)
                    {
                        ToastUtils.showToast(Login_RegActivity.this.context, "获取安全验证失败，请重试");
                    } else
                    {
                        // For the geetest type, the activation panel is made INVISIBLE (it still
                        // takes its layout space) before the web captcha activity is launched on
                        // top.
                        if (TextUtils.equals("geetest", result.getCaptchaType()))
                        {
                            activationPanel.setVisibility(View.INVISIBLE);
                            CaptchaWebActivity.goWebActivity(Login_RegActivity.this, result, hasCatchaKey);
                        } else if (TextUtils.equals("img", result.getCaptchaType()))
                        {
                            // The image captcha is not drawn here. Its image url and token are wrapped
                            // in a CaptchModel and posted as message 1001, so the handler performs
                            // the UI update.
                            Message message = new Message();
                            message.what = msgShowCaptcha;
                            message.obj = new CaptchModel(result.getCaptchaUrl(),
                                    result.getCaptchaToken());
                            handler.sendMessage(message);
                        }
                        // Success is reported for any non-null result. This includes a type that
                        // is neither "geetest" nor "img", in which case nothing else happens.
                        try
                        {
                            reportHelper = new CollectApi(Login_RegActivity.this.context, SdkConfig.serverId,
                                    SdkConfig.merchantId, SdkConfig.gameId, "", "1", SdkConfig.sdkVersion,
                                    SdkConfig.channel, "3");
                            reportHelper.reportLogin(0, account, 0, "");
                        } catch (Throwable e)
                        {
                            LogUtils.printThrowableStackTrace(e, true);
                        }
                    }

                } else
                {
                    ToastUtils.showToast(Login_RegActivity.this.context, "获取安全验证失败，请重试");
                    try
                    {
                        reportHelper = new CollectApi(Login_RegActivity.this.context, SdkConfig.serverId,
                                SdkConfig.merchantId, SdkConfig.gameId, "", "1", SdkConfig.sdkVersion,
                                SdkConfig.channel, "3");
                        // The fixed code -8888 and the text "bundle is null" separate a successful
                        // callback with no bundle from a failure reported by the server.
                        reportHelper.reportLogin(1, account, -8888, "bundle is null");
                    } catch (Throwable e)
                    {
                        LogUtils.printThrowableStackTrace(e, true);
                    }
                }

            }
        });
    }

    /**
     * Shows the secure binding panel with the fade-enter and exit pair, swaps the close button for
     * the back arrow, and hides the main form. The state becomes 11, which tells backToMainView to
     * animate captchaFormPanel out.
     */
    private void showSecureBindView()
    {

        captchaFormPanel.setVisibility(View.VISIBLE);
        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterFadeAnim);
        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitAnim);
        captchaFormPanel.setAnimation(outAnimation);
        loginFormPanel.setAnimation(inAnimation);
        inAnimation.start();
        outAnimation.start();

        titleText.setText("安全绑定");
        backButton2.setVisibility(View.GONE);
        backArrowButton.setVisibility(View.VISIBLE);
        qqIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        loginFormPanel.setVisibility(View.GONE);
        activateState = 11;

    }

    /**
     * Shows the account-binding panel and sets the state to 17. Coming from state 1
     * (registration), phoneRegisterPanel animates out. From any other state, such as 16 from the
     * tourist view, the fade-enter and exit pair is used. Views are looked up and listeners
     * attached on every call, so the bind button always reads the current authResult.
     */
    private void showAppleBindView()
    {
        hideAccountViews();
        appleBindView.setVisibility(View.VISIBLE);
        activationPanel.setVisibility(View.VISIBLE);
        if (activateState == 1)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterAnim);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitFadeAnim);
            phoneRegisterPanel.setAnimation(outAnimation);
            appleBindView.setAnimation(inAnimation);
        } else
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterFadeAnim);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitAnim);
            appleBindView.setAnimation(outAnimation);
            appleTouristView.setAnimation(inAnimation);
        }

        // Views are resolved at runtime by resource name through ResourceUtils, not through
        // generated R constants.
        emailEdit = (EditText) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_edit_apple_name"));

        mailCodeImage = (ImageView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_id_more_user_apple"));
        mailCodeClearButton = (ImageButton) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_apple_usernameDel"));
        realNameCodeInput = (EditText) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_edit_password_apple"));
        realNameHintText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_tv_apple_reg"));
        idHintText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_tv_apple_findpwd"));
        realNameConfirmButton = (Button) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_apple_bind"));

        backButton2.setVisibility(View.GONE);
        backArrowButton.setVisibility(View.VISIBLE);
        qqIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        activateState = 17;
        titleText.setText("绑定bilibili账号");
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {


            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The clear button is visible only while the field holds text. For example,
                // deleting the last character hides it.
                if (s.length() != 0)
                {
                    mailCodeClearButton.setVisibility(View.VISIBLE);
                } else
                {
                    mailCodeClearButton.setVisibility(View.GONE);
                }
            }
        });
        emailEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Touching a non-empty field shows the clear button again after losing focus had
                // hidden it.
                if (emailEdit.getText().toString().length() != 0)
                {
                    mailCodeClearButton.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and places the cursor.
                return false;
            }
        });
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Losing focus always hides the clear button, even if the field has text. Only a
                // later touch shows it again.
                if (hasFocus == false)
                {
                    mailCodeClearButton.setVisibility(View.GONE);
                }
            }
        });
        mailCodeClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                emailEdit.setText("");
            }
        });
        mailCodeImage.setOnClickListener(new FormUtils.DebouncedClickListener() {
            @Override
            public void click(View v)
            {
                // The arrow icon is switched to the up arrow before the account dropdown opens.
                // The dropdown receives the account field, the password field and this image.
                mailCodeImage.setImageResource(ResourceUtils.getDrawableId(context, "obratix_arrow_up"));
                showAccountDropdown(emailEdit, realNameCodeInput, mailCodeImage);

            }
        });
        realNameHintText.setOnClickListener(new FormUtils.DebouncedClickListener() {
            @Override
            public void click(View v)
            {
                // Setting 17 before showRegisterView makes it use the binding title. Because
                // activateState is also 17 here, showRegisterView animates from the bind view.
                loginFlowState = 17;
                showRegisterView();
            }
        });
        idHintText.setOnClickListener(new FormUtils.DebouncedClickListener() {
            @Override
            public void click(View v)
            {
                // Hides the activation panel, then opens the account security URL titled "forgot
                // password" with request code 3001.
                activationPanel.setVisibility(View.INVISIBLE);
                WebActivity.goWebActivity(Login_RegActivity.this, com.obratix.android.api.SdkConfig.getInstance().getAccountSecurityUrl(), "忘记密码", 0, 3001);
            }
        });
        realNameConfirmButton.setOnClickListener(new FormUtils.DebouncedClickListener() {
            @Override
            public void click(View v)
            {
                String account = emailEdit.getText().toString();
                String password = realNameCodeInput.getText().toString();
                // Login is attempted only if validateAccountForm accepts both strings. It passes a
                // null first argument and authResult.open_id, so authResult must be set before
                // this button is pressed.
                if (validateInput(account, password))
                {
                    loginWithPasswordAndCaptcha(null, account, password, authResult.open_id);
                }
            }
        });


    }

    /**
     * Shows the tourist panel and sets the state to 16. Coming from state 17 (the bind view), the
     * tourist view enters and the bind view exits. Otherwise the fade-enter and exit pair is split
     * between the tourist view and the main form. The same two buttons act differently depending
     * on autoLogin.
     */
    private void showAppleTouristView()
    {
        hideAccountViews();
        appleTouristView.setVisibility(View.VISIBLE);
        activationPanel.setVisibility(View.VISIBLE);

        if (activateState == 17)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterAnim);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitFadeAnim);
            appleTouristView.setAnimation(inAnimation);
            appleBindView.setAnimation(outAnimation);
        } else
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterFadeAnim);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitAnim);
            appleTouristView.setAnimation(outAnimation);
            loginFormPanel.setAnimation(inAnimation);
        }

        forgotAccountText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_apple_tourist_name"));
        forgotSubmitButton = (Button) findViewById(ResourceUtils.getIdentifierAny(context, "bagamesdk_apple_tourist_bind"));
        helpText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "bagamesdk_apple_tourist_change"));
        serviceText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_tv_apple_bili"));
        privacyText = (TextView) findViewById(ResourceUtils.getIdentifierAny(context, "obratix_id_apple_tourist_tip"));

        // Concatenating with "" makes the value a String. A null text therefore appears as the
        // literal "null".
        privacyText.setText("" + com.obratix.android.api.SdkConfig.getInstance().getAppleTouristTxt());

        backButton2.setVisibility(View.GONE);
        // With autoLogin, the back arrow stays available and the auth-button labels and service
        // text are shown. Without it, there is no way back through the arrow, and the secondary
        // text returns to the main form.
        if (autoLogin)
        {
            backArrowButton.setVisibility(View.VISIBLE);
            forgotSubmitButton.setText(ResourceUtils.getStringId(context, "obratix_apple_tourist_auth"));
            helpText.setText(ResourceUtils.getStringId(context, "obratix_apple_tourist_change_account"));
            serviceText.setVisibility(View.VISIBLE);
        } else
        {
            backArrowButton.setVisibility(View.GONE);
            forgotSubmitButton.setText(ResourceUtils.getStringId(context, "obratix_tourist_limit_bind"));
            helpText.setText(ResourceUtils.getStringId(context, "obratix_apple_tourist_change"));
            serviceText.setVisibility(View.GONE);
        }

        qqIcon.setVisibility(View.GONE);
        failIcon.setVisibility(View.VISIBLE);
        activateState = 16;
        // The tourist view has no title, so any title left by the previous panel is cleared.
        titleText.setText("");

        forgotSubmitButton.setOnClickListener(new FormUtils.DebouncedClickListener() {
            @Override
            public void click(View v)
            {
                if (autoLogin)
                {
                    // Starts SSO authorization with the shared authRequestCodeB, which is 2000
                    // unless changed elsewhere.
                    startSsoAuthorize(authRequestCodeB);

                } else
                {
                    showAppleBindView();

                }

            }
        });
        helpText.setOnClickListener(new FormUtils.DebouncedClickListener() {
            @Override
            public void click(View v)
            {

                if (autoLogin)
                {
                    showAppleBindView();
                } else
                {
                    backToMainView();
                }

            }
        });
    }

    /**
     * Marks the session inactive and reports "sdk_offline" before anything else. If
     * hasDisableExitGame is true, the activity finishes and the process exits at once, so the exit
     * listener is not reached. Otherwise a registered exit listener is told first and the activity
     * finishes. With no listener, the process exits.
     */
    private void exitSdk()
    {
        sessionActive = false;
        reportEvent("sdk_offline");
        if (com.obratix.android.api.SdkConfig.getInstance().hasDisableExitGame())
        {
            finish();
            System.exit(0);
        }

        if (ObraTix.getInstance() != null
                && ObraTix.getInstance().mExitListener != null)
        {
            ObraTix.getInstance().mExitListener.onExit();
            finish();
        } else
        {
            finish();
            System.exit(0);
        }
    }

    /**
     * Enters phone registration directly, without any animation, and sets loginMode2 and the state
     * to 1. It replaces the close button's listener: a click reports a close_login event and
     * finishes with result -1 and error 6001.
     */
    private void showPhoneRegisterView()
    {
        loginMode2 = 1;
        activateState = 1;
        // The login form is not bound on this path; the confirm page still empties its account field.
        accountInput2 = (EditText) findViewById(ResourceIds.Id.accountInput);
        phoneRegisterPanel.setVisibility(View.VISIBLE);
        areaPickPanel.setVisibility(View.GONE);
        loginPanel.setVisibility(View.VISIBLE);
        captchaPanel.setVisibility(View.GONE);
        titleText.setText("手机号注册");
        failIcon.setVisibility(View.GONE);
        qqIcon.setVisibility(View.VISIBLE);
        backButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                BaseSDKConnectManager.getInstance().reportClickEvent(false, "login",
                        "close_login", "", "1", null);
                JSONObject resultObj = new JSONObject();
                try
                {
                    // The JSON is built inside a try block because JSONObject.put declares a
                    // checked exception. If it fails, the exception is logged and a partly filled
                    // object is still returned.
                    resultObj.put("result", -1);
                    resultObj.put("error_msg", ErrorMessages.getMessage(6001));
                    resultObj.put("error_code", 6001);
                } catch (Exception e)
                {
                    LogUtils.printExceptionStackTrace(e);
                }

                finishWithResult(resultObj);
            }
        });
    }

    /**
     * Returns to the main login form from any panel. The previous state chooses the animation
     * pair. State 4 reloads the fade-enter and exit pair and plays it with formView entering and
     * loginFormPanel exiting, the reverse of the other cases. For a state not listed, the default
     * pair is loaded but attached to no view, and starting it has no visible effect. Every other
     * panel is then hidden, and loginMode2 and activateState are reset to 0.
     */
    final void backToMainView()
    {
        hideAccountViews();
        activationPanel.setVisibility(View.VISIBLE);
        loginFormPanel.setVisibility(View.VISIBLE);
        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterAnim);
        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitFadeAnim);
        if (activateState == 1)
        {
            loginFormPanel.setAnimation(inAnimation);
            phoneRegisterPanel.setAnimation(outAnimation);
        } else if (activateState == 3)
        {
            loginFormPanel.setAnimation(inAnimation);
            activationContentPanel.setAnimation(outAnimation);
        } else if (activateState == 4)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterFadeAnim);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitAnim);
            formView.setAnimation(inAnimation);
            loginFormPanel.setAnimation(outAnimation);
        } else if (activateState == 7)
        {
            loginFormPanel.setAnimation(inAnimation);
            changePasswordPanel.setAnimation(outAnimation);
        } else if (activateState == 10)
        {
            guestView.setAnimation(outAnimation);
            loginFormPanel.setAnimation(inAnimation);
        } else if (activateState == 106)
        {
            guestBindView.setAnimation(outAnimation);
            loginFormPanel.setAnimation(inAnimation);
        } else if (activateState == 11)
        {
            captchaFormPanel.setAnimation(outAnimation);
            loginFormPanel.setAnimation(inAnimation);
        } else if (activateState == 12)
        {
            agreementPanel.setAnimation(outAnimation);
            loginFormPanel.setAnimation(inAnimation);
        }
        // Both animations start only after the branch has attached them, so each view animates
        // with the pair chosen for the previous state.
        inAnimation.start();
        outAnimation.start();
        titleText.setText("账号登录");
        // These explicit hides run after the animations start. Panels that hideAccountViews may
        // not cover are also hidden here, so the main form is the only visible panel.
        antiFirstView.setVisibility(View.GONE);
        phoneRegisterPanel.setVisibility(View.GONE);
        activationContentPanel.setVisibility(View.GONE);
        formView.setVisibility(View.GONE);
        captchaContentPanel.setVisibility(View.GONE);
        guestBindView.setVisibility(View.GONE);
        areaPickPanel.setVisibility(View.GONE);
        realNameFormPanel.setVisibility(View.GONE);
        changePasswordPanel.setVisibility(View.GONE);
        guestView.setVisibility(View.GONE);
        captchaFormPanel.setVisibility(View.GONE);
        agreementPanel.setVisibility(View.GONE);
        appleTouristView.setVisibility(View.GONE);

        // The main form shows the close button and the second icon. The back arrow and the first
        // icon are reserved for sub-panels.
        backButton2.setVisibility(View.VISIBLE);
        backArrowButton.setVisibility(View.GONE);
        qqIcon.setVisibility(View.GONE);
        failIcon.setVisibility(View.VISIBLE);
        loginMode2 = 0;
        activateState = 0;
    }

    /**
     * Works only when the state is 3. It moves from the activation content to formView, then sets
     * the state to 4. In any other state the call does nothing.
     */
    private void showSmsVerifyView()
    {
        if (activateState == 3)
        {
            formView.setVisibility(View.VISIBLE);
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterAnim);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitFadeAnim);
            formView.setAnimation(inAnimation);
            activationContentPanel.setAnimation(outAnimation);
            inAnimation.start();
            outAnimation.start();
            titleText.setText("");
            phoneRegisterPanel.setVisibility(View.GONE);
            activationContentPanel.setVisibility(View.GONE);
            loginFormPanel.setVisibility(View.GONE);
            captchaContentPanel.setVisibility(View.GONE);
            areaPickPanel.setVisibility(View.GONE);

            backButton2.setVisibility(View.VISIBLE);
            backArrowButton.setVisibility(View.GONE);
            qqIcon.setVisibility(View.GONE);
            failIcon.setVisibility(View.VISIBLE);
            activateState = 4;
        }
    }

    private void showRegisterView()
    {
        // A "reg" page-view event is reported every time this view opens, whatever the previous
        // panel was.
        BaseSDKConnectManager.getInstance().reportPageViewEvent(false, "", "reg", "", "1", null);
        hideAccountViews();
        phoneRegisterPanel.setVisibility(View.VISIBLE);
        areaPickPanel.setVisibility(View.GONE);
        loginPanel.setVisibility(View.VISIBLE);
        // The animation pair depends on the previous state. From 6 the real-name form exits, from
        // 0 the main form enters with the fade pair, from 105 the captcha content exits, from 2
        // the confirm panel exits, and from 17 the bind view is involved.
        if (activateState == 6)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterAnim);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitFadeAnim);
            phoneRegisterPanel.setAnimation(inAnimation);
            realNameFormPanel.setAnimation(outAnimation);
        } else if (activateState == 0)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterFadeAnim);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitAnim);
            loginFormPanel.setAnimation(inAnimation);
            phoneRegisterPanel.setAnimation(outAnimation);
        } else if (activateState == 105)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterAnim);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitFadeAnim);
            phoneRegisterPanel.setAnimation(inAnimation);
            captchaContentPanel.setAnimation(outAnimation);
        } else if (activateState == 2)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterAnim);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitFadeAnim);
            loginPanel.setAnimation(inAnimation);
            captchaPanel.setAnimation(outAnimation);
        } else if (activateState == 17)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterFadeAnim);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitAnim);
            appleBindView.setAnimation(inAnimation);
            phoneRegisterPanel.setAnimation(outAnimation);
        }
        // These start whatever pair is in inAnimation and outAnimation, so the branch above must
        // have loaded a pair for the current state.
        inAnimation.start();
        outAnimation.start();

        // 17: registration started from the bilibili account binding view
        if (this.loginFlowState == 17)
        {
            titleText.setText("手机号注册绑定");

        } else
        {
            titleText.setText("手机号注册");
        }

        loginFormPanel.setVisibility(View.GONE);
        realNameFormPanel.setVisibility(View.GONE);
        captchaContentPanel.setVisibility(View.GONE);
        captchaPanel.setVisibility(View.GONE);
        // When loginMode2 is 0 (opened from the main form), the back arrow returns there. When it
        // is 1 (opened directly), the close button stays and finishes the activity.
        if (loginMode2 == 0)
        {
            backButton2.setVisibility(View.GONE);
            backArrowButton.setVisibility(View.VISIBLE);
            qqIcon.setVisibility(View.VISIBLE);
            failIcon.setVisibility(View.GONE);
        } else
        {
            backButton2.setVisibility(View.VISIBLE);
            backArrowButton.setVisibility(View.GONE);
            qqIcon.setVisibility(View.GONE);
            failIcon.setVisibility(View.VISIBLE);
        }
        // State 1 makes a later backToMainView animate phoneRegisterPanel out, and
        // showRegisterConfirmView animate loginPanel in.
        activateState = 1;
    }

    /**
     * Shows the registration confirmation panel and sets the state to 2. It copies
     * newPasswordInput's text into registerAccountText before anything is cleared. Its click
     * listener validates the form and submits with the captchaKey current at click time. Coming
     * from state 1 or 104, a matching pair is animated.
     */
    private void showRegisterConfirmView()
    {
        hideAccountViews();
        activationPanel.setVisibility(View.VISIBLE);
        phoneRegisterPanel.setVisibility(View.VISIBLE);
        captchaPanel.setVisibility(View.VISIBLE);
        registerAccountText = (TextView) findViewById(ResourceIds.Id.registerAccountText);
        registerConfirmButton = (Button) findViewById(ResourceIds.Id.registerConfirmButton);
        captchaInput = (EditText) findViewById(ResourceIds.Id.phoneNicknameInput);
        registerAccountText.setText(newPasswordInput.getText().toString());
        registerConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The agreement checkbox is read when the button is clicked, so ticking it after
                // this view opens still counts.
                if (FormUtils.validateRegistrationForm(
                        Login_RegActivity.this.context,
                        newPasswordInput,
                        phoneInput,
                        confirmPasswordInput,
                        agreeLayout.isChecked()))
                {
                    submitLogin(captchaKey);
                }
            }
        });
        if (activateState == 1)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterAnim);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitFadeAnim);
            loginPanel.setAnimation(inAnimation);
            captchaPanel.setAnimation(outAnimation);
        } else if (activateState == 104)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterAnim);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitFadeAnim);
            captchaContentPanel.setAnimation(inAnimation);
            phoneRegisterPanel.setAnimation(outAnimation);
        }
        inAnimation.start();
        outAnimation.start();
        if (this.loginFlowState == 17)
        {
            titleText.setText("手机号注册绑定");

        } else
        {
            titleText.setText("手机号注册");
        }

        loginFormPanel.setVisibility(View.GONE);
        realNameFormPanel.setVisibility(View.GONE);
        captchaContentPanel.setVisibility(View.GONE);
        loginPanel.setVisibility(View.GONE);
        areaPickPanel.setVisibility(View.GONE);

        // The back arrow replaces the close button, so this panel can return to the previous step
        // instead of finishing the activity.
        backButton2.setVisibility(View.GONE);
        backArrowButton.setVisibility(View.VISIBLE);
        qqIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        activateState = 2;
        // These three fields are cleared only after the listener is set and the text is copied.
        // newPasswordInput is left as it is, so registerAccountText keeps its value.
        phoneInput.setText("");
        accountInput2.setText("");
        confirmPasswordInput.setText("");
    }


    /*
     * Runs the SDK's account screens inside one activity: activation, forgot-password, captcha and
     * registration pages are panels that are shown and hidden in place. activateState records which
     * page is up, so each page method reads it to choose its animations, its button handlers and the
     * view to slide out, then writes a new state. The captcha page uses that state to choose between
     * requesting an SMS code and logging in, and the SMS callback reads it again to decide whether to
     * post message 1004. Network calls go through SdkBootstrap.sdkHelper, and their callbacks report
     * outcomes through CollectApi. finishWithResult hands a result back to a waiting caller keyed by
     * callingPid.
     *
     * Activity whose pages are panels of one layout, switched by the page methods below rather than by
     * starting new activities, except for the web captcha launched from startSecureCaptcha.
     */

    /**
     * Switches to the activation page and binds the next button according to the state on entry: 0
     * and unlisted states call handleAuthAction(2001), 8 calls 2002 and 9 calls 2003, each only
     * after validateActivationCode passes. For example, entering from state 8 with a non-empty
     * code makes a tap on next run handleAuthAction(2002). The state then becomes 3.
     */
    private void showActivationPage()
    {
        hideAccountViews();
        // INVISIBLE is included because startSecureCaptcha hides this panel that way before
        // launching the web captcha, so returning here shows it again.
        if (activationPanel.getVisibility() == View.GONE
                || activationPanel.getVisibility() == View.INVISIBLE)
        {
            activationPanel.setVisibility(View.VISIBLE);
        }
        activationContentPanel.setVisibility(View.VISIBLE);
        activateNextButton = (Button) findViewById(ResourceIds.Id.activateButton);
        activationCodeInput = (EditText) findViewById(ResourceIds.Id.activationCodeInput);
        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.in);
        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.out);
        // Each branch replaces the next button's listener, so only the action chosen for the entry
        // state stays bound.
        if (activateState == 0)
        {
            loginFormPanel.setAnimation(inAnimation);
            activateNextButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    if (validateActivationCode())
                    {
                        handleAuthAction(2001);

                    }
                }
            });
        }
        else if (activateState == 8)
        {
            loginFormPanel.setAnimation(inAnimation);
            activateNextButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    if (validateActivationCode())
                    {
                        handleAuthAction(2002);
                    }
                }
            });
        }
        else if (activateState == 9)
        {
            loginFormPanel.setAnimation(inAnimation);
            activateNextButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    if (validateActivationCode())
                    {
                        handleAuthAction(2003);
                    }
                }
            });
        }
        else
        {
            // Unlisted states animate formView instead of loginFormPanel but keep the 2001 action.
            formView.setAnimation(inAnimation);
            activateNextButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    if (validateActivationCode())
                    {
                        handleAuthAction(2001);
                    }

                }
            });

        }
        activationContentPanel.setAnimation(outAnimation);

        inAnimation.start();
        outAnimation.start();
        titleText.setText("激活");
        // Both possible source views are hidden whichever branch ran.
        loginFormPanel.setVisibility(View.GONE);
        formView.setVisibility(View.GONE);

        areaPickPanel.setVisibility(View.GONE);
        captchaContentPanel.setVisibility(View.GONE);

        backButton2.setVisibility(View.GONE);
        backArrowButton.setVisibility(View.VISIBLE);
        qqIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);


        // State 3 is what later page switches compare against to know the activation page is up.
        activateState = 3;
    }
    /**
     * Brings back the captcha hint and slides the retry view out; the retry view is animated and
     * then set to GONE in the same call.
     */
    private void showSecondaryPanel() {

        captchaHintView.setVisibility(View.VISIBLE);

        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.in);
        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.out);

        captchaRetryView.setAnimation(inAnimation);

        captchaHintView.setAnimation(outAnimation);
        inAnimation.start();
        outAnimation.start();

        captchaRetryView.setVisibility(View.GONE);

    }
    /**
     * Always names accountInput as the target view, whichever field was just focused; SHOW_FORCED
     * asks for the keyboard even without a user gesture.
     */
    private void showSoftKeyboard()
    {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(accountInput, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Clearing the other field first leaves only one of the account/password pair holding focus.
     */
    private void focusFirstInput()
    {
        passwordInput.clearFocus();
        accountInput.requestFocus();
        showSoftKeyboard();
    }

    private void focusSecondInput()
    {
        accountInput.clearFocus();
        passwordInput.requestFocus();
        showSoftKeyboard();
    }
    /**
     * Checks only for an empty field; no trimming happens, so a single space counts as a code and
     * passes.
     */
    private boolean validateActivationCode()
    {
        if (activationCodeInput.getText().toString().length() == 0)
        {
            ToastUtils.show(context, "请输入激活码");
            activationCodeInput.requestFocus();
            showSoftKeyboard();
            return false;
        }
        return true;
    }
    /**
     * Used by validateRegisterInput for username errors; moves focus from the registration
     * password field to the username field.
     */
    private void focusUsernameInput()
    {
        idNumberInput.clearFocus();
        newPhoneInput.requestFocus();
        showSoftKeyboard();
    }

    /**
     * Used for password errors; the reverse move of focusUsernameInput.
     */
    private void focusPasswordInput()
    {
        newPhoneInput.clearFocus();
        idNumberInput.requestFocus();
        showSoftKeyboard();
    }

    /**
     * Shows the forgot-password page. From state 0 it slides forward and from 103 (the captcha
     * page) it slides in reverse, both ending in state 7. From any other state the panels are only
     * made visible, with no animation and no state change. The page's views and listeners are
     * bound on the first visit, and both password fields are cleared on every visit.
     */
    protected void showForgetPasswordPage()
    {
        BaseSDKConnectManager.getInstance().reportPageViewEvent(true, "", "forget_pwd", "", "1", null);

        changePasswordPanel.setVisibility(View.VISIBLE);
        areaPickPanel.setVisibility(View.VISIBLE);

        if (activateState == 0)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.in);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.out);

            changePasswordPanel.setAnimation(outAnimation);
            loginFormPanel.setAnimation(inAnimation);

            inAnimation.start();
            outAnimation.start();
            titleText.setText("找回密码");

            // The header shows the back arrow and icon rather than the second back button, as on
            // the other sub-pages.
            backButton2.setVisibility(View.GONE);
            backArrowButton.setVisibility(View.VISIBLE);
            qqIcon.setVisibility(View.VISIBLE);
            failIcon.setVisibility(View.GONE);

            loginFormPanel.setVisibility(View.GONE);
            activateState = 7;
        }
        else if (activateState == 103)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.inReverse);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.outReverse);

            changePasswordPanel.setAnimation(inAnimation);
            captchaContentPanel.setAnimation(outAnimation);

            inAnimation.start();
            outAnimation.start();
            titleText.setText("找回密码");

            backButton2.setVisibility(View.GONE);
            backArrowButton.setVisibility(View.VISIBLE);
            qqIcon.setVisibility(View.VISIBLE);
            failIcon.setVisibility(View.GONE);

            captchaContentPanel.setVisibility(View.GONE);
            activateState = 7;
        }

        // Views of the forgot-password page are bound on first use
        if (nicknameInput == null)
        {
            nicknameInput = (EditText) findViewById(ResourceIds.Id.nicknameInput);
            confirmPasswordEdit = (EditText) findViewById(ResourceIds.Id.confirmPasswordEdit);
            bindPhoneInput = (EditText) findViewById(ResourceIds.Id.bindPhoneInput);
            bindClearButton = (ImageButton) findViewById(ResourceIds.Id.bindClearButton);
            bindShowButton = (ImageButton) findViewById(ResourceIds.Id.bindShowButton);
            antiCodeInput = (Button) findViewById(ResourceIds.Id.antiCodeInput);
            antiSubmitInput = (Button) findViewById(ResourceIds.Id.resetSubmitButton);

            // The clear buttons follow the text, focus and touch of their fields through FormUtils
            // helpers, so each shows only while its field is in use.
            nicknameInput.addTextChangedListener(new FormUtils.TextChangeVisibilityWatcher(bindClearButton));
            nicknameInput.setOnFocusChangeListener(new FormUtils.FocusVisibilityListener(bindClearButton));
            nicknameInput.setOnTouchListener(new FormUtils.TouchVisibilityListener(nicknameInput,bindClearButton));
            confirmPasswordEdit.addTextChangedListener(new FormUtils.TextChangeVisibilityWatcher(bindShowButton));
            confirmPasswordEdit.setOnFocusChangeListener(new FormUtils.FocusVisibilityListener(bindShowButton));
            confirmPasswordEdit.setOnTouchListener(new FormUtils.TouchVisibilityListener(confirmPasswordEdit,bindShowButton));
            // Leaving the third field hides both clear buttons, whatever the other two fields
            // hold.
            bindPhoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {

                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus)
                    {
                        bindClearButton.setVisibility(View.GONE);
                        bindShowButton.setVisibility(View.GONE);
                    }
                }
            });

            bindClearButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    nicknameInput.setText("");
                }
            });

            bindShowButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    confirmPasswordEdit.setText("");
                }
            });

            // Created once inside the first-visit block; requestVerificationCode starts it when
            // the code was sent for nicknameInput.
            countDownTimer = new FormUtils.ButtonCountDownTimer(antiCodeInput);

            // The code button sends for nicknameInput and carries the same timer that
            // requestVerificationCode later starts.
            antiCodeInput.setOnClickListener(new LogRegBtnObtionOnClickListener(0, nicknameInput, "","1", countDownTimer));

            antiSubmitInput.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // All three fields must pass FormUtils validation before changePassword runs.
                    if (FormUtils.validateRegistrationForm(context, nicknameInput,confirmPasswordEdit,bindPhoneInput,true))
                        changePassword();
                }
            });

            // These transformations apply to the registration fields, and since they sit in the
            // first-visit block they are set only on the first forgot-password visit.
            MaskTransformation c1 = new MaskTransformation();
            newPhoneInput.setTransformationMethod(c1);
            idNumberInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // The nickname field is not cleared here, so the entered value survives repeated visits
        // while both password fields start empty.
        confirmPasswordEdit.setText("");
        bindPhoneInput.setText("");
    }

    /**
     * Sends an SMS-code request for the number typed in view. The region comes from
     * CountryCodes.countries at index CountryCodes.count. When captchModel is not null, the
     * request came from the captcha page, and that is the page that userCaptcha and the failure
     * handling relate to. The callbacks re-enable the buttons, store the captcha key, start the
     * matching countdown and report failures.
     */
    protected void requestVerificationCode(final TextView view, String userCaptcha, final CaptchModel captchModel)
    {
        BaseSDKConnectManager.getInstance().reportClickEvent(false, "reg", "get_code_btn", "", "1", null);

        String phone = view.getText().toString().trim();
        // Converts the phone code of the currently selected country into the region string.
        String region = String.valueOf(CountryCodes.countries.get(CountryCodes.count).getCode());

        SdkBootstrap.sdkHelper.requestSmsCode(phone, userCaptcha, region, captchModel, new SimpleTaskCallBackListener(context)
        {

            @Override
            public void onFinish()
            {
                super.onFinish();
                if (handler != null)
                {
                    // The buttons are re-enabled through the handler so the view change runs on
                    // the handler's thread rather than the callback's.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            getCodeButton.setClickable(true);
                            nextButton.setClickable(true);
                        }
                    });

                }

            }

            @Override
            public void onSuccess(Bundle bundle)
            {
                String captchaToken = bundle.getString("captcha_key");
                captchaKey = captchaToken;
                ToastUtils.show(context, "已发送验证码");
                // States 104 and 105 are set by showCaptchaDialog when it is entered from 2 and 1,
                // so sending from the captcha page also posts 1004.
                if (activateState == 1 || activateState == 104 || activateState == 105)
                {
                    Message msg = new Message();
                    msg.what = msgReportLogin;
                    handler.sendMessage(msg);
                }
                // Identity comparison with the view picks the countdown: nicknameInput starts
                // countDownTimer and newPasswordInput starts checkTask. Any other view starts
                // neither. The captcha page always passes newPasswordInput.
                if (view == nicknameInput)
                {
                    countDownTimer.start();
                }
                else if (view == newPasswordInput)
                {
                    checkTask.start();
                }

            }

            @Override
            public void onFailed(Bundle bundle)
            {
                int errorCode = bundle.getInt("e_code");
                String msg = bundle.getString("message");
                // A failure after captcha entry shows the server message and leaves the captcha
                // page through onBackPressed.
                if (captchModel != null)
                {
                    ToastUtils.show(context, "" + msg);
                    onBackPressed();
                }
                else
                {

                    // Without a captcha, error -105 opens a captcha with loadCaptcha(5558) instead
                    // of showing the message.
                    if (errorCode == -105)
                    {
                        loadCaptcha(5558);
                    }
                    else
                        ToastUtils.show(context, "" + msg);
                }
                // Reporting sits in a Throwable catch so a reporting failure never escapes the
                // callback; the first argument is 1 on failure paths and 0 on the success path in
                // startSecureCaptcha.
                try
                {
                    reportHelper = new CollectApi(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.gameId, "",
                            "1", SdkConfig.sdkVersion, SdkConfig.channel,"3");
                    reportHelper.reportLogin(1, account, errorCode, msg);

                }
                catch (Throwable e)
                {
                    LogUtils.printThrowableStackTrace(e, true);
                }

            }
        });

    }

    /**
     * Opens the captcha page. The image click fetches a new captcha with the model's ctoken, or an
     * empty string when it has none. The confirm button then sends the upper-cased answer: from
     * state 2 (to 104) or 1 (to 105) it requests an SMS code for newPasswordInput, and from state
     * 0 (to 101) it logs in with loginWithCaptcha.
     */
    protected void showCaptchaDialog(final CaptchModel captchModel)
    {
    	hideAccountViews();
    	captchaInput = (EditText) findViewById(ResourceIds.Id.captchaInput);
        captchaImage = (ImageView) findViewById(ResourceIds.Id.captchaImage);
        captchaConfirmButton = (Button) findViewById(ResourceIds.Id.captchaLoginButton);
        captchaInput.setText("");
        captchaImage.setOnClickListener(new FormUtils.DebouncedClickListener()
        {

            @Override
            public void click(View view)
            {
                doGetCaptcha(captchaImage, captchModel != null && captchModel.getCtoken() != null ? captchModel.getCtoken() : "");
            }
        });
        captchaContentPanel.setVisibility(View.VISIBLE);
        // The image is blanked to white first, so an old captcha does not show while the new one
        // loads.
        captchaImage.setImageDrawable(new ColorDrawable(Color.WHITE));
        // performClick runs the debounced listener at once, so the first captcha is fetched as
        // soon as the page opens.
        captchaImage.performClick();
        captchaConfirmButton.setText("确定");
        // In any other state no branch runs, so the confirm button keeps its earlier listener and
        // the previously loaded animation objects are restarted below.
        if ((activateState == 2))
        {
        	inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.in);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.out);
            phoneRegisterPanel.setAnimation(inAnimation);
            captchaContentPanel.setAnimation(outAnimation);
            activateState = 104;
            captchaConfirmButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    {
                        String userCaptcha = captchaInput.getText().toString();
                        if (TextUtils.isEmpty(userCaptcha))
                        {
                            ToastUtils.show(context, "请输入验证码");
                        }
                        else
                        {
                            // The answer is upper-cased with the root locale before sending;
                            // for example "x7kq" becomes "X7KQ".
                            userCaptcha = userCaptcha.toUpperCase(Locale.ROOT);
                            requestVerificationCode(newPasswordInput, userCaptcha, captchModel);
                        }
                    }
                }
            });

        }else if((activateState == 1))
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.in);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.out);
            phoneRegisterPanel.setAnimation(inAnimation);
            captchaContentPanel.setAnimation(outAnimation);
            activateState = 105;
            captchaConfirmButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    {
                        String userCaptcha = captchaInput.getText().toString();
                        if (TextUtils.isEmpty(userCaptcha))
                        {
                            ToastUtils.show(context, "请输入验证码");
                        }
                        else
                        {
                            userCaptcha = userCaptcha.toUpperCase(Locale.ROOT);
                            requestVerificationCode(newPasswordInput, userCaptcha, captchModel);
                        }

                    }
                }
            });

        }else if((activateState == 0))
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.in);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.out);
            loginFormPanel.setAnimation(inAnimation);
            captchaContentPanel.setAnimation(outAnimation);
            activateState = 101;
            captchaConfirmButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    {
                        String userCaptcha = captchaInput.getText().toString();
                        if (TextUtils.isEmpty(userCaptcha))
                        {
                            ToastUtils.show(context, "请输入验证码");
                        }
                        else
                        {
                            userCaptcha = userCaptcha.toUpperCase(Locale.ROOT);
                            loginWithCaptcha(userCaptcha, captchModel);
                        }
                    }
                }
            });

        }
        inAnimation.start();
        outAnimation.start();
        titleText.setText("验证");

        backButton2.setVisibility(View.GONE);
        backArrowButton.setVisibility(View.VISIBLE);
        qqIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);

    }

    /**
     * Hands a result back across the wait that ActivityHelper keeps per caller. The result string
     * is stored under callingPid before the lock is notified, so a waiter that wakes finds it in
     * place. A null result stores nothing but still wakes the waiter.
     */
    protected void finishWithResult(JSONObject result)
    {
        if (result != null)
        {
            ActivityHelper.pidResultMap.put(callingPid, result.toString());
        }
        // Wake up the caller waiting for this activity's result
        Integer wakeLock = ActivityHelper.pidWaitMap.get(callingPid);
        try
        {
            // When no lock is registered for callingPid, synchronizing on null throws a
            // NullPointerException, which the catch below logs, and the activity still finishes.
            synchronized (wakeLock)
            {
                wakeLock.notifyAll();
            }
        }
        catch (Exception e)
        {
            LogUtils.printExceptionStackTrace(e);
        }
        cancelPending = false;
        // Any Throwable from finish is swallowed, so callers of this method never see one.
        try {
            finish();
        } catch (Throwable e) {
        }
    }

    /**
     * Fetches a secure captcha behind a progress dialog. On success it opens CaptchaWebActivity
     * with the captcha result, the register flag and requestId, then records a success report and
     * a custom event. A null bundle or a failed request shows a retry toast and sends a failure
     * report instead.
     */
    protected void startSecureCaptcha(final boolean register, final int requestId)
    {
        LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);
        SdkBootstrap.sdkHelper.requestSecureCaptcha(1, new SimpleTaskCallBackListener(context)
        {

            @Override
            public void onFailed(Bundle bundle)
            {
                // The failure path dismisses the dialog itself, because the dismiss at the end of
                // onSuccess does not run here.
                LoadingDialog.dismissProgress();
                ToastUtils.show(context, "获取安全验证失败，请重试");
                try {
                    int errorCode = bundle.getInt("e_code");
                    String msg = bundle.getString("message");
                    reportHelper = new CollectApi(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.gameId, "",
                            "1", SdkConfig.sdkVersion, SdkConfig.channel,"3");
                    // The message gets a suffix so this failure can be told apart from SMS-code
                    // failures in the same report.
                    reportHelper.reportLogin(1, account, errorCode, msg+"----start_captcha");
                } catch (Throwable e) {
                    LogUtils.printThrowableStackTrace(e, true);
                }
            }

            @Override
            public void onSuccess(Bundle bundle)
            {
                if (bundle != null)
                {
                    // INVISIBLE keeps the panel's layout space; showActivationPage checks for this
                    // value when it shows the panel again.
                    activationPanel.setVisibility(View.INVISIBLE);
                    CaptchaResult captchaResult = bundle.getParcelable("captchResult");
                    CaptchaWebActivity.goWebActivity(Login_RegActivity.this, captchaResult, register, 1, requestId);

                    try {
                        reportHelper = new CollectApi(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.gameId, "",
                                "1", SdkConfig.sdkVersion, SdkConfig.channel,"3");
                        reportHelper.reportLogin(0, account, 0, "");
                        // The event map carries code and result "0" with the entered account and
                        // "fast_verify" as the position.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("code", "0");
                        map.put("result", "0");
                        map.put("account", account);
                        map.put("message", "");
                        map.put("actionname", "login");
                        map.put("position","fast_verify");

                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", map);

                    }
                    catch (Throwable e)
                    {
                        LogUtils.printThrowableStackTrace(e, true);
                    }

                }
                else
                {
                    ToastUtils.show(context, "获取安全验证失败，请重试");
                    try {
                        reportHelper = new CollectApi(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.gameId, "",
                                "1", SdkConfig.sdkVersion, SdkConfig.channel, "3");
                        // A null bundle is reported with code -8888 and the text "bundle is null".
                        reportHelper.reportLogin(1, account, -8888, "bundle is null");
                    } catch (Throwable e) {
                        LogUtils.printThrowableStackTrace(e, true);
                    }
                }
                // Runs for both the null and non-null bundle cases, so the dialog always closes
                // after a callback.
                LoadingDialog.dismissProgress();
            }
        });
    }

    /**
     * Shows the registration page, sliding forward from state 1 or the login form, or in reverse
     * from 102 (the captcha page), then sets state 6 and clears the password field so it starts empty while the
     * username is kept.
     */
    protected void showRegisterPage()
    {
    	registerPanel.setVisibility(View.VISIBLE);

        if (activateState == 1)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.in);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.out);

            phoneRegisterPanel.setAnimation(inAnimation);
            registerPanel.setAnimation(outAnimation);

        }else if(activateState == 102)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.inReverse);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.outReverse);

            captchaContentPanel.setAnimation(outAnimation);
            registerPanel.setAnimation(inAnimation);
        } else
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.in);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.out);
            loginFormPanel.setAnimation(inAnimation);
            registerPanel.setAnimation(outAnimation);
            loginFormPanel.setVisibility(View.GONE);
        }
        realNameFormPanel.setVisibility(View.VISIBLE);

        inAnimation.start();
        outAnimation.start();
        titleText.setText("账号注册");
        // Every page that might have led here is hidden, whichever animation branch ran.
        phoneRegisterPanel.setVisibility(View.GONE);
        areaPickPanel.setVisibility(View.GONE);
        captchaContentPanel.setVisibility(View.GONE);
        backButton2.setVisibility(View.GONE);
        backArrowButton.setVisibility(View.VISIBLE);
        qqIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);

        activateState = 6;
        idNumberInput.setText("");
    }

    /**
     * Reads and trims both registration fields after removing newlines, and stores them in account
     * and password, where the failure reports later read them. Checks run in order, and the first
     * one that fails shows a toast, moves focus and returns false. An empty username therefore
     * stops before any format check, and password checks run only after the username has passed
     * all four.
     */
    protected boolean validateRegisterInput()
    {
    	account = newPhoneInput.getText().toString().replace("\n", "").trim();
        password = idNumberInput.getText().toString().replace("\n", "").trim();

        if (account.length() == 0)
        {
            ToastUtils.show(context, "请输入用户名");
            focusUsernameInput();
            return false;
        }
        else if (!SdkBootstrap.utils.checkAccount4Bili(account))
        {
            ToastUtils.show(context, "用户名格式不正确，请输入正确的用户名");
            focusUsernameInput();
            return false;
        }
        else if (SdkBootstrap.utils.checkAccountQQ(account))
        {
            ToastUtils.show(context, "请不要使用9-11位纯数字用户名");
            focusUsernameInput();
            return false;
        }
        else if (SdkBootstrap.utils.checkPhone(account))
        {
            ToastUtils.show(context, "请不要使用电话作为用户名");
            focusUsernameInput();
            return false;
        }
        else if (password.length() == 0)
        {
            ToastUtils.show(context, "请输入密码");
            focusPasswordInput();
            return false;
        }
        else if (!SdkBootstrap.utils.checkPassword(password))
        {
            ToastUtils.show(context, "密码格式不正确，请输入正确的密码");
            focusPasswordInput();
            return false;
        }
        else if (!(agreedToTerms = agreementLayout.isChecked()))
        {
            ToastUtils.show(context, "您没有同意我们的服务条款");
            focusPasswordField();
            return false;
        }
        return true;
    }


    /*
     * Runs the SDK's login and registration screens: it handles results from the other activities this
     * screen starts, and it decides what the back key does on each page. onActivityResult matches each
     * returned request code to a next step. Those steps are token login after an authorization page,
     * license-agreement outcomes, captcha retries that resume the interrupted login, bind or password
     * step, and real-name verification results. The current page is kept in the shared fields
     * activateState, loginFlowState, loginMode2 and captchaState, which both onActivityResult and
     * onBackPressed read. Several handlers read text fields the user filled in before a child page
     * opened, so those inputs must still hold that text when the result comes back.
     *
     * All navigation here is done by swapping views inside this one activity, so the int state fields,
     * not the activity stack, record which page is showing.
     */

    /**
     * Reads the nickname, bind phone and confirm-password inputs, trimmed of outer whitespace,
     * plus the selected country code. It passes them to modifyPassword in that argument order, and
     * the callback only reacts when the server reports success.
     */
    protected void changePassword() {
        String nickname = nicknameInput.getText().toString().trim();
        String bindPhone = bindPhoneInput.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        // The entry at CountryCodes.selectedIndex supplies the code, and String.valueOf turns it
        // into the text form the API call expects.
        String _countryCode = String.valueOf(CountryCodes.countries.get(CountryCodes.count).getCode());
        com.obratix.android.SdkBootstrap.sdkHelper.modifyPassword(nickname, _countryCode, confirmPassword, bindPhone, new SimpleTaskCallBackListener(context) {
            @Override
            public void onSuccess(Bundle data) {
                // Bundle.getBoolean yields false when "result" is missing, so a missing or false
                // result leaves the page as it is, with no toast.
                if (Boolean.valueOf(data.getBoolean("result"))) {
                    backToMainView();
                    ToastUtils.showToast(context, "修改成功");
                }
            }
        });
    }

    /**
     * Each request code is checked in its own if block rather than an else-if chain; because the
     * codes differ, only the matching block acts. The exception is the block that needs both
     * requestCode and resultCode to equal APPLE_LOGIN_CODE.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requires requestCode and resultCode both to equal APPLE_LOGIN_CODE and data to be
        // present; only then is the "apple_code" extra passed to appleLogin.
        if (requestCode == BSGameAppleLoginActivity.APPLE_LOGIN_CODE && resultCode == BSGameAppleLoginActivity.APPLE_LOGIN_CODE && data != null) {
            String code = data.getStringExtra("apple_code");
            appleLogin(code);
        }
        // A progress dialog is shown first. Every failure path dismisses it, while the success
        // path leaves it up while loginWithOneKey(null) runs with the new token.
        if (requestCode == authRequestCodeA) {
            LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);
            // Result code 0 is treated as the user cancelling the authorization, so the main view
            // returns with an error toast.
            if (resultCode == 0) {
                backToMainView();
                LoadingDialog.dismissProgress();
                ToastUtils.showErrorToast(context, "授权登录失败：用户取消授权");
            } else {
                String token;
                // The configured SSO mode decides which extra holds the token: "access_key" in the
                // old mode, "code" in the new one. Either way the value ends up in
                // userParcel.access_token.
                if (!com.obratix.android.api.SdkConfig.getInstance().isUseNewSso()) {
                    token = data.getExtras().getString("access_key");
                } else {
                    token = data.getExtras().getString("code");
                }
                if (token == null) {
                    backToMainView();
                    LoadingDialog.dismissProgress();
                    ToastUtils.showErrorToast(context, "授权登录失败:用户取消授权");
                } else {
                    // loginoutTourist is called before the token is stored, and the token goes
                    // into userParcel before loginWithOneKey reads it, so this order must be kept.
                    com.obratix.android.SdkBootstrap.utils.loginoutTourist(context);
                    userParcel.access_token = token;
                    loginWithOneKey(null);
                }
            }
        }
        // Results 2001 and 2002 both lead to autoLogin. Result 2003 finishes this activity and
        // starts login again in the mode from the "keykey" extra, which defaults to 0. Any other
        // result is ignored.
        if (requestCode == 1001) {
            if (resultCode == 2001 || resultCode == 2002) {
                autoLogin();
            } else if (resultCode == 2003) {
                // Cleared before finish() so that this finish is marked as a restart of login
                // rather than a pending cancel.
                cancelPending = false;
                finish();
                int loginModel = data.getIntExtra("keykey", 0);
                ActivityHelper activityHelper = new ActivityHelper((Activity) context);
                activityHelper.startLogin(loginModel, true);
            }
        }
        // License page outcomes: 1001 reports user login, 1005 tourist login and 1007 auto login.
        // 1002, 1006 and 1008 log out both the user and the tourist and return cancel code 6002.
        // Any other code is ignored.
        if (requestCode == licenseRequestCode) {
            if (resultCode == LicenseAgreementActivity.USER_LOGIN_RESULT_AGREE) {
                reportUserLoginResult();
            } else if (resultCode == LicenseAgreementActivity.TOUR_LOGIN_RESULT_AGREE) {
                onTouristLoginSuccess();
            } else if (resultCode == LicenseAgreementActivity.USER_AUTO_LOGIN_RESULT_AGREE) {
                reportAutoLoginResult();
            } else if (resultCode == LicenseAgreementActivity.TOUR_LOGIN_RESULT_DISAGREE
                    || resultCode == LicenseAgreementActivity.USER_LOGIN_RESULT_DISAGREE
                    || resultCode == LicenseAgreementActivity.USER_AUTO_LOGIN_RESULT_DISAGREE) {
                com.obratix.android.SdkBootstrap.utils.loginoutUser(context);
                com.obratix.android.SdkBootstrap.utils.loginoutTourist(context);

                // The same result shape is built for every cancel in this class: result -1 plus
                // the error_code and its text from ErrorMessages. Failures while building it are
                // only logged, and finishWithResult still runs.
                JSONObject cancelResult = new JSONObject();
                try {
                    cancelResult.put("result", -1);
                    cancelResult.put("error_msg", com.obratix.android.ErrorMessages.getMessage(6002));
                    cancelResult.put("error_code", 6002);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                finishWithResult(cancelResult);
            }
        }
        // The activation panel is shown again for every result on this request code, even if the
        // result code is not 3002.
        if (requestCode == 3001) {
            activationPanel.setVisibility(View.VISIBLE);
            if (resultCode == 3002) {
                if (data != null) {
                    String type_js = data.getStringExtra("type_js");
                    String type_json = data.getStringExtra("type_json");
                    // With type_js "0" and page 17, the bind view returns and the email and
                    // real-name inputs are cleared. With "0" on any other page, the main view
                    // returns and the account and password inputs are cleared.
                    if (TextUtils.equals("0", type_js)) {
                        if (activateState == 17) {
                            showAppleBindView();
                            emailEdit.setText("");
                            realNameCodeInput.setText("");
                        } else {
                            backToMainView();
                            accountInput2.setText("");
                            passwordInput.setText("");
                        }
                    } else if (TextUtils.equals("1", type_js)) {
                        // The password login is started before the view switches back to main, so
                        // loginWithPassword still sees the page state and inputs as they were.
                        loginWithPassword(null);

                        backToMainView();

                    } else if (TextUtils.equals("2", type_js)) {
                        backToMainView();
                    } else {
                        // Any other type_js, including a missing one, is reported as event -8889
                        // together with the raw type_json.
                        reportLoginEvent(-8889, "json_exception", type_json);

                    }
                } else {
                    reportLoginEvent(-8889, "data is null", "");
                }
            }
        }
        // Captcha result for a password login. The main view is restored first, and
        // loginWithPassword is then retried with the returned captcha model.
        if (requestCode == 5555) {

            backToMainView();
            if (resultCode == 3002) {

                if (data != null) {

                    CaptchModel pushCaptch = null;
                    // type_js starts as "-1". If reading the extras throws, it keeps that value
                    // and no captcha error is reported. A missing type_js (null) does not equal
                    // "-1", so that case does get reported.
                    String type_js = "-1";
                    try {
                        pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                        type_js = data.getStringExtra("type_js");
                    } catch (Throwable e) {
                        LogUtils.printThrowableStackTrace(e, true);
                    }
                    if (pushCaptch != null) {
                        loginWithPassword(pushCaptch);
                    } else {
                        if (!TextUtils.equals("-1", type_js)) {
                            handleCaptchaFailure(-8888, "pushCaptch is null");
                        }

                    }

                } else {
                    handleCaptchaFailure(-8888, "data is null");
                }

            }
        }

        // Captcha result for the login on the bind view. That view is restored first, and the
        // retry then reads the email and real-name inputs plus sessionId as they stand now.
        if (requestCode == 5557) {
            showAppleBindView();

            if (resultCode == 3002) {
                if (data != null) {
                    CaptchModel pushCaptch = null;
                    String type_js = "-1";
                    try {
                        pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                        type_js = data.getStringExtra("type_js");
                    } catch (Throwable e) {
                        LogUtils.printThrowableStackTrace(e, true);
                    }
                    if (pushCaptch != null) {
                        loginWithPasswordAndCaptcha(pushCaptch, emailEdit.getText().toString(), realNameCodeInput.getText().toString(), sessionId);
                    } else {
                        if (!TextUtils.equals("-1", type_js)) {
                            handleCaptchaFailure(-8888, "pushCaptch is null");
                        }

                    }

                } else {
                    handleCaptchaFailure(-8888, "data is null");
                }

            }
        }


        // Captcha result for the captcha-code submit. The model is tagged "geetest" before
        // loginWithCache resumes with the stored captchaType.
        if (requestCode == 5556) {

            backToMainView();
            if (resultCode == 3002) {

                if (data != null) {

                    CaptchModel pushCaptch = null;
                    String type_js = "-1";
                    try {
                        pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                        type_js = data.getStringExtra("type_js");
                    } catch (Throwable e) {
                        LogUtils.printThrowableStackTrace(e, true);
                    }
                    if (pushCaptch != null) {
                        pushCaptch.setCaptcha_type("geetest");
                        loginWithCache(captchaType, pushCaptch);
                    } else {
                        if (!TextUtils.equals("-1", type_js)) {
                            handleCaptchaFailure(-8888, "pushCaptch is null");
                        }

                    }

                } else {
                    handleCaptchaFailure(-8888, "data is null");
                }

            }

        }

        // Captcha result for a verification-code request. The model is tagged "geetest", and the
        // request is sent again for newPasswordInput using captchaType.
        if (requestCode == 5558) {
            activationPanel.setVisibility(View.VISIBLE);
            if (resultCode == 3002) {

                if (data != null) {
                    CaptchModel pushCaptch = null;
                    String type_js = "-1";
                    try {
                        pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                        type_js = data.getStringExtra("type_js");
                    } catch (Throwable e) {
                        LogUtils.printThrowableStackTrace(e, true);
                    }
                    if (pushCaptch != null) {
                        pushCaptch.setCaptcha_type("geetest");
                        requestVerificationCode(newPasswordInput, captchaType, pushCaptch);
                    } else {
                        if (!TextUtils.equals("-1", type_js)) {
                            handleCaptchaFailure(-8888, "pushCaptch is null");
                        }

                    }

                } else {
                    handleCaptchaFailure(-8888, "data is null");
                }

            }
        }


        // Same handling as authRequestCodeA, except that failures fall back to the bind view and a
        // token goes to renewSession instead of loginWithOneKey.
        if (requestCode == authRequestCodeB) {
            LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);
            if (resultCode == 0) {
                showAppleBindView();
                LoadingDialog.dismissProgress();
                ToastUtils.showErrorToast(context, "授权登录失败：用户取消授权");
            } else {
                String token;
                if (!com.obratix.android.api.SdkConfig.getInstance().isUseNewSso()) {
                    token = data.getExtras().getString("access_key");
                } else {
                    token = data.getExtras().getString("code");
                }
                if (token == null) {
                    showAppleBindView();
                    LoadingDialog.dismissProgress();
                    ToastUtils.showErrorToast(context, "授权登录失败:用户取消授权");
                } else {
                    com.obratix.android.SdkBootstrap.utils.loginoutTourist(context);
                    userParcel.access_token = token;
                    renewSession(token);

                }
            }
        }
        // Agreement page result. State "0" exits the SDK. State "1" with type_js "0" or "2" saves
        // the agreement for authResult.mMid under the app id and then continues. With "3" it
        // continues without saving. With "1" nothing happens. Any other value continues and also
        // reports -8889.
        if (requestCode == 3002 && resultCode == 3002) {

            if (data != null) {

                try {
                    String type_js = data.getStringExtra("type_js");
                    String type_json = data.getStringExtra("type_json");
                    String state = data.getStringExtra("state");
                    // State is compared with TextUtils.equals, so a missing state extra does not
                    // throw; it falls to the final else, which continues and reports the error.
                    if (TextUtils.equals(state, "0")) {
                        exitSdk();

                    } else if (TextUtils.equals(state, "1")) {
                        if (TextUtils.equals(type_js, "0")) {
                            BuvidStore.saveUidAgreement(context, authResult.mMid, com.obratix.android.api.SdkConfig.getInstance().getAgreementVersion());
                            dispatchAuthType(action);
                        } else if (!TextUtils.equals(type_js, "1")) {
                            if (TextUtils.equals(type_js, "2")) {
                                BuvidStore.saveUidAgreement(context, authResult.mMid, com.obratix.android.api.SdkConfig.getInstance().getAgreementVersion());
                                dispatchAuthType(action);
                            } else if (TextUtils.equals(type_js, "3")) {
                                dispatchAuthType(action);
                            } else {
                                dispatchAuthType(action);
                                reportLoginEvent(-8889, "json error", type_json);

                            }
                        }
                    } else {
                        dispatchAuthType(action);
                        reportLoginEvent(-8889, "json error", type_json);
                    }
                } catch (Throwable e) {
                    dispatchAuthType(action);
                    reportLoginEvent(-8889, "data is null", "");
                }

            } else {
                dispatchAuthType(action);
                reportLoginEvent(-8889, "data is null", "");
            }

        }
        // Captcha result for the access-token check. When no model comes back, the panel
        // reappears, the main view returns and the session is logged out before any error report.
        if (requestCode == 5563 && resultCode == 3002) {

            if (data != null) {

                CaptchModel pushCaptch = null;
                String type_js = "-1";
                try {
                    pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                    type_js = data.getStringExtra("type_js");
                } catch (Throwable e) {
                    activationPanel.setVisibility(View.VISIBLE);
                    backToMainView();
                    com.obratix.android.SdkBootstrap.utils.loginout(context);
                    LogUtils.printThrowableStackTrace(e, true);
                }
                if (pushCaptch != null) {
                    verifyAccessToken(pushCaptch);
                } else {
                    activationPanel.setVisibility(View.VISIBLE);
                    backToMainView();
                    com.obratix.android.SdkBootstrap.utils.loginout(context);
                    if (!TextUtils.equals("-1", type_js)) {
                        handleCaptchaFailure(-8888, "pushCaptch is null");
                    }
                }

            } else {
                activationPanel.setVisibility(View.VISIBLE);
                backToMainView();
                com.obratix.android.SdkBootstrap.utils.loginout(context);
                handleCaptchaFailure(-8888, "data is null");
            }

        }
        // Captcha result for the one-key login, retried through loginWithOneKey with the model. On
        // failure the reset is the same as for 5563.
        if (requestCode == 5564 && resultCode == 3002) {

            if (data != null) {

                CaptchModel pushCaptch = null;
                String type_js = "-1";
                try {
                    pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                    type_js = data.getStringExtra("type_js");
                } catch (Throwable e) {
                    activationPanel.setVisibility(View.VISIBLE);
                    backToMainView();
                    com.obratix.android.SdkBootstrap.utils.loginout(context);
                    LogUtils.printThrowableStackTrace(e, true);
                }
                if (pushCaptch != null) {
                    loginWithOneKey(pushCaptch);
                } else {
                    activationPanel.setVisibility(View.VISIBLE);
                    backToMainView();
                    com.obratix.android.SdkBootstrap.utils.loginout(context);
                    if (!TextUtils.equals("-1", type_js)) {
                        handleCaptchaFailure(-8888, "pushCaptch is null");
                    }
                }

            } else {
                activationPanel.setVisibility(View.VISIBLE);
                backToMainView();
                com.obratix.android.SdkBootstrap.utils.loginout(context);
                handleCaptchaFailure(-8888, "data is null");
            }

        }
        // Captcha result that resumes loginWithCaptcha with the auth kept in pendingAuth.
        if (requestCode == 5565 && resultCode == 3002) {

            if (data != null) {

                CaptchModel model = null;
                String type_js = "-1";
                try {
                    model = (CaptchModel) data.getSerializableExtra("capthc_model");
                    type_js = data.getStringExtra("type_js");
                } catch (Throwable e) {
                    activationPanel.setVisibility(View.VISIBLE);
                    backToMainView();
                    com.obratix.android.SdkBootstrap.utils.loginout(context);
                    LogUtils.printThrowableStackTrace(e, true);
                }
                if (model != null) {
                    loginWithCaptcha(pendingAuth, model);
                } else {
                    activationPanel.setVisibility(View.VISIBLE);
                    backToMainView();
                    com.obratix.android.SdkBootstrap.utils.loginout(context);
                    if (!TextUtils.equals("-1", type_js)) {
                        handleCaptchaFailure(-8888, "pushCaptch is null");
                    }
                }

            } else {
                activationPanel.setVisibility(View.VISIBLE);
                backToMainView();
                com.obratix.android.SdkBootstrap.utils.loginout(context);
                handleCaptchaFailure(-8888, "data is null");
            }

        }

        // Captcha result that resumes loginWithAuth with the auth kept in pendingAuth; it fails
        // the same way as 5565.
        if (requestCode == 5566 && resultCode == 3002) {

            if (data != null) {

                CaptchModel model = null;
                String type_js = "-1";
                try {
                    model = (CaptchModel) data.getSerializableExtra("capthc_model");
                    type_js = data.getStringExtra("type_js");
                } catch (Throwable e) {
                    activationPanel.setVisibility(View.VISIBLE);
                    backToMainView();
                    com.obratix.android.SdkBootstrap.utils.loginout(context);
                    LogUtils.printThrowableStackTrace(e, true);
                }
                if (model != null) {
                    loginWithAuth(pendingAuth, model);
                } else {
                    activationPanel.setVisibility(View.VISIBLE);
                    backToMainView();
                    com.obratix.android.SdkBootstrap.utils.loginout(context);
                    if (!TextUtils.equals("-1", type_js)) {
                        handleCaptchaFailure(-8888, "pushCaptch is null");
                    }
                }

            } else {
                activationPanel.setVisibility(View.VISIBLE);
                backToMainView();
                com.obratix.android.SdkBootstrap.utils.loginout(context);
                handleCaptchaFailure(-8888, "data is null");
            }

        }
        // Captcha result for real-name verification. The code and name are read again from
        // whichever input pair pendingCaptchaType selects.
        if (requestCode == 5562) {
            activationPanel.setVisibility(View.VISIBLE);
            if (resultCode == 3002) {

                if (data != null) {
                    CaptchModel model = null;
                    String type_js = "-1";
                    try {
                        model = (CaptchModel) data.getSerializableExtra("capthc_model");
                        type_js = data.getStringExtra("type_js");
                    } catch (Throwable e) {
                        LogUtils.printThrowableStackTrace(e, true);
                    }
                    if (model != null) {

                        String code;
                        String real_name;
                        if (pendingCaptchaType == 0) {
                            // replaceAll(" ", "") removes only the plain space character, so for
                            // example "12 34" becomes "1234"; other whitespace is kept.
                            code = bindCodeInput.getText().toString().replaceAll(" ", "");

                            real_name = captchaCodeInput.getText().toString().replaceAll(" ", "");
                        } else {

                            code = oldAccountInput.getText().toString().replaceAll(" ", "");

                            real_name = codeEditB.getText().toString().replaceAll(" ", "");
                        }
                        submitRealName(code, real_name, pendingCaptchaType, model);


                    } else {
                        if (!TextUtils.equals("-1", type_js)) {
                            handleCaptchaFailure(-8888, "pushCaptch is null");
                        }

                    }

                } else {
                    handleCaptchaFailure(-8888, "data is null");
                }

            }
        }
        // Captcha result that resumes the password change through changePassword.
        if (requestCode == 5561) {
            activationPanel.setVisibility(View.VISIBLE);
            if (resultCode == 3002) {

                if (data != null) {
                    CaptchModel model = null;
                    String type_js = "-1";
                    try {
                        model = (CaptchModel) data.getSerializableExtra("capthc_model");
                        type_js = data.getStringExtra("type_js");
                    } catch (Throwable e) {
                        LogUtils.printThrowableStackTrace(e, true);
                    }
                    if (model != null) {

                        changePassword(model);

                    } else {
                        if (!TextUtils.equals("-1", type_js)) {
                            handleCaptchaFailure(-8888, "pushCaptch is null");
                        }

                    }

                } else {
                    handleCaptchaFailure(-8888, "data is null");
                }

            }
        }
        // Real-name page result, read from the extras "type", "code" (default -1) and "message".
        // The two early returns skip the captchaState reset at the end.
        if (requestCode == RealNameWebActivity.RESULT_CODE_LOGIN_REG) {
            String type = data.getStringExtra("type");
            int code = data.getIntExtra("code", -1);
            String message = data.getStringExtra("message");

            // "back_type_anti" hands the code and message to handleLoginError. "back_type_limit"
            // resets to the main view and logs out.
            if (TextUtils.equals(type, "back_type_anti")) {
                handleLoginError(code, message);
                return;
            } else if (TextUtils.equals(type, "back_type_limit")) {
                activationPanel.setVisibility(View.VISIBLE);
                backToMainView();
                com.obratix.android.SdkBootstrap.utils.loginout(context);
                return;
            }

            // Any other type counts as verified: realname_verified is set to 1 and the user is
            // saved both to UserStore and to the LoginHelper before the next step runs.
            UserParcelable up = new UserStore(context).getUser();
            up.realname_verified = 1;
            new UserStore(context).saveUser(up);
            com.obratix.android.SdkBootstrap.loginHelper.saveUser(up);

            // The pending step resumes only after verification. Cases 1 and 2 first open the
            // license page when licenses are enabled and this uid has not agreed, and otherwise
            // report the login directly.
            if (captchaState != -1) {
                switch (captchaState) {
                    case 1:
                        AgreementRecorder userRecorder = new AgreementRecorder(context);
                        if (com.obratix.android.api.SdkConfig.getInstance().isAgreementSigned() && !userRecorder.isAgreed(authResult.mMid)) {
                            activationPanel.setVisibility(View.INVISIBLE);
                            Intent intentLicense = new Intent(context, LicenseAgreementActivity.class);
                            intentLicense.putExtra("IN_TYPE", "IN_TYPE_USER_LOGIN");
                            intentLicense.putExtra("UID", authResult.mMid);
                            startActivityForResult(intentLicense, licenseRequestCode);
                        } else {
                            reportUserLoginResult();

                        }
                        break;
                    case 2:

                        UserParcelable userParcelable = new UserStore(context).getUser();
                        AgreementRecorder autoRecorder = new AgreementRecorder(context);
                        // The uid for auto login comes from the stored user's uid_long, joined to
                        // an empty string so that it can be used as the agreement key and the UID
                        // extra.
                        if (com.obratix.android.api.SdkConfig.getInstance().isAgreementSigned() && !autoRecorder.isAgreed("" + userParcelable.uid_long)) {
                            activationPanel.setVisibility(View.INVISIBLE);
                            Intent intentLicense = new Intent(context, LicenseAgreementActivity.class);
                            intentLicense.putExtra("IN_TYPE", "IN_TYPE_USER_AUTO_LOGIN");
                            intentLicense.putExtra("UID", "" + userParcelable.uid_long);
                            startActivityForResult(intentLicense, licenseRequestCode);
                        } else {
                            reportAutoLoginResult();

                        }
                        break;
                    case 3:
                        onTouristLoginSuccess();
                        break;
                    case 4:
                        cancelAndFinish();
                        break;
                    default:
                        break;
                }
            } else {
                // With no pending step, loginMode2 0 puts the saved account and password back into
                // the inputs and returns to the main view; any other mode reports success.
                if (loginMode2 == 0) {
                    accountInput2.setText(account);
                    passwordInput.setText(password);
                    backToMainView();
                } else {
                    reportSuccessResult();
                }
            }
            // Reset so that a later real-name result does not resume the same step again.
            captchaState = -1;
        }
        // On this request code, any result code brings back the panel and the main view and logs
        // out the session.
        if (requestCode == 10001) {
            activationPanel.setVisibility(View.VISIBLE);
            backToMainView();
            com.obratix.android.SdkBootstrap.utils.loginout(context);
        }
    }

    /**
     * super.onBackPressed is never called, so back never finishes the activity by default. It only
     * leaves through finishWithResult, and on pages 18, 19, 14, 12 and 106 it does nothing at all.
     */
    @Override
    public void onBackPressed() {
        // Cleared on every back press, before any branch runs.
        backPressed = false;
        // activateState checks come before the loginFlowState and loginMode2 checks, so a matching
        // page number always wins; for example, page 7 returns to main even while loginFlowState
        // is 17.
        if (activateState == 19 || activateState == 18) {
            // back pressed done.
        } else if (activateState == 16) {
            if (returnToMainOnBack) {
                backToMainView();
            }
        } else if (activateState == 17) {
            showAppleTouristView();
        } else if (activateState == 14) {
            // back pressed done.
        } else if (activateState == 15) {
            showAuthPage(loginResultCode, pendingCaptchaType);
        } else if (activateState == 12) {
            // back pressed done.
        } else if (activateState == 10) {
            ToastUtils.showToast(context, "请先完成实名认证!");
        } else {
            // page 11 clears its inputs, then falls through to the checks below
            if (activateState == 11) {
                accountInput2.setText("");
                passwordInput.setText("");
            }
            if (activateState == 106) {
                // back pressed done.
            } else if (activateState == 5) {
                finishWithResult(resultJson);
            } else if (activateState == 6) {
                showForgetPasswordPage();
            } else if (activateState == 102) {
                showRegisterView();
            } else if (activateState == 101) {
                backToMainView();
            } else if (activateState == 103) {
                showRegisterConfirmView();
            } else if (activateState == 7) {
                backToMainView();
            } else if (activateState == 105) {
                showForgetPasswordPage();
            } else if (activateState == 104) {
                showRegisterConfirmView();
            } else if (activateState == 2) {
                showForgetPasswordPage();
            } else if (loginFlowState == 17) {
                loginFlowState = -1;
                showAppleBindView();
            } else if (loginMode2 == 0) {
                if (activateState != 0 && activateState != 4) {
                    backToMainView();
                } else {
                    JSONObject cancelResult = new JSONObject();
                    try {
                        cancelResult.put("result", -1);
                        cancelResult.put("error_msg", com.obratix.android.ErrorMessages.getMessage(6002));
                        cancelResult.put("error_code", 6002);
                    } catch (Exception e) {
                        LogUtils.printExceptionStackTrace(e);
                    }

                    finishWithResult(cancelResult);
                }
            } else if (loginMode2 == 4) {
                if (activateState == 4) {
                    JSONObject cancelResult = new JSONObject();
                    try {
                        cancelResult.put("result", -1);
                        cancelResult.put("error_msg", com.obratix.android.ErrorMessages.getMessage(6002));
                        cancelResult.put("error_code", 6002);
                    } catch (Exception e) {
                        LogUtils.printExceptionStackTrace(e);
                    }
                    finishWithResult(cancelResult);
                } else {
                    showSmsVerifyView();
                }
            } else {
                JSONObject cancelResult = new JSONObject();
                try {
                    cancelResult.put("result", -1);
                    cancelResult.put("error_msg", com.obratix.android.ErrorMessages.getMessage(6001));
                    cancelResult.put("error_code", 6001);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                finishWithResult(cancelResult);
            }
        }
    }


    /*
     * Runs one screen that holds the SDK's login, registration, tourist binding, captcha and real-name
     * panels, and picks the panel to show from the "intent" extra the caller passes. onCreate stops
     * early when the SDK singleton is missing and clears a few stored config keys. For a login it
     * tries, in order, a stored account token, a stored tourist session and a one-click check, and
     * only then falls back to the form. After that it copies the app identifiers from the extras into
     * SdkConfig's static fields and wires every input, clear button and submit button. Several
     * buttons read the shared int fields captchaState and loginMode2, so values set earlier decide
     * what a later tap does.
     *
     * The caller's process id is kept in callingPid and keys ActivityHelper.pidResultMap; the entry
     * for that pid is removed during onCreate so no earlier result stays stored under it.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the SDK singleton the screen finishes before setContentView, so no layout is
        // inflated and none of the setup below runs.
        if (ObraTix.getInstance() == null) {
            finish();
            return;
        }
        setContentView(ResourceIds.Layout2.loginReg);

        try {
            // Clears five stored keys on each open. Any Throwable is swallowed, so a storage
            // failure cannot stop the screen from opening.
            BuvidStore.removeConfig(Login_RegActivity.this, "u3dTag");
            BuvidStore.removeConfig(Login_RegActivity.this, "dc_action");
            BuvidStore.removeConfig(Login_RegActivity.this, "dc_view");
            BuvidStore.removeConfig(Login_RegActivity.this, "dc_type");
            BuvidStore.removeConfig(Login_RegActivity.this, "onExit");
        } catch (Throwable e) {
        }
        // Both flags are read before any view is wired, because the agreementChecked value later
        // decides whether activationTitle is shown.
        touristRegisterEnabled = com.obratix.android.api.SdkConfig.getInstance().isTouristRegisterEnabled();
        agreementChecked = com.obratix.android.api.SdkConfig.getInstance().isNamePwdRegisterEnabled();
        context = this;
        userStore = new UserStore(context);
        userParcel = new UserParcelable();
        touristStore = new TouristUserStore(context);
        loginRecordStore = new DeviceInfo(context);
        // The view lookups below must run after setContentView, or findViewById has no layout to
        // search.
        mainLayout = findViewById(ResourceIds.Id.mainLayout);
        loginFormPanel = findViewById(ResourceIds.Id.loginFormPanel);
        registerPanel = ((LinearLayout) findViewById(ResourceIds.Id.registerPanel));
        activationContentPanel = ((LinearLayout) findViewById(ResourceIds.Id.activationContentPanel));
        formView = ((LinearLayout) findViewById(ResourceIds.Id.formView));
        loginFooterPanel = ((LinearLayout) findViewById(ResourceIds.Id.loginFooterPanel));
        captchaContentPanel = ((LinearLayout) findViewById(ResourceIds.Id.captchaContentPanel));
        areaPickView = findViewById(ResourceIds.Id.areaPickView);
        areaPickPanel = findViewById(ResourceIds.Id.areaPickPanel);
        realNameFormPanel = findViewById(ResourceIds.Id.realNameFormPanel);
        changePasswordPanel = findViewById(ResourceIds.Id.changePasswordPanel);
        guestView = findViewById(ResourceIds.Id.guestView);
        guestBindView = findViewById(ResourceIds.Id.guestBindView);
        captchaView = findViewById(ResourceIds.Id.captchaView);
        captchaFormPanel = findViewById(ResourceIds.Id.captchaFormPanel);
        // The panel methods know the whole layout under a second name.
        activationPanel = mainLayout;
        phoneRegisterPanel = findViewById(ResourceIds.Id.phoneRegisterPanel);
        // These ids are resolved by resource name at runtime instead of through ResourceIds, so
        // the strings must match the layout's id names exactly.
        agreementPanel = findViewById(ResourceUtils.getId(context, "obratix_antiIndulgenceLayout"));
        antiIndulgenceRemindView = findViewById(ResourceUtils.getId(context, "obratix_antiIndulgenceRemindLayout"));
        antiFirstView = findViewById(ResourceUtils.getId(context, "obratix_antiFirstLayout"));
        appleTouristView = findViewById(ResourceUtils.getId(context, "obratix_appleTouristLayout"));
        appleBindView = findViewById(ResourceUtils.getId(context, "obratix_appleBindLayout"));
        appleBindSuccessView = findViewById(ResourceUtils.getId(context, "obratix_appleBindSuccessLayout"));
        antiSubmitButton = (Button) findViewById(ResourceUtils.getId(context, "bagamesdk_anti_submit"));
        antiFirstText = (TextView) findViewById(ResourceUtils.getId(context, "obratix_anti_firsttext"));
        antiSecondText = (TextView) findViewById(ResourceUtils.getId(context, "obratix_anti_secondtext"));
        antiLeftButton = antiSubmitButton;
        captchaPanel = findViewById(ResourceIds.Id.captchaPanel);
        loginPanel = findViewById(ResourceIds.Id.loginPanel);
        backButton2 = (ImageButton) findViewById(ResourceIds.Id.backButton2);
        backArrowButton = (ImageButton) findViewById(ResourceIds.Id.backArrowButton);
        titleText = (TextView) findViewById(ResourceIds.Id.titleText);
        // The top-level back button is always shown, and the new logo replaces the old one on
        // every open.
        backButton2.setVisibility(View.VISIBLE);
        titleLogo = (ImageView) findViewById(ResourceUtils.getId(context, "obratix_title_logo"));
        titleLogoNew = (ImageView) findViewById(ResourceUtils.getId(context, "obratix_title_logo_new"));
        titleLogo.setVisibility(View.GONE);
        titleLogoNew.setVisibility(View.VISIBLE);
        qqIcon = titleLogoNew;
        failIcon = titleLogo;

        touristSpaceView = findViewById(ResourceUtils.getId(context, "obratix_space_tourist"));
        appleLayout = (LinearLayout) findViewById(ResourceUtils.getId(context, "obratix_ll_apple"));
        appleLoginImage = (ImageView) findViewById(ResourceUtils.getId(context, "obratix_id_apple_login"));
        areaRegisterLayout = (RelativeLayout) findViewById(ResourceUtils.getId(context, "obratix_registe_areaLayout"));
        areaCodeDisplayText = (TextView) findViewById(ResourceUtils.getId(context, "obratix_tv_area"));
        areaArrowImage = (ImageView) findViewById(ResourceUtils.getId(context, "obratix_iv_pop"));
        // The guard only checks that the list is not empty, so CountryCodes.count must already be
        // a valid index. With count 0, the first country's area name is shown.
        if (CountryCodes.countries != null && CountryCodes.countries.size() > 0) {
            areaCodeDisplayText.setText(CountryCodes.countries.get(CountryCodes.count).getName());
        }
        // This popup serves the register panel's area row; a second AreaPopup is created later for
        // the main layout's area row.
        areaPopupController = new AreaPopup(context, areaCodeDisplayText, areaRegisterLayout, registerPanel, areaRegisterLayout, areaArrowImage);
        areaRegisterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow image switches to the up-pointing drawable before the country list
                // opens.
                areaArrowImage.setImageResource(ResourceUtils.getDrawableId(context, "obratix_arrow_up"));
                areaPopupController.showPopup();
            }
        });

        // The Apple login row is shown, and the tourist spacer removed, only when SdkConfig
        // enables Apple login.
        if (com.obratix.android.api.SdkConfig.getInstance().isAppleLoginEnabled()){
            appleLayout.setVisibility(View.VISIBLE);
            touristSpaceView.setVisibility(View.GONE);
        }

        // The work goes in click rather than onClick, the hook that
        // FormUtils.DebouncedClickListener exposes to subclasses.
        appleLoginImage.setOnClickListener(new FormUtils.DebouncedClickListener() {
            @Override
            public void click(View v) {
                startAppleLogin();
            }
        });

        // Every branch below reads these extras. Bundle.getInt returns 0 when "CallingPid" is
        // absent.
        intentExtras = getIntent().getExtras();
        callingPid = intentExtras.getInt("CallingPid");
        sessionStore = new SessionStore(context);
        // The session cache is loaded once here and kept in userInfoCache for the rest of the
        // screen's life.
        userInfoCache = sessionStore.loadUserinfoCache();

        // The "intent" extra selects the flow. The tourist bind check is a separate if, so it is
        // evaluated in addition to the login/register chain below.
        if (intentExtras.getString("intent").equals("tourist_bind")) { // 游客账号绑定
            // 0 is View.VISIBLE.
            loginFormPanel.setVisibility(0);
            //密码，账号
            try {
                account = intentExtras.getString("username");
                password = intentExtras.getString("password");
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
                account = "";
                password = "";
            }
            // The passed password is stored both as password and as original_password, and the
            // record is saved to UserStore before initViews runs.
            UserParcelable userParcelable = new UserParcelable();
            userParcelable.username = account;
            userParcelable.password = password;
            userParcelable.original_password = password;
            userStore.saveUser(userParcelable);
            initViews();
        }

        if (intentExtras.getString("intent").equals("login")) { // 普通登录
            reportHelper = new CollectApi(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.sdkVersion, SdkConfig.channel, "3");
            authRequest = new BiliOneClickChecker();
            userParcel = new UserStore(context).getUser();
            touristUser = new TouristUserStore(context).getUser();
            // Each automatic path shows the loading dialog and hides mainLayout, so the form never
            // appears while the stored token or tourist session is being tried.
            if (userParcel != null && !TextUtils.isEmpty(userParcel.access_token)) {
                LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);
                mainLayout.setVisibility(View.GONE);
                loginAsTourist(true);

            } else if (touristUser != null && !TextUtils.isEmpty(touristUser.access_token) && !TextUtils.isEmpty("" + touristUser.uid_long) && touristUser.is_login) {
                LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);
                mainLayout.setVisibility(View.GONE);
                resumeLogin();
            } else if ((autoLogin = authRequest.checkOneClickLogin(this, reportHelper))) { //一键登陆
                loginMode2 = 4;
                activateState = 4;
                formView.setVisibility(View.VISIBLE);
            } else { // 展示登录面板
                loginFormPanel.setVisibility(View.VISIBLE);
            }
            // initViews runs on every login path, including the automatic ones, so the views are
            // ready if an automatic attempt falls back to the form.
            initViews();

            isSwitchUser = intentExtras.getBoolean("isSwitchUser");
            // Switching users empties both login fields so the previously used account is not
            // offered again.
            if (isSwitchUser){
                accountInput2.setText("");
                passwordInput.setText("");
            }
        } else if (intentExtras.getString("intent").equals("register")) { // 注册
            showPhoneRegisterView();
        }
        // These static fields are overwritten from the extras for every intent type, and any later
        // code that reads SdkConfig sees this caller's values.
        SdkConfig.appId = intentExtras.getString("appId");
        SdkConfig.channel = intentExtras.getString("channel");
        SdkConfig.serverId = intentExtras.getString("serverId");
        SdkConfig.merchantId = intentExtras.getString("merchantId");
        SdkConfig.key = intentExtras.getString("key");
        SdkConfig.appKey = intentExtras.getString("appKey");

        // Drops any result stored for this caller's pid before the new flow starts.
        ActivityHelper.pidResultMap.remove(Integer.valueOf(callingPid));
        newPasswordInput = ((EditText) findViewById(ResourceIds.Id.newPasswordInput));
        nextButton = ((Button) findViewById(ResourceIds.Id.nextButton));
        areaCodeText = ((TextView) findViewById(ResourceIds.Id.areaCodeText));
        areaPickLayout = (RelativeLayout) findViewById(ResourceIds.Id.areaPickLayout);
        areaCodeLabel = (TextView) findViewById(ResourceIds.Id.areaCodeLabel);
        // Same non-empty guard as for the register area label; count is again used as the index of
        // the selected country.
        if (CountryCodes.countries != null && CountryCodes.countries.size() > 0) {
            areaCodeLabel.setText(CountryCodes.countries.get(CountryCodes.count).getName());
        }
        // This popup is anchored to mainLayout and uses the five-argument constructor, unlike the
        // register panel's popup.
        areaPopupHelper = new AreaPopup(context, areaCodeLabel, areaPickView, mainLayout, areaPickView);
        areaPickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaPopupHelper.showPopup();
            }
        });

        // Runs after both area popups and labels are set up.
        refreshAreaCode();

        confirmPasswordInput = (EditText) findViewById(ResourceIds.Id.confirmPasswordInput);
        registerPhoneInput = (EditText) findViewById(ResourceIds.Id.registerPhoneInput);
        phoneInput = (EditText) findViewById(ResourceIds.Id.phoneInput);
        getCodeButton = (Button) findViewById(ResourceIds.Id.getCodeButton);
        // Countdown for the code button. onTick shows whole seconds left (59500 ms gives "59") and
        // blocks taps; onFinish restores the "获取" text and clickability. The null checks cover
        // ticks that arrive before or after the button is set.
        checkTask = new FormUtils.BaseCountDownTimer() {
            @Override
            public void onFinish() {
                if (getCodeButton != null) {
                    getCodeButton.setClickable(true);
                    getCodeButton.setText("获取");
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (getCodeButton != null) {
                    getCodeButton.setText((millisUntilFinished / 1000) + "");
                    getCodeButton.setClickable(false);
                }
            }
        };
        // Both listeners get the same phone input and countdown timer, so the timer started by the
        // code button is the one the next button sees. The first argument, 0 or 1, tells the two
        // buttons apart.
        getCodeButton.setOnClickListener(new LogRegBtnObtionOnClickListener(0, registerPhoneInput, "", "", checkTask, getCodeButton, nextButton));
        nextButton.setOnClickListener(new LogRegBtnObtionOnClickListener(1, registerPhoneInput, "", "", checkTask, nextButton));
        loginSubmitButton = (Button) findViewById(ResourceIds.Id.loginSubmitButton);
        clearUsernameButton = (ImageButton) findViewById(ResourceIds.Id.clearUsernameButton);
        accountDropdownButton = (ImageButton) findViewById(ResourceIds.Id.accountDropdownButton);
        registerScrollView = (APScrollView) findViewById(ResourceIds.Id.registerScrollView);
        agreeLayout = (CheckBoxAgreeLayout) findViewById(ResourceIds.Id.agreeLayout);
        // accountDropdownButton's visibility follows phoneInput's text, focus and touch, and its
        // click empties phoneInput.
        phoneInput.addTextChangedListener(new FormUtils.TextChangeVisibilityWatcher(accountDropdownButton));
        phoneInput.setOnFocusChangeListener(new FormUtils.FocusVisibilityListener(accountDropdownButton));
        phoneInput.setOnTouchListener(new FormUtils.TouchVisibilityListener(phoneInput, accountDropdownButton));

        // clearUsernameButton follows registerPhoneInput in the same three ways and empties it
        // when tapped.
        registerPhoneInput.addTextChangedListener(new FormUtils.TextChangeVisibilityWatcher(clearUsernameButton));
        registerPhoneInput.setOnTouchListener(new FormUtils.TouchVisibilityListener(registerPhoneInput, clearUsernameButton));
        registerPhoneInput.setOnFocusChangeListener(new FormUtils.FocusVisibilityListener(clearUsernameButton));

        confirmPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides both clear buttons. Gaining focus scrolls the register scroll
                // view to a y offset of 200 pixels.
                if(!hasFocus){
                    clearUsernameButton.setVisibility(View.GONE);
                    accountDropdownButton.setVisibility(View.GONE);
                }else {
                    registerScrollView.smoothScrollTo(0,200);
                }
            }
        });

        clearUsernameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerPhoneInput.setText("");
            }
        });
        accountDropdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
            }
        });

        // The phone field is shown through MaskTransformation and the confirm field as password
        // dots; only the display changes, not the stored text.
        registerPhoneInput.setTransformationMethod(new MaskTransformation());
        confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        activationTitle = (TextView) findViewById(ResourceIds.Id.activationTitle);
        // agreementChecked holds the name/password register flag, so this link to showRegisterPage
        // exists only when that config is on.
        if (agreementChecked) {
            activationTitle.setVisibility(View.VISIBLE);
            activationTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRegisterPage();
                }
            });
        } else {
            activationTitle.setVisibility(View.GONE);
        }
        backArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to onBackPressed so the on-screen arrow behaves like the system back
                // key.
                onBackPressed();
            }
        });
        findViewById(ResourceIds.Id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports {"result": -2}. JSONObject.put throws a checked JSONException,
                // which is why the call is wrapped even though the key is a literal.
                JSONObject result = new JSONObject();
                try {
                    result.put("result", -2);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                finishWithResult(result);
            }
        });
        realNameTipView = findViewById(ResourceIds.Id.realNameTipView);
        captchaHintView = findViewById(ResourceIds.Id.captchaHintView);
        captchaRetryView = findViewById(ResourceIds.Id.captchaRetryView);
        bindCodeInput = (EditText) findViewById(ResourceIds.Id.bindCodeInput);
        captchaCodeInput = (EditText) findViewById(ResourceIds.Id.captchaCodeInput);
        captchaSubmitButton = (Button) findViewById(ResourceIds.Id.captchaSubmitButton);
        clearCaptchaAccountButton = (ImageButton) findViewById(ResourceIds.Id.clearCaptchaAccountButton);
        clearCaptchaCodeButton = (ImageButton) findViewById(ResourceIds.Id.clearCaptchaCodeButton);
        captchaNextButton = (Button) findViewById(ResourceIds.Id.captchaNextButton);
        topTipText = (TextView) findViewById(ResourceUtils.getId(context, "obratix_id_top_tip"));
        topTipText.setText(com.obratix.android.api.SdkConfig.getInstance().getAuthContent()+"");
        // bindCodeInput pairs with clearCaptchaAccountButton and captchaCodeInput with
        // clearCaptchaCodeButton; each clear button shows for its own field and empties only that
        // field.
        bindCodeInput.addTextChangedListener(new FormUtils.TextChangeVisibilityWatcher(clearCaptchaAccountButton));
        bindCodeInput.setOnTouchListener(new FormUtils.TouchVisibilityListener(bindCodeInput, clearCaptchaAccountButton));
        bindCodeInput.setOnFocusChangeListener(new FormUtils.FocusVisibilityListener(clearCaptchaAccountButton));
        captchaCodeInput.addTextChangedListener(new FormUtils.TextChangeVisibilityWatcher(clearCaptchaCodeButton));
        captchaCodeInput.setOnTouchListener(new FormUtils.TouchVisibilityListener(captchaCodeInput, clearCaptchaCodeButton));
        captchaCodeInput.setOnFocusChangeListener(new FormUtils.FocusVisibilityListener(clearCaptchaCodeButton));

        clearCaptchaAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindCodeInput.setText("");
            }
        });

        clearCaptchaCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaCodeInput.setText("");
            }
        });
        captchaSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless FormUtils.validateNameAndId accepts both fields. In
                // captchaState 3 the same button changes the password with a null model instead of
                // submitting real-name data.
                if (FormUtils.validateNameAndId(context, bindCodeInput, captchaCodeInput)) {
                    if(captchaState == 3){
                        changePassword((CaptchModel) null);
                    }else{
                        // All spaces are removed before sending, so "12 34" is sent as "1234".
                        String name = bindCodeInput.getText().toString().replaceAll(" ", "");
                        String userCard = captchaCodeInput.getText().toString().replaceAll(" ", "");
                        realNameRequestType = 0;
                        submitRealName(name, userCard, realNameRequestType, null);
                    }
                }
            }
        });

        captchaNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each captcha state chooses the next step. When no captcha is pending, the action
                // depends on loginMode2 instead.
                if (captchaState != -1) {
                    switch (captchaState) {
                        case 1:
                            AgreementRecorder recorder =  new AgreementRecorder(context);
                            // If the agreement is not required, or this uid has already accepted
                            // it, the login is reported at once. Otherwise the agreement screen is
                            // started for a result, and mainLayout is set to INVISIBLE so it keeps
                            // its space.
                            if (!com.obratix.android.api.SdkConfig.getInstance().isAgreementSigned() || recorder.isAgreed(authResult.mMid)) {
                                reportUserLoginResult();
                            } else {
                                mainLayout.setVisibility(View.INVISIBLE);
                                Intent intent = new Intent(context, LicenseAgreementActivity.class);
                                intent.putExtra("IN_TYPE", "IN_TYPE_USER_LOGIN");
                                intent.putExtra("UID", authResult.mMid);
                                startActivityForResult(intent, licenseRequestCode);
                            }
                            break;
                        case 2:
                            // The auto-login case takes the uid from the stored user record
                            // instead of authResult, and marks the agreement request with the
                            // auto-login IN_TYPE.
                            UserParcelable userParcelable = new UserStore(context).getUser();

                            recorder =  new AgreementRecorder(context);
                            if (!com.obratix.android.api.SdkConfig.getInstance().isAgreementSigned() || recorder.isAgreed("" + userParcelable.uid_long)) {
                                reportAutoLoginResult();
                            } else {
                                mainLayout.setVisibility(View.INVISIBLE);
                                Intent intent = new Intent(context, LicenseAgreementActivity.class);
                                intent.putExtra("IN_TYPE", "IN_TYPE_USER_AUTO_LOGIN");
                                intent.putExtra("UID", "" + userParcelable.uid_long);
                                startActivityForResult(intent, licenseRequestCode);
                            }
                            break;
                        case 3:
                            onTouristLoginSuccess();
                            break;
                        case 4:
                            cancelAndFinish();
                            break;
                        default:
                            break;
                    }
                } else if (loginMode2 == 0) {
                    // With loginMode2 at 0, the remembered account and password are written back
                    // into the login form and the screen returns to the main view.
                    accountInput2.setText(account);
                    passwordInput.setText(password);
                    backToMainView();
                } else {
                    reportSuccessResult();
                }

                // Reset after every branch so the next tap starts with no pending captcha state.
                captchaState = -1;
            }
        });

        captchaConfirmButton = (Button) findViewById(ResourceIds.Id.captchaConfirmButton);
        captchaConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When real-name is not required, this does what captchaNextButton does with no
                // pending state; otherwise it moves on to the real-name submit view.
                if (!com.obratix.android.api.SdkConfig.getInstance().isRealNameRequired()) {
                    if (loginMode2 == 0) {
                        accountInput2.setText(account);
                        passwordInput.setText(password);
                        backToMainView();
                    } else {
                        reportSuccessResult();
                    }
                } else {
                    showAuthSubmit();
                }
            }
        });

        confirmButton = (Button) findViewById(ResourceIds.Id.confirmButton);
        accountInput = (EditText) findViewById(ResourceIds.Id.accountInput);

        registerButton = (Button) findViewById(ResourceIds.Id.couponButton);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the authorize flow with request code 1000.
                startSsoAuthorize(authRequestCodeA);
            }
        });

        accountHintText = (TextView) findViewById(ResourceIds.Id.accountHintText);
        accountHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps formView for the login panel before returning to the main view.
                formView.setVisibility(View.GONE);
                loginFormPanel.setVisibility(View.VISIBLE);
                backToMainView();
            }
        });

        backButton = (Button) findViewById(ResourceIds.Id.backButton);
        accountTitleText = (TextView) findViewById(ResourceIds.Id.accountTitleText);
        passwordTitleText = (TextView) findViewById(ResourceIds.Id.passwordTitleText);
        agreementText = (TextView) findViewById(ResourceIds.Id.agreementText);

        newPhoneInput = (EditText) findViewById(ResourceIds.Id.newPhoneInput);
        idNumberInput = (EditText) findViewById(ResourceIds.Id.idNumberInput);
        clearNewPhoneButton = (ImageButton) findViewById(ResourceIds.Id.clearNewPhoneButton);
        agreementLayout = (CheckBoxAgreeLayout) findViewById(ResourceIds.Id.agreementLayout);
        antiSubmitInput = (Button) findViewById(ResourceIds.Id.antiSubmitInput);
        // Empties newPhoneInput; its visibility follows that field's text and focus.
        clearNewPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPhoneInput.setText("");
            }
        });

        newPhoneInput.addTextChangedListener(new FormUtils.TextChangeVisibilityWatcher(clearNewPhoneButton));
        newPhoneInput.setOnTouchListener(new FormUtils.TouchVisibilityListener(newPhoneInput, clearNewPhoneButton));
        newPhoneInput.setOnFocusChangeListener(new FormUtils.FocusVisibilityListener(clearNewPhoneButton));
        idNumberInput.setOnFocusChangeListener(new FormUtils.FocusVisibilityListener(clearNewPhoneButton));
        newPhoneInput.setTransformationMethod(new MaskTransformation());
        idNumberInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        antiSubmitInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitAuthRequest is called with an empty string only after
                // validateRegisterInput accepts the form.
                if (validateRegisterInput()) {
                    registerByUsername("");
                }
            }
        });
    }


    /*
     * Runs a login and registration screen that swaps between several panels inside one activity,
     * keeping track of the visible panel in activateState. The two show methods animate whichever
     * panel is current out and switch to the auth-submit view. Tourist credentials from a
     * ObraTixAuth are copied into a TouristUserParceable and saved through touristStore. onDestroy
     * cancels timers, popups and queued handler work, and reports error 6002 when cancelPending is
     * set. An inner click listener checks the phone number, and in mode 1 the agreement box, before it
     * asks for a verification code and disables its buttons.
     */

    @Override
    protected void onDestroy() {
        LoadingDialog.dismissProgress();
        if ((popupWindow != null)) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (areaPopupHelper != null) {
            areaPopupHelper.releasePopup();
        }
        if (handler != null) {
            // A null token removes every callback and message posted to this handler, so none of
            // them run against the views after teardown.
            handler.removeCallbacksAndMessages(null);
        }
        // Cancelling and nulling the timers stops further ticks, so no countdown updates views
        // after the activity is gone.
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (captchaCountdownTimer != null) {
            captchaCountdownTimer.cancel();
            captchaCountdownTimer = null;
        }

        // Report the pending flow as ended with error 6002
        if (cancelPending) {
            // If building the JSON fails, the exception is only logged, and the partly filled
            // object is still passed to finishWithResult.
            JSONObject json = new JSONObject();
            try {
                json.put("result", -1);
                json.put("error_msg", ErrorMessages.getMessage(6002));
                json.put("error_code", 6002);
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
            finishWithResult(json);
        }

        super.onDestroy();
    }

    public void saveTouristInfoWithAuth(ObraTixAuth authObj) {
        TouristUserParceable user = new TouristUserParceable();
        // uid is parsed only when mMid is non-empty; otherwise uid_long keeps the default set by
        // TouristUserParceable.
        if (!TextUtils.isEmpty(authObj.mMid))
            user.uid_long = Long.parseLong(authObj.mMid);
        if (authObj.mUName != null)
            user.nickname = authObj.mUName;
        user.access_token = authObj.mAccessKey;
        // The refresh token is filled with the same access key as the access token.
        user.refresh_token = authObj.mAccessKey;
        // The expiry strings are parsed without checks. A null or non-numeric value throws
        // NumberFormatException before saveUser runs, so nothing is stored.
        user.expire_in = Long.parseLong(authObj.mExpires);
        user.long_expire_in = Long.parseLong(authObj.mLongExpires);
        user.avatar = authObj.mAvatar;
        user.s_avatar = authObj.mBig_Avatar;
        // The login time is taken from SdkConfig.getServerTime rather than the local
        // clock.
        user.last_login_time = com.obratix.android.api.SdkConfig.getServerTime();
        user.realname_verified = authObj.realname_verified;
        user.is_login = true;
        touristStore.saveUser(user);
    }

    public void showAuthSubmit() {
        // Hides the account form and area picker, shows the activation container with guestView,
        // and sets the auth-submit title.
        hideAccountViews();
        formView.setVisibility(View.GONE);
        activationPanel.setVisibility(View.VISIBLE);
        guestView.setVisibility(View.VISIBLE);
        captchaHintView.setVisibility(View.GONE);
        captchaRetryView.setVisibility(View.VISIBLE);
        titleText.setText(getString(ResourceIds.string.auth_submit_title));
        areaPickPanel.setVisibility(View.GONE);
        backArrowButton.setVisibility(View.INVISIBLE);
        backButton2.setVisibility(View.GONE);
        qqIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);

        // The panel being left is given the panel_hide animation, and guestView, the panel
        // arriving, is given panel_show.
        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.anim.panel_hide);

        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.anim.panel_show);

        // Example: activateState 6 makes realNameFormPanel animate out. Any state not listed here,
        // such as 3, leaves without an animation in this method.
        if (activateState == 1) {

            phoneRegisterPanel.setAnimation(inAnimation);

        } else if (activateState == 6) {
            realNameFormPanel.setAnimation(inAnimation);
        } else if (activateState == 102) {
            captchaContentPanel.setAnimation(inAnimation);
        } else if (activateState == 106) {
            guestBindView.setAnimation(inAnimation);
        }
        guestView.setAnimation(outAnimation);

        inAnimation.start();
        outAnimation.start();
        // All content panels are hidden whichever one was animated, so the screen ends the same no
        // matter the prior state.
        phoneRegisterPanel.setVisibility(View.GONE);
        realNameFormPanel.setVisibility(View.GONE);
        captchaContentPanel.setVisibility(View.GONE);
        guestBindView.setVisibility(View.GONE);
        activationContentPanel.setVisibility(View.GONE);

        // Recording 10 means a repeated call matches no branch above, so no panel gets the leaving
        // animation again.
        activateState = 10;

    }


    /**
     * Works like showAuthSubmit, but it also stores captchaState, animates activationContentPanel
     * out for state 3 and hides loginFormPanel.
     */
    public void showLoginAuthSubmit(int captchaState) {
        hideAccountViews();
        this.captchaState = captchaState;
        formView.setVisibility(View.GONE);
        activationPanel.setVisibility(View.VISIBLE);
        guestView.setVisibility(View.VISIBLE);
        captchaHintView.setVisibility(View.GONE);
        captchaRetryView.setVisibility(View.VISIBLE);
        titleText.setText(getString(ResourceIds.string.auth_submit_title));
        areaPickPanel.setVisibility(View.GONE);
        backArrowButton.setVisibility(View.INVISIBLE);
        backButton2.setVisibility(View.GONE);
        qqIcon.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);

        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.anim.panel_hide);

        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.anim.panel_show);
        // 动画
        if (activateState == 1) {
            phoneRegisterPanel.setAnimation(inAnimation);

        } else if (activateState == 6) {
            realNameFormPanel.setAnimation(inAnimation);
        } else if (activateState == 102) {
            captchaContentPanel.setAnimation(inAnimation);
        } else if (activateState == 106) {
            guestBindView.setAnimation(inAnimation);
        } else if (activateState == 3) {
            activationContentPanel.setAnimation(inAnimation);
        }

        guestView.setAnimation(outAnimation);

        inAnimation.start();
        outAnimation.start();

        // 切换显示
        phoneRegisterPanel.setVisibility(View.GONE);
        realNameFormPanel.setVisibility(View.GONE);
        captchaContentPanel.setVisibility(View.GONE);
        guestBindView.setVisibility(View.GONE);
        loginFormPanel.setVisibility(View.GONE);
        activationContentPanel.setVisibility(View.GONE);

        activateState = 10;
    }


    /**
     * Click handler for a send-code button. It keeps the phone field, code type and the buttons to
     * lock once a request is made.
     */
    class LogRegBtnObtionOnClickListener implements View.OnClickListener {
        private TextView editText;
        private String type;
        private String areaCode;
        private Button[] buttons;
        private CountDownTimer timer;
        /**
         * With mode 1, the agreement checkbox must be ticked before a code is requested. Other
         * values skip that check.
         */
        private int agreementMode = 0;

        public LogRegBtnObtionOnClickListener(int mode, TextView editText, String type,
                                              String areaCode, CountDownTimer timer, Button... buttons) {
            this.editText = editText;
            this.type = type;
            this.areaCode = areaCode;
            this.timer = timer;
            this.buttons = buttons;
            this.agreementMode = mode;
        }

        @Override
        public void onClick(View v) {
            // An invalid phone number ends the click here, so no request is sent and no button is
            // disabled.
            if (FormUtils.validatePhone(context, editText)) {
            } else {
                return;
            }
            // Mode 1 requires the terms checkbox to be ticked
            if (1 == agreementMode) {
                // An unticked agreement box shows a toast and returns before the request, leaving
                // the buttons clickable.
                if (!agreeLayout.isChecked()) {
                    ToastUtils.showToast(context, "您没有同意我们的服务条款");
                    return;
                }
            }
            // Sends the request with this listener's field and type, passing null as the third
            // argument.
            requestVerificationCode(editText, type, null);

            // Every button given to the constructor is made unclickable. Passing no buttons locks
            // nothing, and nothing in this listener turns them back on.
            for (Button obj : buttons) {
                obj.setClickable(false);
            }
        }

    }
}
