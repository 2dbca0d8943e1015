/*
 * Provides Android form helpers: listeners that show or hide a companion view based on an input
 * field's text or focus, and a click listener that drops repeat clicks. It also has countdown
 * timers that lock a button while counting, parameter signing and a network-state check. The field
 * validators show a toast and move focus at the first failed check. They share showKeyboard and
 * focusFirstView, and signParams relies on concatSortedValues for a value string in key order.
 */
package com.obratix.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obratix.android.SdkBootstrap;
import com.obratix.android.model.SdkConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FormUtils {

    /**
     * Shows the companion view when the watched field gains focus with text in it, and hides it on
     * any loss of focus; the view passed to onFocusChange must be an EditText.
     */
    public static class FocusVisibilityListener implements
            View.OnFocusChangeListener {

        private View view = null;

        public FocusVisibilityListener(View view) {
            super();
            this.view = view;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (hasFocus) {
                String fieldText = ((EditText) v).getText().toString();
                if (fieldText.length() != 0) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On any touch, shows targetView if inputView has text but never hides it; returning false
     * lets the touch continue to the view's own handling.
     */
    public static class TouchVisibilityListener implements View.OnTouchListener {

        private View inputView = null;
        private View targetView = null;

        public TouchVisibilityListener(View inputView, View targetView) {
            super();
            this.inputView = inputView;
            this.targetView = targetView;
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {

            String fieldText = ((TextView) inputView).getText().toString();
            if (fieldText.length() != 0) {
                targetView.setVisibility(View.VISIBLE);
            }
            return false;
        }
    }

    public static class TextChangeVisibilityWatcher implements TextWatcher {

        private View view;

        public TextChangeVisibilityWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Keeps the view visible exactly while the edited text is non-empty; the other two
         * callbacks do nothing.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() != 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Subclasses put their action in click; onClick forwards a click only when more than TIME has
     * passed on the server clock since the last forwarded click.
     */
    public abstract static class DebouncedClickListener implements View.OnClickListener {

        public long lastClickTime;

        public long currentClickTime;

        public static final long TIME = 1000L;

        public abstract void click(View v);

        @Override
        public void onClick(View v) {
            currentClickTime = com.obratix.android.api.SdkConfig.getServerTime();
            // lastClickTime starts at 0, so the first click passes. With TIME = 1000, clicks at
            // 5000 and 5800 forward only the first, and a later one at 6001 passes, because
            // lastClickTime changes only on a forwarded click.
            if (currentClickTime - lastClickTime > TIME) {
                click(v);
                lastClickTime = currentClickTime;
            }
        }
    }

    public abstract static class BaseCountDownTimer extends CountDownTimer {

        /**
         * The default runs for 60000 ms with a tick every 1000 ms.
         */
        public BaseCountDownTimer() {
            this(60000, 1000);
        }

        public BaseCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
    }

    public static class ButtonCountDownTimer extends BaseCountDownTimer {

        private long millisInFuture;

        private long countDownInterval;

        private Button button;

        public ButtonCountDownTimer(long millisInFuture,
                                    long countDownInterval, Button button) {
            super(millisInFuture, countDownInterval);
            this.millisInFuture = millisInFuture;
            this.countDownInterval = countDownInterval;
            this.button = button;
        }

        public ButtonCountDownTimer(Button button) {
            this(60000, 1000, button);
        }

        @Override
        public void onFinish() {
            if (button != null) {
                button.setText("获取");
                button.setClickable(true);
            }
        }

        /**
         * Each tick shows the whole seconds left, truncated, so 59500 ms shows 59; the button
         * stays unclickable until onFinish restores its label and clickability.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (button != null) {
                button.setText(millisUntilFinished / 1000 + "");
                button.setClickable(false);
            }
        }
    }

    /**
     * Joins values in ascending key order with no separator, so {b=2, a=1} gives "12". Keys
     * themselves are left out, and a null value appends "null".
     */
    public static String concatSortedValues(Map<String, String> values) {

        List<String> keys = new ArrayList<>(values.keySet());
        Collections.sort(keys);

        String sortedString = "";

        for (int i = 0; i < keys.size(); i++) {

            sortedString += values.get(keys.get(i));
        }

        return sortedString;
    }

    private static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Focuses the first view, clears focus from the rest and raises the keyboard for the first;
     * with fewer than two views it does nothing, so a single view is never focused this way.
     */
    public static void focusFirstView(Context context, View... views) {
        if (views != null && views.length > 1) {
            views[0].requestFocus();
            for (int i = 1; i < views.length; i++) {
                views[i].clearFocus();
            }
            showKeyboard(context, views[0]);
        }
    }

    /**
     * Signs the sorted value string with SdkConfig.appKey. The same key set and values always
     * produce the same signature.
     */
    public static String signParams(Map<String, String> params) {
        // Map iteration order does not matter because keys are sorted first; only the values and
        // their key order reach the digest.
        String concatedString = concatSortedValues(params);
        return HashUtils.digestHex(concatedString, SdkConfig.appKey);
    }

    /**
     * Returns true when an alert is due. Example: (1, 1) gives false, (1, 2) and (0, 1) give true,
     * and (-1, 1) gives whatever SdkConfig.offlineMode holds.
     */
    public static boolean checkNetworkState(int netType, int netOperator) {

        boolean alert = false;

        if (netType == -1 || netOperator == -1) {

            if (SdkConfig.offlineMode) {

                alert = true;

            }

        } else if (netType == 1) {

            if (netOperator != 1) {

                alert = true;
            }
        } else {

            alert = true;
        }
        return alert;
    }

    /**
     * 校验姓名及身份证号码是否已填写
     */
    public static boolean validateNameAndId(Context context, EditText etName, EditText etCardNo) {

        // Every space is removed before the emptiness check, so a field holding only spaces counts
        // as unfilled; the name is checked first and only one toast is shown.
        String name = etName.getText().toString().replaceAll(" ", "");
        String cardNo = etCardNo.getText().toString().replaceAll(" ", "");

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(context, "姓名未填写");
        } else if (TextUtils.isEmpty(cardNo)) {
            ToastUtils.showToast(context, "身份证号码未填写");
        } else {
            return true;
        }

        return false;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast and returns
     * false; each field failure also reorders the views so the failing field gets focus and the
     * keyboard.
     */
    public static boolean validateRegistrationForm(Context context, EditText etMobile, EditText etVerifyCode,
                                                   EditText etPassword, boolean isAgreed) {
        // Only newlines and surrounding whitespace are removed here, unlike validateNameAndId,
        // which strips every space.
        String mobile = etMobile.getText().toString().replace("\n", "").trim();
        String verifyCode = etVerifyCode.getText().toString().replace("\n", "").trim();
        String password = etPassword.getText().toString().replace("\n", "").trim();

        if (mobile.length() == 0) {
            ToastUtils.showToast(context, "请输入手机号");
            FormUtils.focusFirstView(context, etMobile, etVerifyCode, etPassword);
        } else if (!SdkBootstrap.utils.checkPhone(mobile)) {
            ToastUtils.showToast(context, "手机号格式不正确，请输入正确的手机号");
            FormUtils.focusFirstView(context, etMobile, etVerifyCode, etPassword);
        } else if (verifyCode.length() == 0) {
            ToastUtils.showToast(context, "请输入验证码");
            FormUtils.focusFirstView(context, etVerifyCode, etMobile, etPassword);
        } else if (!SdkBootstrap.utils.checkCaptcha(verifyCode)) {
            ToastUtils.showToast(context, "验证码格式不正确，请输入正确的验证码");
            FormUtils.focusFirstView(context, etVerifyCode, etMobile, etPassword);
        } else if (password.length() == 0) {
            ToastUtils.showToast(context, "请输入密码");
            FormUtils.focusFirstView(context, etPassword, etMobile, etVerifyCode);
        } else if (!SdkBootstrap.utils.checkPassword(password)) {
            ToastUtils.showToast(context, "密码格式不正确，请输入正确的密码");
            FormUtils.focusFirstView(context, etPassword, etMobile, etVerifyCode);
        } else if (!isAgreed) {
            ToastUtils.showToast(context, "您没有同意我们的服务条款");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Runs the same mobile checks as validateRegistrationForm but focuses the single field
     * directly, since focusFirstView ignores a lone view.
     */
    public static boolean validatePhone(Context context, TextView etMobile) {
        String mobile = etMobile.getText().toString().replace("\n", "").trim();
        if (mobile.length() == 0) {
            ToastUtils.showToast(context, "请输入手机号");
            etMobile.requestFocus();
            showKeyboard(context, etMobile);
        } else if (!SdkBootstrap.utils.checkPhone(mobile)) {
            ToastUtils.showToast(context, "手机号格式不正确，请输入正确的手机号");
            etMobile.requestFocus();
            showKeyboard(context, etMobile);
        } else {
            return true;
        }
        return false;
    }
}
