/*
 * Keeps ordered candidate host lists for three kinds of call: http and https lists for general
 * calls, http and https "free" lists for data-report calls, and a config list of all https hosts
 * followed by all http hosts. The https toggle decides which list of each pair is served. Callers
 * treat the first entry as the preferred host, push new hosts to the front from comma-separated
 * strings, and after a success rotate the winning host to the front. Every public method is
 * synchronized on the instance, so reads and reorderings do not interleave.
 */
package com.android.data.sdk.domain.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;

/***
 *
 * Schema 处理对象包装类(http https)
 *
 */
public class SchemaHostList {

    public static final int TYPE_HEART_BEAT = 0;     //心跳接口域名列表
    public static final int TYPE_REPORT_DATA = 1;  //数据上报接口域名列表

    /**
     * Stays https until setHttpsToggle is called with a value other than 1.
     */
    private boolean isHttps = true;
    /**
     * A snapshot rebuilt only by getConfigSchemaHostList. Later edits to the http or https lists
     * do not show here until that method runs again.
     */
    private ArrayList<String> httpLists = new ArrayList<>();
    private LinkedList<String> httpList = new LinkedList<>();
    private LinkedList<String> httpsList = new LinkedList<>();
    private LinkedList<String> httpFreeList;
    private LinkedList<String> httpsFreeList;

    public SchemaHostList(String[] ipArray, String[] ipsArray, String[] ipFreeArray, String[] ipsFreeArray) {
        //进行数组到集合的转换
        httpList.addAll(Arrays.asList(ipArray));
        httpsList.addAll(Arrays.asList(ipsArray));
        httpFreeList = new LinkedList<>();
        httpsFreeList = new LinkedList<>();
        httpFreeList.addAll(Arrays.asList(ipFreeArray));
        httpsFreeList.addAll(Arrays.asList(ipsFreeArray));
        //合并配置接口使用的域名列表
        getConfigSchemaHostList();
    }

    /**
     * Rotates the list instead of removing and reinserting, so the cyclic order of the other hosts
     * is kept. For [a, b, c] with url c, a moves to the back giving [b, c, a], then b gives [c, a,
     * b], then c matches and the loop stops. If url is absent, size rotations restore the original
     * order; a null list is ignored.
     */
    private void moveHostToFront(LinkedList<String> httpList, String url) {
        if (httpList != null) {
            int size = httpList.size();
            for (int i = 0; i < size; i++) {
                String host = httpList.getFirst();
                if (TextUtils.equals(host, url)) {
                    break;
                }
                httpList.addLast(host);
                httpList.removeFirst();
            }
        }
    }

    /**
     * Walks the hosts from last to first, removing any existing copy before adding at the front.
     * The hosts end up first, in their given order and without duplicates: "x,y" on [y, z] gives
     * [y, z], then [x, y, z].
     */
    private void prependHosts(LinkedList<String> linkedList, String allHosts) {
        String[] myArray = allHosts.split(",");
        for (int index = myArray.length - 1; index >= 0; index--) {
            String host = myArray[index];
            if (linkedList.contains(host)) {
                linkedList.remove(host);
            }
            linkedList.addFirst(host);
        }
    }

    /**
     * 获取配置接口的首选域名
     *
     * @return 域名, 无则返回空串
     */
    public synchronized String bestConfigSchemaHost() {
        return httpLists != null && httpLists.size() > 0 ? httpLists.get(0) : "";
    }

    public synchronized String bestSchemaHost(int flag) {
        String host;
        switch (flag) {
            case TYPE_REPORT_DATA:
                // Reads index 0 directly, so an empty list for the current scheme makes get throw
                // IndexOutOfBoundsException. Any flag other than TYPE_REPORT_DATA uses the general
                // lists.
                host = isHttps ? httpsFreeList.get(0) : httpFreeList.get(0);
                break;
            default:
                host = isHttps ? httpsList.get(0) : httpList.get(0);
                break;
        }
        return host;
    }

    public synchronized ArrayList<String> getConfigSchemaHostList() {
        httpLists.clear();
        if (httpsList != null && httpsList.size() > 0) {
            httpLists.addAll(httpsList);
        }
        if (httpList != null && httpList.size() > 0) {
            httpLists.addAll(httpList);
        }
        // Returns the internal list itself, not a copy.
        return httpLists;
    }

    /**
     * 根据https开关返回对应的schema
     * <p>
     * schema(true https , false http)
     *
     * @return schema
     */
    public synchronized String getSchema(String schema_h, String schema_s) {
        return isHttps ? schema_s : schema_h;
    }

    /**
     * 获取当前schema的数据上报域名列表
     *
     * @return 域名列表
     */
    public synchronized ArrayList<String> getSchemaFreeHostList() {
        return isHttps ? new ArrayList<>(httpsFreeList) : new ArrayList<>(httpFreeList);
    }

    /**
     * 获取当前schema的域名列表
     *
     * @return 域名列表
     */
    public synchronized ArrayList<String> getSchemaHostList() {
        return isHttps ? new ArrayList<>(httpsList) : new ArrayList<>(httpList);
    }

    /**
     * A flag other than the two type constants leaves every list unchanged.
     */
    public synchronized SchemaHostList setHttpList(String ip, int flag) {
        switch (flag) {
            case TYPE_HEART_BEAT:
                prependHosts(httpList, ip);
                break;
            case TYPE_REPORT_DATA:
                prependHosts(httpFreeList, ip);
                break;
        }
        return this;
    }

    //将逗号分隔的域名放到列表最前
    public synchronized SchemaHostList setHttpsList(String ip, int flag) {
        switch (flag) {
            case TYPE_HEART_BEAT:
                prependHosts(httpsList, ip);
                break;
            case TYPE_REPORT_DATA:
                prependHosts(httpsFreeList, ip);
                break;
        }
        return this;
    }

    /**
     * 设置是否使用https
     * <p>
     * isHttps(true https , false http)
     *
     * @param flag 为1时使用https
     */
    public synchronized void setHttpsToggle(int flag) {
        isHttps = flag == 1;
    }

    /**
     * 调整请求顺序
     * <p>
     * 成功后调用,置于第一位
     * <p>
     * scheme 是请求协议 http https
     * ip_port 是当前成功的地址
     */
    public synchronized void sortSchemaFreeHosts(String scheme, String ip_port) {
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(ip_port)) return;
        String result = scheme + "://" + ip_port;
        String scheme_lower = scheme.toLowerCase(Locale.getDefault());
        LinkedList<String> temp = null;
        if (TextUtils.equals(scheme_lower, "http")) {
            temp = httpFreeList;
        } else if (TextUtils.equals(scheme_lower, "https")) {
            temp = httpsFreeList;
        }
        moveHostToFront(temp, result);
    }

    public synchronized void sortSchemaHosts(String scheme, String ip_port) {
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(ip_port)) return;
        String result = scheme + "://" + ip_port;
        String scheme_lower = scheme.toLowerCase(Locale.getDefault());
        LinkedList<String> temp = null;
        if (TextUtils.equals(scheme_lower, "http")) {
            temp = httpList;
        } else if (TextUtils.equals(scheme_lower, "https")) {
            temp = httpsList;
        }
        moveHostToFront(temp, result);
    }
}
