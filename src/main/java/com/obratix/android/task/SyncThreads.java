package com.obratix.android.task;

import com.obratix.android.api.TouristSyncThread;
import com.obratix.android.api.UserSyncThread;
import com.obratix.android.api.UserinfoSyncThread;

/**
 * The background re-sign-in threads started by the login tasks; at most one runs at a time.
 */
public class SyncThreads {
    public static UserSyncThread userSyncThread;
    public static TouristSyncThread touristSyncThread;
    public static UserinfoSyncThread userinfoSyncThread;

    public static void stopAll() {
        for (UserSyncThread thread : new UserSyncThread[]{userSyncThread, touristSyncThread, userinfoSyncThread}) {
            if (thread != null) {
                thread.running = false;
                thread.interrupt();
            }
        }
    }
}
