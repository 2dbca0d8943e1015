/*
 * Tests the data collector under Robolectric against the stub server's upload and time-config
 * routes. setUp leaves one record from yesterday in the data cache; start binds a report service
 * and starts DataCollector with uid 42 and app 1001, matching that cache's names. Tests count
 * requests on a path before starting, then use await and after to wait for newer ones, so requests
 * from earlier tests never match. The cases cover upload and deletion, empty cache files, a
 * refused upload, a failing config host, buvid persistence across restarts, ids from initialize
 * and heartbeat time accounting.
 */
package com.obratix.android.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.util.Base64;

import com.android.data.sdk.api.ApiManager;
import com.android.data.sdk.domain.model.DataParamsModel;
import com.android.data.sdk.net.TaskExecutor;
import com.android.data.sdk.service.BaseService;
import com.android.data.sdk.utils.FileCacheUtils;
import com.obratix.android.ObraTix;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.buvid.BuvidInfo;
import com.obratix.android.buvid.BuvidStore;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.dc.buvid.file.BuvidProvider;
import com.obratix.stub.DataRoutes;
import com.obratix.stub.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class DataCollectorTest {
    /**
     * Stub server paths: the data upload and the timing config.
     */
    private static final String UPLOAD = "/api/realtime_log/data_report_upload";
    private static final String CONFIG = "/app/time/conf";
    private Application app;
    private Activity activity;
    private String yesterday;

    /** A record collected on an earlier day waits in the data cache, as the heartbeat writes it. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.install(app);
        SdkConfig.getInstance().loadConfig(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers 1000 total, free and available blocks for the files directory, so StatFs
        // reports space there.
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
        // Yesterday's day stamp: now minus 86400000 ms, one day, formatted yyyyMMdd, the form the
        // upload's ctime is checked against.
        yesterday = FileCacheUtils.formatDate(System.currentTimeMillis() - 86400000L, "yyyyMMdd");
        Map<String, String> record = new HashMap<>();
        record.put("uid", "42");
        record.put("isUpload", "1");
        // The directory and file names carry app 1001 and uid 42, the ids start() passes, so the
        // collector finds this record.
        FileCacheUtils.appendRecord(app, "bilibili_data/1001_42", "data_1001_42", "data_1001_42_" + yesterday, record);
    }

    @Test
    public void collectedRecordIsUploadedAndDropped() throws Exception {
        // Installs the stub's normal data routes, undoing any override an earlier test left.
        DataRoutes.register();
        // Counts taken before start so only requests this test causes are matched.
        int uploads = StubServer.received(UPLOAD).size();
        int configs = StubServer.received(CONFIG).size();
        start();
        StubServer.Received upload = await(() -> after(UPLOAD, uploads));
        assertEquals(yesterday, upload.params.get("ctime"));
        // The content parameter is Base64 of a JSON array of records; the first is the one from
        // setUp.
        JSONObject sent = new JSONArray(new String(Base64.decode(upload.params.get("content"), Base64.DEFAULT))).getJSONObject(0);
        assertEquals("42", sent.getString("uid"));
        // Read without waiting, so the config request must already have come by the time the
        // upload has.
        StubServer.Received config = after(CONFIG, configs);
        assertEquals("1001", config.params.get("app_id"));
        assertEquals("demo", config.params.get("channel_id"));
        // Waits until getExpiredFilePaths lists nothing for the cache, showing the accepted record
        // was dropped.
        await(() -> FileCacheUtils.getExpiredFilePaths(app, "data_1001_42").isEmpty() ? true : null);
    }

    /** An empty cache file from an earlier day holds back none of the records after it. */
    @Test
    public void emptyCachedDayDoesNotHoldBackTheOthers() throws Exception {
        DataRoutes.register();
        for (int day = 1; day <= 9; day++) {
            // Nine empty cache files, each named for a day long before yesterday.
            new File(app.getFileStreamPath("data_1001_42"), "data_1001_42_2000010" + day).createNewFile();
        }
        int uploads = StubServer.received(UPLOAD).size();
        start();
        // The upload still reports yesterday's stamp, so the empty files did not stop it.
        assertEquals(yesterday, await(() -> after(UPLOAD, uploads)).params.get("ctime"));
    }

    @Test
    public void refusedUploadKeepsTheRecord() throws Exception {
        // The stub refuses every upload with code "-1".
        StubServer.route(UPLOAD, (params, body) -> "{\"code\":\"-1\"}");
        int uploads = StubServer.received(UPLOAD).size();
        start();
        await(() -> after(UPLOAD, uploads));
        CountDownLatch done = new CountDownLatch(1);
        // Queues a countdown on TaskExecutor and waits up to five seconds for it, giving the
        // collector's handling of the refused answer time to run before the check.
        TaskExecutor.getInstance().execute(done::countDown);
        done.await(5, TimeUnit.SECONDS);
        // The record's file is still listed, so a refused upload does not drop it.
        assertFalse(FileCacheUtils.getExpiredFilePaths(app, "data_1001_42").isEmpty());
    }

    /** A host that answers the config with an error leaves the request to the next host on the list. */
    @Test
    public void configAnsweredWithAnErrorIsAskedOfTheNextHost() throws Exception {
        // Every config request fails on the stub with an exception.
        StubServer.route(CONFIG, (params, body) -> {
            throw new IllegalStateException("busy");
        });
        int configs = StubServer.received(CONFIG).size();
        start();
        // after(CONFIG, configs + 1) returns only once two new requests have come: the failed one
        // and the one made of the next host.
        await(() -> after(CONFIG, configs + 1));
        // Restores the normal data routes for later tests.
        DataRoutes.register();
    }

    @Test
    public void buvidGeneratedOnceIsReadBackAfterRestart() throws Exception {
        int first = StubServer.received(CONFIG).size();
        start();
        // Waits for the provider to have generated a buvid and keeps it.
        String buvid = await(() -> BuvidProvider.getInstance().getBuvid(app).isEmpty() ? null : BuvidProvider.getInstance().getBuvid(app));
        // The first session asks for its config before the buvid exists; let that request land before counting.
        await(() -> after(CONFIG, first));
        int configs = 0;
        // Two restarts; configs ends as the count taken just before the second start.
        for (int run = 0; run < 2; run++) {
            DataCollector.getInstance().appDestroy(activity);
            configs = StubServer.received(CONFIG).size();
            start();
        }
        // Waits until the stored record has an old buvid; both it and the current one must be the
        // first session's.
        BuvidInfo stored = await(() -> BuvidStore.loadBuvid(app).oldBuvid.isEmpty() ? null : BuvidStore.loadBuvid(app));
        assertEquals(buvid, stored.curBuvid);
        assertEquals(buvid, stored.oldBuvid);
        // Copied into a final local so the lambda can read it.
        int before = configs;
        assertEquals(buvid, await(() -> after(CONFIG, before)).params.get("cur_buvid"));
    }

    /** The ids initialize makes and keeps are the ones the collector reports, however often it starts. */
    @Test
    public void idsKeptAtInitializeAreTheOnesReported() throws Exception {
        // Clears the facade's sInstance field by reflection, so initialize runs afresh in this
        // test.
        Field instance = ObraTix.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        final boolean[] ready = new boolean[1];
        // Either outcome sets ready, so the wait ends whether initialize succeeds or fails.
        ObraTix.initialize(true, activity, "1", "1001", "200", "key", new InitCallbackListener() {
            @Override
            public void onSuccess() {
                ready[0] = true;
            }

            @Override
            public void onFailed() {
                ready[0] = true;
            }
        }, () -> { });
        await(() -> ready[0] ? true : null);
        // The buvid initialize stored, compared with what the collector later reports.
        String buvid = BuvidStore.loadBuvid(app).curBuvid;
        start();
        await(() -> BuvidProvider.getInstance().getBuvid(app).isEmpty() ? null : true);
        DataCollector.getInstance().appDestroy(activity);
        int configs = StubServer.received(CONFIG).size();
        start();
        StubServer.Received config = await(() -> after(CONFIG, configs));
        assertEquals(buvid, config.params.get("cur_buvid"));
        // The udid reported is the SDK's device id for this activity.
        assertEquals(ObraTix.getSdkDeviceId(activity), config.params.get("udid"));
        assertEquals(buvid, BuvidStore.loadBuvid(app).curBuvid);
    }

    /** Time away counts only in the heartbeat window it falls in, so a long absence takes no play from later windows. */
    @Test
    public void timeAwayBeforeAWindowIsNotTakenFromItsPlay() {
        ApiManager api = ApiManager.getInstance();
        api.setRecordInterval(30000);
        api.setTimeLimit(60);
        // ShadowSystemClock moves time in exact steps: 5 s online, then offline, 5 minutes away, a
        // heartbeat, then 10 s before coming back online.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        api.onOffline(api.getCurrent());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        api.setHeartBeatCount(1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        api.onOnline(api.getCurrent());
        // This reading is discarded; only the total after the second heartbeat is checked,
        // expecting 20.
        api.getAccumulatedTime();
        api.setHeartBeatCount(1);
        assertEquals(20, api.getAccumulatedTime());
    }

    /** Starts collecting as ObraTix does after login; the system binds a new report service. */
    private void start() {
        // Makes bindService for BaseService connect to a service set up by Robolectric, using the
        // binder its onBind(null) returns.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BaseService.class),
                Robolectric.setupService(BaseService.class).onBind(null));
        DataParamsModel params = new DataParamsModel();
        params.setUid("42");
        params.setApp_id("1001");
        DataCollector.getInstance().start(activity, params, "key-1", () -> { });
    }

    /** The latest request on the path, once more than the given number have come. */
    private static StubServer.Received after(String path, int count) {
        // Returns null while no more than count have arrived; e.g. count 3 with 4 received gives
        // the fourth, and the latest is returned, not the first new one.
        List<StubServer.Received> all = StubServer.received(path);
        return all.size() <= count ? null : all.get(all.size() - 1);
    }

    /**
     * Up to 200 tries 50 ms apart, about 10 s, running main-looper work before each check; the
     * first non-null value is returned, and a timeout fails the test with "timed out".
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
