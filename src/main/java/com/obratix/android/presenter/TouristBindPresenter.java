/*
 * Passes every bind argument unchanged to SdkBootstrap.sdkHelper.bindTourist and routes the
 * callback. Success goes to the view while one is attached. A failure becomes a toast on the given
 * activity. detach only stops delivery to the view.
 */
package com.obratix.android.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.obratix.android.SdkBootstrap;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.ToastUtils;

/**
 * Binds the tourist account to a phone account; success goes to the view, a failure is toasted.
 */
public class TouristBindPresenter {
    private TouristBindView view;

    public TouristBindPresenter(TouristBindView view) {
        this.view = view;
    }

    public void bindTourist(final Activity activity, String username, String code, String area, String token,
                            String password, String captchaKey) {
        SdkBootstrap.sdkHelper.bindTourist(username, code, area, token, password, captchaKey,
                new SimpleTaskCallBackListener(activity) {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // After detach, the success Bundle is dropped without any notice.
                        if (view != null) {
                            view.doTouristBind(bundle);
                        }
                    }

                    @Override
                    public void onFailed(Bundle bundle) {
                        // This toasts even after detach, because the listener holds the activity
                        // itself. A Bundle without "message" passes null text to showToast.
                        ToastUtils.showToast(activity, bundle.getString("message"));
                    }
                });
    }

    public void detach() {
        view = null;
    }
}
