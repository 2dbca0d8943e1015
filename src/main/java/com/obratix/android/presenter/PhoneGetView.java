/*
 * Gets PhoneGetPresenter's steps; only THREE brings a value, the captcha key.
 */
package com.obratix.android.presenter;

public interface PhoneGetView {
    void doPHoneGet(PhoneGetMModel.Action action, String smsCode);
}
