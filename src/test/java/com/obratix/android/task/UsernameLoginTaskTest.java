/*
 * Runs UsernameLoginTask against the in-memory StubServer and checks the bundle the task hands its
 * listener. setUp registers a fresh account; each test then logs in with the right or a wrong
 * password. The await helper turns the asynchronous callbacks into a return value: it polls the
 * main looper until onSuccess or onFailed fills a one-element array.
 */
package com.obratix.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.obratix.android.SdkBootstrap;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.stub.AccountRoutes;
import com.obratix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UsernameLoginTaskTest {
    private Activity activity;
    private String name;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stub server is put in place before the SDK is set up and before any request goes
        // out.
        StubServer.install(activity);
        SdkBootstrap.initSdk(activity);
        // AccountRoutes keeps accounts in static maps and refuses a name it already holds with
        // E_USER_EXISTS, so each run signs up a name made unique by nanoTime.
        name = "mia" + System.nanoTime();
        Bundle signUp = await(l -> SdkBootstrap.sdkHelper.register(name, "", "s3cret", l));
        // The listener's bundle uses 1 for success and 0 for failure, the reverse of the server's
        // JSON, where code 0 means success.
        assertEquals(1, signUp.getInt("code"));
    }

    /** Runs a call whose listener gets the task's bundle, and waits for it on the main looper. */
    private Bundle await(java.util.function.Consumer<SimpleTaskCallBackListener> call) throws InterruptedException {
        // This is a one-element array so the anonymous listener can store the bundle where the
        // loop below can read it.
        final Bundle[] result = new Bundle[1];
        call.accept(new SimpleTaskCallBackListener(activity) {
            @Override
            public void onSuccess(Bundle bundle) {
                result[0] = bundle;
            }

            @Override
            public void onFailed(Bundle bundle) {
                result[0] = bundle;
            }
        });
        // Polls at most 1000 times, 10 ms apart (about 10 s in all), idling the main looper each
        // time so posted callbacks run. If neither callback fires, null comes back and the
        // caller's assertions fail on it.
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    private Bundle login(String username, String password) throws InterruptedException {
        return await(l -> {
            Bundle bundle = new Bundle();
            bundle.putString("username", username);
            bundle.putString("password", password);
            // executeAsync returns at once; the listener fires only when await idles the main
            // looper.
            new UsernameLoginTask(activity, l, bundle).executeAsync();
        });
    }

    @Test
    public void registeredUserGetsAuth() throws Exception {
        Bundle bundle = login(name, "s3cret");
        assertEquals(1, bundle.getInt("code"));
        ObraTixAuth auth = bundle.getParcelable("auth");
        assertEquals(name, auth.mUName);
        assertFalse(auth.mAccessKey.isEmpty());
        // mMid carries the stub's numeric uid, which starts at 100001, so it parses to a value
        // above zero.
        assertTrue(Long.parseLong(auth.mMid) > 0);
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        Bundle bundle = login(name, "guess");
        assertEquals(0, bundle.getInt("code"));
        // The server's error code reaches the bundle as e_code.
        assertEquals(AccountRoutes.E_WRONG_PASSWORD, bundle.getInt("e_code"));
    }
}
