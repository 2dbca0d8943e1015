package com.obratix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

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

    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    /** Initializes the SDK afresh for this test's game; the init callback's answer, 1 for success. */
    private int initialize() throws Exception {
        Field instance = ObraTix.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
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
        return answer[0];
    }

    @Test
    public void initializeLoadsTheConfigAndReportsSuccess() throws Exception {
        assertEquals(1, initialize());
        assertTrue(ObraTix.getInstance().sdkVersion().length() > 0);
        List<StubServer.Received> inits = StubServer.received("/api/client/init");
        Map<String, String> sent = inits.get(inits.size() - 1).params;
        assertEquals("100", sent.get("game_id"));
        assertEquals("7", sent.get("merchant_id"));
    }

    @Test
    public void floatWindowShowsHidesAndGoes() throws Exception {
        initialize();
        ViewGroup content = game.findViewById(android.R.id.content);
        ObraTix.initFloat(game);
        ObraTix.floatShow(game);
        shadowOf(Looper.getMainLooper()).idle();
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
