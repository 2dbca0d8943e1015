/*
 * Tests ObraTix's top-level calls against StubServer. initialize sends the merchant and game ids.
 * The SDK device id survives a simulated new process and is reported, together with the stored
 * buvid, in track events. A config whose switch lacks the limited list still yields the captcha
 * URL. The float window is added to, hidden in and removed from the game's content view. Every
 * test starts through initialize, which uses TestGame to build a new game activity and wait for a
 * successful init callback.
 */
package com.obratix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.buvid.BuvidStore;
import com.obratix.android.buvid.EnvCache;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.udid.UdidCache;
import com.obratix.stub.AccountRoutes;
import com.obratix.stub.StubServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObraTixTest {

    @Test
    public void initializeLoadsTheConfigAndReportsSuccess() throws Exception {
        initialize();
        assertTrue(ObraTix.getInstance().sdkVersion().length() > 0);
        List<StubServer.Received> inits = StubServer.received("/api/client/init");
        // Only the last recorded init request is read, which is the one this test's initialize
        // sent.
        Map<String, String> sent = inits.get(inits.size() - 1).params;
        // TestGame passes "100" as the game id, and initialize here passes "7" as the merchant id.
        assertEquals("100", sent.get("game_id"));
        assertEquals("7", sent.get("merchant_id"));
    }

    /** The id initialize makes is the one a later process with the same app data gets, and reports carry it. */
    @Test
    public void deviceIdIsKeptAcrossProcessesAndReported() throws Exception {
        String id = ObraTix.getSdkDeviceId(initialize());
        assertFalse(TextUtils.isEmpty(id));
        // A new process: the loaded caches and the config are gone, the app's files and settings stay.
        for (Class<?> cache : new Class<?>[] {UdidCache.class, EnvCache.class}) {
            // Each cache's loaded flag is reset and SdkConfig.deviceId is cleared, so the next
            // initialize has to read the id back from what was saved.
            Field loaded = cache.getDeclaredField("loaded");
            loaded.setAccessible(true);
            ((AtomicBoolean) loaded.get(null)).set(false);
        }
        SdkConfig.deviceId = "";
        Activity game = initialize();
        assertEquals(id, ObraTix.getSdkDeviceId(game));
        // Turns tracking on so that the background event from appOffline gets reported.
        BaseSDKConnectManager.getInstance().setTrackConfig(game,
                "{\"baseCmptConfigNew\":{\"fingerprint\":\"0\",\"trackData\":{\"logState\":\"1\",\"androidPercent\":101}}}");
        ObraTix.appOffline(game);
        JSONObject kvs = null;
        // Polls up to 200 times, 50 ms apart. If several logs match, the last one seen is kept; if
        // none arrives, kvs stays null and the assertion below throws.
        for (int i = 0; i < 200 && kvs == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (StubServer.Received received : StubServer.received("/track/report")) {
                JSONArray logs = new JSONObject(received.body).getJSONArray("logs");
                for (int j = 0; j < logs.length(); j++) {
                    JSONObject log = logs.getJSONObject(j).getJSONObject("kvs");
                    kvs = "sdk_enter_background".equals(log.optString("event_id")) ? log : kvs;
                }
            }
        }
        assertEquals(id, kvs.getString("udid"));
        assertEquals(BuvidStore.loadBuvid(game).curBuvid, kvs.getString("buvid"));
        assertFalse(kvs.getString("buvid").isEmpty());
    }

    /** A switch config without its list of limited requests still takes the sections after it. */
    @Test
    public void configWithoutLimitedRequestsStillTakesItsCaptchaPage() throws Exception {
        // The URL is cleared first so the loop below can tell when the config has set it.
        com.obratix.android.api.SdkConfig.captchaUrl = null;
        StubServer.start();
        // An empty switch object means the limited-requests list is absent, while the captcha
        // section still follows.
        StubServer.route("/api/client/config", (params, body) ->
                "{\"code\":0,\"switch\":{},\"captcha\":{\"captcha_url\":\"http://localhost/captcha\"}}");
        try {
            initialize();
            // This loop sleeps without idling the looper, waiting for up to about 10 seconds.
            for (int i = 0; i < 200 && com.obratix.android.api.SdkConfig.captchaUrl == null; i++) {
                Thread.sleep(50);
            }
            assertEquals("http://localhost/captcha", com.obratix.android.api.SdkConfig.captchaUrl);
        } finally {
            // Runs even if the test fails, re-registering AccountRoutes after the config route was
            // overridden above.
            AccountRoutes.register();
        }
    }

    private static Activity initialize() throws Exception {
        return TestGame.initialize("7");
    }

    @Test
    public void floatWindowShowsHidesAndGoes() throws Exception {
        Activity game = initialize();
        ViewGroup content = game.findViewById(android.R.id.content);
        ObraTix.initFloat(game);
        ObraTix.floatShow(game);
        shadowOf(Looper.getMainLooper()).idle();
        // The float becomes the content view's only child. floatHide keeps it but makes it not
        // shown, and floatDestroy removes it. Each call is followed by an idle so its posted work
        // runs first.
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0).isShown());

        ObraTix.floatHide(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(content.getChildAt(0).isShown());

        ObraTix.floatDestroy(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content.getChildCount());
    }
}
