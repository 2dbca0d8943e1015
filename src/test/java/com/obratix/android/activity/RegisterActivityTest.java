/*
 * Tests the phone registration screen under Robolectric against the stub account server.
 * openRegister initializes the SDK and builds the screen from an intent carrying calling pid 7 and
 * the SDK's config. One test registers with a phone and its SMS code, reads the answer filed under
 * pid 7 and logs the new account in through the SDK helper. The other has the stub ask for a
 * captcha before sending the code and checks the form returns to the code and password fields.
 */
package com.obratix.android.activity;

import static cc.raltato.biligame.ProxyPluginSDKTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obratix.android.TestGame;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.ResourceIds;
import com.obratix.stub.AccountRoutes;
import com.obratix.stub.StubServer;

import java.util.List;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void phoneWithItsSmsCodeMakesAnAccountThatLogsIn() throws Exception {
        RegisterActivity screen = openRegister();
        // Eleven digits: "139" plus nanoTime modulo 10^8 padded to eight digits, e.g. a remainder
        // of 4567 gives 13900004567.
        final String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        ((EditText) screen.findViewById(ResourceIds.Id.phoneInput)).setText(phone);
        screen.findViewById(ResourceIds.Id.getCodeButton).performClick();
        // waitFor is imported from ProxyPluginSDKTest; here it waits for the toast that confirms
        // the code was sent.
        waitFor(() -> "已发送验证码".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(ResourceIds.Id.passwordInput)).setText(AccountRoutes.smsCode(phone));
        ((EditText) screen.findViewById(ResourceIds.Id.confirmPasswordInput)).setText("s3cret99");
        screen.findViewById(ResourceIds.Id.registerButton).performClick();
        // The screen finishing marks that registration has answered the game.
        waitFor(screen::isFinishing);

        // The answer is a JSON string stored under the CallingPid 7 given in openRegister.
        JSONObject answer = new JSONObject(String.valueOf(ActivityHelper.pidResultMap.get(7)));
        assertEquals(1, answer.getInt("result"));
        final ObraTixAuth[] login = new ObraTixAuth[1];
        // Logs in separately through the SDK helper to show the new account works with the chosen
        // password.
        SdkBootstrap.sdkHelper.login(phone, "s3cret99", "", "", null, new SimpleTaskCallBackListener(null) {
            @Override
            public void onSuccess(Bundle bundle) {
                login[0] = bundle.getParcelable("auth");
            }
        });
        waitFor(() -> login[0] != null);
        assertNotNull(login[0]);
        // The uid handed to the game must be the member id the login returns.
        assertEquals(answer.getString("uid"), login[0].mMid);
        assertTrue(answer.getString("access_token").length() > 0);
    }

    /** The register screen as ActivityHelper opens it for the game, after the SDK's start. */
    private static RegisterActivity openRegister() throws Exception {
        // Initialized first, since the extras below are read from SdkConfig when the intent is
        // built.
        TestGame.initialize("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("intent", "register").putExtra("CallingPid", 7)
                .putExtra("appId", SdkConfig.appId).putExtra("merchantId", SdkConfig.merchantId)
                .putExtra("serverId", SdkConfig.serverId).putExtra("key", SdkConfig.key)
                .putExtra("channel", SdkConfig.channel).putExtra("appKey", SdkConfig.appKey);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /** When the server asks for a captcha before the SMS code, the typed captcha gets the code sent and the form back. */
    @Test
    public void captchaAskedForBeforeTheSmsCodeLeadsBackToTheCodeAndPasswordFields() throws Exception {
        StubServer.start();
        // Without a captcha parameter the stub demands one with code -105; with one it reports the
        // code sent and captcha_key k1.
        StubServer.route("/api/client/sms", (params, body) -> TextUtils.isEmpty(params.get("captcha"))
                ? "{\"code\":-105,\"message\":\"请输入验证码\"}" : "{\"code\":0,\"captcha_key\":\"k1\"}");
        try {
            RegisterActivity screen = openRegister();
            ((EditText) screen.findViewById(ResourceIds.Id.phoneInput)).setText("13912345678");
            screen.findViewById(ResourceIds.Id.getCodeButton).performClick();
            View captcha = screen.findViewById(ResourceIds.Id.captchaLayout);
            waitFor(captcha::isShown);
            // While the captcha is asked for, the password fields stay hidden.
            assertFalse(screen.findViewById(ResourceIds.Id.passwordLayout).isShown());
            ((EditText) screen.findViewById(ResourceIds.Id.captchaInput)).setText("ab12");
            screen.findViewById(ResourceIds.Id.captchaSubmitButton).performClick();
            waitFor(() -> screen.findViewById(ResourceIds.Id.passwordLayout).isShown());

            assertTrue(screen.findViewById(ResourceIds.Id.passwordInput).isShown());
            assertFalse(captcha.isShown());
            List<StubServer.Received> sent = StubServer.received("/api/client/sms");
            // The last SMS request carries the captcha upper-cased: ab12 was typed, AB12 was sent.
            assertEquals("AB12", sent.get(sent.size() - 1).params.get("captcha"));
        } finally {
            // Restores the stub's normal account routes for later tests.
            AccountRoutes.register();
        }
    }
}
