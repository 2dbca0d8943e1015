/*
 * Checks, under Robolectric, how a user saved through UserStore is seen by BsSdkUtils. A user
 * whose token has not expired counts as a session. A user whose expire_in is past does not. After
 * logout, a new store still reads back the name and password but no token. A tourist saved through
 * TouristUserStore counts only once loginTourist is called, and even then it is not a user
 * session.
 */
package com.obratix.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obratix.android.utils.BsSdkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BsSdkUtils utils = new BsSdkUtils();

    /**
     * The tests pass Long.MAX_VALUE for a token that never lapses and 1 for one that is already
     * past.
     */
    private static UserParcelable user(long expireIn) {
        UserParcelable user = new UserParcelable();
        user.uid_long = 42;
        user.username = "alice";
        user.nickname = "Alice";
        user.password = "secret";
        user.access_token = "token";
        user.expire_in = expireIn;
        return user;
    }

    @Test
    public void signedInUserOutlivesTheStoreAndLogoutKeepsOnlyTheName() {
        // The user is saved through one UserStore and then read only through BsSdkUtils, so the
        // record has to be found without this store instance.
        new UserStore(context).saveUser(user(Long.MAX_VALUE));

        assertTrue(utils.checkIsLogined(context));
        // The status here is 1001 for the signed-in case, against 1002 in the expired-token test
        // below.
        assertEquals(1001, utils.checkLoginedStatus(context));
        assertEquals("Alice", utils.getUserParcelable(context).nickname);

        utils.loginoutUser(context);
        // A new store reads the record back after logout: logout clears the access token but
        // leaves the name and password stored.
        UserParcelable kept = new UserStore(context).getUser();
        assertFalse(utils.checkIsLogined(context));
        assertEquals("alice", kept.username);
        assertEquals("secret", kept.password);
        assertNull(kept.access_token);
    }

    @Test
    public void expiredTokenIsNotASession() {
        UserParcelable user = user(1);
        // long_expire_in is set far ahead so that only expire_in decides, which shows that a
        // lapsed expire_in alone ends the session.
        user.long_expire_in = Long.MAX_VALUE;
        new UserStore(context).saveUser(user);

        assertFalse(utils.checkIsLogined(context));
        assertEquals(1002, utils.checkLoginedStatus(context));
    }

    @Test
    public void touristCountsOnlyWhileLoggedIn() {
        TouristUserParceable tourist = new TouristUserParceable();
        tourist.uid_long = 7;
        tourist.access_token = "t";
        tourist.expire_in = Long.MAX_VALUE;
        new TouristUserStore(context).saveUser(tourist);
        // Saving a tourist does not sign it in by itself; loginTourist has to run first.
        assertFalse(utils.checkIsTouristLogined(context));

        utils.loginTourist(context);
        assertTrue(utils.checkIsTouristLogined(context));
        // A tourist session is not counted as a user session.
        assertFalse(utils.checkIsLogined(context));
    }
}
