/*
 * Runs one login and registration screen by switching the visibility of many panels and animating
 * an outgoing and an incoming panel as a pair. The integer field activateState records which panel
 * is showing. Each show method reads it to choose which pair of views to animate, then overwrites
 * it with its own code, so the state must describe the current screen before any transition is
 * called. loginMode2 and loginFlowState adjust the back controls and the title. Captcha loading
 * reports every outcome through CollectApi, then either launches a web captcha activity or posts
 * message 1001 to the handler for the image case.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ObraTix;
import com.obratix.android.ErrorMessages;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.CollectApi;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.FormUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import java.util.Map;
import org.json.JSONObject;

/**
 * 登录/注册
 */
public class Login_RegActivity extends BaseActivity
{
    /**
     * Request code passed to startSsoAuthorize from the tourist view's main button. It is static,
     * so every instance of this activity shares it.
     */
    private static int authRequestCodeB = 2000;
    String account;
    private EditText accountInput2;
    private View captchaPanel;
    private View loginPanel;
    private TextView registerAccountText;
    private CheckBoxAgreeLayout agreeLayout;
    private ObraTixAuth authResult;
    EditText accountInput;
    EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button registerConfirmButton;
    private View appleBindView;
    private ImageButton backButton2;
    private ImageButton backArrowButton;
    private TextView titleText;
    private Animation inAnimation;
    private Animation outAnimation;
    CollectApi reportHelper;
    private EditText phoneInput;
    private View activationPanel;
    private View loginFormPanel;
    private View captchaPanel2;
    private View activationContentPanel;
    private View formView;
    private View captchaContentPanel;
    private View areaPickPanel;
    private View realNameFormPanel;
    private View changePasswordPanel;
    private View guestView;
    private View guestBindView;
    private View captchaFormPanel;
    private View agreementPanel;
    private View antiFirstView;
    private View appleTouristView;
    private ImageView qqIcon;
    private ImageView failIcon;
    private TextView forgotAccountText;
    private Button forgotSubmitButton;
    private TextView helpText;
    private TextView serviceText;
    private TextView privacyText;
    private EditText emailEdit;
    private ImageView mailCodeImage;
    private ImageButton mailCodeClearButton;
    private EditText realNameCodeInput;
    private TextView realNameHintText;
    private TextView idHintText;
    private Button realNameConfirmButton;
    UserParcelable loginUser;
    String captchaType;
    Context context;
    /**
     * Set to 1 by showPhoneRegisterView and reset to 0 by backToMainView. showRegisterView reads
     * it: at 0 it shows the back arrow, otherwise it keeps the close button.
     */
    int loginMode2;
    /**
     * Code of the panel currently shown. The methods here set it to 0 for the main login form, 1
     * for phone registration, 2 for register confirmation, 4 for SMS verification, 11 for secure
     * binding, 16 for the tourist view and 17 for the bind view. They also compare it with 3, 6,
     * 7, 10, 12, 104, 105 and 106 to choose animations.
     */
    int activateState;
    /**
     * Set to 17 when registration is opened from the bind view. The two registration views then
     * show the registration-and-binding title instead of the plain registration title.
     */
    int loginFlowState;
    private final int pageTypeLogin;
    private final int pageTypeRegister;
    private final int pageTypeApple;
    private boolean sessionActive;
    /**
     * Chooses the tourist view's labels and button actions. When true, the main button starts SSO
     * authorization; when false, it opens the bind view.
     */
    boolean autoLogin;
    Handler handler;
    /**
     * Key passed to submitLogin when the registration confirm button is pressed. It is read at
     * click time, not when the view is built.
     */
    String captchaKey;
    Map<String, String> extraParams2;
    boolean cancelPending;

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
                    reportHelper = new CollectApi(Login_RegActivity.this.context, SdkConfig.gameSecret,
                            SdkConfig.gameName, SdkConfig.gameId, "", "1", SdkConfig.appVersionName,
                            SdkConfig.distributorId, "3");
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
                            // The image captcha is not drawn here. Its value and type are wrapped
                            // in a CaptchModel and posted as message 1001, so the handler performs
                            // the UI update.
                            Message message = new Message();
                            message.what = 1001;
                            message.obj = new CaptchModel(result.getCaptchaValue(),
                                    result.getCaptchaType());
                            handler.sendMessage(message);
                        }
                        // Success is reported for any non-null result. This includes a type that
                        // is neither "geetest" nor "img", in which case nothing else happens.
                        try
                        {
                            reportHelper = new CollectApi(Login_RegActivity.this.context, SdkConfig.gameSecret,
                                    SdkConfig.gameName, SdkConfig.gameId, "", "1", SdkConfig.appVersionName,
                                    SdkConfig.distributorId, "3");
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
                        reportHelper = new CollectApi(Login_RegActivity.this.context, SdkConfig.gameSecret,
                                SdkConfig.gameName, SdkConfig.gameId, "", "1", SdkConfig.appVersionName,
                                SdkConfig.distributorId, "3");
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
     * (registration), captchaPanel2 animates out. From any other state, such as 16 from the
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
            captchaPanel2.setAnimation(outAnimation);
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
                if (validateAccountForm(account, password))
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
        captchaPanel2.setVisibility(View.VISIBLE);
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
            captchaPanel2.setAnimation(outAnimation);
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
        titleText.setText("");
        // These explicit hides run after the animations start. Panels that hideAccountViews may
        // not cover are also hidden here, so the main form is the only visible panel.
        antiFirstView.setVisibility(View.GONE);
        captchaPanel2.setVisibility(View.GONE);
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
            captchaPanel2.setVisibility(View.GONE);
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
        captchaPanel2.setVisibility(View.VISIBLE);
        areaPickPanel.setVisibility(View.GONE);
        loginPanel.setVisibility(View.VISIBLE);
        // The animation pair depends on the previous state. From 6 the real-name form exits, from
        // 0 the main form enters with the fade pair, from 105 the captcha content exits, from 2
        // the confirm panel exits, and from 17 the bind view is involved.
        if (activateState == 6)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterAnim);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitFadeAnim);
            captchaPanel2.setAnimation(inAnimation);
            realNameFormPanel.setAnimation(outAnimation);
        } else if (activateState == 0)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterFadeAnim);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitAnim);
            loginFormPanel.setAnimation(inAnimation);
            captchaPanel2.setAnimation(outAnimation);
        } else if (activateState == 105)
        {
            inAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.enterAnim);
            outAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.exitFadeAnim);
            captchaPanel2.setAnimation(inAnimation);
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
            captchaPanel2.setAnimation(outAnimation);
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
        // State 1 makes a later backToMainView animate captchaPanel2 out, and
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
        captchaPanel2.setVisibility(View.VISIBLE);
        captchaPanel.setVisibility(View.VISIBLE);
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
            captchaPanel2.setAnimation(outAnimation);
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
}
