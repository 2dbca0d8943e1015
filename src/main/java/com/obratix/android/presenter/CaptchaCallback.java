package com.obratix.android.presenter;

import com.obratix.android.model.CaptchaResult;

/**
 * Results of CaptchaMModel and PhoneGetMModel; each presenter overrides the ones its model sends.
 */
public interface CaptchaCallback {
    default void onCaptchaLoaded(CaptchaMModel.Action action, CaptchaResult result) {
    }

    default void onCaptchaSent(String captchaKey) {
    }

    default void onAction(PhoneGetMModel.Action action) {
    }

    default void onRequestFinished() {
    }
}
