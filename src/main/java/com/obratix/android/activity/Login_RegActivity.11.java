/*
 * Runs a login and registration screen that swaps between several panels inside one activity,
 * keeping track of the visible panel in activateState. The two show methods animate whichever
 * panel is current out and switch to the auth-submit view. Tourist credentials from a
 * ObraTixAuth are copied into a TouristUserParceable and saved through touristStore. onDestroy
 * cancels timers, popups and queued handler work, and reports error 6002 when cancelPending is
 * set. An inner click listener checks the phone number, and in mode 1 the agreement box, before it
 * asks for a verification code and disables its buttons.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.obratix.android.ErrorMessages;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.utils.AreaPopup;
import com.obratix.android.utils.FormUtils;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import org.json.JSONObject;

public class Login_RegActivity extends BaseActivity {

    CountDownTimer countDownTimer;
    private TextView titleText;
    private ImageButton backButton2;
    private ImageView qqIcon;
    private ImageView failIcon;
    private ImageButton backArrowButton;

    /**
     * Set here only by showLoginAuthSubmit, which stores the value its caller passes in.
     */
    private int captchaState;
    /**
     * Code for the panel currently on screen. The show methods read it to choose which panel gets
     * the leaving animation, then set it to 10.
     */
    int activateState;
    Context context;
    private View areaPickPanel;
    private View formView;
    private View activationPanel;
    private View guestView;
    private View captchaHintView;
    private View captchaRetryView;
    private View captchaPanel2;
    private View realNameFormPanel;
    private View captchaContentPanel;
    private View guestBindView;
    private View activationContentPanel;
    private View loginFormPanel;

    private TouristUserStore touristStore;

    private Animation inAnimation;
    private Animation outAnimation;
    private PopupWindow popupWindow;

    Handler handler;
    boolean isLoggingIn;

    private AreaPopup areaPopupHelper;

    /**
     * 协议一致勾选框
     */
    private CheckBoxAgreeLayout agreeLayout;

    FormUtils.BaseCountDownTimer checkTask;

    /**
     * When true at destroy time, onDestroy sends a failure result with code 6002 through
     * finishWithResult.
     */
    private boolean cancelPending;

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
        // Cancelling and nulling both timers stops further ticks, so no countdown updates views
        // after the activity is gone.
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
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
        // The login time is taken from SdkConfig.getServerTimeOffsetMillis rather than the local
        // clock.
        user.last_login_time = SdkConfig.getServerTimeOffsetMillis();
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

            captchaPanel2.setAnimation(inAnimation);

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
        captchaPanel2.setVisibility(View.GONE);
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
            captchaPanel2.setAnimation(inAnimation);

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
        captchaPanel2.setVisibility(View.GONE);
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
