/*
 * Runs the example game's MainActivity through init, login, pay, logout and exit, clicking its
 * buttons by tag and reusing the screen helpers from ProxyPluginSDKTest. Each answer is looked up
 * in game.answers by its job name followed by a colon, and then printed. The steps must stay in
 * this order, because each nextStarted inside the helpers consumes the next activity the SDK
 * started.
 */
package com.example.dkmsdk_demo;

import static cc.raltato.biligame.ProxyPluginSDKTest.cancelPay;
import static cc.raltato.biligame.ProxyPluginSDKTest.logIn;
import static cc.raltato.biligame.ProxyPluginSDKTest.nextStarted;
import static cc.raltato.biligame.ProxyPluginSDKTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.obratix.android.activity.ExitActivity;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.ResourceIds;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the example game through every job and prints what each callback answered. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity game;

    /**
     * Returns the first answer that starts with the job name, such as "pay:". If the wait ran out
     * it returns "job: none", so the failed assertion shows which job went unanswered.
     */
    private String answer(String job) throws InterruptedException {
        // Copied first: the answers come in on other threads, and a copy of the synchronized list is taken under its lock.
        waitFor(() -> new ArrayList<>(game.answers).stream().anyMatch(a -> a.startsWith(job + ":")));
        String answer = new ArrayList<>(game.answers).stream().filter(a -> a.startsWith(job + ":")).findFirst()
                .orElse(job + ": none");
        System.out.println(answer);
        return answer;
    }

    private void click(String button) {
        game.getWindow().getDecorView().findViewWithTag(button).performClick();
    }

    @Test
    public void exampleGameGoesThroughEveryJob() throws Exception {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("init: onSuccess", answer("init"));

        String name = logIn(() -> click("login"));
        assertTrue(answer("login").contains("nickname=" + name));
        // Waits until the step after login has filled SdkConfig.zoneName, and only then pays.
        waitFor(() -> !TextUtils.isEmpty(SdkConfig.zoneName));

        click("pay");
        cancelPay();
        // A cancelled pay answers with code 1000 followed by its message.
        assertTrue(answer("pay").endsWith("1000 用户取消交易"));

        click("logout");
        assertTrue(answer("logout").startsWith("logout: onSuccess"));

        click("exit");
        Robolectric.buildActivity(ExitActivity.class, nextStarted(ExitActivity.class)).setup().get()
                .findViewById(ResourceIds.Id.exitConfirmButton).performClick();
        assertEquals("exit: onExit", answer("exit"));
    }
}
