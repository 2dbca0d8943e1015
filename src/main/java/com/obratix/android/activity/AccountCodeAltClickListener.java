package com.obratix.android.activity;

import android.text.TextUtils;
import android.view.View;

import com.obratix.android.utils.ToastUtils;

import java.util.Locale;

/**
 * Variant that confirms the upper-cased code through loginWithCaptcha instead of submitting or
 * requesting a new one.
 */
class AccountCodeAltClickListener implements View.OnClickListener {
    Login_RegActivity activity;
    @Override
    public void onClick(View v) {
        String verifyString = activity.accountInput.getText().toString();
        if (TextUtils.isEmpty(verifyString)) {
            ToastUtils.showToast(activity.context, "请输入验证码");
        } else {
            verifyString = verifyString.toUpperCase(Locale.ROOT);
            // An empty field never reaches loginWithCaptcha; the toast is the only feedback.
            activity.loginWithCaptcha(verifyString, null);
        }
    }
}
