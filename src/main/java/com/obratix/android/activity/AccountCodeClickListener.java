package com.obratix.android.activity;

import android.text.TextUtils;
import android.view.View;

import com.obratix.android.utils.ToastUtils;

import java.util.Locale;

/**
 * Reads the verification code from accountInput, upper-cases it with the root locale and passes
 * it to submitLogin; empty input only shows a toast.
 */
class AccountCodeClickListener implements View.OnClickListener {
    Login_RegActivity activity;
    @Override
    public void onClick(View v) {
        String verifyString = activity.accountInput.getText().toString();
        if (TextUtils.isEmpty(verifyString)) {
            ToastUtils.showToast(activity.context, "请输入验证码");
        } else {
            // Upper-casing makes the check case-insensitive on the client side; the root locale
            // keeps every letter's plain capital in all languages.
            verifyString = verifyString.toUpperCase(Locale.ROOT);
            activity.submitLogin(verifyString);
        }
    }
}
