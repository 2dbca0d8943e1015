/*
 * Drives the login and registration screens end to end under Robolectric against the stub account
 * server: quick name sign-up followed by password login and a repeat login through the welcome
 * screen, a sign-up answered with a captcha request, SMS-code login, password reset by SMS and an
 * empty account name. Each flow calls the ObraTix facade or builds a screen from an intent, takes
 * the next started screen with nextStarted, builds it, fills its views and clicks. It then waits
 * for the game listener, a shown view or a toast. The listener fills the user and error slots that
 * the waits poll.
 */
package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obratix.android.ObraTix;
import com.obratix.android.TestGame;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.widget.CheckBoxAgreeLayout;
import com.obratix.stub.AccountRoutes;
import com.obratix.stub.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginRegActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each flow starts with the SDK already set up.
        TestGame.initialize("1");
    }

    /**
     * Polls up to 1000 times, sleeping 10 ms and then running all pending main-looper work each
     * pass, so callbacks posted from background threads get delivered; after about 10 s it returns
     * without failing, leaving the assertions that follow to report the timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent nextStarted(Class<?> screen) throws InterruptedException {
        final Intent[] next = new Intent[1];
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call
        // consumes one started screen and calls must follow the order the screens start in; the
        // one-slot array lets the lambda hand the intent out.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Fails unless the started screen is the expected class, e.g. Login_RegActivity after
        // register.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void nameSignedUpThroughQuickRegisterLogsTheUserIntoTheGame() throws Exception {
        // nanoTime keeps the name unique, so it never clashes with an account the stub server
        // already holds from another test.
        final String name = "ann" + System.nanoTime();
        // register starts Login_RegActivity; the screen is built from that intent instead of being
        // started by the system.
        ObraTix.getInstance().register(game);
        Login_RegActivity page = Robolectric.buildActivity(Login_RegActivity.class, nextStarted(Login_RegActivity.class)).setup().get();
        TextView quickRegister = (TextView) page.findViewById(ResourceIds.Id.activationTitle);
        assertEquals("快速注册", quickRegister.getText().toString());
        assertTrue(quickRegister.isShown());
        quickRegister.performClick();
        ((EditText) page.findViewById(ResourceIds.Id.newPhoneInput)).setText(name);
        ((EditText) page.findViewById(ResourceIds.Id.idNumberInput)).setText("s3cret");
        ((CheckBoxAgreeLayout) page.findViewById(ResourceIds.Id.agreementLayout)).setChecked(true);
        // Submitting the sign-up brings up the captcha step; the wait ends once its confirm button
        // is shown.
        page.findViewById(ResourceIds.Id.antiSubmitInput).performClick();
        waitFor(() -> page.findViewById(ResourceIds.Id.captchaConfirmButton).isShown());
        page.findViewById(ResourceIds.Id.captchaConfirmButton).performClick();
        // Stops at whichever of the listener's slots gets filled first, success or failure.
        waitFor(() -> user[0] != null || error[0] != null);
        assertEquals("{\"result\":\"1\"}", user[0].getString("result"));
        // Cleared so the next wait sees the login's answer and not the sign-up's.
        user[0] = null;

        Login_RegActivity screen = openLogin();
        ((EditText) screen.findViewById(ResourceIds.Id.accountInput)).setText(name);
        ((EditText) screen.findViewById(ResourceIds.Id.passwordInput)).setText("s3cret");
        Button login = (Button) screen.findViewById(ResourceIds.Id.loginButton);
        assertEquals("登录", login.getText().toString());
        login.performClick();
        waitFor(() -> user[0] != null || error[0] != null);

        assertNotNull(user[0]);
        assertEquals(1, user[0].getInt("result"));
        assertEquals(name, user[0].getString("nickname"));
        // The uid comes back as a string of digits; a positive value shows the server assigned
        // one.
        assertTrue(Long.parseLong(user[0].getString("uid")) > 0);
        assertTrue(screen.isFinishing());

        // A second login signs the saved account in again and answers the game after the welcome.
        String uid = user[0].getString("uid");
        user[0] = null;
        screen = openLogin();
        // openLogin has already consumed the notice and login screens' intents, so the next one
        // started is the welcome screen.
        Intent welcome = nextStarted(WelcomeActivity.class);
        WelcomeActivity shown = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        // Moves the main looper's clock on three seconds so work the welcome screen posts with a
        // delay runs and sets its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Feeds the welcome screen's result code and intent back to the login screen, as the
        // system would on return.
        shadowOf(screen).receiveResult(welcome, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        waitFor(() -> user[0] != null || error[0] != null);
        assertNotNull(user[0]);
        // The same uid shows the saved account was signed in again rather than a new one made.
        assertEquals(uid, user[0].getString("uid"));
    }

    /** A name sign-up that the server answers with a captcha request shows the captcha form. */
    @Test
    public void nameSignUpThatNeedsACaptchaShowsTheCaptchaForm() throws Exception {
        // Overrides the stub's sign-up route to answer code -105 with a captcha prompt; the
        // finally block re-registers the account routes so later tests get the normal answers.
        StubServer.route("/api/client/reg", (params, body) -> "{\"code\":-105,\"message\":\"请输入验证码\"}");
        try {
            ObraTix.getInstance().register(game);
            Login_RegActivity page = Robolectric.buildActivity(Login_RegActivity.class, nextStarted(Login_RegActivity.class)).setup().get();
            page.findViewById(ResourceIds.Id.activationTitle).performClick();
            ((EditText) page.findViewById(ResourceIds.Id.newPhoneInput)).setText("bob" + System.nanoTime());
            ((EditText) page.findViewById(ResourceIds.Id.idNumberInput)).setText("s3cret");
            ((CheckBoxAgreeLayout) page.findViewById(ResourceIds.Id.agreementLayout)).setChecked(true);
            page.findViewById(ResourceIds.Id.antiSubmitInput).performClick();
            waitFor(() -> page.findViewById(ResourceIds.Id.captchaInput).isShown());

            // Repeated as assertions because waitFor ends quietly on timeout.
            assertTrue(page.findViewById(ResourceIds.Id.captchaInput).isShown());
            assertTrue(page.findViewById(ResourceIds.Id.captchaImage).isShown());
        } finally {
            AccountRoutes.register();
        }
    }

    /**
     * One-slot holders written by the listener below; tests poll them and reset user to null
     * between steps.
     */
    private final Bundle[] user = new Bundle[1];
    private final ObraTixError[] error = new ObraTixError[1];

    /**
     * Game-side listener passed to register and login: success stores the bundle, and both failure
     * kinds store the error so a wait stops early instead of running to its limit.
     */
    private final CallbackListener game = new CallbackListener() {
        @Override
        public void onSuccess(Bundle data) {
            user[0] = data;
        }

        @Override
        public void onFailed(ObraTixError e) {
            error[0] = e;
        }

        @Override
        public void onError(ObraTixError e) {
            error[0] = e;
        }
    };

    /** ObraTix.login as the game calls it, through the notice, up to the login screen. */
    private Login_RegActivity openLogin() throws InterruptedException {
        // login starts the notice screen first; once that is built, the login screen is the next
        // one started, and it is built and returned.
        ObraTix.getInstance().login(game);
        Robolectric.buildActivity(NoticeActivity.class, nextStarted(NoticeActivity.class)).setup();
        return Robolectric.buildActivity(Login_RegActivity.class, nextStarted(Login_RegActivity.class)).setup().get();
    }

    /**
     * Checks a button's label and visibility, clicks it and waits for any toast; the toast record
     * is reset first so an older toast cannot end the wait.
     */
    private static void press(Login_RegActivity screen, int id, String label) throws InterruptedException {
        Button button = (Button) screen.findViewById(id);
        assertEquals(label, button.getText().toString());
        assertTrue(button.isShown());
        ShadowToast.reset();
        button.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void smsCodeSentToTheTypedPhoneLogsItsAccountIn() throws Exception {
        // Eleven digits: "136" plus the first eight digits of nanoTime, e.g. 1234567890123 gives
        // 13612345678.
        String phone = "136" + String.valueOf(System.nanoTime()).substring(0, 8);
        Login_RegActivity screen = openLogin();
        ((EditText) screen.findViewById(ResourceIds.Id.smsPhoneInput)).setText(phone);
        press(screen, ResourceIds.Id.smsCodeButton, "获取验证码");
        assertEquals("已发送验证码", ShadowToast.getTextOfLatestToast());

        EditText code = (EditText) screen.findViewById(ResourceIds.Id.smsCodeInput);
        // Types a code certain to differ from the one the stub issued: 111111 if the real code is
        // 000000, otherwise 000000.
        code.setText("000000".equals(AccountRoutes.smsCode(phone)) ? "111111" : "000000");
        press(screen, ResourceIds.Id.smsLoginButton, "验证码登录");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code must not log anyone in.
        assertNull(user[0]);

        code.setText(AccountRoutes.smsCode(phone));
        press(screen, ResourceIds.Id.smsLoginButton, "验证码登录");
        waitFor(() -> user[0] != null || error[0] != null);
        assertNotNull(user[0]);
        assertEquals(phone, user[0].getString("nickname"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() throws Exception {
        final String phone = "135" + String.valueOf(System.nanoTime()).substring(0, 8);
        final boolean[] made = new boolean[1];
        // Makes the account directly through the SDK helper: request an SMS code, then register
        // with it and the returned captcha_key, flagging made once the register succeeds.
        SdkBootstrap.sdkHelper.requestSmsCode(phone, "", "86", null, new SimpleTaskCallBackListener(null) {
            @Override
            public void onSuccess(Bundle sent) {
                SdkBootstrap.sdkHelper.register(phone, "86", "nick", AccountRoutes.smsCode(phone), "old12345", "", "", "",
                        sent.getString("captcha_key"), new SimpleTaskCallBackListener(null) {
                            @Override
                            public void onSuccess(Bundle bundle) {
                                made[0] = true;
                            }
                        });
            }
        });
        waitFor(() -> made[0]);
        assertTrue(made[0]);

        Login_RegActivity screen = openLogin();
        // Switches the login screen to password reset, as its title then shows.
        screen.findViewById(ResourceIds.Id.forgotPasswordText).performClick();
        assertEquals("找回密码", ((TextView) screen.findViewById(ResourceIds.Id.titleText)).getText().toString());
        ((EditText) screen.findViewById(ResourceIds.Id.nicknameInput)).setText(phone);
        // With the phone typed, this button asks the stub to send an SMS code.
        press(screen, ResourceIds.Id.antiCodeInput, "获取验证码");
        ((EditText) screen.findViewById(ResourceIds.Id.confirmPasswordEdit)).setText(AccountRoutes.smsCode(phone));
        ((EditText) screen.findViewById(ResourceIds.Id.bindPhoneInput)).setText("new12345");
        press(screen, ResourceIds.Id.resetSubmitButton, "确定");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(ResourceIds.Id.accountInput)).setText(phone);
        ((EditText) screen.findViewById(ResourceIds.Id.passwordInput)).setText("new12345");
        // Logging in with the new password shows the reset took effect.
        screen.findViewById(ResourceIds.Id.loginButton).performClick();
        waitFor(() -> user[0] != null || error[0] != null);
        assertNotNull(user[0]);
        assertEquals(phone, user[0].getString("nickname"));
    }

    @Test
    public void emptyAccountShowsItsMessage() throws Exception {
        // Built straight from an intent, without going through the facade or the notice screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login_RegActivity.class)
                .putExtra("intent", "login").putExtra("CallingPid", 1);
        Login_RegActivity screen = Robolectric.buildActivity(Login_RegActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(ResourceIds.Id.passwordInput)).setText("s3cret");
        // With only the password filled, the click ends in the username prompt checked below.
        screen.findViewById(ResourceIds.Id.loginButton).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
    }
}
