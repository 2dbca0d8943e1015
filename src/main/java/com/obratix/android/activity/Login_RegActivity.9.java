/*
 * Runs the SDK's login and registration screens: it handles results from the other activities this
 * screen starts, and it decides what the back key does on each page. onActivityResult matches each
 * returned request code to a next step. Those steps are token login after an authorization page,
 * license-agreement outcomes, captcha retries that resume the interrupted login, bind or password
 * step, and real-name verification results. The current page is kept in the shared fields
 * activateState, loginFlowState, loginMode2 and captchaState, which both onActivityResult and
 * onBackPressed read. Several handlers read text fields the user filled in before a child page
 * opened, so those inputs must still hold that text when the result comes back.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.buvid.BuvidStore;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.AgreementRecorder;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils;
import org.json.JSONObject;

/**
 * All navigation here is done by swapping views inside this one activity, so the int state fields,
 * not the activity stack, record which page is showing.
 */
public class Login_RegActivity extends BaseActivity {
    /**
     * Request code for the first authorization page; its result leads to loginOneKey with the
     * returned token and falls back to the main view on cancel.
     */
    private static int authRequestCodeA = 1000;
    /**
     * Request code for the second authorization page; its result leads to renewSession instead and
     * falls back to the bind view.
     */
    private static int authRequestCodeB = 2000;
    /**
     * Request code for LicenseAgreementActivity; its result codes select which login report to
     * send or whether to cancel.
     */
    private static int licenseRequestCode = 9001;
    String account;
    String password;
    private ObraTixAuth authResult;
    EditText accountInput2;
    EditText passwordInput;
    EditText newPasswordInput;
    EditText nicknameInput;
    private EditText confirmPasswordEdit;
    private EditText bindPhoneInput;
    private EditText bindCodeInput;
    private EditText captchaCodeInput;
    private UserParcelable userParcel;
    private View activationPanel;
    private EditText oldAccountInput;
    private EditText codeEditB;
    private EditText emailEdit;
    private EditText realNameCodeInput;
    /**
     * Result object handed to finishWithResult when back is pressed on page 5.
     */
    private JSONObject resultJson;
    /**
     * Passed back to showAuthPage together with pendingCaptchaType when back is pressed on page
     * 15.
     */
    private int loginResultCode;
    /**
     * Chooses which pair of inputs the real-name captcha result reads: 0 means bindCodeInput and
     * captchaCodeInput, any other value means oldAccountInput and codeEditB.
     */
    private int pendingCaptchaType;
    /**
     * Auth kept across a captcha page so that request codes 5565 and 5566 can resume
     * loginWithCaptcha or bindWithCaptcha with it.
     */
    private ObraTixAuth pendingAuth;
    String captchaType;
    Context context;
    int loginMode2;
    /**
     * Number of the page currently shown; onBackPressed compares it against fixed page numbers to
     * pick where back leads.
     */
    int activateState;
    /**
     * When this is 17 and no activateState branch matched first, back returns to the bind view and
     * the field is reset to -1.
     */
    int loginFlowState;
    private final int pageTypeLogin;
    private final int pageTypeRegister;
    private final int pageTypeAnti;
    private final int requestChangePassword;
    private final int requestRealName;
    private final int requestCodeEmail;
    private final int requestAuthCaptcha;
    private final int requestCaptcha;
    /**
     * Selects the step that runs after a successful real-name result (request code 11001): 1 user
     * login, 2 auto login, 3 tourist, 4 cancel, -1 none; it is reset to -1 afterwards.
     */
    private int captchaState;
    boolean backPressed;
    /**
     * Cleared just before finish() when the 1001 result restarts login through ActivityHelper.
     */
    private boolean cancelPending;
    /**
     * Only on page 16 does this decide whether back returns to the main view; when it is false,
     * back does nothing there.
     */
    boolean returnToMainOnBack;
    String captchaKey;
    /**
     * Passed to dispatchAuthType every time the request code 3002 agreement result continues the
     * login.
     */
    private int action;
    String sessionId;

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
        String _countryCode = String.valueOf(CountryCodes.countries.get(CountryCodes.selectedIndex).getCode());
        com.obratix.android.SdkBootstrap.AccountApi.modifyPassword(nickname, _countryCode, confirmPassword, bindPhone, new SimpleTaskCallBackListener(context) {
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
        // path leaves it up while loginOneKey(null) runs with the new token.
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
                if (!SdkConfig.getInstance().isUseNewSso()) {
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
                    // into userParcel before loginOneKey reads it, so this order must be kept.
                    com.obratix.android.SdkBootstrap.UserSession.loginoutTourist(context);
                    userParcel.access_token = token;
                    loginOneKey(null);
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
            if (resultCode == 1001) {
                reportUserLoginResult();
            } else if (resultCode == 1005) {
                onTouristLoginSuccess();
            } else if (resultCode == 1007) {
                reportAutoLoginResult();
            } else if (resultCode == 1006
                    || resultCode == 1002
                    || resultCode == 1008) {
                com.obratix.android.SdkBootstrap.UserSession.loginoutUser(context);
                com.obratix.android.SdkBootstrap.UserSession.loginoutTourist(context);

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
                            reportCaptchaError(-8888, "pushCaptch is null");
                        }

                    }

                } else {
                    reportCaptchaError(-8888, "data is null");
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
                            reportCaptchaError(-8888, "pushCaptch is null");
                        }

                    }

                } else {
                    reportCaptchaError(-8888, "data is null");
                }

            }
        }


        // Captcha result for the captcha-code submit. The model is tagged "geetest" before
        // submitCaptchaCode resumes with the stored captchaType.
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
                        submitCaptchaCode(captchaType, pushCaptch);
                    } else {
                        if (!TextUtils.equals("-1", type_js)) {
                            reportCaptchaError(-8888, "pushCaptch is null");
                        }

                    }

                } else {
                    reportCaptchaError(-8888, "data is null");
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
                            reportCaptchaError(-8888, "pushCaptch is null");
                        }

                    }

                } else {
                    reportCaptchaError(-8888, "data is null");
                }

            }
        }


        // Same handling as authRequestCodeA, except that failures fall back to the bind view and a
        // token goes to renewSession instead of loginOneKey.
        if (requestCode == authRequestCodeB) {
            LoadingDialog.showProgress(context, null, "数据发送中，请稍候...", true, false);
            if (resultCode == 0) {
                showAppleBindView();
                LoadingDialog.dismissProgress();
                ToastUtils.showErrorToast(context, "授权登录失败：用户取消授权");
            } else {
                String token;
                if (!SdkConfig.getInstance().isUseNewSso()) {
                    token = data.getExtras().getString("access_key");
                } else {
                    token = data.getExtras().getString("code");
                }
                if (token == null) {
                    showAppleBindView();
                    LoadingDialog.dismissProgress();
                    ToastUtils.showErrorToast(context, "授权登录失败:用户取消授权");
                } else {
                    com.obratix.android.SdkBootstrap.UserSession.loginoutTourist(context);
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
                            BuvidStore.saveUidAgreement(context, authResult.mMid, SdkConfig.getInstance().getAppId());
                            dispatchAuthType(action);
                        } else if (!TextUtils.equals(type_js, "1")) {
                            if (TextUtils.equals(type_js, "2")) {
                                BuvidStore.saveUidAgreement(context, authResult.mMid, SdkConfig.getInstance().getAppId());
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
                    com.obratix.android.SdkBootstrap.UserSession.loginout(context);
                    LogUtils.printThrowableStackTrace(e, true);
                }
                if (pushCaptch != null) {
                    verifyAccessToken(pushCaptch);
                } else {
                    activationPanel.setVisibility(View.VISIBLE);
                    backToMainView();
                    com.obratix.android.SdkBootstrap.UserSession.loginout(context);
                    if (!TextUtils.equals("-1", type_js)) {
                        reportCaptchaError(-8888, "pushCaptch is null");
                    }
                }

            } else {
                activationPanel.setVisibility(View.VISIBLE);
                backToMainView();
                com.obratix.android.SdkBootstrap.UserSession.loginout(context);
                reportCaptchaError(-8888, "data is null");
            }

        }
        // Captcha result for the one-key login, retried through loginOneKey with the model. On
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
                    com.obratix.android.SdkBootstrap.UserSession.loginout(context);
                    LogUtils.printThrowableStackTrace(e, true);
                }
                if (pushCaptch != null) {
                    loginOneKey(pushCaptch);
                } else {
                    activationPanel.setVisibility(View.VISIBLE);
                    backToMainView();
                    com.obratix.android.SdkBootstrap.UserSession.loginout(context);
                    if (!TextUtils.equals("-1", type_js)) {
                        reportCaptchaError(-8888, "pushCaptch is null");
                    }
                }

            } else {
                activationPanel.setVisibility(View.VISIBLE);
                backToMainView();
                com.obratix.android.SdkBootstrap.UserSession.loginout(context);
                reportCaptchaError(-8888, "data is null");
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
                    com.obratix.android.SdkBootstrap.UserSession.loginout(context);
                    LogUtils.printThrowableStackTrace(e, true);
                }
                if (model != null) {
                    loginWithCaptcha(pendingAuth, model);
                } else {
                    activationPanel.setVisibility(View.VISIBLE);
                    backToMainView();
                    com.obratix.android.SdkBootstrap.UserSession.loginout(context);
                    if (!TextUtils.equals("-1", type_js)) {
                        reportCaptchaError(-8888, "pushCaptch is null");
                    }
                }

            } else {
                activationPanel.setVisibility(View.VISIBLE);
                backToMainView();
                com.obratix.android.SdkBootstrap.UserSession.loginout(context);
                reportCaptchaError(-8888, "data is null");
            }

        }

        // Captcha result that resumes bindWithCaptcha with the auth kept in pendingAuth; it fails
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
                    com.obratix.android.SdkBootstrap.UserSession.loginout(context);
                    LogUtils.printThrowableStackTrace(e, true);
                }
                if (model != null) {
                    bindWithCaptcha(pendingAuth, model);
                } else {
                    activationPanel.setVisibility(View.VISIBLE);
                    backToMainView();
                    com.obratix.android.SdkBootstrap.UserSession.loginout(context);
                    if (!TextUtils.equals("-1", type_js)) {
                        reportCaptchaError(-8888, "pushCaptch is null");
                    }
                }

            } else {
                activationPanel.setVisibility(View.VISIBLE);
                backToMainView();
                com.obratix.android.SdkBootstrap.UserSession.loginout(context);
                reportCaptchaError(-8888, "data is null");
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
                        verifyRealNameCaptcha(code, real_name, pendingCaptchaType, model);


                    } else {
                        if (!TextUtils.equals("-1", type_js)) {
                            reportCaptchaError(-8888, "pushCaptch is null");
                        }

                    }

                } else {
                    reportCaptchaError(-8888, "data is null");
                }

            }
        }
        // Captcha result that resumes the password change through changePasswordWithCaptcha.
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

                        changePasswordWithCaptcha(model);

                    } else {
                        if (!TextUtils.equals("-1", type_js)) {
                            reportCaptchaError(-8888, "pushCaptch is null");
                        }

                    }

                } else {
                    reportCaptchaError(-8888, "data is null");
                }

            }
        }
        // Real-name page result, read from the extras "type", "code" (default -1) and "message".
        // The two early returns skip the captchaState reset at the end.
        if (requestCode == 11001) {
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
                com.obratix.android.SdkBootstrap.UserSession.loginout(context);
                return;
            }

            // Any other type counts as verified: realname_verified is set to 1 and the user is
            // saved both to UserStore and to AuthStorage before the next step runs.
            UserParcelable up = new UserStore(context).getUser();
            up.realname_verified = 1;
            new UserStore(context).saveUser(up);
            com.obratix.android.SdkBootstrap.AuthStorage.saveUser(up);

            // The pending step resumes only after verification. Cases 1 and 2 first open the
            // license page when licenses are enabled and this uid has not agreed, and otherwise
            // report the login directly.
            if (captchaState != -1) {
                switch (captchaState) {
                    case 1:
                        AgreementRecorder userRecorder = new AgreementRecorder(context);
                        if (SdkConfig.getInstance().isLicenseEnabled() && !userRecorder.hasAgreed(authResult.mMid)) {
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
                        if (SdkConfig.getInstance().isLicenseEnabled() && !autoRecorder.hasAgreed("" + userParcelable.uid_long)) {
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
            com.obratix.android.SdkBootstrap.UserSession.loginout(context);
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
                showEmailView();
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
}
