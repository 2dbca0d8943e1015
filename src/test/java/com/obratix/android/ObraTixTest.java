package com.obratix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.stub.StubServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObraTixTest {

    @Test
    public void initializeLoadsTheConfigAndReportsSuccess() throws Exception {
        Field instance = ObraTix.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        StubServer.install(game);
        final int[] answer = new int[1];
        ObraTix.initialize(true, game, "7", "100", "200", "key", new InitCallbackListener() {
            @Override
            public void onSuccess() {
                answer[0] = 1;
            }

            @Override
            public void onFailed() {
                answer[0] = -1;
            }
        }, () -> { });
        for (int i = 0; i < 1000 && answer[0] == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, answer[0]);
        assertTrue(ObraTix.getInstance().sdkVersion().length() > 0);
        List<StubServer.Received> inits = StubServer.received("/api/client/init");
        Map<String, String> sent = inits.get(inits.size() - 1).params;
        assertEquals("100", sent.get("game_id"));
        assertEquals("7", sent.get("merchant_id"));
    }
}
