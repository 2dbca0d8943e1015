package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.obratix.android.ObraTix;
import com.obratix.android.SdkBootstrap;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.ResourceIds;
import com.obratix.stub.StubServer;

import java.lang.reflect.Field;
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
        Field instance = ObraTix.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        StubServer.install(game);
        final boolean[] ready = new boolean[1];
        ObraTix.initialize(true, game, "1", "100", "200", "key", new InitCallbackListener() {
            @Override
            public void onSuccess() {
                ready[0] = true;
            }

            @Override
            public void onFailed() {
                ready[0] = true;
            }
        }, () -> { });
        waitFor(() -> ready[0]);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent nextStarted(Class<?> screen) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void typedAccountAndPasswordLogTheUserIntoTheGame() throws Exception {
        final String name = "ann" + System.nanoTime();
        final Bundle[] signUp = new Bundle[1];
        SdkBootstrap.sdkHelper.register(name, "", "s3cret", new SimpleTaskCallBackListener(null) {
            @Override
            public void onSuccess(Bundle bundle) {
                signUp[0] = bundle;
            }
        });
        waitFor(() -> signUp[0] != null);

        final Bundle[] user = new Bundle[1];
        final ObraTixError[] error = new ObraTixError[1];
        ObraTix.getInstance().login(new CallbackListener() {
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
        });
        Robolectric.buildActivity(NoticeActivity.class, nextStarted(NoticeActivity.class)).setup();
        Login_RegActivity screen = Robolectric.buildActivity(Login_RegActivity.class,
                nextStarted(Login_RegActivity.class)).setup().get();
        ((EditText) screen.findViewById(ResourceIds.Id.accountInput)).setText(name);
        ((EditText) screen.findViewById(ResourceIds.Id.passwordInput)).setText("s3cret");
        screen.findViewById(ResourceIds.Id.loginButton).performClick();
        waitFor(() -> user[0] != null || error[0] != null);

        assertNotNull(user[0]);
        assertEquals(1, user[0].getInt("result"));
        assertEquals(name, user[0].getString("nickname"));
        assertTrue(Long.parseLong(user[0].getString("uid")) > 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyAccountShowsItsMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login_RegActivity.class)
                .putExtra("intent", "login").putExtra("CallingPid", 1);
        Login_RegActivity screen = Robolectric.buildActivity(Login_RegActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(ResourceIds.Id.passwordInput)).setText("s3cret");
        screen.findViewById(ResourceIds.Id.loginButton).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
    }
}
