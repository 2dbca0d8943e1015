/*
 * Tests event tracking against StubServer. A reported event is posted to /track/report and then
 * leaves the local database; a failed post stays stored until a later read sends it; and the trace
 * id changes only once the game has spent five minutes off screen. startTracking runs before each
 * test and rebuilds the state the SDK sets up at init. The await helper polls a Callable until it
 * returns something non-null, and posted searches every received report for an event id.
 */
package com.base.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.base.track.mq.EventMessage;
import com.base.track.mq.EventMessageQueue;
import com.base.track.storage.database.DbDataHelper;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.api.SdkConfig;
import com.obratix.stub.StubServer;
import com.obratix.stub.TrackRoutes;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    private Application app;
    private ActivityController<Activity> game;

    /** Starts tracking the way the SDK does: initTrack at init, then the switch config turns it on. */
    @Before
    public void startTracking() throws Exception {
        // Robolectric drops looper posts at each test's end: what an earlier app queued may have lost its signal.
        Field queue = EventMessageQueue.class.getDeclaredField("mInstance");
        // The static mInstance field is nulled by reflection, which drops the queue an earlier
        // test set up.
        queue.setAccessible(true);
        queue.set(null, null);
        app = RuntimeEnvironment.getApplication();
        StubServer.install(app);
        SdkConfig.getInstance().loadConfig(app);
        game = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = game.get();
        BaseSDKConnectManager.getInstance().initTrack(false, app, "1", "XXbuvid", "1001", "udid-1", "2", "3", "4",
                "1", "5.0.0", false);
        BaseSDKConnectManager.getInstance().setTrackConfig(activity,
                "{\"baseCmptConfigNew\":{\"fingerprint\":\"0\",\"trackData\":{\"logState\":\"1\",\"androidPercent\":101}}}");
    }

    @Test
    public void eventIsPostedAndLeavesTheDatabase() throws Exception {
        Map<String, String> extension = new HashMap<>();
        extension.put("order_no", "A7");
        // The last two arguments are 5L and 9L; the 9 is checked below, where it arrives as the
        // extension value "end".
        BaseSDKConnectManager.getInstance().reportExposureEvent(true, "PayPage", "pay_show", "", "1", extension, 5L, 9L);
        // await keeps calling posted until some report carries pay_show, then returns that event's
        // kvs.
        JSONObject kvs = await(() -> posted("pay_show"));
        assertEquals("1001", kvs.getString("game_id"));
        JSONObject sent = new JSONObject(kvs.getString("extensions"));
        assertEquals("A7", sent.getString("order_no"));
        assertEquals("9", sent.getString("end"));
        // The ternary maps "done" to true and "not yet" to null, because await treats only null as
        // a reason to keep waiting.
        await(() -> DbDataHelper.getInstance().queryUnUploadCount(app) == 0 ? true : null);
    }

    @Test
    public void failedPostIsKeptAndSentByTheNextRead() throws Exception {
        // A route answering null is used for this report; once the body has arrived, the stored
        // row must still be marked not uploaded.
        StubServer.route("/track/report", (params, body) -> null);
        BaseSDKConnectManager.getInstance().reportClickEvent(true, "", "retry_btn", "", "1", null);
        await(() -> StubServer.received("/track/report").stream().anyMatch(r -> r.body.contains("retry_btn")) ? true : null);
        assertFalse(DbDataHelper.getInstance().queryLatestBean(app, "retry_btn").isUploaded());
        // The normal track routes are restored first, so the read triggered by the queued message
        // can send the kept row and mark it uploaded.
        TrackRoutes.register();
        EventMessageQueue.getInstance().put(new EventMessage(2, null));
        await(() -> DbDataHelper.getInstance().queryLatestBean(app, "retry_btn").isUploaded() ? true : null);
    }

    @Test
    public void traceIdIsRenewedOnlyFiveMinutesAfterTheGameLeavesTheScreen() throws Exception {
        // Waits until tracking has set any trace id at all.
        await(() -> Track.track_id.isEmpty() ? null : true);
        String traceId = Track.track_id;
        // An SDK screen opens over the game and closes again.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        // The half-second sleep gives worker threads time to act on the advanced clock before the
        // id is compared.
        Thread.sleep(500);
        assertEquals(traceId, Track.track_id);

        // Pausing and stopping the game leaves nothing on screen, so after five more minutes the
        // id must change.
        game.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        await(() -> traceId.equals(Track.track_id) ? null : true);
    }

    /**
     * Returns the kvs of the first log with that event id across all received report bodies, or
     * null, which await reads as "not yet".
     */
    private static JSONObject posted(String eventId) throws Exception {
        for (StubServer.Received received : StubServer.received("/track/report")) {
            JSONArray logs = new JSONObject(received.body).getJSONArray("logs");
            for (int i = 0; i < logs.length(); i++) {
                JSONObject kvs = logs.getJSONObject(i).getJSONObject("kvs");
                if (eventId.equals(kvs.optString("event_id"))) {
                    return kvs;
                }
            }
        }
        return null;
    }

    /**
     * Runs up to 200 rounds, 50 ms apart and about 10 seconds in all, draining the main looper
     * before each check. A timeout calls fail, which throws, so the return after it is never
     * reached.
     */
    private static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        fail("timed out");
        return null;
    }
}
