/*
 * Shows a top-anchored welcome screen with the stored user's name and avatar, and reports a login
 * outcome to the activity that started it. onCreate copies configuration strings from the launch
 * extras into SdkConfig's static fields, fills the views from UserStore and wires a logout link. A
 * main-thread timer then calls onBackPressed after three seconds. The result codes are 2001 when
 * still logged in, 2002 when not, and 2003 after logout, and the loggedOut flag keeps the timed
 * close from replacing 2003.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obratix.android.ObraTix;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    private Bundle extras;
    private TextView logoutView, nicknameView;
    private ImageView avatarView;
    private Context context = this;

    /**
     * Set only by the logout click; once true, onBackPressed returns at once, so the pending timer
     * or a back press cannot overwrite result 2003.
     */
    private boolean loggedOut = false;
    private UserParcelable user;

    private UserStore userStore;
    /**
     * Read from the launch extras and echoed back under the "keykey" extra of the logout result;
     * it stays 0 when the read fails or the key is absent.
     */
    private int callingPid;


    @Override
    public void onBackPressed() {
        if (loggedOut) {
            return;
        }
        boolean isLogined = SdkBootstrap.utils.checkIsLogined(context);
        int resultCode;
        JSONObject data = new JSONObject();


        if (isLogined) {
            user = userStore.getUser();
            // When the nickname is empty, the name falls back to the uid string rather than to
            // user.username; for example, an empty nickname and uid_long 42 give "42".
            String uid = String.valueOf(user.uid_long);

            String username;
            if (!TextUtils.isEmpty(user.nickname)) {
                username = user.nickname;
            } else {
                username = uid;
            }

            try {
                data.put("result", "1");
                data.put("uid", uid);
                data.put("username", username);
                data.put("nickname", username);
                data.put("access_token", user.access_token);
                data.put("expire_times", user.expire_in);
                data.put("refresh_token", user.refresh_token);
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
            resultCode = 2001;
        } else {
            resultCode = 2002;
        }
        // Only the code is passed to setResult: 2001 marks a logged-in user and 2002 a logged-out
        // one.
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the shared instance, the screen closes before any layout, click handler or timer
        // is set up.
        if (ObraTix.getInstance() == null) {
            finish();
            return;
        }
        setContentView(ResourceIds.Layout2.welcomeActivity);


        // Pins the window to the top edge of the screen.
        WindowManager.LayoutParams wmParams = getWindow().getAttributes();
        wmParams.gravity = Gravity.TOP;
        getWindow().setAttributes(wmParams);

        userStore = new UserStore(context);

        extras = getIntent().getExtras();
        logoutView = (TextView) findViewById(ResourceIds.Id.logoutText);
        nicknameView = (TextView) findViewById(ResourceIds.Id.nicknameText);
        avatarView = (ImageView) findViewById(ResourceIds.Id.avatarImage);


        if (extras != null) {
            String intent = extras.getString("intent");

            // Config and user data load only for the "welcome" value; for other values the views
            // stay unfilled, but the logout link is still wired.
            if (intent.equals("welcome")) {
                // Exceptions here are only logged, so SdkConfig fields assigned before a failure
                // keep their new values.
                try {
                    SdkConfig.appId = extras.getString("appId");
                    SdkConfig.channel = extras.getString("channel");
                    SdkConfig.serverId = extras.getString("serverId");
                    SdkConfig.merchantId = extras.getString("merchantId");
                    SdkConfig.key = extras.getString("key");
                    SdkConfig.appKey = extras.getString("appKey");
                    callingPid = Integer.valueOf(extras.getInt("CallingPid"));
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                // The display name falls back from nickname to username to the numeric uid; for
                // example, an empty nickname and username "abc" show "abc".
                UserParcelable p = userStore.getUser();
                String nickname = p.nickname;
                if (!TextUtils.isEmpty(nickname)) {
                    nicknameView.setText(nickname);
                } else {
                    String username = p.username;
                    if (!TextUtils.isEmpty(username)) {
                        nicknameView.setText(username);
                    } else {
                        String uid = "" + p.uid_long;
                        nicknameView.setText(uid);
                    }
                }
                user = userStore.getUser();
                loadImage(avatarView, user.avatar, ResourceIds.DrawableIds.defaultAvatar);
            }

            // The logout link is wired only when extras exist; a launch without extras just closes
            // on the timer.
            logoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SdkBootstrap.utils.loginout(context);

                    // Set before finish because the delayed runnable is never removed and still
                    // fires; the flag makes onBackPressed return instead of replacing 2003.
                    loggedOut = true;
                    Intent intent = new Intent();
                    intent.putExtra("keykey", callingPid);
                    setResult(2003, intent);
                    finish();
                }
            });
        }


        // Close the welcome screen automatically after three seconds
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reuses the back-press path, so the automatic close reports the same 2001 or 2002
                // result as a manual back press.
                onBackPressed();
            }
        }, 3000);


    }
}
