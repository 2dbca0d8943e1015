/*
 * Runs one activity that swaps panels for guest accounts: a guest info screen, a guest limit
 * notice, a guest payment prompt, a phone upgrade form, a picture captcha, an anti-indulgence
 * notice and a real-name form. The "intent" extra chooses the first panel. After that, flowState
 * and realNameStep record the current screen; they decide what back does and which step follows a
 * successful bind. Three presenters report back through doCaptcha, doPHoneGet and doTouristBind,
 * and web and license screens report back through onActivityResult by request code. The activity
 * ends in one of three ways: deliverResult stores a JSON result under callingPid and wakes the
 * waiting caller, another login, bind or pay screen is started, or onDestroy delivers a cancel
 * result while resultPending is still true.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ObraTix;
import com.obratix.android.ErrorMessages;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.CollectApi;
import com.obratix.android.buvid.BuvidStore;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.helper.PayHelper;
import com.obratix.android.helper.PayRequest;
import com.obratix.android.model.AgreementRecorder;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.presenter.CaptchaMModel;
import com.obratix.android.presenter.CaptchaPresenter;
import com.obratix.android.presenter.CaptchaView;
import com.obratix.android.presenter.PhoneGetMModel;
import com.obratix.android.presenter.PhoneGetPresenter;
import com.obratix.android.presenter.PhoneGetView;
import com.obratix.android.presenter.TouristBindPresenter;
import com.obratix.android.presenter.TouristBindView;
import com.obratix.android.utils.AreaPopup;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.FormUtils;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.widget.CheckBoxAgreeLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专门用于游客升级绑定、登陆游客返回的界面以及游客支付
 */
public class TouristActivity extends BaseActivity implements CaptchaView, PhoneGetView, TouristBindView {


    private View panelLayout; // 主面板

    private View upgradePanel; // 升级面板

    private View bindPanel; // 绑定面板

    private View accountPanel; // 帐号面板

    private View captchaPanel; // 验证码面板

    private View touristPayPanel; // 游客支付面板

    private View antiIndulgencePanel; // 防沉迷面板

    private View touristLimitPanel; // 登陆游客返回

    /**
     * Panel that the anti-indulgence panel replaces; showAntiIndulgence animates it out and sets
     * it GONE.
     */
    private View oldPanel;

    private ImageButton backButton; // 返回按钮

    private ImageButton closeButton; // 关闭按钮

    private TextView titleText; // 主标题文字

    private Button antiSubmitButton; // 防沉迷提交按钮

    private TextView antiFirstText; // 防沉迷

    private TextView antiSecondText; // 防沉迷

    private TextView limitNameText; // 游客返回昵称

    private TextView limitContentText; // 游客返回内容

    private Button limitBindButton; // 游客返回绑定帐号

    private TextView limitCloseText; // 游客返回关闭

    /**
     * Most panels show titleLogo and hide titleLogoNew; showTouristPay is the only method here
     * that does the reverse.
     */
    private ImageView titleLogo;// logo标识

    private ImageView titleLogoNew;// logo标识2

    /**
     * showWelcomePanel slides welcomePanel in over hidePanel after a successful real-name check.
     * The welcome panel's bindActionButton then calls completeAuth.
     */
    private View welcomePanel;

    private View hidePanel;

    /**
     * Real-name inputs. submitRealName strips the ASCII spaces from both before sending them.
     */
    EditText realNameInput;

    EditText idCardInput;

    private Button sendCaptchaButton;

    private ImageButton clearRealNameButton;

    private ImageButton clearIdCardButton;

    private Button bindActionButton;

    private TextView topTipText;


    /**
     * Shared by every panel transition. Each transition loads fresh animations into these two
     * fields before it starts them, so a transition never reuses an older Animation object.
     */
    private Animation inAnim;

