/*
 * Holds a lazily created singleton wrapping a five-entry ResultLru. queryAsync builds a Callable
 * that reports the given map back through the caller's Handler as a message with what 1, the map
 * as obj and a domain name in its data bundle. It then submits that Callable, together with the
 * map and ip, to the ResultLru.
 */
package com.obratix.android.api.checknetspeed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qiniu.android.dns.Record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

public class DnsResultCache {
    private static DnsResultCache instance = null;

    private DnsResultCache() {
        init();
    }

    public static DnsResultCache getInstance() {
        if (instance == null){
            instance = new DnsResultCache();
        }
        return instance;
    }
    public ArrayList<HashMap<String, Record[]>> results = null;
    public ResultLru cacheStore = null;
    private void init(){
        // init runs from the private constructor, so both fields are set before getInstance hands
        // out the first instance.
        cacheStore = new ResultLru(5);
        results = new ArrayList<HashMap<String, Record[]>>();
    }



    public void reset(){
    }

    int count = 0;

    public void queryAsync(final Handler handler, final HashMap<String, Record[]> map, final String ip){

        Callable<HashMap<String, Record[]>> doQueryDns = new Callable<HashMap<String, Record[]>>() {
            @Override
            public HashMap<String, Record[]> call() throws Exception {
                return queryDns();
            }

            public HashMap<String, Record[]> queryDns() throws Exception {
                //获取dns后，发送handler消息，记录该次dns解析结果
                Message msg = new Message();
                msg.what = 1;
                Bundle bundle=new Bundle();
                Iterator<Map.Entry<String, Record[]>> iterator = map.entrySet().iterator();
                // Only the first entry's key goes into the bundle, so a map with several domains
                // still sends one name. An empty map sends a bundle with no domain key at all.
                if (iterator.hasNext()) {
                    bundle.putString("domain", iterator.next().getKey().toString());
                }
                msg.obj = map;
                msg.setData(bundle);
                handler.sendMessage(msg);
                return map;
            }
        };


        cacheStore.submit(map, doQueryDns, ip);
    }
}
