/*
 * Receives the captcha kind and data that CaptchaPresenter loads.
 */
package com.obratix.android.presenter;

import com.obratix.android.model.CaptchaResult;

public interface CaptchaView {
    void doCaptcha(CaptchaMModel.Action action, CaptchaResult model);
}
