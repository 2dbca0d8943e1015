package com.obratix.android.presenter;

import android.app.Activity;

import com.obratix.android.model.CaptchModel;

/**
 * Asks for an SMS code and reports to the view: THREE with the captcha key once sent, ONE or TWO
 * from a failure, FOUR when the request is over.
 */
public class PhoneGetPresenter implements CaptchaCallback {
    private PhoneGetView view;
    private final PhoneGetMModel model = new PhoneGetMModel();

    public PhoneGetPresenter(PhoneGetView view) {
        this.view = view;
    }

    public void getPhoneCode(Activity activity, String phone, String captchaText, String area, CaptchModel captchModel) {
        model.sendCaptcha(activity, captchaText, area, phone, captchModel, this);
    }

    @Override
    public void onCaptchaSent(String captchaKey) {
        if (view != null) {
            view.doPHoneGet(PhoneGetMModel.Action.THREE, captchaKey);
        }
    }

    @Override
    public void onAction(PhoneGetMModel.Action action) {
        if (view != null) {
            view.doPHoneGet(action, null);
        }
    }

    @Override
    public void onRequestFinished() {
        if (view != null) {
            view.doPHoneGet(PhoneGetMModel.Action.FOUR, null);
        }
    }

    public void detach() {
        view = null;
    }
}
