/*
 * On click, reads the code typed into accountInput and only toasts a prompt if it is empty.
 * Otherwise it upper-cases the code with the root locale and requests a verification code for
 * newPasswordInput with a null third argument.
 */
package com.obratix.android.activity;

import android.text.TextUtils;
import android.view.View;

import com.obratix.android.utils.ToastUtils;

import java.util.Locale;

class NewPasswordCodeClickListener implements View.OnClickListener {
    Login_RegActivity activity;
    @Override
    public void onClick(View v) {
        String verifyString = activity.accountInput.getText().toString();
        if (TextUtils.isEmpty(verifyString)) {
            ToastUtils.showToast(activity.context, "请输入验证码");
        } else {
            verifyString = verifyString.toUpperCase(Locale.ROOT);
            activity.requestVerificationCode(activity.newPasswordInput, verifyString, null);
        }
    }
}
