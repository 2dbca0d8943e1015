/*
 * Tests the tourist screen a returning tourist sees at login, under Robolectric against the stub
 * account server. returningTourist logs in once as a tourist, records the uid the game was given,
 * then logs in again and builds the tourist screen that follows the notice and login screens. One
 * test enters the game from it and expects the same uid. The other upgrades the tourist with a
 * phone, SMS code and password, then logs in with those and expects the tourist's uid back.
 */
package com.obratix.android.activity;

import static cc.raltato.biligame.ProxyPluginSDKTest.nextStarted;
import static cc.raltato.biligame.ProxyPluginSDKTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.obratix.android.ObraTix;
import com.obratix.android.TestGame;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.ResourceIds;
import com.obratix.stub.AccountRoutes;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TouristActivityTest {

    /**
     * Holds the game's last success bundle; failures are ignored, so a failed step leaves it null.
     */
    private final Bundle[] answer = new Bundle[1];
    private final CallbackListener game = new CallbackListener() {
        @Override
        public void onSuccess(Bundle data) {
            answer[0] = data;
        }

        @Override
        public void onFailed(ObraTixError e) {
        }

        @Override
        public void onError(ObraTixError e) {
        }
    };
    /**
     * Uid given on the first tourist play, compared against later answers.
     */
    private String touristUid;

    @Before
    public void setUp() throws Exception {
        TestGame.initialize("1");
    }

    /** Plays as a tourist from the login screen, then logs in again: the tourist screen opens. */
    private TouristActivity returningTourist() throws Exception {
        ObraTix.getInstance().login(game);
        Robolectric.buildActivity(NoticeActivity.class, nextStarted(NoticeActivity.class)).setup();
        // Clicking areaLayout starts the tourist play; its success answer carries the tourist's
        // uid.
        Robolectric.buildActivity(Login_RegActivity.class, nextStarted(Login_RegActivity.class)).setup().get()
                .findViewById(ResourceIds.Id.areaLayout).performClick();
        waitFor(() -> answer[0] != null);
        touristUid = answer[0].getString("uid");
        // Cleared so later waits see only answers given after the tourist screen opens.
        answer[0] = null;
        ObraTix.getInstance().login(game);
        Robolectric.buildActivity(NoticeActivity.class, nextStarted(NoticeActivity.class)).setup();
        // On this second login the screen started after the login screen is the tourist screen.
        Robolectric.buildActivity(Login_RegActivity.class, nextStarted(Login_RegActivity.class)).setup();
        return Robolectric.buildActivity(TouristActivity.class, nextStarted(TouristActivity.class)).setup().get();
    }

    @Test
    public void returningTouristEntersTheGameAsThatTourist() throws Exception {
        TouristActivity screen = returningTourist();
        // backView enters the game as the saved tourist.
        screen.findViewById(ResourceIds.Id.backView).performClick();
        waitFor(() -> answer[0] != null);

        assertNotNull(answer[0]);
        assertEquals(touristUid, answer[0].getString("uid"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void upgradeBindsTheTouristToThePhone() throws Exception {
        TouristActivity screen = returningTourist();
        screen.findViewById(ResourceIds.Id.upgradeButton).performClick();
        // Unique eleven-digit phone: "138" plus nanoTime modulo 10^8 padded to eight digits.
        final String phone = "138" + String.format("%08d", System.nanoTime() % 100000000L);
        ((EditText) screen.findViewById(ResourceIds.Id.accountInput)).setText(phone);
        screen.findViewById(ResourceIds.Id.getCodeButton).performClick();
        waitFor(() -> "已发送验证码".equals(ShadowToast.getTextOfLatestToast()));
        // Runs main-looper work still queued after the toast before the form is filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(ResourceIds.Id.codeInput)).setText(AccountRoutes.smsCode(phone));
        ((EditText) screen.findViewById(ResourceIds.Id.passwordInput)).setText("s3cret99");
        // Ticks the agreement box before submitting.
        screen.findViewById(ResourceIds.Id.agreeCheckBox).performClick();
        screen.findViewById(ResourceIds.Id.upgradeSubmitButton).performClick();
        waitFor(() -> "升级成功".equals(ShadowToast.getTextOfLatestToast()));

        final ObraTixAuth[] login = new ObraTixAuth[1];
        SdkBootstrap.sdkHelper.login(phone, "s3cret99", "", "", null, new SimpleTaskCallBackListener(null) {
            @Override
            public void onSuccess(Bundle bundle) {
                login[0] = bundle.getParcelable("auth");
            }
        });
        waitFor(() -> login[0] != null);
        assertNotNull(login[0]);
        // The phone account's member id equals the tourist uid, so the upgrade bound the tourist
        // instead of making a new account.
        assertEquals(touristUid, login[0].mMid);
    }
}