    private Animation outAnim;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even when the message comes
     * from a presenter or network callback. onDestroy removes queued messages so that no panel
     * change runs after the activity is destroyed.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // MSG_SHOW_ERROR carries the tip text in obj and a parental flag in arg1.
            // MSG_SHOW_CAPTCHA carries a CaptchModel. MSG_RETRY_BIND carries nothing and returns
            // the user to the upgrade form.
            switch (msg.what) {
                case MSG_SHOW_ERROR:
                    showAntiIndulgence((String) msg.obj, msg.arg1);
                    break;
                case MSG_SHOW_CAPTCHA:
                    showCaptcha((CaptchModel) msg.obj);
                    break;
                case MSG_RETRY_BIND:
                    showUpgradePanel();
                    break;
                default:
            }
        }
    };

    /**
     * These instance finals have constant initializers, so they are compile-time constants. That
     * is why the handler above can use them as case labels even though they are declared after it.
     */
    private final int MSG_SHOW_ERROR = 12;

    private final int MSG_SHOW_CAPTCHA = 1001;

    private final int MSG_RETRY_BIND = 1002;

    /**
     * showAntiIndulgence treats arg1 == 1 as a parental tip; showErrorMessage sets that value
     * directly for codes 500037 and 500038.
     */
    private final int MSG_ARG_PARENTAL = 1;

    /**
     * Set INVISIBLE while a captcha web page is in front. The 3002 and 5560 branches of
     * onActivityResult make it visible again, and the 5559 branch does so through
     * showUpgradePanel.
     */
    private View overlayView; // 背景

    private EditText accountInput; // 升级账号

    private EditText codeInput; // 验证码

    private EditText passwordInput; // 密码

    private ImageButton clearAccountButton; // 清除升级帐号

    private ImageButton clearCodeButton; // 清除验证码

    private CheckBoxAgreeLayout agreementCheckBox; // 协议勾选框

    private Button upgradeSubmitButton; // 提交升级

    private Button confirmButton;// 游客支付界面确定按钮

    private Button getCodeButton; // 获取验证码按钮

    private RelativeLayout tipLayout; // 地区布局

    private TextView tipText; // 地区区号

    /**
     * The popup updates tipText. Every phone request in this class reads its area code from
     * CountryCodes.countries at index CountryCodes.count, not from tipText.
     */
    private AreaPopup tipHelper;

    private TextView backView; // 退回

    private TextView nicknameLabel; // 用户名
    private TextView nicknameView; // 用户名

    private TextView logoutView; // log out

    private Button upgradeButton; // 升级按钮

    private EditText captchaInput; // 图形验证码

    private ImageView captchaImage; // 验证码显示

    private Button captchaSubmitButton; // 提交按钮

    /**
     * Created once, for getCodeButton, the first time showUpgradePanel runs. It is started when an
     * SMS code is sent (case THREE) and cancelled in onDestroy.
     */
    private FormUtils.ButtonCountDownTimer countdownTimer;

    /**
     * Request code for LicenseAgreementActivity. onActivityResult compares against it to handle
     * the agree or disagree result.
     */
    private static int licenseRequestCode = 9001;

    /**
     * 初始状态
     */
    private final int STATE_NONE = 0;

    /**
     * 升级状态
     */
    private final int STATE_UPGRADE = 1;

    /**
     * 绑定状态（登录）
     */
    private final int STATE_BIND = 2;

    /**
     * 实名认证
     */
    private final int STATE_REALNAME = 3;

    /**
     * completeAuth delivers the stored guest as a success result when flowState holds this value.
     * onBackPressed refuses back when both flowState and realNameStep hold it.
     */
    private final int STATE_OTHER = 4;

    /**
     * 游客限制（非登录进入）
     */
    private final int LIMIT_STATE_A = 13;

    /**
     * 游客限制（登录进入）
     */
    private final int LIMIT_STATE_B = 14;

    /**
     * 升级验证码
     */
    private final int FLOW_UPGRADE_CAPTCHA = 101;

    /**
     * 绑定
     */
    private final int FLOW_BIND_CAPTCHA = 102;

    /**
     * 绑定验证码
     */
    private final int FLOW_LIMIT_CAPTCHA = 103;

    /**
     * 游客限制验证码
     */
    private final int FLOW_PAY_CAPTCHA = 104;

    /**
     * 当前界面状态
     */
    private int flowState;

    /**
     * 认证分步骤
     */
    private int realNameStep;

    /**
     * 纯粹的游客
     */
    private boolean touristFlow = false;

    /**
     * Persisted guest account. doTouristBind clears it after a bind, so later calls to getUser
     * here may find no guest.
     */
    private TouristUserStore userStore;

    /**
     * May be null. It is loaded by onCreate's tourist branch, showTouristPay, showTouristLimit,
     * onBackPressed and completeAuth, and upgrade submit and submitRealName read it.
     */
    private TouristUserParceable touristUser;

    /**
     * Starts true. Every path that ends by delivering a result, or by handing off to another
     * login, bind or pay screen, sets it to false before finishing. If it is still true in
     * onDestroy, a 6001 cancel result is delivered.
     */
    private boolean resultPending = true;

    /**
     * Copied from the launching intent in onCreate; onNewIntent may replace it. Many handlers call
     * extras.getString("intent").equals(...), so they need a non-null Bundle that holds an
     * "intent" string.
     */
    private Bundle extras;

    /**
     * Runs the guest-to-account bind; success comes back through doTouristBind.
     */
    TouristBindPresenter touristPresenter;

    /**
     * A PhoneGetPresenter despite its name. getPhoneCode requests the SMS code and answers through
     * doPHoneGet.
     */
    PhoneGetPresenter captchaPresenter;

    /**
     * A CaptchaPresenter despite its name. requestCaptcha answers through doCaptcha with an image
     * or web captcha.
     */
    CaptchaPresenter phonePresenter;

    /**
     * Key into ActivityHelper.pidResultMap and pidWaitMap. Bundle.getInt makes it 0 when the
     * "CallingPid" extra is missing.
     */
    private int callingPid;

    String uidText;

    /**
     * Reassigned often: most reports build a fresh CollectApi from SdkConfig with an empty uid.
     * The instance built in onCreate uses the raw extras and bindUid instead.
     */
    private CollectApi eventReporter;

    /**
     * Set when the user taps bind on the limit panel. While it is true, onNewIntent does not
     * rebuild the limit panel.
     */
    private boolean bindRequested = false;

    Context context = TouristActivity.this;

    /**
     * Order fields copied from the PayRequest extra. The defaults ("0" or "") are what the cancel
     * reports send when no request was passed.
     */
    private String sdkVersion = "";

    private String outTradeNo;

    private String username;

    private String password;

    private String totalFee = "0";

    private String notifyUrl;

    private String accountName = "";

    private String roleId = "";

    private String gameMoney = "0";

    private String itemName = "";

    private String orderSign;

    private String productId;

    private PayRequest payRequest;

    /**
     * Turns '#'-delimited text into HTML for Html.fromHtml: odd-indexed pieces are wrapped in a
     * blue font tag. Example: "a#b#c" splits to [a, b, c] and gives "a<font
     * color='#23aee5'>b</font>c". Empty or null input gives "".
     */
    private String formatText(String text) {
        String showText = "";
        if (TextUtils.isEmpty(text)) {
            return showText;
        }
        StringBuffer sb = new StringBuffer();
        if(text.contains("#")){
            // String.split drops trailing empty pieces but keeps a leading one. So "#x#" becomes
            // ["", "x"], x lands at index 1 and is coloured.
            String[] hrefs = text.split("#");
            for (int k = 0; k < hrefs.length; k++) {
                if (k % 2 != 0) {
                    sb.append("<font color='#23aee5'>");
                    sb.append(hrefs[k]);
                    sb.append("</font>");
                } else {
                    sb.append(hrefs[k]);
                }
            }
        }else{
            sb.append(text);
        }
        return sb.toString();
    }

    /**
     * Called from onDestroy. Each presenter is detached only if it was created, which covers
     * onCreate's early return before the presenters exist.
     */
    private void cancelPresenters() {
        if (phonePresenter != null) {
            phonePresenter.detach();
        }
        if (captchaPresenter != null) {
            captchaPresenter.detach();
        }
        if (touristPresenter != null) {
            touristPresenter.detach();
        }
    }

    /**
     * Checks run in priority order: locked screens first, then the authpay cancel, then real-name
     * blocks, then navigation inside the upgrade flow, and finally the guest-info exit, which may
     * ask for license agreement first.
     */
    @Override
    public void onBackPressed() {
        backPressHandled = false;
        // While the anti-indulgence or limit notice is up, or the upgrade form was opened from a
        // limit notice, back does nothing. The user must use that panel's own buttons.
        if (antiIndulgencePanel.getVisibility() == View.VISIBLE
                || touristLimitPanel.getVisibility() == View.VISIBLE
                || flowState == LIMIT_STATE_A || flowState == LIMIT_STATE_B) {
            return;
        }
        // Cancelling a real-name-before-pay screen sends code 6001 twice: through
        // CollectApi.reportPay, and as a custom "pay" event with originCode -9999. finishCancelled
        // then delivers the cancel JSON, because the intent is authpay.
        if (extras.getString("intent").equals("authpay")) {
            eventReporter.reportPay(1, totalFee, accountName, roleId, gameMoney, "", outTradeNo, itemName, 6001, orderSign, "支付实名认证取消", "", "", "", productId);
            Map<String, String> infos = new HashMap<String, String>();
            infos.put("result", "1");
            infos.put("code", "6001");
            infos.put("message", "支付实名认证取消");
            infos.put("total_fee", totalFee);
            infos.put("username", accountName);
            infos.put("recharge_order_no", "");
            infos.put("role", roleId);
            infos.put("game_money", gameMoney);
            infos.put("out_trade_no", outTradeNo);
            infos.put("payMethod", "");
            infos.put("originMessage", "");
            infos.put("originCode", "-9999");
            infos.put("subject", itemName);
            infos.put("product_id", productId);
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", infos);
            finishCancelled();
            return;

        } else if (realNameStep == STATE_REALNAME) {
            // Back is refused while a real-name step is pending, so the user cannot leave before
            // verifying.
            ToastUtils.show(context, "请先完成实名认证!");
            return;
        } else if (flowState == STATE_OTHER && realNameStep == STATE_OTHER) {
            ToastUtils.show(context, "请先完成实名认证!");
            return;
        }

        // Back from the upgrade form returns to the guest panel. Back from any captcha panel
        // returns to the upgrade form, and showUpgradePanel sets the state that matches where the
        // user came from.
        if (flowState == STATE_UPGRADE) {
            showBindPanel();
            return;
        } else if (flowState == FLOW_UPGRADE_CAPTCHA || flowState == FLOW_LIMIT_CAPTCHA || flowState == FLOW_PAY_CAPTCHA) {
            showUpgradePanel();
            return;
        }
        // In the pay-bind flow, back cancels the payment: finishCancelled delivers error 6001 for
        // these states.
        if (flowState == FLOW_BIND_CAPTCHA || flowState == STATE_BIND) {
            finishCancelled();
            return;
        }

        // 游客登陆界面返回事件
        touristUser = userStore.getUser();
        // An unseen guest uid is first recorded as not agreed. If agreement signing is on and this
        // uid has not agreed, the license screen opens and the result is handled in
        // onActivityResult. Otherwise the guest is returned at once through finishWithUser.
        AgreementRecorder recorder = new AgreementRecorder(context);
        if (!recorder.hasAgreement(touristUser.uid_long + "")) {
            recorder.saveAgreement(touristUser.uid_long + "", false);
        }
        if (com.obratix.android.api.SdkConfig.
                getInstance().isAgreementSigned() && !recorder.isAgreed(touristUser.uid_long + "")) {
            Intent licenseACTIntent = new Intent(context, LicenseAgreementActivity.class);

            licenseACTIntent.putExtra("IN_TYPE", "IN_TYPE_TOUR_AUTO_LOGIN");
            licenseACTIntent.putExtra("UID", touristUser.uid_long + "");
            TouristActivity.this.startActivityForResult(licenseACTIntent, licenseRequestCode);

        } else {
            finishWithUser();
        }
    }

    /**
     * Sets up every panel and listener, copies non-empty extras into SdkConfig, then picks the
     * screen from the "intent" extra: touristLimit, tourist, touristpay or authpay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the SDK singleton the activity closes before any view or presenter is set up.
        // onDestroy still runs, and so does cancelPresenters, which skips the null presenters.
        if (ObraTix.getInstance() == null) {
            finish();
            return;
        }
        setContentView(ResourceIds.Layout.touristActivity);
        overlayView = findViewById(ResourceIds.Id.overlayView);
        userStore = new TouristUserStore(context);
        panelLayout = findViewById(ResourceIds.Id.panelLayout);
        upgradePanel = findViewById(ResourceIds.Id.upgradePanel);
        bindPanel = findViewById(ResourceIds.Id.bindPanel);
        accountPanel = findViewById(ResourceIds.Id.accountPanel);
        captchaPanel = findViewById(ResourceIds.Id.captchaPanel);
        touristPayPanel = findViewById(ResourceIds.Id.touristPayPanel);
        oldPanel = findViewById(ResourceIds.Id.oldPanel);
        // These views are resolved by resource name at runtime through ResourceUtils rather than
        // through ResourceIds constants.
        antiIndulgencePanel = findViewById((ResourceUtils.getId(context, "obratix_antiIndulgenceLayout")));
        touristLimitPanel = findViewById((ResourceUtils.getId(context, "obratix_touristLimitLayout")));
        antiSubmitButton = (Button) findViewById((ResourceUtils.getId(context, "bagamesdk_anti_submit")));
        antiFirstText = (TextView) findViewById((ResourceUtils.getId(context, "obratix_anti_firsttext")));
        antiSecondText = (TextView) findViewById((ResourceUtils.getId(context, "obratix_anti_secondtext")));
        limitNameText = (TextView) findViewById((ResourceUtils.getId(context, "obratix_tourist_limit_name")));
        limitContentText = (TextView) findViewById((ResourceUtils.getId(context, "obratix_tourist_limit_content")));
        limitBindButton = (Button) findViewById((ResourceUtils.getId(context, "bagamesdk_tourist_limit_bind")));
        limitCloseText = (TextView) findViewById((ResourceUtils.getId(context, "bagamesdk_tourist_limit_close")));
        titleLogo = (ImageView) findViewById(ResourceUtils.getId(context, "obratix_title_logo"));
        titleLogoNew = (ImageView) findViewById(ResourceUtils.getId(context, "obratix_title_logo_new"));
        // Default header: original logo shown, alternate logo hidden, back hidden and the main
        // panel hidden until a flow chooses what to show.
        titleLogo.setVisibility(View.VISIBLE);
        titleLogoNew.setVisibility(View.GONE);
        backButton = (ImageButton) findViewById(ResourceIds.Id.backButton);
        closeButton = (ImageButton) findViewById(ResourceIds.Id.closeButton);
        titleText = (TextView) findViewById(ResourceIds.Id.titleText);
        backButton.setVisibility(View.GONE);
        panelLayout.setVisibility(View.GONE);
        initialized = com.obratix.android.api.SdkConfig.
                configLoaded;
        Intent intent = getIntent();
        extras = intent.getExtras();
        /* 实名认证 */
        hidePanel = findViewById(ResourceIds.Id.hidePanel);
        welcomePanel = findViewById(ResourceIds.Id.welcomePanel);
        realNameInput = (EditText) findViewById(ResourceIds.Id.realNameInput);
        idCardInput = (EditText) findViewById(ResourceIds.Id.idCardInput);
        sendCaptchaButton = (Button) findViewById(ResourceIds.Id.sendCaptchaButton);
        clearRealNameButton = (ImageButton) findViewById(ResourceIds.Id.clearRealNameButton);
        clearIdCardButton = (ImageButton) findViewById(ResourceIds.Id.clearIdCardButton);
        bindActionButton = (Button) findViewById(ResourceIds.Id.bindActionButton);
        topTipText = (TextView) findViewById(ResourceUtils.getId(context, "obratix_id_top_tip"));
        topTipText.setText("" + com.obratix.android.api.SdkConfig.
                getInstance().getAuthContent());
        // Each clear button follows its field: it shows or hides on text change, touch and focus.
        realNameInput.addTextChangedListener(new FormUtils.TextChangeVisibilityWatcher(clearRealNameButton));
        realNameInput.setOnTouchListener(new FormUtils.TouchVisibilityListener(realNameInput, clearRealNameButton));
        realNameInput.setOnFocusChangeListener(new FormUtils.FocusVisibilityListener(clearRealNameButton));
        idCardInput.addTextChangedListener(new FormUtils.TextChangeVisibilityWatcher(clearIdCardButton));
        idCardInput.setOnTouchListener(new FormUtils.TouchVisibilityListener(idCardInput, clearIdCardButton));
        idCardInput.setOnFocusChangeListener(new FormUtils.FocusVisibilityListener(clearIdCardButton));
        clearRealNameButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                realNameInput.setText("");
            }
        });

        clearIdCardButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                idCardInput.setText("");
            }
        });

        sendCaptchaButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first real-name attempt sends no captcha. If the server asks for one (codes
                // 200000 or 200001), submitRealName is called again with the captcha from request
                // 5560.
                if (FormUtils.validateNameAndId(context, realNameInput, idCardInput)) {
                    submitRealName(null);
                }
            }
        });
        bindActionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                completeAuth();
            }
        });
        // For authpay, close sends only the reportPay cancel, then cancels. Any other intent is
        // treated as a back press.
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (extras.getString("intent").equals("authpay")) {
                    eventReporter.reportPay(1, totalFee, accountName, roleId, gameMoney, "", outTradeNo, itemName, 6001, orderSign, "支付实名认证取消", "", "", "", productId);
                    finishCancelled();
                    return;
                }
                onBackPressed();
            }
        });
        // Unlike close, back sends both cancel reports for authpay. For other intents it calls
        // finishCancelled, which delivers and finishes only in the bind states.
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (extras.getString("intent").equals("authpay")) {
                    eventReporter.reportPay(1, totalFee, accountName, roleId, gameMoney, "", outTradeNo, itemName, 6001, orderSign, "支付实名认证取消", "", "", "", productId);
                    Map<String, String> infos = new HashMap<String, String>();
                    infos.put("result", "1");
                    infos.put("code", "6001");
                    infos.put("message", "支付实名认证取消");
                    infos.put("total_fee", totalFee);
                    infos.put("username", accountName);
                    infos.put("recharge_order_no", "");
                    infos.put("role", roleId);
                    infos.put("game_money", gameMoney);
                    infos.put("out_trade_no", outTradeNo);
                    infos.put("payMethod", "");
                    infos.put("originMessage", "");
                    infos.put("originCode", "-9999");
                    infos.put("subject", itemName);
                    infos.put("product_id", productId);
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", infos);
                    finishCancelled();
                    return;
                }
                finishCancelled();
            }
        });
        // 地区码选择
        tipLayout = (RelativeLayout) findViewById(ResourceIds.Id.tipLayout);
        tipText = (TextView) findViewById(ResourceIds.Id.tipText);
        // Shows the first country as the starting area code.
        tipText.setText(CountryCodes.countries.get(0).getName());
        tipHelper = new AreaPopup(context, tipText, panelLayout, overlayView,
                panelLayout);
        tipLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                tipHelper.showPopup();
            }
        });
        // The presenters are created before the intent branches below, which can trigger requests
        // through them.
        phonePresenter = new CaptchaPresenter(this);
        captchaPresenter = new PhoneGetPresenter(this);
        touristPresenter = new TouristBindPresenter(this);

        // With no extras, no panel is chosen and the activity stays with its main panel hidden.
        if (extras != null) {
            try {
                // Each SdkConfig value is overwritten only when the extra is non-empty, so values
                // that are already set are not replaced by blanks.
                SdkConfig.appId = (!TextUtils.isEmpty(extras.getString("appId"))) ? extras
                        .getString("appId") : SdkConfig.appId;
                SdkConfig.channel = (!TextUtils.isEmpty(extras
                        .getString("channel"))) ? extras.getString("channel")
                        : SdkConfig.channel;
                SdkConfig.serverId = (!TextUtils.isEmpty(extras.getString("serverId")))
                        ? extras.getString("serverId") : SdkConfig.serverId;
                SdkConfig.merchantId = (!TextUtils.isEmpty(extras.getString("merchantId")))
                        ? extras.getString("merchantId") : SdkConfig.merchantId;
                SdkConfig.key = (!TextUtils.isEmpty(extras
                        .getString("key"))) ? extras.getString("key")
                        : SdkConfig.key;
                SdkConfig.appKey = (!TextUtils.isEmpty(extras.getString("appKey"))) ? extras
                        .getString("appKey") : SdkConfig.appKey;
                callingPid = extras.getInt("CallingPid");
                // These raw extras go to the CollectApi below. They are not the merged SdkConfig
                // values set just above.
                String serverId = extras.getString("serverId");
                String merchantId = extras.getString("merchantId");
                String appId = extras.getString("appId");
                String channel = extras.getString("channel");
                payRequest = extras.getParcelable("request");


                // The order fields and bindUid are filled only when a PayRequest is passed.
                // Otherwise the defaults declared on the fields stay.
                if (payRequest != null) {
                    sdkVersion = payRequest.version;
                    outTradeNo = payRequest.out_trade_no;
                    bindUid = String.valueOf(payRequest.uid);
                    totalFee = String.valueOf(payRequest.money);
                    accountName = payRequest.username;
                    roleId = payRequest.role;
                    gameMoney = String.valueOf(payRequest.game_money);
                    itemName = payRequest.item_name;
                    orderSign = payRequest.order_sign;
                    notifyUrl = payRequest.notify_url;
                    productId = payRequest.product_id;
                }
                // An exception anywhere in this try is only logged, and screen selection below
                // still runs.
                eventReporter = new CollectApi(context, serverId,
                        merchantId, appId, bindUid, "1",
                        sdkVersion, channel, "3");
            } catch (final Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
            // Reads static flags of the payment and captcha web activities; any Throwable leaves
            // the flag false.
            try {
                payCaptchaShowing = PaymentActivity.isPayCaptcha || CaptchaWebActivity.isUpgradeCaptcha;
            } catch (Throwable throwable1) {
            }
            // A limit notice that arrives while a pay or upgrade captcha is showing closes this
            // activity without delivering a result.
            if (payCaptchaShowing && intent.getStringExtra("intent").equals("touristLimit")) {
                resultPending = false;
                TouristActivity.this.finish();
            }
            if (extras.getString("intent").equals("touristLimit") && !bindRequested) {
                String action = extras.getString("dc_action");
                String view = extras.getString("dc_view");
                sourceFrom = extras.getString("from");
                String accessKey = extras.getString("access_key");
                String uid = extras.getString("uid");
                String uname = extras.getString("uname");
                showTouristLimit(view, action, sourceFrom, accessKey, uid, uname);
            } else if (extras.getString("intent").equals("tourist")) {
                logoutView = (TextView) findViewById(ResourceIds.Id.logoutView);
                nicknameView = (TextView) findViewById(ResourceIds.Id.nicknameView);
                backView = (TextView) findViewById(ResourceIds.Id.backView);
                upgradeButton = (Button) findViewById(ResourceIds.Id.upgradeButton);
                // 用户信息
                touristUser = userStore.getUser();
                // When no guest is stored, the nickname view keeps its layout text. A stored guest
                // with no nickname shows its numeric uid.
                if (touristUser != null) {
                    String nickname = (!TextUtils
                            .isEmpty(touristUser.nickname)) ? touristUser.nickname
                            : touristUser.uid_long + "";
                    nicknameView.setText(nickname);
                }
                logoutView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Logging out hands the same calling pid to a new login screen, so no
                        // result is delivered from here.
                        resultPending = false;
                        SdkBootstrap.utils.loginout(context);
                        ActivityHelper helper = new ActivityHelper(
                                (Activity) context);
                        helper.startLoginWithPid(callingPid);
                        TouristActivity.this.finish();

                    }
                });
                backView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                upgradeButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        showUpgradePanel();
                    }
                });
                // touristFlow marks the tourist, touristpay and authpay flows; onNewIntent does
                // not rebuild the limit panel while it is set.
                touristFlow = true;
                showBindPanel();
            } else if (extras.getString("intent").equals("touristpay")) {
                touristFlow = true;
                showTouristPay();
            } else if (extras.getString("intent").equals("authpay")) {
                touristFlow = true;
                // flowState -1 matches none of the named states, so completeAuth falls through to
                // its authpay branch and starts payment.
                flowState = -1;
                // The real-name page opens only when a logged-in user is stored. Otherwise this
                // flow shows no panel.
                UserParcelable user = new UserStore(context).getUser();
                if (user != null) {
                    RealNameWebActivity.goWebActivity(TouristActivity.this, getIntent().getExtras(), RealNameWebActivity.RESULT_CODE_TOURIST, RealNameWebActivity.TYPE_LOGIN_TOURIST, String.valueOf(user.uid_long), user.access_token);
                }
            }
        }

    }

    /**
     * The views and the confirm listener are bound only on the first call (nicknameLabel is still
     * null then), so a repeated call does not stack listeners. A stored guest must exist for the
     * nickname lookup.
     */
    private void showTouristPay() {
        if (nicknameLabel == null) {
            nicknameLabel = (TextView) findViewById(ResourceIds.Id.nicknameLabel);
            confirmButton = (Button) findViewById(ResourceIds.Id.confirmButton);
            touristUser = userStore.getUser();
            String nickname = (!TextUtils.isEmpty(touristUser.nickname)) ? touristUser.nickname
                    : String.valueOf(touristUser.uid_long);
            nicknameLabel.setText(nickname);
            confirmButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    showUpgradePanel();
                }
            });
        }
        touristPayPanel.setVisibility(View.VISIBLE);

        // STATE_BIND makes back cancel the payment. It also makes the confirm button open the
        // upgrade form in FLOW_BIND_CAPTCHA, so a successful bind leads to a login and then
        // payment.
        flowState = STATE_BIND;
        titleText.setText("");
        titleLogo.setVisibility(View.GONE);
        titleLogoNew.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        panelLayout.setVisibility(View.VISIBLE);
        // The payment prompt uses a 160dp-wide panel; the upgrade form widens it to 260dp.
        panelLayout.setLayoutParams(new LinearLayout.LayoutParams(SdkBootstrap.utils.dip2px(context, 160.0F),
                LinearLayout.LayoutParams.MATCH_PARENT));
        captchaPanel.setVisibility(View.GONE);
        accountPanel.setVisibility(View.GONE);
        bindPanel.setVisibility(View.GONE);
        upgradePanel.setVisibility(View.GONE);
    }

    /**
     * Shows a retry toast and reports status 1 with a new CollectApi built from SdkConfig and an
     * empty uid. Reporting errors are only logged.
     */
    private void reportCaptchaFailure(int code, String message) {
        ToastUtils.show(context, "获取安全验证失败，请重试");
        try {
            eventReporter = new CollectApi(
                    context,
                    SdkConfig.serverId,
                    SdkConfig.merchantId,
                    SdkConfig.appId,
                    "",
                    "1",
                    SdkConfig.version,
                    SdkConfig.channel,
                    "3");
            eventReporter.reportStatus(1, accountName, code, message);

        } catch (Throwable e1) {
            LogUtils.printThrowableStackTrace(e1, true);
        }
    }

    /**
     * Shows the phone upgrade form. The form's views and listeners are bound on the first call,
     * and the next flowState is chosen from the current one.
     */
    private void showUpgradePanel() {
        overlayView.setVisibility(View.VISIBLE);
        accountPanel.setVisibility(View.VISIBLE);
        if (accountInput == null) {
            // 账户信息填写部分设置
            accountInput = (EditText) findViewById(ResourceIds.Id.accountInput);
            codeInput = (EditText) findViewById(ResourceIds.Id.codeInput);
            passwordInput = (EditText) findViewById(ResourceIds.Id.passwordInput);
            clearAccountButton = (ImageButton) findViewById(ResourceIds.Id.clearAccountButton);
            clearCodeButton = (ImageButton) findViewById(ResourceIds.Id.clearCodeButton);
            agreementCheckBox = (CheckBoxAgreeLayout) findViewById(ResourceIds.Id.agreementCheckBox);
            upgradeSubmitButton = (Button) findViewById(ResourceIds.Id.upgradeSubmitButton);
            getCodeButton = (Button) findViewById(ResourceIds.Id.getCodeButton);

            accountInput.setOnTouchListener(new FormUtils.TouchVisibilityListener(accountInput, clearAccountButton));

            accountInput.setOnFocusChangeListener(new FormUtils.FocusVisibilityListener(clearAccountButton));

            accountInput.addTextChangedListener(new FormUtils.TextChangeVisibilityWatcher(clearAccountButton));
            codeInput.setOnTouchListener(new FormUtils.TouchVisibilityListener(codeInput, clearCodeButton));
            codeInput.setOnFocusChangeListener(new FormUtils.FocusVisibilityListener(clearCodeButton));

            codeInput.addTextChangedListener(new FormUtils.TextChangeVisibilityWatcher(clearCodeButton));
            passwordInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        clearAccountButton.setVisibility(View.GONE);
                        clearCodeButton.setVisibility(View.GONE);
                    }
                }
            });

            // 清除按钮
            clearAccountButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountInput.setText("");
                }
            });

            // 清除按钮
            clearCodeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    codeInput.setText("");
                }
            });

            upgradeSubmitButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The form and the agreement box are checked first. The bind also sends
                    // smsCode, which is stored by doPHoneGet when the SMS is sent, and the area
                    // code from CountryCodes.
                    if (FormUtils.validateRegistrationForm(context, accountInput, codeInput, passwordInput,
                            agreementCheckBox.isChecked())) {
                        username = accountInput.getText().toString().trim();
                        String area = String.valueOf(CountryCodes.countries
                                .get(CountryCodes.count).getCode());
                        String code = codeInput.getText().toString().trim();
                        // touristUser is loaded by the tourist, pay or limit setup; without one,
                        // an empty token is sent.
                        String token = touristUser != null ? touristUser.access_token : "";
                        password = passwordInput.getText().toString().trim();
                        touristPresenter.bindTourist(TouristActivity.this, username, code, area, token,
                                password, smsCode);
                    }
                }
            });
            // One timer is created with the views, so repeated calls do not create more.
            countdownTimer = new FormUtils.ButtonCountDownTimer(getCodeButton);
            // 获取验证码
            getCodeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The first SMS request sends no captcha text and no model. If the server
                    // wants a captcha, the presenter answers TWO and a picture or web captcha
                    // follows.
                    if (FormUtils.validatePhone(context, accountInput)) {
                        String phone = accountInput.getText().toString()
                                .trim();
                        String area = String.valueOf(CountryCodes.countries
                                .get(CountryCodes.count).getCode());

                        captchaPresenter.getPhoneCode(TouristActivity.this, phone, "", area,
                                null);
                        // Stays unclickable until doPHoneGet reports FOUR; case THREE starts the
                        // countdown instead.
                        getCodeButton.setClickable(false);

                    }
                }
            });

        }
        // The flow-state branches are checked before the extras ones. Examples: from the guest
        // panel (STATE_NONE) to STATE_UPGRADE, from the pay prompt (STATE_BIND) to
        // FLOW_BIND_CAPTCHA, and from FLOW_LIMIT_CAPTCHA back to FLOW_BIND_CAPTCHA.
        // FLOW_PAY_CAPTCHA matches none of these, so it falls to the extras branches and returns
        // to LIMIT_STATE_A or LIMIT_STATE_B.
        if (flowState == STATE_NONE) {
            // 从游客面板进入升级
            inAnim = AnimationUtils.loadAnimation(TouristActivity.this,
                    ResourceIds.Anim.forwardExit);
            outAnim = AnimationUtils.loadAnimation(TouristActivity.this,
                    ResourceIds.Anim.forwardEnter);
            bindPanel.setAnimation(inAnim);
            accountPanel.setAnimation(outAnim);
            inAnim.start();
            outAnim.start();
            backButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            flowState = STATE_UPGRADE;
        } else if (flowState == FLOW_UPGRADE_CAPTCHA) {
            // 升级验证码
            // 从验证码面板返回
            inAnim = AnimationUtils.loadAnimation(TouristActivity.this,
                    ResourceIds.Anim.backEnter);
            outAnim = AnimationUtils.loadAnimation(TouristActivity.this,
                    ResourceIds.Anim.backExit);
            accountPanel.setAnimation(inAnim);
            captchaPanel.setAnimation(outAnim);
            inAnim.start();
            outAnim.start();
            backButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            flowState = STATE_UPGRADE;
        } else if (flowState == FLOW_LIMIT_CAPTCHA) {
            // 绑定验证码返回
            inAnim = AnimationUtils.loadAnimation(TouristActivity.this,
                    ResourceIds.Anim.backEnter);
            outAnim = AnimationUtils.loadAnimation(TouristActivity.this,
                    ResourceIds.Anim.backExit);
            accountPanel.setAnimation(inAnim);
            captchaPanel.setAnimation(outAnim);
            inAnim.start();
            outAnim.start();
            backButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            flowState = FLOW_BIND_CAPTCHA;
        } else if (flowState == STATE_BIND) {
            // 从游客支付面板进入
            inAnim = AnimationUtils.loadAnimation(TouristActivity.this,
                    ResourceIds.Anim.backEnter);
            outAnim = AnimationUtils.loadAnimation(TouristActivity.this,
                    ResourceIds.Anim.backExit);
            accountPanel.setAnimation(inAnim);
            touristPayPanel.setAnimation(outAnim);
            flowState = FLOW_BIND_CAPTCHA;
            backButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        } else if ((extras != null && TextUtils.equals("login", extras.getString("from")))) {
            // 登录进入的游客限制
            touristLimitPanel.setVisibility(View.GONE);
            // Reached from a limit notice opened from login (showTouristLimit left flowState at
            // -1). Back, close and the back press are all locked while the form is open.
            backButton.setVisibility(View.GONE);
            flowState = LIMIT_STATE_B;
            closeButton.setVisibility(View.GONE);

        } else if ((extras != null && extras.getString("intent").equals("touristLimit"))
                && !TextUtils.equals("login", extras.getString("from"))) {
            // The same lock for a limit notice not opened from login; the state differs only in
            // the enum value recorded.
            touristLimitPanel.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            flowState = LIMIT_STATE_A;
            closeButton.setVisibility(View.GONE);
        } else if (flowState == LIMIT_STATE_B || flowState == LIMIT_STATE_A) {
            touristLimitPanel.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            if (TextUtils.equals("login", extras.getString("from")))
                closeButton.setVisibility(View.GONE);
            else
                closeButton.setVisibility(View.GONE);
        }

        // Whatever the entry path, the form then gets the upgrade title and the 260dp width. The
        // captcha code and password are cleared, and the typed account is kept.
        titleText.setText("升级");
        titleLogo.setVisibility(View.VISIBLE);
        titleLogoNew.setVisibility(View.GONE);
        upgradePanel.setVisibility(View.VISIBLE);
        panelLayout.setVisibility(View.VISIBLE);
        panelLayout.setLayoutParams(new LinearLayout.LayoutParams(SdkBootstrap.utils.dip2px(context, 260.0F),
                LinearLayout.LayoutParams.MATCH_PARENT));
        bindPanel.setVisibility(View.GONE);
        captchaPanel.setVisibility(View.GONE);
        touristPayPanel.setVisibility(View.GONE);
        codeInput.setText("");
        passwordInput.setText("");

    }

    /**
     * Returns to the guest info panel and resets both flowState and realNameStep to STATE_NONE,
     * which is the state the guest-info back logic expects.
     */
    private void showBindPanel() {
        bindPanel.setVisibility(View.VISIBLE);
        // The slide-back animation plays only when leaving the upgrade form.
        if (flowState == STATE_UPGRADE) {
            inAnim = AnimationUtils.loadAnimation(TouristActivity.this, ResourceIds.Anim.backEnter);
            outAnim = AnimationUtils.loadAnimation(TouristActivity.this, ResourceIds.Anim.backExit);
            bindPanel.setAnimation(inAnim);
            accountPanel.setAnimation(outAnim);
            inAnim.start();
            outAnim.start();
        }

        upgradePanel.setVisibility(View.GONE);
        panelLayout.setVisibility(View.GONE);
        accountPanel.setVisibility(View.GONE);
        captchaPanel.setVisibility(View.GONE);
        touristPayPanel.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        realNameStep = STATE_NONE;
        flowState = STATE_NONE;
    }

    /**
     * Builds the success JSON from touristUser, so a guest must be loaded first. A missing
     * nickname is replaced by the uid.
     */
    private void finishWithUser() {
        JSONObject info = new JSONObject();
        String uid = String.valueOf(touristUser.uid_long);
        String accessToken = touristUser.access_token;
        String expire = String.valueOf(touristUser.expire_in);
        // refresh_token is filled with the access token value; the stored guest supplies no other
        // token here.
        String refreshToken = touristUser.access_token;
        String nickname = null;
        if (!TextUtils.isEmpty(touristUser.nickname)) {
            nickname = touristUser.nickname;
        } else {
            nickname = touristUser.uid_long + "";
        }
        try {
            info.put("result", "1");
            info.put("uid", uid);
            info.put("username", nickname);
            info.put("nickname", nickname);
            info.put("access_token", accessToken);
            info.put("expire_times", expire);
            info.put("refresh_token", refreshToken);
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }

        deliverResult(info);
    }

    private void finishCancelled() {
        // A cancel result is delivered and the activity finished only in the bind states or for
        // authpay. In any other state this does nothing.
        if (flowState == FLOW_BIND_CAPTCHA || flowState == STATE_BIND || extras.getString("intent").equals("authpay")) {
            JSONObject info = new JSONObject();
            try {
                info.put("result", -1);
                info.put("error_msg", "用户取消支付");
                info.put("error_code", 6001);
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
            deliverResult(info);
        }

    }

    private void clearDcState() {
        // Clearing killReportNeeded stops onDestroy from writing the three dc keys again. Removal
        // errors are ignored.
        killReportNeeded = false;
        try {
            BuvidStore.removeConfig(context, "u3dTag");
            BuvidStore.removeConfig(context, "dc_action");
            BuvidStore.removeConfig(context, "dc_view");
        } catch (Throwable e1) {

        }
    }

    /**
     * Reports "sdk_offline" and then takes one of three exits: kill the process when exit-game is
     * disabled, call the registered exit listener, or kill the process.
     */
    private void exitGame() {
        reportEvent("sdk_offline");
        if (com.obratix.android.api.SdkConfig.getInstance().hasDisableExitGame()) {
            finish();
            System.exit(0);
        }
        // With a listener, the "onExit" flag is saved and the listener is called, and the process
        // is not killed here.
        if (ObraTix.getInstance() != null && ObraTix.mExitListener != null) {
            try {
                BuvidStore.putConfig(context, "onExit", "1");
            } catch (Throwable e1) {


            }
            ObraTix.mExitListener.onExit();
            finish();
            return;
        }
        finish();
        System.exit(0);
    }

    private static void reportEvent(String eventName) {
        try {
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", eventName, "", "1", new HashMap<String, String>());
        } catch (Throwable e1) {
        }
    }

    /**
     * Shuts down in this order: dismiss the progress dialog, drop queued messages and the timer,
     * save state or deliver a cancel, and finally detach the presenters.
     */
    @Override
    protected void onDestroy() {
        LoadingDialog.dismissProgress();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // A limit notice with dc_action "2", no "from" extra and no earlier clearDcState stores
        // its dc fields plus an "isTouristKill" tag, and delivers no result.
        if (killReportNeeded && extras != null && extras.getString("intent").equals("touristLimit") && TextUtils.equals(extras.getString("dc_action"), "2") && TextUtils.isEmpty(extras.getString("from"))) {
            String action = extras.getString("dc_action");
            String view = extras.getString("dc_view");
            BuvidStore.putConfig(context, "u3dTag", "isTouristKill");
            BuvidStore.putConfig(context, "dc_action", action);
            BuvidStore.putConfig(context, "dc_view", view);
        } else if (resultPending) {
            // If no path has delivered or handed off yet, the caller gets error 6001.
            // deliverResult calls finish again, which has no effect on an activity that is already
            // being destroyed.
            JSONObject info = new JSONObject();
            try {
                info.put("result", -1);
                info.put("error_msg", "用户取消");
                info.put("error_code", 6001);
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
            deliverResult(info);
        }
        // Presenters are detached after the result is delivered.
        cancelPresenters();
        super.onDestroy();
    }

    /**
     * With a null obj nothing is stored, but the waiting caller is still notified.
     */
    protected void deliverResult(JSONObject obj) {
        if (obj != null) {
            ActivityHelper.pidResultMap.put(callingPid, obj.toString());
        }
        // Any exception from waking the caller, including a missing lock for this pid, is only
        // logged; the activity still finishes.
        Integer pidLong = ActivityHelper.pidWaitMap.get(callingPid);
        try {
            // The caller waits on the lock object stored for its pid; the result must be put into
            // ActivityHelper.pidResultMap before this notify, or the woken caller reads no result.
            synchronized (pidLong) { // 通知客户端已经返回
                pidLong.notifyAll();
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        // resultPending is cleared before finish, so the onDestroy that follows does not deliver a
        // second, cancel result.
        resultPending = false;
        TouristActivity.this.finish();
    }

    /**
     * Fetches captcha parameters and opens the captcha web page with requestCode. submitRealName
     * uses 5560, and the page's result returns to onActivityResult. pushCaptcha is true for the
     * server's 200001 code.
     */
    protected void startCaptcha(final boolean pushCaptcha, final int requestCode) {
        LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);
        // On failure the progress is dismissed at once. On success it is dismissed after the web
        // page is launched and the reports are sent.
        SdkBootstrap.sdkHelper.fetchCaptcha(1,
                new SimpleTaskCallBackListener(context) {

                    @Override
                    public void onFailed(Bundle bundle) {
                        LoadingDialog.dismissProgress();
                        ToastUtils.show(context, "获取安全验证失败，请重试");
                        try {
                            int e_code = bundle.getInt("e_code");
                            String message = bundle.getString("message");
                            eventReporter = new CollectApi(
                                    context,
                                    SdkConfig.serverId,
                                    SdkConfig.merchantId,
                                    SdkConfig.appId,
                                    "",
                                    "1",
                                    SdkConfig.version,
                                    SdkConfig.channel,
                                    "3");
                            eventReporter.reportStatus(1, accountName, e_code, message + "----" + "start_captcha");

                        } catch (Throwable e1) {
                            LogUtils.printThrowableStackTrace(e1, true);
                        }


                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        if (bundle != null) {
                            // The overlay is hidden while the web page is in front; the 5560
                            // branch of onActivityResult makes it visible again.
                            overlayView.setVisibility(View.INVISIBLE);
                            CaptchaResult captchaResult = bundle.getParcelable("captchResult");
                            CaptchaWebActivity.goWebActivity(TouristActivity.this, captchaResult, pushCaptcha, 1, requestCode);
                            try {
                                eventReporter = new CollectApi(
                                        context,
                                        SdkConfig.serverId,
                                        SdkConfig.merchantId,
                                        SdkConfig.appId,
                                        "",
                                        "1",
                                        SdkConfig.version,
                                        SdkConfig.channel,
                                        "3");
                                eventReporter.reportStatus(0, accountName, 0, "");
                                Map<String, String> infos = new HashMap<String, String>();
                                infos.put("code", "0");
                                infos.put("result", "0");
                                infos.put("account", accountName);
                                infos.put("message", "");
                                infos.put("actionname", "login");
                                infos.put("position", "fast_verify");
                                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "TouristActivity", "login", "", "1", infos);
                            } catch (Throwable e1) {
                                LogUtils.printThrowableStackTrace(e1, true);
                            }

                        } else {
                            ToastUtils.show(context, "获取安全验证失败，请重试");
                            try {

                                eventReporter = new CollectApi(
                                        context,
                                        SdkConfig.serverId,
                                        SdkConfig.merchantId,
                                        SdkConfig.appId,
                                        "",
                                        "1",
                                        SdkConfig.version,
                                        SdkConfig.channel,
                                        "3");
                                eventReporter.reportStatus(1, accountName, -8888, "bundle is null");
                            } catch (Throwable e1) {
                                LogUtils.printThrowableStackTrace(e1, true);
                            }

                        }
                        LoadingDialog.dismissProgress();
                    }
                });

    }

    /**
     * The views and both listeners are bound again on every call. The listeners capture this
     * model, so a new captcha replaces the old token.
     */
    private void showCaptcha(final CaptchModel model) {
        captchaInput = (EditText) findViewById(ResourceIds.Id.captchaInput);
        captchaImage = (ImageView) findViewById(ResourceIds.Id.captchaImage);
        captchaSubmitButton = (Button) findViewById(ResourceIds.Id.captchaSubmitButton);
        // Each tap loads a new image for this model's token; a null token is sent as "".
        captchaImage.setOnClickListener(new FormUtils.DebouncedClickListener() {
            @Override
            public void click(View v) {
                doGetCaptcha(captchaImage, model.getCtoken() != null ? model.getCtoken() : "");
            }
        });


        // An empty entry only shows a toast. Otherwise the code is re-requested with the captcha
        // text and model, and the presenter's answer arrives in doPHoneGet.
        captchaSubmitButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String captchaText = captchaInput.getText().toString();
                if (TextUtils.isEmpty(captchaText)) {
                    ToastUtils.show(context, "请输入验证码");
                } else {
                    // The entered captcha is upper-cased with the root locale before it is
                    // sent.
                    captchaText = captchaText.toUpperCase(Locale.ROOT);
                    String phone = accountInput.getText().toString().trim();
                    String area = String.valueOf(CountryCodes.countries
                            .get(CountryCodes.count).getCode());

                    captchaPresenter.getPhoneCode(TouristActivity.this, phone, captchaText,
                            area, model);

                }
            }
        });

        captchaInput.setText("");
        captchaPanel.setVisibility(View.VISIBLE);
        panelLayout.setVisibility(View.VISIBLE);
        captchaImage.setImageDrawable(new ColorDrawable(0xffffffff));
        titleText.setText("验证");
        titleLogo.setVisibility(View.VISIBLE);
        titleLogoNew.setVisibility(View.GONE);
        captchaSubmitButton.setText("确定");
        // The initial image is loaded by clicking the image, which runs the listener above; the
        // white drawable shows until it arrives.
        captchaImage.performClick();
        inAnim = AnimationUtils.loadAnimation(TouristActivity.this, ResourceIds.Anim.forwardExit);
        outAnim = AnimationUtils.loadAnimation(TouristActivity.this, ResourceIds.Anim.forwardEnter);
        captchaPanel.setAnimation(outAnim);
        accountPanel.setAnimation(inAnim);
        // Records the captcha state for the way back: STATE_UPGRADE becomes 101, FLOW_BIND_CAPTCHA
        // becomes 103, and a limit state becomes 104. Other states are left unchanged.
        if (flowState == STATE_UPGRADE) {
            flowState = FLOW_UPGRADE_CAPTCHA;
        } else if (flowState == FLOW_BIND_CAPTCHA) {
            flowState = FLOW_LIMIT_CAPTCHA;
        } else if (flowState == LIMIT_STATE_A || flowState == LIMIT_STATE_B) {
            flowState = FLOW_PAY_CAPTCHA;
        }
        inAnim.start();
        outAnim.start();
        upgradePanel.setVisibility(View.GONE);
        accountPanel.setVisibility(View.GONE);
        touristPayPanel.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void doCaptcha(CaptchaMModel.Action action, CaptchaResult model) {
        switch (action) {
            // Image captchas are shown through the UI handler, which calls showCaptcha on the main
            // thread.
            case IMG:
                android.os.Message msg = new android.os.Message();
                msg.what = MSG_SHOW_CAPTCHA;
                msg.obj = new CaptchModel(model.getCaptchaUrl(), model.getCaptchaToken());
                uiHandler.sendMessage(msg);

                break;
            // Web captchas open with request code 5559. The 5559 branch of onActivityResult
            // resends the SMS request with the returned model marked "geetest".
            case GEETEST:
                overlayView.setVisibility(View.INVISIBLE);
                CaptchaWebActivity.goWebActivity(TouristActivity.this, model, 5559);
                break;
            default:
        }
    }

    @Override
    public void doPHoneGet(PhoneGetMModel.Action action, String smsCode) {
        switch (action) {
            // ONE returns from the captcha panel through onBackPressed, which leads back to the
            // upgrade form. When the form is already visible, nothing happens.
            case ONE:
                if (accountPanel.getVisibility() != View.VISIBLE) {
                    onBackPressed();
                }
                break;
            // TWO means a captcha is needed; doCaptcha answers with an image or web captcha.
            case TWO:
                phonePresenter.requestCaptcha(TouristActivity.this);
                break;
            // THREE stores the SMS code for the bind request, returns to the upgrade form through
            // the handler and starts the countdown. The timer exists by then, because getPhoneCode
            // is reached only from the form or the captcha panel that showUpgradePanel set up.
            case THREE:
                this.smsCode = smsCode;
                android.os.Message msg = new android.os.Message();
                msg.what = MSG_RETRY_BIND;
                uiHandler.sendMessage(msg);
                countdownTimer.start();

                break;
            // FOUR makes the get-code button clickable again after a failed send.
            case FOUR:
                getCodeButton.setClickable(true);
                break;
             default:

        }

    }

    /**
     * After a successful bind, the dc state, the guest session and the stored guest are cleared.
     * The next step then depends on how the form was entered.
     */
    @Override
    public void doTouristBind(Bundle info) {
        clearDcState();
        SdkBootstrap.loginHelper.clearTourist();
        userStore.clear();
        // From the guest panel, the upgrade is reported and the real-name check follows. From the
        // pay prompt, the real-name check follows and completeAuth then logs in and pays.
        if (flowState == STATE_UPGRADE) {
            startAction(ACTION_BIND);
        } else if (flowState == FLOW_BIND_CAPTCHA) {
            checkRealName();
        } else if (extras.getString("intent").equals("touristLimit")) {
            // Limit flows have flowState LIMIT_STATE_A or LIMIT_STATE_B, so neither branch above
            // matches. From login, ACTION_BIND2 runs; otherwise the real-name check runs directly.
            if (TextUtils.equals("login", sourceFrom)) {
                startAction(ACTION_BIND2);
            } else {
                clearDcState();
                checkRealName();
            }

        }
    }

    private static final int ACTION_BIND = 1;

    private static final int ACTION_BIND2 = 2;

    /**
     * Stored by startAction so that request 3002 in onActivityResult can run the same bind
     * follow-up again. At -1, handleBindResult does nothing.
     */
    private int pendingAction = -1;

    /**
     * SMS code returned by the phone presenter in case THREE and sent with the bind request.
     */
    String smsCode = "";

    /**
     * Filled from the PayRequest uid. The 3002 result stores the agreement version under this
     * value.
     */
    String bindUid = "";

    private void startAction(int action) {
        this.pendingAction = action;
        // Both branches call handleBindResult with the same action.
        if (TextUtils.isEmpty(bindUid)) {
            handleBindResult(action);
        } else {
            handleBindResult(action);
        }

    }

    /**
     * ACTION_BIND reports the upgrade, shows a success toast and starts the real-name check.
     * ACTION_BIND2 skips the report and toast. Any other value, such as -1, does nothing.
     */
    private void handleBindResult(int action) {
        switch (action) {
            case ACTION_BIND:
                eventReporter = new CollectApi(context);
                eventReporter.reportUpgrade(0, username, 0, "");
                ToastUtils.show(context, "升级成功");
                checkRealName();
                clearDcState();
                break;
            case ACTION_BIND2:
                clearDcState();
                checkRealName();
                break;
            default:
        }
    }

    boolean backPressHandled = false;

    /**
     * Plays the forward slide from the real-name form to the welcome panel; hidePanel ends GONE.
     */
    final void showWelcomePanel() {
        welcomePanel.setVisibility(View.VISIBLE);
        inAnim = AnimationUtils.loadAnimation(TouristActivity.this,
                ResourceIds.Anim.forwardExit);
        outAnim = AnimationUtils.loadAnimation(TouristActivity.this,
                ResourceIds.Anim.forwardEnter);
        hidePanel.setAnimation(inAnim);
        welcomePanel.setAnimation(outAnim);
        inAnim.start();
        outAnim.start();
        hidePanel.setVisibility(View.GONE);
    }

    private void checkRealName() {
        // Real-name verification runs on the web page only when getGuestRealnameVerified() returns
        // 1; any other value goes straight to completeAuth.
        if (com.obratix.android.api.SdkConfig.
                getInstance().getGuestRealnameVerified() == 1) {
            if (extras.getString("intent").equals("authpay")) {
                UserParcelable user = new UserStore(context).getUser();
                if (user != null) {
                    RealNameWebActivity.goWebActivity(TouristActivity.this, getIntent().getExtras(), RealNameWebActivity.RESULT_CODE_TOURIST, RealNameWebActivity.TYPE_LOGIN_TOURIST, String.valueOf(user.uid_long), user.access_token);
                }
                return;
            }
            // Non-authpay flows send the guest uid with an empty token. No page opens and no
            // result is delivered when touristUser is null.
            if (touristUser != null) {
                RealNameWebActivity.goWebActivity(TouristActivity.this, getIntent().getExtras(), RealNameWebActivity.RESULT_CODE_TOURIST, RealNameWebActivity.TYPE_LOGIN_TOURIST, String.valueOf(touristUser.uid_long), "");
            }
        } else {
            // The result of the real-name page returns through onActivityResult with
            // RealNameWebActivity.RESULT_CODE_TOURIST.
            completeAuth();
        }
    }

    /**
     * Verifies the real name and ID for the logged-in user (authpay) or the guest. captcha is null
     * on the first try and holds the web captcha model on a retry from request 5560.
     */
    private void submitRealName(final CaptchModel captcha) {
        // If the matching user is missing, uidText keeps its earlier value, which is null on the
        // first call.
        if (extras.getString("intent").equals("authpay")) {
            UserParcelable user = new UserStore(context).getUser();
            if (user != null) {
                uidText = String.valueOf(user.uid_long);
            }

        } else {
            if (touristUser != null) {
                uidText = String.valueOf(touristUser.uid_long);
            }
        }
        String name = realNameInput.getText().toString().replaceAll(" ", "");
        String id = idCardInput.getText().toString().replaceAll(" ", "");


        SdkBootstrap.sdkHelper.verifyRealName(uidText, name, id, captcha,
                new SimpleTaskCallBackListener(context) {

                    @Override
                    public void onFailed(Bundle bundle) {

                        String message = bundle.getString("message");
                        // e_code defaults to -1, so a Bundle without it lands in the toast branch.
                        int e_code = bundle.getInt("e_code", -1);
                        String postData = "";
                        try {
                            postData = bundle.getString("limit_alert_message");

                        } catch (Throwable e) {

                        }
                        // These four codes open the anti-indulgence panel with the server's
                        // limit_alert_message as template data.
                        if (e_code == 500034) {
                            showErrorMessage(e_code, postData);
                        } else if (e_code == 500035) {
                            showErrorMessage(e_code, postData);
                        } else if (e_code == 500037) {
                            showErrorMessage(e_code, postData);
                        } else if (e_code == 500038) {
                            showErrorMessage(e_code, postData);
                        } else if (e_code == 200000) {
                            // The server wants a captcha first: 200000 opens the plain captcha
                            // page and 200001 the push variant. Both use request 5560, which calls
                            // submitRealName again with the captcha.
                            startCaptcha(false, 5560);
                        } else if (e_code == 200001) {
                            // 极验
                            startCaptcha(true, 5560);
                        } else {
                            ToastUtils.show(context, message);
                        }

                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        realNameInput.setText("");
                        idCardInput.setText("");
                        // For authpay the stored user is marked verified in both stores before
                        // completeAuth starts payment. Other flows show the welcome panel and wait
                        // for its button.
                        if (extras.getString("intent").equals("authpay")) {
                            UserParcelable user = new UserStore(context).getUser();
                            user.realname_verified = 1;
                            new UserStore(context).saveUser(user);
                            SdkBootstrap.loginHelper.saveUser(user);
                            completeAuth();
                        } else {
                            showWelcomePanel();
                        }
                    }

                });
    }

    /**
     * Chooses the final step from flowState and the intent. The branches are checked in order, so
     * flowState wins over the intent checks further down.
     */
    private void completeAuth() {
        // Upgrade from the guest panel hands the new credentials and the same pid to the bind
        // screen and finishes without a result here.
        if (flowState == STATE_UPGRADE) {
            resultPending = false;
            ActivityHelper helper = new ActivityHelper((Activity) context);
            helper.startTouristBind(callingPid, username, password);
            TouristActivity.this.finish();
        } else if (flowState == FLOW_BIND_CAPTCHA) {

            // Pay-bind flow: logs in with the new account and then starts payment with the
            // original extras.
            SdkBootstrap.sdkHelper.login(username, password, "", "",
                    null, new SimpleTaskCallBackListener(context) {

                        @Override
                        public void onFailed(Bundle bundle) {
                            int ecode = bundle.getInt("e_code", -1);
                            String message = bundle.getString("message");
                            ToastUtils.show(context, "登录已失效，请退出游戏重新登录");
                            eventReporter = new CollectApi(context,
                                    SdkConfig.serverId,
                                    SdkConfig.merchantId,
                                    SdkConfig.appId, "",
                                    "1",
                                    SdkConfig.version,
                                    SdkConfig.channel,
                                    "3");
                            eventReporter.reportStatus(1, username, ecode, message);

                            Map<String, String> infos = new HashMap<String, String>();
                            infos.put("code", String.valueOf(ecode));
                            infos.put("result", "1");
                            infos.put("account", accountName);
                            infos.put("message", message);
                            infos.put("actionname", "login");
                            infos.put("postion", "doAuth2Next");
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "TouristActivity", "login", "", "1", infos);
                            // Because flowState is FLOW_BIND_CAPTCHA here, finishCancelled
                            // delivers the 6001 cancel result.
                            finishCancelled();
                        }

                        @Override
                        public void onSuccess(Bundle bundle) {
                            ObraTixAuth aut = bundle.getParcelable("auth");
                            // When the login Bundle holds no auth, nothing is saved and the
                            // activity stays open.
                            if (aut != null) {
                                SdkBootstrap.loginHelper.saveAuth(aut, username, password);
                                UserParcelable final_user = new UserParcelable();
                                final_user.username = username;
                                final_user.password = password;
                                SdkBootstrap.loginHelper.saveAccount(final_user, aut);
                                resultPending = false;
                                PayHelper.startPay(TouristActivity.this,extras);
                                TouristActivity.this.finish();
                            }

                        }

                    });
        } else if (flowState == STATE_OTHER) {// 为了实名认证回调
            // Re-reads the stored guest and delivers it as the success result, the same JSON as
            // finishWithUser.
            touristUser = userStore.getUser();
            JSONObject info = new JSONObject();
            String uid = String.valueOf(touristUser.uid_long);
            String accessToken = touristUser.access_token;
            String expire = String.valueOf(touristUser.expire_in);
            String refreshToken = touristUser.access_token;
            String nickname = null;
            if (!TextUtils.isEmpty(touristUser.nickname)) {
                nickname = touristUser.nickname;
            } else {
                nickname = touristUser.uid_long + "";
            }
            try {
                info.put("result", "1");
                info.put("uid", uid);
                info.put("username", nickname);
                info.put("nickname", nickname);
                info.put("access_token", accessToken);
                info.put("expire_times", expire);
                info.put("refresh_token", refreshToken);
            } catch (JSONException e) {
                LogUtils.printExceptionStackTrace(e);
            }

            deliverResult(info);
        } else if (realNameStep == STATE_REALNAME && flowState == STATE_NONE) {
            // Same success JSON for a pending real-name step on the guest panel.
            touristUser = userStore.getUser();
            JSONObject info = new JSONObject();
            String uid = String.valueOf(touristUser.uid_long);
            String accessToken = touristUser.access_token;
            String expire = String.valueOf(touristUser.expire_in);
            String refreshToken = touristUser.access_token;
            String nickname = null;
            if (!TextUtils.isEmpty(touristUser.nickname)) {
                nickname = touristUser.nickname;
            } else {
                nickname = touristUser.uid_long + "";
            }
            try {
                info.put("result", "1");
                info.put("uid", uid);
                info.put("username", nickname);
                info.put("nickname", nickname);
                info.put("access_token", accessToken);
                info.put("expire_times", expire);
                info.put("refresh_token", refreshToken);
            } catch (JSONException e) {
                LogUtils.printExceptionStackTrace(e);
            }

            deliverResult(info);
        } else if (extras.getString("intent").equals("authpay")) {
            // authpay after real-name verification: payment starts with the original extras and
            // the activity hands off without a result.
            resultPending = false;
            PayHelper.startPay(TouristActivity.this,extras);
            TouristActivity.this.finish();
        } else if (extras.getString("intent").equals("touristLimit")) {
            // Limit flow from login hands off to the bind screen. Otherwise it logs in directly
            // with the new account.
            if (TextUtils.equals("login", extras.getString("from"))) {
                resultPending = false;
                ActivityHelper helper = new ActivityHelper((Activity) context);
                helper.startTouristBind(callingPid, username, password);
                TouristActivity.this.finish();
            } else {
                SdkBootstrap.sdkHelper.login(username, password, "", "", null, new SimpleTaskCallBackListener(context) {

                    @Override
                    public void onFailed(Bundle bundle) {
                        int ecode = bundle.getInt("e_code", -1);
                        String message = bundle.getString("message");
                        ToastUtils.show(context, "登录已失效，请退出游戏重新登录");
                        eventReporter = new CollectApi(context, SdkConfig.serverId,
                                SdkConfig.merchantId, SdkConfig.appId,
                                "", "1", SdkConfig.version,
                                SdkConfig.channel, "3");
                        eventReporter.reportStatus(1, username, ecode, message);
                        Map<String, String> infos = new HashMap<String, String>();
                        infos.put("code", String.valueOf(ecode));
                        infos.put("result", "1");
                        infos.put("account", username);
                        infos.put("message", message);
                        infos.put("actionname", "login");
                        infos.put("postion", "touristLimit");
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "TouristActivity", "login", "", "1", infos);
                        // A failed login here finishes without delivering a result, because
                        // resultPending is cleared first.
                        resultPending = false;
                        TouristActivity.this.finish();
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        ObraTixAuth aut = bundle.getParcelable("auth");
                        if (aut != null) {
                            SdkBootstrap.loginHelper.saveAuth(aut, username, password);
                            UserParcelable final_user = new UserParcelable();
                            final_user.username = username;
                            final_user.password = password;
                            SdkBootstrap.loginHelper.saveAccount(final_user, aut);
                            resultPending = false;
                            // A successful login saves the account, shows a toast and finishes,
                            // again without delivering a result.
                            ToastUtils.show(context, "升级成功");
                            TouristActivity.this.finish();
                        }
                    }
                });
            }

        }
    }

    /**
     * Picks the tip template for an anti-indulgence code and shows it through the UI handler, then
     * reports the code and data.
     */
    private void showErrorMessage(int ecode, String datapost) {

        String tips = "";
        switch (ecode) {
            case 500034:
                tips = com.obratix.android.api.SdkConfig.healthTipTemplate;
                break;
            case 500035:
                tips = com.obratix.android.api.SdkConfig.healthTipExceeded;
                break;
            case 500037:
                tips = com.obratix.android.api.SdkConfig.parentalTipBlocked;
                break;
            case 500038:
                tips = com.obratix.android.api.SdkConfig.parentalTipDailyBlocked;
                break;
            default:
                break;

        }
        // A non-empty entry in minorGuardianTips for this code replaces the built-in template;
        // lookup errors are ignored.
        try {
            String tmp = com.obratix.android.api.SdkConfig.minorGuardianTips.get(ecode);
            if (!TextUtils.isEmpty(tmp)) {
                tips = tmp;
            }
        } catch (Throwable e) {

        }
        // Example: code 500034 with template "You played %1% today" and data "90" sends obj "You
        // played 90 today" with arg1 0.
        android.os.Message msg = new android.os.Message();
        msg.what = MSG_SHOW_ERROR;

        try {
            // Parental tips are shown as they are, with arg1 1. Other tips have "%1%" replaced by
            // the server data as literal text, or by "" when there is no data.
            if (ecode == 500037 || ecode == 500038) {
                msg.obj = tips;
                msg.arg1 = 1;
            } else {
                msg.obj = tips.replace("%1%", datapost != null ? datapost : "");
            }
        } catch (Throwable e) {

        }
        uiHandler.sendMessage(msg);
        // datapost is concatenated with "", so a null value is reported as the text "null".
        reportJuvenile(ecode + "", datapost + "");

    }

    /**
     * Replaces oldPanel with the anti-indulgence notice. Its only exit is the submit button, which
     * calls exitGame; onBackPressed ignores back while this panel is visible.
     */
    private void showAntiIndulgence(String tips, int position) {
        antiIndulgencePanel.setVisibility(View.VISIBLE);
        inAnim = AnimationUtils.loadAnimation(this, ResourceIds.Anim.forwardExit);
        outAnim = AnimationUtils.loadAnimation(this, ResourceIds.Anim.forwardEnter);
        antiIndulgencePanel.setAnimation(outAnim);
        oldPanel.setAnimation(inAnim);
        inAnim.start();
        outAnim.start();
        // Back is made INVISIBLE rather than GONE, which keeps its space in the header.
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.GONE);
        oldPanel.setVisibility(View.GONE);
        titleText.setText("提示");
        titleLogo.setVisibility(View.VISIBLE);
        titleLogoNew.setVisibility(View.GONE);
        antiFirstText.setText(Html.fromHtml(tips));
        // position 1 (parental codes) adds the parental common tip; any other value adds the minor
        // common tip.
        if (position == 1) {
            antiSecondText.setText(Html.fromHtml(com.obratix.android.api.SdkConfig.
                    getInstance().getParentalCommonTip()));
        } else {
            antiSecondText.setText(Html.fromHtml(com.obratix.android.api.SdkConfig.
                    getInstance().getMinorCommonTip()));
        }

        // resultPending is cleared before exitGame, so onDestroy delivers no cancel result after
        // the listener path.
        antiSubmitButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                resultPending = false;
                exitGame();
            }
        });
    }

    /**
     * Reports a failure with status 1, joining tips and data with "----". Reporting errors are
     * only logged.
     */
    private void reportError(int ecode, String tips, String data) {
        try {
            eventReporter = new CollectApi(
                    context,
                    SdkConfig.serverId,
                    SdkConfig.merchantId,
                    SdkConfig.appId,
                    "",
                    "1",
                    SdkConfig.version,
                    SdkConfig.channel,
                    "3");
            eventReporter.reportStatus(1, accountName, ecode, tips + "----" + data);

        } catch (Throwable e1) {
            LogUtils.printThrowableStackTrace(e1, true);
        }

    }

    /**
     * Sends the juvenile code and result through CollectApi and as a "pv_juvenile" custom event.
     * Errors are ignored.
     */
    private void reportJuvenile(String code, String result) {
        try {
            eventReporter = new CollectApi(
                    context,
                    SdkConfig.serverId,
                    SdkConfig.merchantId,
                    SdkConfig.appId,
                    "",
                    "1",
                    SdkConfig.version,
                    SdkConfig.channel,
                    "3");
            eventReporter.reportJuvenile(code, result);
            Map<String, String> infos = new HashMap<String, String>();
            infos.put("result", code);
            infos.put("message", result);
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pv_juvenile", "", "1", infos);
        } catch (Throwable e1) {
        }

    }

    /**
     * Starts true. clearDcState sets it false, and onDestroy saves the dc state only while it is
     * true.
     */
    private boolean killReportNeeded = true;

    /**
     * Copied from SdkConfig.configLoaded in onCreate.
     */
    private boolean initialized = false;

    /**
     * "from" extra of a limit notice. doTouristBind reads it to choose between ACTION_BIND2 and a
     * direct real-name check.
     */
    String sourceFrom = "";

    /**
     * True when a pay or upgrade captcha page is showing. It is refreshed in onCreate and
     * onNewIntent and closes incoming limit notices.
     */
    private boolean payCaptchaShowing = false;

    /**
     * Each request code is checked by its own if, not an else chain, and result codes not listed
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Agreeing returns the guest as a success result. Disagreeing logs out both the user and
        // the guest and delivers error 6002.
        if (requestCode == licenseRequestCode) {
            if (resultCode == LicenseAgreementActivity.TOUR_AUTO_LOGIN_RESULT_AGREE) {
                finishWithUser();
            } else if (resultCode == LicenseAgreementActivity.TOUR_AUTO_LOGIN_RESULT_DISAGREE) {

                SdkBootstrap.utils.loginoutUser(context);
                SdkBootstrap.utils.loginoutTourist(context);
                JSONObject info = new JSONObject();
                try {
                    info.put("result", -1);
                    info.put("error_msg", ErrorMessages.getMessage(6002));
                    info.put("error_code", 6002);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                deliverResult(info);
            }
        }

        if (requestCode == 5559) {
            // The upgrade form is shown first for any result. Because flowState is still a captcha
            // state at that point, it also returns to the right upgrade state.
            showUpgradePanel();
            if (resultCode == 3002) {
                if (data != null) {
                    CaptchModel pushCaptch = null;
                    String state = "-1";
                    try {
                        // When reading the extras throws, state stays "-1" and no failure is
                        // reported. A missing type_js makes state null, and that is reported.
                        pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                        state = data.getStringExtra("type_js");
                    } catch (Throwable throwable) {
                        LogUtils.printThrowableStackTrace(throwable, true);
                    }
                    if (pushCaptch != null) {
                        // The returned model is marked "geetest" and the SMS request is sent again
                        // with it and the typed phone.
                        pushCaptch.setCaptcha_type("geetest");
                        String phone = accountInput.getText()
                                .toString().trim();
                        String area = String
                                .valueOf(CountryCodes.countries
                                        .get(CountryCodes.count).getCode());

                        captchaPresenter.getPhoneCode(TouristActivity.this, phone, "",
                                area, pushCaptch);
                    } else {
                        if (!TextUtils.equals("-1", state)) {
                            reportCaptchaFailure(-8888, "pushCaptch is null");
                        }
                    }
                } else {
                    reportCaptchaFailure(-8888, "data is null");
                }
            }
        }

        if (requestCode == 3002) {
            // The overlay comes back before the result is processed.
            overlayView.setVisibility(View.VISIBLE);
            if (resultCode == 3002) {
                if (data != null) {
                    try {
                        String state = data.getStringExtra("type_js");
                        String json = data.getStringExtra("type_json");
                        String status = data.getStringExtra("state");
                        // status "0" exits the game. status "1" with type_js "0" or "2" stores the
                        // agreement version under bindUid, "3" skips storing, and "1" does
                        // nothing. Other values, a missing Intent and a throw report -8889; apart
                        // from status "0" and type_js "1", every case then runs pendingAction
                        // again.
                        if (TextUtils.equals(status, "0")) {
                            exitGame();
                        } else if (TextUtils.equals(status, "1")) {
                            if (TextUtils.equals(state, "0")) {
                                BuvidStore.putConfig(context, bindUid, com.obratix.android.api.SdkConfig.
                                        getInstance().getAgreementVersion());
                                handleBindResult(pendingAction);
                            } else if (TextUtils.equals(state, "1")) {
                            } else if (TextUtils.equals(state, "2")) {
                                BuvidStore.putConfig(context, bindUid, com.obratix.android.api.SdkConfig.
                                        getInstance().getAgreementVersion());
                                handleBindResult(pendingAction);
                            } else if (TextUtils.equals(state, "3")) {

                                // state "3" runs the bind follow-up without saving the agreement
                                // version.
                                handleBindResult(pendingAction);
                            } else {
                                // An unknown type_js is reported with the raw JSON, and the flow
                                // continues anyway.
                                reportError(-8889, "json error", json);
                                handleBindResult(pendingAction);

                            }
                        } else {
                            reportError(-8889, "json error", json);
                            handleBindResult(pendingAction);
                        }
                    } catch (Throwable throwable) {
                        // A throw while reading the extras is reported as "data is null"; the
                        // follow-up still runs.
                        reportError(-8889, "data is null", "");
                        handleBindResult(pendingAction);
                    }


                } else {
                    reportError(-8889, "data is null", "");
                    handleBindResult(pendingAction);
                }

            }
        }
        // Same handling as 5559, except that a returned model retries the real-name submission and
        // the overlay is restored directly.
        if (requestCode == 5560) {//游客实名认证的验证码
            overlayView.setVisibility(View.VISIBLE);
            if (resultCode == 3002) {
                if (data != null) {
                    CaptchModel pushCaptch = null;
                    String state = "-1";
                    try {
                        pushCaptch = (CaptchModel) data.getSerializableExtra("capthc_model");
                        state = data.getStringExtra("type_js");
                    } catch (Throwable throwable) {
                        LogUtils.printThrowableStackTrace(throwable, true);
                    }
                    if (pushCaptch != null) {
                        submitRealName(pushCaptch);
                    } else {
                        if (!TextUtils.equals("-1", state)) {
                            reportCaptchaFailure(-8888, "pushCaptch is null");
                        }
                    }
                } else {
                    reportCaptchaFailure(-8888, "data is null");
                }
            }
        }

        // The real-name page reports one of three outcomes: an anti-indulgence code, a limit
        // hand-off, or success.
        if (requestCode == RealNameWebActivity.RESULT_CODE_TOURIST) {

            // data is dereferenced here without a check, so the page must return an Intent.
            String action = data.getStringExtra("type");
            int code = data.getIntExtra("code", -1);
            String message = data.getStringExtra("message");
            // code and message go to showErrorMessage, with message used as the template data for
            // "%1%".
            if (TextUtils.equals(action, "back_type_anti")) {
                showErrorMessage(code, message);
            } else if (TextUtils.equals(action, "back_type_limit")) {

                // The limit outcome hands the username, password and pid to the bind screen and
                // finishes without a result.
                resultPending = false;
                ActivityHelper helper = new ActivityHelper((Activity) context);
                helper.startTouristBind(callingPid, username, password);
                TouristActivity.this.finish();
            } else {
                // For authpay the stored user is marked verified before completeAuth; both
                // branches then call completeAuth.
                if (extras.getString("intent").equals("authpay")) {
                    UserParcelable user = new UserStore(context).getUser();
                    user.realname_verified = 1;
                    new UserStore(context).saveUser(user);
                    SdkBootstrap.loginHelper.saveUser(user);
                    completeAuth();
                } else {
                    completeAuth();
                }
            }
        }
    }

    /**
     * Shows the guest limit notice, or closes quietly when neither a logged-in guest nor a login
     * origin is present.
     */
    private void showTouristLimit(String dcView, final String dcAction, String from, String accessKey, String uid, String uname) {
        touristUser = userStore.getUser();
        // A passed access key and uid override the stored guest, and a blank guest is created if
        // none is stored. uid must parse as a long, or parseLong throws.
        if (!TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(uid)) {
            if (touristUser == null) {
                touristUser = new TouristUserParceable();
            }
            touristUser.access_token = accessKey;
            touristUser.uid_long = Long.parseLong(uid);
            touristUser.nickname = uname;

        }
        // && binds tighter than ||: the notice shows when the guest has a token and is logged in,
        // or when from is "login" even with no guest.
        if (touristUser != null && (!TextUtils.isEmpty(touristUser.access_token) && touristUser.is_login) || TextUtils.equals("login", from)) {
            // -1 sends showUpgradePanel to its extras branches, which lock the form to
            // LIMIT_STATE_A or LIMIT_STATE_B.
            flowState = -1;
            //login
            if (touristUser != null) {
                String nickname = (!TextUtils.isEmpty(touristUser.nickname)) ? touristUser.nickname
                        : touristUser.uid_long + "";
                limitNameText.setText(nickname);
            }
            limitContentText.setText(Html.fromHtml(formatText(dcView)));
            touristLimitPanel.setVisibility(View.VISIBLE);
            panelLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.GONE);
            titleText.setText("提示");
            titleLogo.setVisibility(View.VISIBLE);
            titleLogoNew.setVisibility(View.GONE);
            // From login the second button reads "switch": it logs out and restarts login for the
            // same pid. Otherwise it acknowledges the notice, and dc_action "2" also clears the dc
            // state and exits the game.
            if (TextUtils.equals("login", from)) {
                limitCloseText.setText("切 换");
                limitCloseText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultPending = false;
                        SdkBootstrap.utils.loginout(context);
                        ActivityHelper helper = new ActivityHelper((Activity) context);
                        helper.startLoginWithPid(callingPid);
                        TouristActivity.this.finish();
                    }
                });
            } else {
                limitCloseText.setText("我知道了");
                limitCloseText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultPending = false;
                        if (TextUtils.equals("2", dcAction)) {
                            clearDcState();
                            exitGame();

                        } else {
                            TouristActivity.this.finish();
                        }
                    }
                });
            }
            // Marks the bind request so that onNewIntent stops rebuilding this notice, then opens
            // the upgrade form.
            limitBindButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindRequested = true;
                    showUpgradePanel();
                }
            });
        } else {

            // With no usable guest, the dc state is cleared and the activity closes without
            // delivering a result.
            resultPending = false;
            clearDcState();
            finish();
        }
    }

    /**
     * The activity receives a new intent while it is still alive. A pending captcha page closes a
     * new limit notice at once.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            payCaptchaShowing = PaymentActivity.isPayCaptcha || CaptchaWebActivity.isUpgradeCaptcha;
        } catch (Throwable throwable1) {
        }
        if (payCaptchaShowing && intent.getStringExtra("intent").equals("touristLimit")) {
            resultPending = false;
            TouristActivity.this.finish();
        }


        // Only a non-guest flow with no bind in progress rebuilds the notice, and only for a
        // touristLimit intent with dc_action "2". The empty from, access key and uid make
        // showTouristLimit rely on the stored guest.
        if (!touristFlow && !bindRequested && intent != null && intent.getStringExtra("intent").equals("touristLimit") && TextUtils.equals(intent.getStringExtra("dc_action"), "2")) {
            extras = intent.getExtras();
            String action = intent.getStringExtra("dc_action");
            String view = intent.getStringExtra("dc_view");
            showTouristLimit(view, action, "", "", "", "");
        }
    }
}
