/*
 * Checks the exit screen: with the SDK initialized against the stub server, an exit screen opened
 * with a calling pid shows its title, and confirming stores a zero result for that pid and
 * finishes the screen.
 */
package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obratix.android.ObraTix;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.utils.ResourceIds;
import com.obratix.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Test
    public void confirmingExitReportsZeroAndCloses() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The stub server is installed on the host activity before initialize, so it is in place
        // when the SDK starts.
        StubServer.install(game);
        ObraTix.initialize(true, game, "1", "100", "200", "key", new InitCallbackListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed() {
            }
        }, () -> { });
        // The CallingPid extra is the key the answer is filed under; the check below reads entry 7
        // of ActivityHelper.pidResultMap.
        Intent intent = new Intent(game, ExitActivity.class).putExtra("intent", "gameexit").putExtra("CallingPid", 7);
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
        assertEquals("退出游戏", ((TextView) exit.findViewById(ResourceIds.Id.titleText)).getText().toString());
        exit.findViewById(ResourceIds.Id.exitConfirmButton).performClick();
        assertEquals("{\"result\":0}", ActivityHelper.pidResultMap.get(7));
        // isFinishing shows the screen closed itself after the confirm click.
        assertTrue(exit.isFinishing());
    }
}
