/*
 * Binds the coupon held by a previously obtained auth object to that account, using a BaseTask
 * background thread.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.utils.LogUtils;

public class CouponBindTask extends BaseTask {


    public CouponBindTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    @Override
    protected Bundle doInBackground(Object[] objects) {
        return bindCoupon((String[]) objects);
    }

    protected Bundle bindCoupon(String... params) {
        ObraTixAuth auth = bundle.getParcelable("auth");
        // Without an "auth" entry the task returns null instead of the bundle.
        if (auth == null) {
            return null;
        }
        try {
            SdkBootstrap.authApi.requestCouponBind(context, auth.mMid, auth.mCoupon.getCouponId());
            // Success adds only code 1; no other data is written.
            bundle.putInt("code", 1);
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
            // Concatenating with "" always yields a string, so a null error message is stored as
            // the text "null".
            setFailure(e.mCode, "" + e.getErrorMessage());
        }

        return bundle;

    }

}
