package com.obratix.android;

import static cc.raltato.biligame.ProxyPluginSDKTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The game's start in the tests: a new game activity, pointed at the stand-in, initializes the SDK afresh. */
public final class TestGame {
    private TestGame() {
    }

    public static Activity initialize(String merchantId) throws Exception {
        // The SDK keeps the activity it was first set up with: each game gets a new instance.
        ReflectionHelpers.setStaticField(ObraTix.class, "sInstance", null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        StubServer.install(game);
        final int[] answer = new int[1];
        ObraTix.initialize(true, game, merchantId, "100", "200", "key", new InitCallbackListener() {
            @Override
            public void onSuccess() {
                answer[0] = 1;
            }

            @Override
            public void onFailed() {
                answer[0] = -1;
            }
        }, () -> { });
        waitFor(() -> answer[0] != 0);
        assertEquals(1, answer[0]);
        return game;
    }
}
