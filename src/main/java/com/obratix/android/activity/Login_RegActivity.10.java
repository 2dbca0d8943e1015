/*
 * Runs one screen that holds the SDK's login, registration, tourist binding, captcha and real-name
 * panels, and picks the panel to show from the "intent" extra the caller passes. onCreate stops
 * early when the SDK singleton is missing and clears a few stored config keys. For a login it
 * tries, in order, a stored account token, a stored tourist session and a one-click check, and
 * only then falls back to the form. After that it copies the app identifiers from the extras into
 * GameConfig's static fields and wires every input, clear button and submit button. Several
 * buttons read the shared int fields captchaState and loginMode2, so values set earlier decide
 * what a later tap does.
 */
package com.obratix.android.activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obratix.android.ObraTix;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.BiliOneClickChecker;
import com.obratix.android.api.CollectApi;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.buvid.BuvidStore;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.AgreementRecorder;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.DeviceInfo;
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
import com.obratix.android.utils.MaskTransformation;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.widget.APScrollView;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import com.obratix.android.widget.UserAutoViewAdapter;
import java.util.Map;
import org.json.JSONObject;

/**
 * The caller's process id is kept in callingPid and keys ActivityHelper.pidResultMap; the entry
 * for that pid is removed during onCreate so no earlier result stays stored under it.
 */
public class Login_RegActivity extends BaseActivity  {

