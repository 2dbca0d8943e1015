/*
 * Runs the SDK's account screens inside one activity: activation, forgot-password, captcha and
 * registration pages are panels that are shown and hidden in place. activateState records which
 * page is up, so each page method reads it to choose its animations, its button handlers and the
 * view to slide out, then writes a new state. The captcha page uses that state to choose between
 * requesting an SMS code and logging in, and the SMS callback reads it again to decide whether to
 * post message 1004. Network calls go through SdkBootstrap.sdkHelper, and their callbacks report
 * outcomes through CollectApi. finishWithResult hands a result back to a waiting caller keyed by
 * callingPid.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.CollectApi;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.FormUtils;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.MaskTransformation;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

/**
 * Activity whose pages are panels of one layout, switched by the page methods below rather than by
 * starting new activities, except for the web captcha launched from startSecureCaptcha.
 */
public class Login_RegActivity extends BaseActivity
{
    /**
     * Replaced by a new CollectApi before each report in the callbacks, so it only holds the most
     * recently built reporter.
     */
    CollectApi reportHelper;
    Context context;
    /**
     * Used both to post button re-enabling and to send message 1004; the onFinish callback checks
     * it for null before posting.
     */
    Handler handler;
    EditText accountInput;
    EditText passwordInput;
    EditText newPasswordInput;
    EditText captchaInput;
    // Current page state; decides the animations and handlers used when switching pages
    int activateState;
    private View activationContentPanel;
    private View loginFormPanel;
    private View formView;

    private View changePasswordPanel;
    private View activationPanel;
    private View loginFooterPanel;
    private View registerPanel;
    private View areaPickPanel;
    private View captchaContentPanel;
    private View captchaPanel2;

    private EditText newPhoneInput;

    private EditText idNumberInput;

    private CheckBoxAgreeLayout agreementLayout;
    EditText nicknameInput;
    private EditText confirmPasswordEdit;
    private EditText bindPhoneInput;
    private ImageButton bindClearButton;
    private ImageButton bindShowButton;
    private Button antiCodeInput;
    private Button nextButton2;
    private ImageButton backButton2;

    UserParcelable loginUser;
    private ImageButton backArrowButton;
    private TextView titleText;
    private ImageView qqIcon;
    private ImageView failIcon;
    Button nextButton;
    private TextView regArea;
    Button getCodeButton;
    ImageView captchaImage;
    private Button captchaConfirmButton;
    /**
     * Set from the "captcha_key" entry of a successful SMS-code response.
     */
    String captchaKey;
    private Button sendCodeButton;
    private EditText activationCodeInput;
    private CheckBox agreementCheckBox;
    /**
     * Written inside the final check of validateRegisterInput, so it reflects the agreement box
     * only once every earlier check has passed.
     */
    private boolean agreedToTerms;
    boolean isLoggingIn;
    private Button antiSubmitInput;
    String account;
    String password;
    /**
     * Key into ActivityHelper.pidResultMap and pidWaitMap when a result is handed back.
     */
    private int callingPid;
    private View captchaHintView;
    private View captchaRetryView;
    /**
     * Created on the first forgot-password visit as a countdown on antiCodeInput, and started when
     * an SMS code is sent for nicknameInput.
     */
    CountDownTimer countDownTimer;
    /**
     * Both animations are reloaded on every page switch, attached with setAnimation, then started
     * together.
     */
    private Animation inAnimation;
    private Animation outAnimation;
    private final int requestCodeRegister;
    private final int stepRealName;
    private final int pageTypeSwitch;
    private final int pageTypeApple;
    private final int requestCodeBind;
    private final int pageTypeTourist;

    /**
     * Started instead of countDownTimer when the SMS code was requested for newPasswordInput.
     */
    FormUtils.BaseCountDownTimer checkTask;
    Map<String, String> extraParams2;
    /**
     * Cleared by finishWithResult just before the activity finishes.
     */
    private boolean cancelPending;
    boolean autoLogin;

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
        inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.in);
        outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.out);
        // Each branch replaces the next button's listener, so only the action chosen for the entry
        // state stays bound.
        if (activateState == 0)
        {
            loginFormPanel.setAnimation(inAnimation);
            nextButton2.setOnClickListener(new View.OnClickListener()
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
            nextButton2.setOnClickListener(new View.OnClickListener()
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
            nextButton2.setOnClickListener(new View.OnClickListener()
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
            nextButton2.setOnClickListener(new View.OnClickListener()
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
            antiSubmitInput = (Button) findViewById(ResourceIds.Id.antiSubmitInput);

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
        String region = String.valueOf(CountryCodes.countries.get(CountryCodes.count).getPhoneCode());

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
                    msg.what = 1004;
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
                    reportHelper = new CollectApi(context, SdkConfig.gameSecret, SdkConfig.gameName, SdkConfig.gameId, "",
                            "1", SdkConfig.appVersionName, SdkConfig.distributorId,"3");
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
    	captchaInput = (EditText) findViewById(ResourceIds.Id.accountInput);
        captchaImage = (ImageView) findViewById(ResourceIds.Id.captchaImage);
        captchaConfirmButton = (Button) findViewById(ResourceIds.Id.captchaConfirmButton);
        captchaInput.setText("");
        captchaImage.setOnClickListener(new FormUtils.DebouncedClickListener()
        {

            @Override
            public void click(View view)
            {
                doGetCaptcha(captchaImage, captchModel.getCtoken() != null ? captchModel.getCtoken() : "");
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
	        captchaPanel2.setAnimation(inAnimation);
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
                            // The answer is upper-cased with the default locale before sending;
                            // for example "x7kq" becomes "X7KQ".
                            userCaptcha = userCaptcha.toUpperCase(Locale.getDefault());
                            requestVerificationCode(newPasswordInput, userCaptcha, captchModel);
                        }
                    }
                }
            });

        }else if((activateState == 1))
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.in);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.out);
            captchaPanel2.setAnimation(inAnimation);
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
                            userCaptcha = userCaptcha.toUpperCase(Locale.getDefault());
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
                            userCaptcha = userCaptcha.toUpperCase(Locale.getDefault());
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
                    reportHelper = new CollectApi(context, SdkConfig.gameSecret, SdkConfig.gameName, SdkConfig.gameId, "",
                            "1", SdkConfig.appVersionName, SdkConfig.distributorId,"3");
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
                        reportHelper = new CollectApi(context, SdkConfig.gameSecret, SdkConfig.gameName, SdkConfig.gameId, "",
                                "1", SdkConfig.appVersionName, SdkConfig.distributorId,"3");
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
                        reportHelper = new CollectApi(context, SdkConfig.gameSecret, SdkConfig.gameName, SdkConfig.gameId, "",
                                "1", SdkConfig.appVersionName, SdkConfig.distributorId, "3");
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
     * Shows the registration page, sliding forward from state 1 or in reverse from 102 (the
     * captcha page), then sets state 6 and clears the password field so it starts empty while the
     * username is kept.
     */
    protected void showRegisterPage()
    {
    	registerPanel.setVisibility(View.VISIBLE);

        if (activateState == 1)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.in);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.out);

            captchaPanel2.setAnimation(inAnimation);
            registerPanel.setAnimation(outAnimation);

        }else if(activateState == 102)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.inReverse);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.outReverse);

            captchaContentPanel.setAnimation(outAnimation);
            registerPanel.setAnimation(inAnimation);
        }

        inAnimation.start();
        outAnimation.start();
        titleText.setText("账号注册");
        // Every page that might have led here is hidden, whichever animation branch ran.
        captchaPanel2.setVisibility(View.GONE);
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
}
