/*
 * Adapts the framework's pay-plugin interface to the shared ProxyPluginSDK singleton: pay hands
 * the payment parameters straight to its localpay method.
 */
package cc.raltato.biligame.plugin;

import android.app.Activity;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.plugin.IPayPlugin;
import cc.raltato.biligame.ProxyPluginSDK;

public class ProxyPayPlugin implements IPayPlugin {

    private Activity mActivity;
    public ProxyPayPlugin(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void pay(AkPayParam akPayParam) {
        ProxyPluginSDK.getInstance().localpay(akPayParam);
    }
}