    /**
     * Request code that registerButton passes to startSsoAuthorize.
     */
    private static int authRequestCodeA = 1000;
    /**
     * Request code for the LicenseAgreementActivity that captchaNextButton launches when a login
     * still needs the user agreement accepted; a result returned with 9001 belongs to that screen.
     */
    private static int licenseRequestCode = 9001;
    private Button registerButton;
    private Button backButton;
    private TextView accountHintText;
    private TextView accountTitleText;
    private TextView passwordTitleText;
    private TextView agreementText;
    private ImageButton clearUsernameButton;
    private ImageButton accountDropdownButton;
    /**
     * Set from the "username" extra in the tourist bind branch; captchaNextButton and
     * captchaConfirmButton write it back into the login field when loginMode2 is 0.
     */
    String account;
    /**
     * Set from the "password" extra together with account and written back into the password field
     * in the same cases.
     */
    String password;
    private TextView statusText;
    private TextView messageText;
    private EditText newPasswordInput;
    private View captchaPanel;
    private View loginPanel;
    Button nextButton;
    private TextView areaCodeText;
    private CheckBoxAgreeLayout agreeLayout;
    EditText verifyCodeInput;
    private Button verifyButton;
    UserStore userStore;
    private int callingPid;
    private APScrollView loginScrollView;
    private APScrollView registerScrollView;
    private ObraTixAuth authResult;
    private Bundle intentExtras;
    EditText accountInput2;
    private  UserAutoViewAdapter userAutoAdapter ;
    private DeviceInfo loginRecordStore;
    private RelativeLayout areaPickLayout;
    private TextView areaCodeLabel;
    private AreaPopup areaPopupHelper;
    EditText passwordInput;
    EditText registerPhoneInput;
    private EditText confirmPasswordInput;
    private EditText accountInput;
    private TextView activationTitle;
    private Button loginButton;
    private Button loginSubmitButton;
    private Button confirmButton;
    private View appleBindView;
    private View appleBindSuccessView;
    private View antiIndulgenceRemindView;
    private ImageButton backButton2;
    private ImageButton backArrowButton;
    private TextView titleText;
    CollectApi reportHelper;
    private EditText newPhoneInput;
    private EditText idNumberInput;
    private ImageButton clearNewPhoneButton;
    private CheckBoxAgreeLayout agreementLayout;
    private Button antiSubmitInput;
    private EditText bindPhoneInput;
    private ImageButton bindClearButton;
    private Button bindGetCodeButton;
    private Button bindSubmitButton;
    CountDownTimer countDownTimer;
    private EditText bindCodeInput;
    private EditText captchaCodeInput;
    private Button captchaSubmitButton;
    private UserParcelable userParcel;
    private TouristUserParceable touristUser;
    private TouristUserStore touristStore;
    private UserinfoCache userInfoCache;
    private SessionStore sessionStore;
    private EditText phoneInput;
    Button getCodeButton;
    FormUtils.BaseCountDownTimer checkTask;
    private View mainLayout;
    private View loginFormPanel;
    private View registerPanel;
    private View activationContentPanel;
    private View formView;
    private View loginFooterPanel;
    private View captchaContentPanel;
    private View areaPickView;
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
    private View touristSpaceView;
    private LinearLayout appleLayout;
    private ImageView appleLoginImage;
    private ImageView titleLogo;
    private ImageView titleLogoNew;
    private RelativeLayout areaRegisterLayout;
    private TextView areaCodeDisplayText;
    private AreaPopup areaPopupController;
    private ImageView areaArrowImage;
    private Button captchaNextButton;
    private ImageButton clearCaptchaAccountButton;
    private ImageButton clearCaptchaCodeButton;
    private View captchaHintView;
    private View realNameTipView;
    private TextView topTipText;
    private Button captchaConfirmButton;
    private Button cancelButton;
    private BiliOneClickChecker authRequest;
    private Button antiSubmitButton;
    private TextView antiFirstText;
    private TextView antiSecondText;
    /**
     * Set to 0 just before captchaSubmitButton calls submitRealNameAuth, which receives it as its
     * request type.
     */
    private int realNameRequestType;
    UserParcelable currentUser;
    String captchaType;
    Context context;
    /**
     * Set to 4 when the one-click check passes. The confirm buttons treat 0 as "refill the login
     * form and go back to the main view" and any other value as "report success".
     */
    int loginMode2;
    /**
     * Set to 4 together with loginMode2 when the one-click login path is taken.
     */
    int activateState;
    int loginFlowState;
    private final int pageTypeLogin;
    private final int pageTypeRegister;
    private final int pageTypeSwitch;
    private final int pageTypeTourist;
    private final int pageTypeApple;
    private final int pageTypeCaptcha;
    private final int pageTypeAnti;
    private final int requestTypeLogin;
    private final int requestTypeRegister;
    private final int requestTypeAutoLogin;
    private final int requestTypeTourist;
    private final int requestTypeBind;
    private final int requestTypeMerge;
    private final int requestTypeCaptcha;
    private final int requestTypeRealName;
    private final int requestTypeAnti;
    private final int requestTypeApple;
    private final int requestTypeAppleBind;
    /**
     * Filled from SdkConfig.isNamePwdRegisterEnabled, not from any checkbox. When true,
     * activationTitle is shown and opens the register page; when false it is hidden.
     */
    private boolean agreementChecked;
    /**
     * Read once from SdkConfig in onCreate; later config changes are not picked up while this
     * screen is open.
     */
    private boolean touristRegisterEnabled;
    /**
     * Taken from the "isSwitchUser" extra on a login; when true both login fields are emptied
     * after initViews.
     */
    private boolean isSwitchUser;
    /**
     * -1 means no pending captcha step. Values 1 to 4 choose what captchaNextButton does, and 3
     * also sends captchaSubmitButton to changePassword. Every tap of captchaNextButton resets it
     * to -1.
     */
    private int captchaState;
    private final int captchaRetryCount;
    /**
     * Holds the result of the one-click login check, because the check is assigned inside the
     * else-if condition.
     */
    boolean autoLogin;
    Map<String, String> extraParams;
    boolean loginDone;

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
        touristRegisterEnabled = SdkConfig.getInstance().isTouristRegisterEnabled();
        agreementChecked = SdkConfig.getInstance().isNamePwdRegisterEnabled();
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

