/*
 * Follows Apple sign-in from the example game's login button to the game's login answer. The login
 * screen starts BSGameAppleLoginActivity for a result. The test reads the page its WebView was
 * told to load, takes the first href as the callback, hands that URL to the WebView client, and
 * returns the activity's result to the login screen. The game's answer must then be a success
 * carrying a non-empty access_token.
 */
package com.obratix.android.activity;

import static cc.raltato.biligame.ProxyPluginSDKTest.nextStarted;
import static cc.raltato.biligame.ProxyPluginSDKTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.webkit.WebView;

import com.example.dkmsdk_demo.MainActivity;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BSGameAppleLoginActivityTest {

    @Test
    public void appleSignInGivesTheGameAToken() throws Exception {
        final MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Login is clicked only once init has answered.
        waitFor(() -> new ArrayList<>(game.answers).stream().anyMatch(a -> a.startsWith("init:")));
        game.getWindow().getDecorView().findViewWithTag("login").performClick();
        Robolectric.buildActivity(NoticeActivity.class, nextStarted(NoticeActivity.class)).setup();
        Login_RegActivity screen = Robolectric.buildActivity(Login_RegActivity.class,
                nextStarted(Login_RegActivity.class)).setup().get();
        screen.findViewById(ResourceUtils.getIdentifierAny(screen, "obratix_id_apple_login")).performClick();
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Each poll removes one started-for-result intent, so intents for other screens are passed
        // over until one targets the Apple screen.
        waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent().getClassName().equals(BSGameAppleLoginActivity.class.getName()));

        // The sign-in page sends the browser on to the callback with its code.
        BSGameAppleLoginActivity apple = Robolectric.buildActivity(BSGameAppleLoginActivity.class,
                started[0].intent).setup().get();
        WebView web = apple.findViewById(ResourceIds.Id.webView);
        String page;
        // The page text is read directly from the last URL the WebView was told to load.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher callback = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(callback.find());
        // Calling shouldOverrideUrlLoading with the callback URL is how the activity here receives
        // the code and sets its result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback.group(1));
        // The Apple screen's result code and intent are handed back to the login screen as its
        // activity result.
        shadowOf(screen).receiveResult(started[0].intent, shadowOf(apple).getResultCode(),
                shadowOf(apple).getResultIntent());

        // The answers come in on other threads: each look is at a copy taken under the list's lock.
        waitFor(() -> new ArrayList<>(game.answers).stream().anyMatch(a -> a.startsWith("login:")));
        String login = new ArrayList<>(game.answers).stream().filter(a -> a.startsWith("login:")).findFirst().get();
        assertTrue(login, login.startsWith("login: onSuccess"));
        // The token is the text between access_token= and the next comma, so "access_token=abc,"
        // gives abc; an empty match fails the last check.
        Matcher token = Pattern.compile("access_token=([^,]*),").matcher(login);
        assertTrue(token.find());
        assertFalse(TextUtils.isEmpty(token.group(1)));
    }
}
