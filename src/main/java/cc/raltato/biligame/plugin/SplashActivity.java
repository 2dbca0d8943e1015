/*
 * Shows a full-screen splash image that fades in over two seconds and then hands off to the game's
 * main activity. onCreate picks the landscape or portrait asset by the current orientation, loads
 * it through getBitmapDrawableFromAssets and builds the image view in code. When the fade ends it
 * calls enterGame, which launches the activity registered for SPLASH_ACTION in this package and
 * finishes the splash. Any exception during setup skips the animation and goes straight to
 * enterGame. Pressing back sets isGameExit, so onDestroy ends the whole process instead of handing
 * off.
 */
package cc.raltato.biligame.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.sylerel.framework.util.ResourcesUtil;

import java.io.InputStream;

import util.DkmUserNotchScreen;

public class SplashActivity extends Activity{

    public static final String TAG = "SplashActivity";
    /**
     * Fade duration in milliseconds. The hand-off waits for the whole fade, so this is also how
     * long the splash stays on screen.
     */
    public final int DELAY_TIME = 2000;
    /**
     * Intent action of the next activity; enterGame resolves it only inside this app's own
     * package.
     */
    public final String SPLASH_ACTION = "dkmpsdksdk1.MAIN";
    /**
     * Set only by a back press and read in onDestroy to decide whether to end the process.
     */
    private boolean isGameExit;
    /**
     * Asset names are opened exactly as given, so these files must sit at the root of the assets
     * folder.
     */
    public final String LANDSCAPE_PIC_NAME = "h.png";
    public final String PORTRAIT_PIC_NAME = "s.png";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题
        // This inflated layout is later replaced by the layout built in code; if setup throws
        // before that, it stays visible until the hand-off.
        setContentView(ResourcesUtil.getLayoutId(this, "activity_splash"));
        try {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉状态栏
            LinearLayout loadingLayout = new LinearLayout(this);
            LinearLayout.LayoutParams loadlayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            loadingLayout.setLayoutParams(loadlayoutParams);
            ImageView loadingImg = new ImageView(this);
            // CENTER_CROP fills the whole screen and crops the overflow, so an image whose aspect
            // ratio differs from the screen keeps its proportions instead of being stretched.
            loadingImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            loadingImg.setLayoutParams(imgLayoutParams);

            DkmUserNotchScreen.getInstance().setUseNotchScreen(SplashActivity.this);

            Drawable drawable;
            Log.i(TAG, "调用drawable之前");
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                drawable = this.getBitmapDrawableFromAssets(this, LANDSCAPE_PIC_NAME);
            } else {
                //竖屏
                drawable = this.getBitmapDrawableFromAssets(this, PORTRAIT_PIC_NAME);
            }

            // A missing or undecodable asset yields null. The view is then just transparent, but
            // the fade and hand-off still run, so the game still starts.
            if (drawable != null) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                loadingImg.setImageBitmap(bitmap);

            } else {
                loadingImg.setBackgroundColor(Color.TRANSPARENT);
            }

            loadingLayout.addView(loadingImg);
            setContentView(loadingLayout);

            // Alpha goes from 0, fully transparent, to 1, fully opaque, over the 2000 ms of
            // DELAY_TIME.
            AlphaAnimation anim = new AlphaAnimation(0.0f,1.0f);
            anim.setDuration(DELAY_TIME);
            loadingImg.startAnimation(anim);
            // startAnimation only schedules the animation for the view's next drawing pass, after
            // onCreate returns, so a listener attached here still receives the end event.
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    enterGame();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Log.i(TAG, "闪屏1开始");
        }catch (Exception e){
            // Setup failure skips the splash rather than leaving the user on an unfinished screen.
            e.printStackTrace();
            Log.i(TAG, "闪屏1异常");
            enterGame();
        }
    }


    private void enterGame()
    {
        // setPackage limits the implicit intent to this app, so only an activity here that
        // declares SPLASH_ACTION can receive it; if none matches, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setAction(SPLASH_ACTION);
        intent.setPackage(this.getPackageName());
        this.startActivity(intent);
        // Finishing after the launch keeps the splash off the back stack, so back from the game
        // does not return here.
        this.finish();
        // Called right after startActivity and finish, it replaces the default transition with a
        // cross-fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Marks the exit as user-initiated before finishing, because onDestroy also runs after the
        // normal hand-off and must not end the process then.
        isGameExit = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The process ends only after a back press. After enterGame the flag is still false, so
        // the launched game keeps running.
        if (isGameExit)
        {
            try {
                System.exit(0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        Log.i(TAG, "闪屏结束");
    }

    /**
     * Returns null when opening fails or the image cannot be decoded. The caller treats null as
     * having no image.
     */
    public Drawable getBitmapDrawableFromAssets(Context context, String fileName)
    {
        Drawable drawable = null;
        InputStream is = null;
        try
        {
            is = context.getAssets().open(fileName);
            if (is != null)
            {
                drawable = BitmapDrawable.createFromStream(is, fileName);
            }
            else
            {
                drawable = null;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "no resource file from assets:" + fileName);
        }
        catch (java.lang.OutOfMemoryError error)
        {
            Log.e(TAG, "out of memory:" + fileName);
        }
        finally
        {
            // is stays null if open threw, so close is attempted only on a stream that was
            // actually opened.
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (java.io.IOException e)
                {
                    Log.e(TAG, "close failed:" + fileName);
                }
            }
        }
        return drawable;
    }
}
