/*
 * Stand-in for the host side of the cc.sylerel aggregator framework (not served anywhere): it keeps the game's
 * Activity and the role the game is playing, and hands each plug-in result back to the game's listener.
 */
package cc.sylerel.framework;

import android.app.Activity;
import android.os.Bundle;

public final class AkSDK {

    public interface ResultListener {
        void onResult(String event, Bundle data);
    }

    private static Activity activity;
    private static ResultListener listener;
    private static final Bundle role = new Bundle();

    public static void init(Activity gameActivity, ResultListener resultListener) {
        activity = gameActivity;
        listener = resultListener;
    }

    public static Activity getActivity() {
        return activity;
    }

    /** The game's role: "roleId", "roleName", "serverId", "serverName". */
    public static Bundle getRole() {
        return role;
    }

    public static void onResult(String event, Bundle data) {
        if (listener != null) {
            listener.onResult(event, data);
        }
    }
}
