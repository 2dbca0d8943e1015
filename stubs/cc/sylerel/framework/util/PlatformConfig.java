/*
 * Stand-in for the cc.sylerel aggregator framework's channel settings (the framework is not served anywhere): the
 * values the host game sets for the channel, such as its ids and "orientation".
 */
package cc.sylerel.framework.util;

import java.util.HashMap;
import java.util.Map;

public final class PlatformConfig {

    private static final PlatformConfig INSTANCE = new PlatformConfig();
    private final Map<String, String> data = new HashMap<>();

    public static PlatformConfig getInstance() {
        return INSTANCE;
    }

    public void setData(String key, String value) {
        data.put(key, value);
    }

    public String getData(String key, String defaultValue) {
        String value = data.get(key);
        return value == null ? defaultValue : value;
    }
}
