/*
 * Tests payment through the ObraTix facade under Robolectric: setUp saves a logged-in user, pay
 * opens the pre-pay screen, and tapCashierLink builds the cashier screen, fetches the page its web
 * view was pointed at and feeds a chosen link to the web view client as a tap. The order
 * listener's answer lands in result, which the waits poll. The cases cover a link that leaves the
 * order unpaid, leaving the cashier after a failed load and a zero fee refused before the cashier.
 */
package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.obratix.android.ObraTix;
import com.obratix.android.TestGame;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.ResourceIds;
import com.obratix.stub.StubServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    /**
     * Slot 0 holds the outcome with its code, e.g. "failed 1000", or "success" with the trade
     * number; slot 1 the order; slot 2 the error message.
     */
    private final String[] result = new String[3];
    private final OrderCallbackListener listener = new OrderCallbackListener() {
        @Override
        public void onSuccess(String order, String bsTradeNo) {
            result[0] = "success " + bsTradeNo;
        }

        @Override
        public void onFailed(String order, ObraTixError error) {
            answer("failed", order, error);
        }

        @Override
        public void onError(String order, ObraTixError error) {
            answer("error", order, error);
        }
    };

    /**
     * Writes the outcome slot last, so a wait on result[0] finds the order and message already
     * stored.
     */
    private void answer(String kind, String order, ObraTixError error) {
        result[1] = order;
        result[2] = error.getErrorMessage();
        result[0] = kind + " " + error.getErrorCode();
    }

    @Before
    public void setUp() throws Exception {
        TestGame.initialize("1");
        UserParcelable user = new UserParcelable();
        user.uid_long = 42;
        user.access_token = "token42";
        // Long.MAX_VALUE keeps the saved login from expiring during the tests.
        user.expire_in = Long.MAX_VALUE;
        new UserStore(RuntimeEnvironment.getApplication()).saveUser(user);
        com.obratix.android.model.SdkConfig.zoneName = "zone 1";
    }

    /** Runs the main looper, its clock included, until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass advances the looper clock 100 ms, so the 1000 passes cover up to 100 s of
        // delayed work.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Consumes the next started screen's intent and asserts its class.
     */
    private static Intent nextStarted(Class<?> screen) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private void pay(int money, String outTradeNo) throws InterruptedException {
        // The facade's first argument is the paying uid, money the fee in cents.
        ObraTix.getInstance().pay(42, "alice", "knight", "1", money, money / 10, outTradeNo, "gems", "a bag of gems",
                "", "", "sign", listener);
        // Only the pre-pay screen is built here; the cashier it leads to is left for
        // tapCashierLink or for the check that none started.
        Robolectric.buildActivity(PrePayActivity.class, nextStarted(PrePayActivity.class)).setup();
    }

    /** Opens the cashier of the pay just made, after a failed load if asked, and taps the link with the given label. */
    private void tapCashierLink(String label, boolean failedLoadFirst) throws Exception {
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class,
                nextStarted(PaymentActivity.class)).setup().get();
        WebView web = screen.findViewById(ResourceIds.Id.payWebView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String cashier;
        // The shadow web view renders nothing, so the cashier page is fetched from its URL and
        // read as UTF-8 to find the links in it.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            cashier = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        View retry = screen.findViewById(ResourceIds.Id.reloadButton);
        // The retry button stays hidden while the page has not failed.
        assertFalse(retry.isShown());
        if (failedLoadFirst) {
            // Reports error -2, WebViewClient's host lookup failure, as if the load had failed
            // offline.
            shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
            assertEquals("重试", ((Button) retry).getText().toString());
            assertTrue(retry.isShown());
            retry.performClick();
            assertFalse(retry.isShown());
            // Retry must hide itself again and reload the page exactly once.
            assertEquals(1, shadowOf(web).getReloadInvocations());
        }
        // Finds the href of the anchor whose text is the label, e.g. href="x">alipay< gives x as
        // group 1; with no match, group(1) throws IllegalStateException and the test fails.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">" + label + "<").matcher(cashier);
        link.find();
        // Hands the link to the client as the web view would on a tap.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        // Returns once the listener has answered the game.
        waitFor(() -> result[0] != null);
    }

    @Test
    public void alipayLeavesTheOrderUnpaid() throws Exception {
        pay(600, "cp-600");
        tapCashierLink("alipay", false);

        assertEquals("cp-600", result[1]);
        // An unpaid order comes back to the game as a failure with code 1000.
        assertEquals("failed 1000", result[0]);
        // The unpaid order is asked about again twice before the game hears of it.
        assertEquals(3, StubServer.received("/api/client/order/query").stream()
                .filter(r -> "cp-600".equals(r.params.get("out_trade_no"))).count());
    }

    @Test
    public void leavingTheCashierIsAFailedPay() throws Exception {
        pay(600, "cp-back");
        tapCashierLink("back", true);

        assertEquals("cp-back", result[1]);
        assertEquals("failed 1000", result[0]);
    }

    @Test
    public void zeroFeeIsRefusedBeforeTheCashier() throws Exception {
        pay(0, "cp-0");
        waitFor(() -> result[0] != null);

        assertEquals("failed 1000", result[0]);
        assertEquals("no goods priced 0", result[2]);
        // Nothing was started after the pre-pay screen, so the refusal came before the cashier.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
