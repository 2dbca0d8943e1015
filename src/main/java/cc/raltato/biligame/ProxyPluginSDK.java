/*
 * Bridges the aggregator framework to the ObraTix SDK. Each call reads its ids from
 * PlatformConfig, or its role from AkSDK.getRole, at the moment it runs and forwards them. Each
 * registered ObraTix callback comes back as AkSDK.onResult under the event init, exit, login,
 * logout or pay. init must come first, because initChannelSDK and the lifecycle calls pass the
 * activity it stores. A login success stores the uid that localpay later sends, so paying before
 * any login sends 0.
 */
package cc.raltato.biligame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obratix.android.ObraTix;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;

import cc.sylerel.framework.AkSDK;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.PlatformConfig;

/**
 * Drives ObraTix for the aggregator framework: the channel ids come from PlatformConfig, the role from the
 * framework, and every answer goes back through AkSDK.onResult.
 */
public class ProxyPluginSDK {

    public static final String TAG = "ProxyPluginSDK";
    /**
     * One shared instance, so the activity and uid stored by one caller are seen by every other
     * caller.
     */
    private static final ProxyPluginSDK INSTANCE = new ProxyPluginSDK();
    /**
     * Null until init runs; initChannelSDK and the three lifecycle calls pass whatever it holds.
     */
    private Activity mActivity;
    /**
     * 0 until the first login success and replaced by each later one; logout leaves it as it is.
     */
    private long mUid;

    public static ProxyPluginSDK getInstance() {
        return INSTANCE;
    }

    public void init() {
        mActivity = AkSDK.getActivity();
    }

    public void initChannelSDK() {
        PlatformConfig config = PlatformConfig.getInstance();
        AKLogUtil.d(TAG, "initChannelSDK");
        // Only the exact text "1" turns debug on, and a missing key reads as "0"; the four ids
        // fall back to empty text. The exit listener given here reports the same "exit" event as
        // the one onBackPressed registers.
        ObraTix.initialize("1".equals(config.getData("debug", "0")), mActivity, config.getData("server_id", ""),
                config.getData("game_id", ""), config.getData("app_id", ""), config.getData("app_key", ""),
                new InitCallbackListener() {
                    @Override
                    public void onSuccess() {
                        AkSDK.onResult("init", result(1));
                    }

                    @Override
                    public void onFailed() {
                        AkSDK.onResult("init", result(0));
                    }
                }, new ExitCallbackListener() {
                    @Override
                    public void onExit() {
                        AkSDK.onResult("exit", result(1));
                    }
                });
    }

    public void login() {
        // The answer listener also stores the uid from a successful login before passing the data
        // on.
        ObraTix.getInstance().login(answer("login"));
    }

    public void logout() {
        ObraTix.getInstance().logout(answer("logout"));
    }

    public void createRole() {
        Bundle role = AkSDK.getRole();
        // No listener is given, so the framework gets no answer for role creation.
        ObraTix.getInstance().createRole(role.getString("serverId"), role.getString("roleId"));
    }

    /** The framework knows servers only, so the server stands as the zone too. */
    public void enterGame() {
        Bundle role = AkSDK.getRole();
        ObraTix.getInstance().notifyZone(role.getString("serverId"), role.getString("serverName"),
                role.getString("serverId"), role.getString("serverName"));
    }

    public void roleUpLevel() {
        // Reports the same zone again; no level reaches ObraTix.
        enterGame();
    }

    /** The price is in cents; ObraTix takes the paying user's uid first. */
    public void localpay(AkPayParam param) {
        Bundle role = AkSDK.getRole();
        // mUid is still 0 here when no login has succeeded since the process started.
        ObraTix.getInstance().pay(mUid, role.getString("roleId"), role.getString("roleName"),
                role.getString("serverId"), param.price, 0, param.cpOrderId, param.productName, param.productName,
                "", "", "", new OrderCallbackListener() {
                    @Override
                    public void onSuccess(String orderId, String bsTradeNo) {
                        Bundle data = result(1);
                        // The framework reads ObraTix's order id under "cpOrderId", the same key
                        // whose value came from param.cpOrderId in the request.
                        data.putString("cpOrderId", orderId);
                        data.putString("bs_trade_no", bsTradeNo);
                        AkSDK.onResult("pay", data);
                    }

                    @Override
                    public void onFailed(String orderId, ObraTixError error) {
                        // Both failure kinds end in the same "pay" answer with result 0 and the
                        // error's code and message.
                        onError(orderId, error);
                    }

                    @Override
                    public void onError(String orderId, ObraTixError error) {
                        Bundle data = failure(error);
                        data.putString("cpOrderId", orderId);
                        AkSDK.onResult("pay", data);
                    }
                });
    }

    /** The exit page answers through the exit listener; the back press counts as handled. */
    public boolean onBackPressed() {
        // A new listener is registered on each press, so repeated presses each get their own.
        ObraTix.getInstance().exit(new ExitCallbackListener() {
            @Override
            public void onExit() {
                AkSDK.onResult("exit", result(1));
            }
        });
        return true;
    }

    public void onResume() {
        ObraTix.appOnline(mActivity);
    }

    public void onStop() {
        ObraTix.appOffline(mActivity);
    }

    public void onDestroy() {
        ObraTix.appDestroy(mActivity);
    }

    // ObraTix has no counterpart for these three.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void openCustomerserviceCenter() {
    }

    /**
     * Success data goes to the framework unchanged, and both failure kinds become a result-0
     * bundle with the error's code and message.
     */
    private CallbackListener answer(final String event) {
        return new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                if ("login".equals(event)) {
                    // Long.parseLong throws on a missing or non-numeric uid, and then the login
                    // answer is not sent.
                    mUid = Long.parseLong(data.getString("uid"));
                }
                AkSDK.onResult(event, data);
            }

            @Override
            public void onFailed(ObraTixError error) {
                AkSDK.onResult(event, failure(error));
            }

            @Override
            public void onError(ObraTixError error) {
                AkSDK.onResult(event, failure(error));
            }
        };
    }

    private static Bundle result(int result) {
        Bundle data = new Bundle();
        data.putInt("result", result);
        return data;
    }

    /**
     * Builds on result(0), so every failure bundle carries "result" 0 besides error_code and
     * error_msg.
     */
    private static Bundle failure(ObraTixError error) {
        Bundle data = result(0);
        data.putInt("error_code", error.getErrorCode());
        data.putString("error_msg", error.getErrorMessage());
        return data;
    }
}
