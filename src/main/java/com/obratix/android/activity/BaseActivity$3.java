package com.obratix.android.activity;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.utils.LogUtils;

    /**
     * Makes one captcha request for the key, then clears the first-time flag and fetches the image
     * shown to the user through loadCaptchaAsync.
     */
    class GetCaptchaTask2 extends AsyncTask<String, Void, Void> {

        ImageView imageView;
        String key;
        BaseActivity activity;

        @Override
        protected Void doInBackground(String... params) {
            try {
                // 先按 key 请求一次验证码，结果不在此处使用
                SdkBootstrap.authApi.getCaptchaBitmap(activity.mContext, key);
            } catch (ObraTixExceptionCode e) {
                LogUtils.printExceptionStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the request, whether or not it succeeded.
            BaseActivity.isFirstTimeGetCaptcha = false;
            activity.loadCaptchaAsync(imageView);
        }
    }
