/*
 * Checks that SPUtil round-trips values in the Robolectric app's settings. A Boolean and an int
 * come back as stored, and after remove, get returns the default it was passed.
 */
package com.bilibili.baseconnect;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilTest {

    @Test
    public void flagStoredIsReadBackAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtil.put(context, "trackOpen", Boolean.TRUE);
        SPUtil.put(context, "percent", 42);
        assertEquals(Boolean.TRUE, SPUtil.get(context, "trackOpen", Boolean.FALSE));
        assertEquals(42, SPUtil.get(context, "percent", 0));
        SPUtil.remove(context, "trackOpen");
        // FALSE here proves the removal, since the stored value had been TRUE.
        assertEquals(Boolean.FALSE, SPUtil.get(context, "trackOpen", Boolean.FALSE));
    }
}
