package com.obratix.android.api.checknetspeed;

import com.qiniu.android.dns.Record;
import com.qiniu.android.dns.util.RealTimeThreadPool;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The latest DNS results by ip, the least recently used dropped beyond the capacity.
 */
public class ResultLru extends LinkedHashMap<String, HashMap<String, Record[]>> {
    private final int capacity;

    public ResultLru(int capacity) {
        super(capacity, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, HashMap<String, Record[]>> eldest) {
        return size() > capacity;
    }

    /** Keeps the result under the ip and runs the query that reports it. */
    public synchronized void submit(HashMap<String, Record[]> result, Callable<HashMap<String, Record[]>> query, String ip) {
        put(ip, result);
        RealTimeThreadPool.getInstance().execute(new FutureTask<>(query));
    }
}
