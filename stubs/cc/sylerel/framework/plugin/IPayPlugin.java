/*
 * Stand-in for the cc.sylerel aggregator framework's pay plug-in type (the framework is not served anywhere).
 */
package cc.sylerel.framework.plugin;

import cc.sylerel.framework.bean.AkPayParam;

public interface IPayPlugin {

    void pay(AkPayParam akPayParam);
}
