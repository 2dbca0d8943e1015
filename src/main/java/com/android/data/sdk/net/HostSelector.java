package com.android.data.sdk.net;

import com.android.data.sdk.PreDefined;

import java.util.List;

/**
 * Picks the next host to retry on. Hosts are taken in list order whatever the configuration.
 */
public class HostSelector {
    public HostSelector(PreDefined preDefined) {
    }

    /** The wanted index, kept inside the list. */
    public int selectIndex(int index, List<String> hosts) {
        return Math.min(index, hosts.size() - 1);
    }
}
