/*
 * Loads captcha and other images into ImageViews off the main thread, and keeps a dialog-style
 * window from closing when the user touches outside it. Some fetches run as AsyncTasks that call
 * SdkBootstrap.authApi in doInBackground and set the scaled bitmap in onPostExecute.
 * fetchCaptchaImage instead goes through SdkBootstrap.sdkHelper.requestCaptcha with a callback
 * that reads the bitmap from a Bundle. GetCaptchaByKeyTask chains into loadCaptchaAsync and clears
 * the shared isFirstTimeGetCaptcha flag on the way.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.task.BaseTask;
import com.obratix.android.utils.BitmapHelper;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils;

public class BaseActivity extends Activity {

    public Context mContext = this;
    /**
     * Static, so every instance in the process shares it; GetCaptchaByKeyTask sets it to false
     * once its keyed request has finished, whether or not that request succeeded.
     */
    public static boolean isFirstTimeGetCaptcha = true;

    public final String STATUS_RESET_PWD = "1";
    public final String STATUS_NO_RESET_PWD = "";
    public Animation anim_from_right;
    public Animation anim_to_left;

    /**
     * Starts a GetCaptchaTask with the view as its only parameter; that task always fetches with a
     * null key.
     */
    void loadCaptchaAsync(ImageView imageView){
        BaseTask.executeTask(new GetCaptchaTask(), new ImageView[]{imageView});
    }

    /**
     * 异步获取验证码图片
     */
    class GetCaptchaTask extends AsyncTask<ImageView, String, Bitmap> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the latter only
         * after the former returns, so the view is set by then.
         */
        private ImageView imageView;

        @Override
        protected Bitmap doInBackground(ImageView... params) {
            imageView = params[0];

            Bitmap bitmap = null;
            try {
                // On ObraTixExceptionCode the bitmap stays null and the error text is published
                // for a toast; onPostExecute still receives null.
                bitmap = SdkBootstrap.authApi.getCaptchaBitmap(mContext, null);
            } catch (ObraTixExceptionCode e) {
                LogUtils.printExceptionStackTrace(e);
                publishProgress("获取失败: " + e.getErrorMessage());
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap captchaBitmap) {
            showCaptchaBitmap(captchaBitmap);
        }

        void showCaptchaBitmap(Bitmap bitmap){
            BitmapHelper.setScaledImageBitmap(imageView, bitmap);
        }

        @Override

        //参数String 与 publishProgress 传出的进度参数对应
        protected void onProgressUpdate(String... values) {
            if (values != null) {
                ToastUtils.showShortToast(mContext, values[0]);
            }
        }
    }

    /**
     * Its fields must be assigned before execution, because doInBackground ignores its params and
     * reads key and activity directly. After the keyed request, onPostExecute starts an unkeyed
     * GetCaptchaTask through that activity to show the image.
     */
    class GetCaptchaByKeyTask extends AsyncTask<String, Void, Void> {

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
            BaseActivity.isFirstTimeGetCaptcha = false;
            activity.loadCaptchaAsync(imageView);
        }
    }

    /**
     * Success expects a Bitmap parcelable under "bitmap", and a null one shows a retry toast;
     * failure toasts the "message" string.
     */
    private void fetchCaptchaImage(final ImageView imageView, String key) {

        SdkBootstrap.sdkHelper.requestCaptcha(key, new SimpleTaskCallBackListener(
                mContext) {

            @Override
            public void onSuccess(Bundle bundle) {
                Bitmap captchaBitmap = bundle.getParcelable("bitmap");
                if (captchaBitmap != null) {
                    BitmapHelper.setScaledImageBitmap(imageView, captchaBitmap);
                } else {
                    ToastUtils.showToast(mContext, "验证码获取失败，请重试");

                }
            }

            @Override
            public void onFailed(Bundle bundle) {
                int error_code = bundle.getInt("e_code");
                String msg = bundle.getString("message");
                // Appending an empty string means a missing message appears as the text null
                // instead of a null reference reaching the toast helper.
                ToastUtils.showToast(mContext, msg + "");

            }
        });
    }

    public void doGetCaptcha(final ImageView imageView, String key) {

        fetchCaptchaImage(imageView, key);
    }

    /**
     * Compares the event's coordinates with the decor view's size, widened on every side by the
     * window touch slop.
     */
    private boolean isTouchOutside(Activity act, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        ViewConfiguration configuration = ViewConfiguration.get(act);//密度无关像素、以及触屏等参数
        int windowTouchSlop = configuration.getScaledWindowTouchSlop();
        View decorView = act.getWindow().getDecorView();

        // For example, with a 1080-pixel-wide decor view and a slop of 16, x = 1100 counts as
        // outside (1100 > 1096) but x = 1090 does not.
        return (x < -windowTouchSlop) || (y < -windowTouchSlop)
                || (x > (decorView.getWidth() + windowTouchSlop))
                || (y > (decorView.getHeight() + windowTouchSlop));
    }

    /**
     * Any exception in the fetch yields null; a null result sets defaultResId unless it is 0, in
     * which case the view is left unchanged. The task's own imageView field shadows the parameter
     * and is filled from params.
     */
    protected void loadImage(final ImageView imageView, final String key, final int defaultResId) {

        BaseTask.executeTask(new AsyncTask<View, String, Bitmap>()
        {
            private ImageView imageView;//异步加载

            @Override
            protected Bitmap doInBackground(View... params)
            {
                imageView = (ImageView) params[0];

                Bitmap bitmap = null;
                try
                {
                    bitmap = SdkBootstrap.authApi.getImageBitmap(mContext, key);
                }
                catch (Exception e)
                {
                    LogUtils.printExceptionStackTrace(e);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap captchaBitmap)
            {
                showCaptchaBitmap(captchaBitmap);
            }

            void showCaptchaBitmap(Bitmap bitmap)
            {
                if (bitmap != null)
                {
                    BitmapHelper.setScaledImageBitmap(imageView, bitmap);
                }
                else
                {
                    if (defaultResId != 0)
                    {
                        imageView.setImageResource(defaultResId);
                    }
                }
            }

            @Override
            //参数String 与 publishProgress 传出的进度参数对应
            protected void onProgressUpdate(String... values)
            {
                if (values != null)
                {
                    ToastUtils.showShortToast(mContext, values[0]);
                }
            }
        }, new ImageView[]{imageView});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //点击窗口外部时不关闭
        if (Build.VERSION.SDK_INT >= 11)
        {
            // setFinishOnTouchOutside exists only from API 11, hence the version guard.
            this.setFinishOnTouchOutside(false);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An ACTION_DOWN outside the window is consumed here and never reaches super.onTouchEvent,
        // which is where Activity would close itself for an outside touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (isTouchOutside(this, event))
            {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The type should be one of the ObraTixAgreementActivity TYPE constants.
     */
    public void showAgreement(String type)
    {
        // ObraTixAgreementActivity reads this "type" extra to choose its URL; a value matching
        // none of its TYPE constants leaves that URL empty.
        Intent intent = new Intent(mContext, ObraTixAgreementActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
