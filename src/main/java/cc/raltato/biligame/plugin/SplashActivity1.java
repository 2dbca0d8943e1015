/*
 * Second splash screen: it fades in a logo for two seconds and then launches the activity
 * registered for its own SPLASH_ACTION inside this package. Unlike the first splash, it does not
 * open fixed file names. It passes a base name chosen by orientation to DisplayUtil.getPicSize and
 * opens the returned name from assets. Setup errors jump straight to the hand-off. A back press
 * instead makes onDestroy end the whole process.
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
import cc.raltato.biligame.DisplayUtil;

import java.io.InputStream;

import util.DkmUserNotchScreen;

public class SplashActivity1 extends Activity{

    /**
     * Same tag value as the first splash, so both screens log under one tag; the start and error
     * messages tell them apart.
     */
    public static final String TAG = "SplashActivity";
    /**
     * Fade length in milliseconds, which also sets how long the logo is shown before enterGame
     * runs.
     */
    public final int DELAY_TIME = 2000;
    /**
     * Action of the activity started after this splash; it differs from the first splash's action,
     * so each splash hands off to a different target.
     */
    public final String SPLASH_ACTION = "dkmpsdksdk.MAIN";
    /**
     * Becomes true only on a back press; onDestroy checks it to choose between a normal finish and
     * ending the process.
     */
    private boolean isGameExit;
    /**
     * Base names without extension. DisplayUtil.getPicSize turns each one, with this activity as
     * context, into the asset file name that is actually opened.
     */
    public final String LANDSCAPE_PIC_NAME = "biliGameLogoh";
    public final String PORTRAIT_PIC_NAME = "biliGameLogos";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题
        // Shown only until the code-built layout replaces it below, or until the hand-off if setup
        // throws first.
        setContentView(ResourcesUtil.getLayoutId(this, "activity_splash1"));
        try {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉状态栏
            LinearLayout loadingLayout = new LinearLayout(this);
            LinearLayout.LayoutParams loadlayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            loadingLayout.setLayoutParams(loadlayoutParams);
            ImageView loadingImg = new ImageView(this);

            // CENTER_CROP scales the logo to cover the full screen and trims the overflow while
            // keeping its aspect ratio.
            loadingImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            loadingImg.setLayoutParams(imgLayoutParams);

            DkmUserNotchScreen.getInstance().setUseNotchScreen(SplashActivity1.this);

            Drawable drawable;
            Log.i(TAG, "调用drawable之前");
            String name;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                name = DisplayUtil.getPicSize(LANDSCAPE_PIC_NAME, this);
                drawable = this.getBitmapDrawableFromAssets(this, name);
            } else {
                //竖屏
                name = DisplayUtil.getPicSize(PORTRAIT_PIC_NAME, this);
                drawable = this.getBitmapDrawableFromAssets(this, name);
            }

            // Null means the asset was missing or could not be decoded. The screen then stays
            // transparent, but the fade still triggers the hand-off.
            if (drawable != null) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                loadingImg.setImageBitmap(bitmap);

            } else {
                loadingImg.setBackgroundColor(Color.TRANSPARENT);
            }

            loadingLayout.addView(loadingImg);
            setContentView(loadingLayout);

            // Fades the view from fully transparent (0) to fully opaque (1) across DELAY_TIME.
            AlphaAnimation anim = new AlphaAnimation(0.0f,1.0f);
            anim.setDuration(DELAY_TIME);
            loadingImg.startAnimation(anim);
            // Attaching the listener after startAnimation still works, because the animation
            // starts on the next draw pass once onCreate has returned.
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
            Log.i(TAG, "闪屏2开始");
        }catch (Exception e){
            // Any setup failure falls through to an immediate hand-off, so the user is never stuck
            // on the splash.
            e.printStackTrace();
            Log.i(TAG, "闪屏2异常");
            enterGame();
        }
    }


    private void enterGame()
    {
        Intent intent = new Intent();
        intent.setAction(SPLASH_ACTION);
        // Restricting the intent to this package means only an activity here that declares
        // SPLASH_ACTION matches; with no match, startActivity throws ActivityNotFoundException.
        intent.setPackage(this.getPackageName());
        this.startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back in the launched
        // screen does not reopen it.
        this.finish();
        // Must follow startActivity and finish to swap the default transition for a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // The flag tells onDestroy that the user left from the splash, as opposed to the normal
        // finish after enterGame.
        isGameExit = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a back press on this screen ends the process; a finish after the hand-off leaves
        // the launched activity running.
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
     * Returns the decoded drawable, or null if opening or decoding fails; the stream is closed
     * whenever it was opened.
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
            // is is still null when open threw, so close runs only for a stream that was opened.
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
