package com.obratix.android.presenter;

import android.app.Activity;

import com.obratix.android.model.CaptchaResult;

/**
 * Loads a captcha and hands its kind (image or geetest) to the view until detached.
 */
public class CaptchaPresenter implements CaptchaCallback {
    private CaptchaView view;
    private final CaptchaMModel model = new CaptchaMModel();

    public CaptchaPresenter(CaptchaView view) {
        this.view = view;
    }

    public void requestCaptcha(Activity activity) {
        model.startCaptcha(activity, this);
    }

    @Override
    public void onCaptchaLoaded(CaptchaMModel.Action action, CaptchaResult result) {
        if (view != null) {
            view.doCaptcha(action, result);
        }
    }

    public void detach() {
        view = null;
    }
}