        touristSpaceView = findViewById(ResourceUtils.getId(context, "obratix_space_tourist"));
        appleLayout = (LinearLayout) findViewById(ResourceUtils.getId(context, "obratix_ll_apple"));
        appleLoginImage = (ImageView) findViewById(ResourceUtils.getId(context, "obratix_id_apple_login"));
        areaRegisterLayout = (RelativeLayout) findViewById(ResourceUtils.getId(context, "obratix_registe_areaLayout"));
        areaCodeDisplayText = (TextView) findViewById(ResourceUtils.getId(context, "obratix_tv_area"));
        areaArrowImage = (ImageView) findViewById(ResourceUtils.getId(context, "obratix_iv_pop"));
        // The guard only checks that the list is not empty, so CountryCodes.count must already be
        // a valid index. With count 0, the first country's area name is shown.
        if (CountryCodes.countries != null && CountryCodes.countries.size() > 0) {
            areaCodeDisplayText.setText(CountryCodes.countries.get(CountryCodes.count).getAreaName());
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
        if (SdkConfig.getInstance().isAppleLoginEnabled()){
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
        userInfoCache = sessionStore.loadCache();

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
            userStore.save(userParcelable);
            initViews();
        }

        if (intentExtras.getString("intent").equals("login")) { // 普通登录
            reportHelper = new CollectApi(context, GameConfig.serverId, GameConfig.merchantId, GameConfig.appId, "", "1", GameConfig.appVersionName, GameConfig.channel, "3");
            authRequest = new BiliOneClickChecker();
            userParcel = new UserStore(context).load();
            touristUser = new TouristUserStore(context).load();
            // Each automatic path shows the loading dialog and hides mainLayout, so the form never
            // appears while the stored token or tourist session is being tried.
            if (userParcel != null && !TextUtils.isEmpty(userParcel.access_token)) {
                LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);
                mainLayout.setVisibility(View.GONE);
                startTokenLogin(true);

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
        // code that reads GameConfig sees this caller's values.
        GameConfig.appId = intentExtras.getString("appId");
        GameConfig.channel = intentExtras.getString("channel");
        GameConfig.serverId = intentExtras.getString("serverId");
        GameConfig.merchantId = intentExtras.getString("merchantId");
        GameConfig.key = intentExtras.getString("key");
        GameConfig.appKey = intentExtras.getString("appKey");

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
            areaCodeLabel.setText(CountryCodes.countries.get(CountryCodes.count).getAreaName());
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
        bindCodeInput = (EditText) findViewById(ResourceIds.Id.bindCodeInput);
        captchaCodeInput = (EditText) findViewById(ResourceIds.Id.captchaCodeInput);
        captchaSubmitButton = (Button) findViewById(ResourceIds.Id.captchaSubmitButton);
        clearCaptchaAccountButton = (ImageButton) findViewById(ResourceIds.Id.clearCaptchaAccountButton);
        clearCaptchaCodeButton = (ImageButton) findViewById(ResourceIds.Id.clearCaptchaCodeButton);
        captchaNextButton = (Button) findViewById(ResourceIds.Id.captchaNextButton);
        topTipText = (TextView) findViewById(ResourceUtils.getId(context, "obratix_id_top_tip"));
        topTipText.setText(SdkConfig.getInstance().getAuthContent()+"");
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
                        submitRealNameAuth(name, userCard, realNameRequestType, null);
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
                            if (!SdkConfig.getInstance().isAgreementSigned() || recorder.isAgreed(authResult.mMid)) {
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
                            UserParcelable userParcelable = new UserStore(context).load();

                            recorder =  new AgreementRecorder(context);
                            if (!SdkConfig.getInstance().isAgreementSigned() || recorder.isAgreed("" + userParcelable.uid_long)) {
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
                if (!SdkConfig.getInstance().isRealNameRequired()) {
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

        registerButton = (Button) findViewById(ResourceIds.Id.registerButton);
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
        newPhoneInput.setOnTouchListener(new FormUtils.TouchVisibilityListener(registerPhoneInput, clearNewPhoneButton));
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
                    submitAuthRequest("");
                }
            }
        });
    }

}
