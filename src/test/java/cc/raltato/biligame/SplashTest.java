/*
 * Checks two splash behaviours. First, after the main looper has run 2.1 seconds of posts, both
 * splash activities have started their next screen and are finishing. Second,
 * DisplayUtil.getPicSize picks the logo file name from the orientation setting and the screen
 * size.
 */
package cc.raltato.biligame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cc.raltato.biligame.plugin.SplashActivity;
import cc.raltato.biligame.plugin.SplashActivity1;
import cc.sylerel.framework.util.PlatformConfig;

import java.time.Duration;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashesChainToTheGameAfterTheFade() {
        Activity first = Robolectric.setupActivity(SplashActivity.class);
        Activity second = Robolectric.setupActivity(SplashActivity1.class);
        // The 2100 ms lets the delayed starts run. The two next actions are compared as a set, so
        // which splash leads to which action is not checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Set<String> next = Set.of(shadowOf(first).getNextStartedActivity().getAction(),
                shadowOf(second).getNextStartedActivity().getAction());
        assertEquals(Set.of("dkmpsdksdk1.MAIN", "dkmpsdksdk.MAIN"), next);
        assertTrue(first.isFinishing() && second.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-port-xxhdpi")
    public void portraitLogoNameFollowsTheScreenSize() {
        PlatformConfig.getInstance().setData("orientation", "1");
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertEquals("biliGameLogos_1080_2310.png", DisplayUtil.getPicSize("biliGameLogos", activity));
        PlatformConfig.getInstance().setData("orientation", "0");
        assertEquals("biliGameLogos.png", DisplayUtil.getPicSize("biliGameLogos", activity));
    }
}
