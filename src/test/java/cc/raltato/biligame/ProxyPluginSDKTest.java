/*
 * Drives the channel plugin end to end under Robolectric with StubServer: init, login, entering a
 * server and a cancelled payment, each checked through the answers map given to AkSDK.init. The
 * static helpers are also used by other test classes. waitFor polls while draining the main
 * looper, nextStarted takes the next started activity and checks its class, logIn registers a
 * fresh account and submits the login form, and cancelPay backs out of the cashier. Each
 * nextStarted consumes one started intent, so the helpers must follow the order in which the SDK
 * opens its screens.
 */
package cc.raltato.biligame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.obratix.android.SdkBootstrap;
import com.obratix.android.activity.Login_RegActivity;
import com.obratix.android.activity.NoticeActivity;
import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.activity.PrePayActivity;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.ResourceIds;
import com.obratix.stub.StubServer;

import cc.raltato.biligame.plugin.ProxyPayPlugin;
import cc.raltato.biligame.plugin.ProxyUserPlugin;
import cc.sylerel.framework.AkSDK;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.util.PlatformConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProxyPluginSDKTest {

    /**
     * Polls up to 1000 times with 10 ms sleeps, about 10 seconds in all, and idles the main looper
     * each round so that posts from worker threads run. On timeout it returns quietly, and the
     * caller's next assertion fails instead.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The one-element array lets the lambda keep the intent it pulled. Because each poll removes a
     * started activity, an unrelated start ahead of the expected screen fails the class-name
     * check.
     */
    public static Intent nextStarted(Class<?> screen) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Signs a new user up, then logs it in through the SDK's notice and login screens. */
    public static String logIn(Runnable login) throws Exception {
        // nanoTime gives each call a different account name.
        final String name = "ann" + System.nanoTime();
        final Bundle[] signUp = new Bundle[1];
        SdkBootstrap.sdkHelper.register(name, "", "s3cret", new SimpleTaskCallBackListener(null) {
            @Override
            public void onSuccess(Bundle bundle) {
                signUp[0] = bundle;
            }
        });
        // The login starts only after the sign-up callback has stored its bundle, so the account
        // exists before the form is sent. A failed sign-up leaves this wait to time out.
        waitFor(() -> signUp[0] != null);
        login.run();
        // Screens are taken in the order the SDK starts them: the notice screen first, then the
        // login screen.
        Robolectric.buildActivity(NoticeActivity.class, nextStarted(NoticeActivity.class)).setup();
        Login_RegActivity screen = Robolectric.buildActivity(Login_RegActivity.class,
                nextStarted(Login_RegActivity.class)).setup().get();
        ((EditText) screen.findViewById(ResourceIds.Id.accountInput)).setText(name);
        ((EditText) screen.findViewById(ResourceIds.Id.passwordInput)).setText("s3cret");
        screen.findViewById(ResourceIds.Id.loginButton).performClick();
        return name;
    }

    /** Leaves the cashier the game's pay opened: back, then yes to quitting. */
    public static void cancelPay() throws InterruptedException {
        Robolectric.buildActivity(PrePayActivity.class, nextStarted(PrePayActivity.class)).setup();
        Robolectric.buildActivity(PaymentActivity.class, nextStarted(PaymentActivity.class)).setup().get()
                .onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pluginHandsLoginAndPayAnswersToTheFramework() throws Exception {
        // A plain Activity plays the game, and StubServer.install points the SDK's requests at the
        // local stub.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        StubServer.install(game);
        final Map<String, Bundle> results = new ConcurrentHashMap<>();
        // Each framework answer is stored under its kind (init, login, pay), which is what the
        // waits below look for.
        AkSDK.init(game, results::put);
        PlatformConfig.getInstance().setData("game_id", "100");
        PlatformConfig.getInstance().setData("app_key", "key");
        ProxyUserPlugin plugin = new ProxyUserPlugin(game);
        plugin.initChannelSDK();
        waitFor(() -> results.containsKey("init"));
        // An init result of 1 is what counts as success here.
        assertEquals(1, results.get("init").getInt("result"));

        String name = logIn(plugin::login);
        waitFor(() -> results.containsKey("login"));

        assertEquals(name, results.get("login").getString("nickname"));

        // The role must hold the server before enterGame is called; the wait that follows sees the
        // server name copied into SdkConfig.zoneName.
        AkSDK.getRole().putString("serverId", "1");
        AkSDK.getRole().putString("serverName", "s1");
        plugin.enterGame();
        waitFor(() -> "s1".equals(SdkConfig.zoneName));
        AkPayParam param = new AkPayParam();
        param.cpOrderId = "cp1";
        param.price = 600;
        new ProxyPayPlugin(game).pay(param);
        cancelPay();
        waitFor(() -> results.containsKey("pay"));
        assertEquals("cp1", results.get("pay").getString("cpOrderId"));
        // A cancelled pay echoes the game's cpOrderId, here cp1, and reports error_code 1000.
        assertEquals(1000, results.get("pay").getInt("error_code"));
    }
}
