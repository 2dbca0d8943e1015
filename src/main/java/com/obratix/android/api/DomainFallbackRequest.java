/*
 * Sends one logical request, made by the subclass's fetchUrl, across an ordered list of base URLs
 * and falls back to later entries when one fails. Most entry points first ask a per-instance
 * RequestLimiter. On the first call they keep the caller's list in domains and map apiName to a
 * group, then resolve the host at the start index, record the switch state and call fetchUrl. On a
 * network failure they probe the following hosts through verify_channel and recurse from the first
 * that answers 200. A forbidden response triggers AuthApi.handleForbidden and one retry of the
 * same host. Code 600000 applies a new config and tries host 0 of the group. updateDomainState
 * fills the originalDomain, currentDomain and switchCount fields, and appendDomainParams reads
 * them.
 */
package com.obratix.android.api;

import android.net.Uri;
import android.text.TextUtils;

import com.obratix.android.api.asynchttp.HTTPFobiddenException;
import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.api.AuthApi;
import com.obratix.android.utils.BsSdkUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.UrlUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * T is whatever fetchUrl parses a response into. The fields below are shared by every recursive
 * call of a request chain on the same instance.
 */
public abstract class DomainFallbackRequest<T> {
    /**
     * Stays null until the first entry call stores the caller's list here. While it is non-null,
     * updateDomainState records state and the demote/prefer calls run. requestDomainsLogged resets
     * it to null before restarting with a server-sent list.
     */
    private LinkedList<String> domains;
    /**
     * Host of the entry just before the one in use. It is only written when the index is above 0,
     * so it keeps its earlier value after a later call at index 0.
     */
    private String originalDomain = "";
    private String currentDomain = "";
    /**
     * Equals the index of the host in use, not the number of attempts made. It is sent as
     * domain_switch_count.
     */
    private int switchCount = 0;
    /**
     * Belongs to this instance. It gates the entry points, is consumed by each probe, and
     * remembers which 800011 backup lists were already followed.
     */
    private RequestLimiter rateLimiter = new RequestLimiter();
    /**
     * Built once with the SdkConfig timeouts. It is used only for verify_channel probes, not by
     * fetchUrl.
     */
    private HttpClient httpClient = HttpManager.createClient(SdkConfig.connectTimeout, SdkConfig.soTimeout);

    /**
     * API类型到域名分组的映射，用于选择对应的域名列表
     */
    private String resolveApiGroup(String apiName) {
        // The prefix test runs first, so for example "gameInfocReport" maps to "gameInfoc" and
        // "login" maps to "login". Any other name falls to "base". apiName must not be null,
        // because a Java switch on a null String throws NullPointerException.
        if (!TextUtils.isEmpty(apiName) && apiName.startsWith("gameInfoc")) {
            return "gameInfoc";
        }
        switch (apiName) {
            case "order":
            case "queryorder":
            case "paypalVerify":
            case "verifyCoupon":
            case "getCoupon":
            case "payCondition":
                return "pay";
            case "callAuthenticate":
            case "renewToken":
            case "myinfo":
            case "loginCached":
            case "login":
            case "refreshToken":
            case "rsa":
            case "logout":
            case "getnotice":
            case "activate":
                return "login";
            case "touristlogin":
            case "touristbind":
            case "phoneregister":
            case "reg":
            case "phonecaptcha":
                return "reg_tour";
            case "initConfig":
            case "config":
                return "config";
            case "SDKAppConfig":
            case "getFreeUrl":
                return "sdk_app_api";
            default:
                return "base";
        }
    }

    /**
     * 带服务器下发备用URL的域名切换请求
     *
     * 流程: 有备用URL时直接请求 → 否则按域名列表依次请求并降级
     *
     * @param startIndex 起始域名索引
     * @param loadedHosts 已知域名列表
     * @param apiName API标识
     * @param consecutiveBackupCount 已重试次数
     * @param backUpUrl 备用URL
     */
    private T requestWithBackupUrl(int startIndex, LinkedList<String> loadedHosts, String apiName,
                                   int consecutiveBackupCount, String backUpUrl) throws ObraTixExceptionCode, HttpException, IOException {
        // When the limiter blocks, nothing is sent and the caller gets an HttpException instead of
        // a result.
        if (rateLimiter.isNotBlocked(apiName)) {
            // A non-empty backup URL bypasses the host list, the index and the domain state.
            // Whatever fetchUrl returns or throws passes straight out.
            if (!TextUtils.isEmpty(backUpUrl)) {
                // 使用服务器下发的备用URL请求
                return this.fetchUrl(backUpUrl);
            } else {
                // Only the first call of a chain stores the caller's list in domains and continues
                // with the list SdkConfig.copyList returns. Recursive calls find domains set and
                // use the list they are given. loadedHosts must be non-null, or the size check
                // below throws.
                if (domains == null && loadedHosts != null) {
                    domains = loadedHosts;
                    loadedHosts = SdkConfig.getInstance().copyList(domains);
                }

                String apiGroup = resolveApiGroup(apiName);
                T ret = null;

                // An index past the end sends nothing and returns null, and markConfigLoaded is
                // not called.
                if (startIndex < loadedHosts.size()) {
                    // The true flag is passed here as in most entry points. requestDomainsAltRetry
                    // passes false, and requestDomainsDirect skips resolveHost.
                    String domain = SdkConfig.getInstance().resolveHost(loadedHosts, startIndex, apiGroup, true);
                    // Recorded before fetchUrl runs, so the switch fields already describe this
                    // host while the request is in progress.
                    updateDomainState(startIndex, loadedHosts);
                    try {
                        ret = this.fetchUrl(domain);
                    } catch (HttpException | IOException exception) {
                        // The first forbidden response in a chain calls handleForbidden and
                        // retries the same host once. Failures of both steps are swallowed so the
                        // fallback can continue.
                        if (exception instanceof HTTPFobiddenException && consecutiveBackupCount < 1) {
                            LogUtils.printExceptionStackTrace(exception);
                            try {
                                AuthApi.handleForbidden(BsSdkUtils.getAppContext());
                            } catch (Throwable ignored) {
                                ;
                            }

                            try {
                                return this.fetchUrl(domain);
                            } catch (HttpException | IOException exception1) {
                                ;
                            }

                            // Example with hosts [A, B, C]: A fails at index 0, the probe of B
                            // fails and C returns 200, so the probe yields 2 and the request
                            // recurses at index 2. The count goes up by one, so a second forbidden
                            // response takes the ordinary branch.
                            int nextIndex = startIndex + 1;
                            if (nextIndex < loadedHosts.size()) {
                                int resolvedIndex = this.probeDomainAvailability(loadedHosts, nextIndex, apiName, apiGroup);
                                if (resolvedIndex < loadedHosts.size()) {
                                    return requestWithBackupUrl(resolvedIndex, loadedHosts, apiName, consecutiveBackupCount + 1, null);
                                }
                            }

                            // No later host answered the probe. The API is marked through
                            // markConfigLoaded and a generic network error replaces the original
                            // exception.
                            SdkConfig.markConfigLoaded(apiName);
                            throw new ObraTixExceptionCode("请检查网络");
                        } else {
                            // An ordinary network failure keeps the count unchanged, so a later
                            // forbidden response can still get its one handleForbidden retry.
                            int nextIndex = startIndex + 1;
                            if (nextIndex < loadedHosts.size()) {
                                int resolvedIndex = this.probeDomainAvailability(loadedHosts, nextIndex, apiName, apiGroup);
                                if (resolvedIndex < loadedHosts.size()) {
                                    return requestWithBackupUrl(resolvedIndex, loadedHosts, apiName, consecutiveBackupCount, null);
                                }
                            }

                            SdkConfig.markConfigLoaded(apiName);
                            // This entry point rethrows the original network exception, while
                            // requestDomainsRetry wraps it in ObraTixExceptionCode.
                            throw exception;
                        }
                    } catch (ObraTixExceptionCode code) {
                        // A -500 code that carries a URL restarts at the same index with that URL,
                        // which takes the backup branch at the top and skips the host list.
                        if (code.mCode == -500 && !TextUtils.isEmpty(code.backUpUrl)) {
                            // 服务器下发备用URL
                            return requestWithBackupUrl(startIndex, loadedHosts, apiName, consecutiveBackupCount, code.backUpUrl);
                        } else if (code.mCode == 60005 || code.mCode == 60006) {
                            // 60005 and 60006 propagate at once, without demoting hosts or calling
                            // markConfigLoaded.
                            throw code;
                        } else {
                            // -10001 never demotes. Other codes demote only when the failing host
                            // is not the first and the first-call handoff has happened.
                            if (code.mCode != -10001 && startIndex > 0 && this.domains != null) {
                                SdkConfig.getInstance().demoteHosts(loadedHosts, startIndex, apiGroup);
                            }

                            // Taken only once per chain: the server's newConfig is applied and
                            // host 0 of the group is read from it. If that fetch fails, probing
                            // continues with the count raised, so a second 600000 is rethrown
                            // instead of reapplied.
                            if (code.mCode == 600000 && consecutiveBackupCount < 1) {
                                SdkConfig.getInstance().applyConfig(code.newConfig);
                                String newDomain = SdkConfig.getInstance().getHostByIndex(0, apiGroup);

                                try {
                                    return this.fetchUrl(newDomain);
                                } catch (HttpException | IOException exception) {
                                    int nextIndex = startIndex + 1;
                                    if (nextIndex < loadedHosts.size()) {
                                        int resolvedIndex = this.probeDomainAvailability(loadedHosts, nextIndex, apiName, apiGroup);
                                        if (resolvedIndex < loadedHosts.size()) {
                                            return requestWithBackupUrl(resolvedIndex, loadedHosts, apiName, consecutiveBackupCount + 1, null);
                                        }
                                    }

                                    SdkConfig.markConfigLoaded(apiName);
                                    throw new ObraTixExceptionCode("请检查网络");
                                }
                            } else {
                                // Any other code is final for this chain, with no fallback to
                                // later hosts.
                                SdkConfig.markConfigLoaded(apiName);
                                throw code;
                            }
                        }
                    }

                    // Reached when fetchUrl returned, even with null. A success on a host other
                    // than the first also goes to demoteHosts with its index.
                    if (startIndex > 0 && this.domains != null) {
                        SdkConfig.getInstance().demoteHosts(loadedHosts, startIndex, apiGroup);
                    }

                    // Also called on success, so markConfigLoaded runs on every path through this
                    // method except the blocked limiter, the backup URL, the out-of-range index
                    // and codes 60005/60006.
                    SdkConfig.markConfigLoaded(apiName);
                }
                return ret;
            }
        } else {
            throw new HttpException("网络繁忙,请稍候重试");
        }
    }

    /**
     * 通过域名列表发起请求，返回最终响应结果
     *
     * @param startIndex 起始域名索引
     * @param loadedHosts 已知域名列表
     * @param apiName API标识
     */
    public T requestDomains(int startIndex, LinkedList<String> loadedHosts, String apiName) throws ObraTixExceptionCode {
        // Starts a chain with the retry count at 0, which allows one forbidden retry and one
        // 600000 config switch.
        return this.requestDomainsRetry(startIndex, loadedHosts, apiName, 0);
    }

    /**
     * 带重试计数的域名请求
     *
     * @param startIndex 起始域名索引
     * @param loadedHosts 已知域名列表
     * @param apiName API标识
     * @param consecutiveReqTimes 连续请求次数（用于单次重试控制）
     */
    public T requestDomainsRetry(int startIndex, LinkedList<String> loadedHosts, String apiName, int consecutiveReqTimes) throws ObraTixExceptionCode {
        // 调用次数限制检查
        if (!rateLimiter.isNotBlocked(apiName)) {
            // This entry point reports a blocked limiter as a ObraTixExceptionCode, not an
            // HttpException, because its signature only declares that type.
            throw new ObraTixExceptionCode("网络繁忙,请稍候重试");
        }

        // Same first-call handoff as the other entry points: the caller's list is stored in
        // domains and the copy is used for indexing.
        if (this.domains == null && loadedHosts != null) {
            domains = loadedHosts;
            loadedHosts = SdkConfig.getInstance().copyList(domains);
        }

        String apiGroup = resolveApiGroup(apiName);
        T ret = null;

        // Returns null without a request when the index is out of range.
        if (startIndex < loadedHosts.size()) {
            String domain = SdkConfig.getInstance().resolveHost(loadedHosts, startIndex, apiGroup, true);
            updateDomainState(startIndex, loadedHosts);

            try {
                ret = this.fetchUrl(domain);
            } catch (HttpException | IOException exception) {
                // The forbidden handling matches requestWithBackupUrl, but this method never calls
                // markConfigLoaded on any path.
                if (exception instanceof HTTPFobiddenException && consecutiveReqTimes < 1) {
                    LogUtils.printExceptionStackTrace(exception);
                    try {
                        AuthApi.handleForbidden(BsSdkUtils.getAppContext());
                    } catch (Throwable ignored) {
                        ;
                    }

                    try {
                        return this.fetchUrl(domain);
                    } catch (HttpException | IOException exception1) {
                        ;
                    }

                    int nextIndex = startIndex + 1;
                    if (nextIndex < loadedHosts.size()) {
                        int resolvedIndex = this.probeDomainAvailability(loadedHosts, nextIndex, apiName, apiGroup);
                        if (resolvedIndex < loadedHosts.size()) {
                            // Recursion raises the count, so a later forbidden response on another
                            // host is treated as an ordinary failure.
                            return requestDomainsRetry(resolvedIndex, loadedHosts, apiName, consecutiveReqTimes + 1);
                        }
                    }

                    // Every network failure that finds no further host ends as
                    // ObraTixExceptionCode("请检查网络"), which keeps to the single declared exception
                    // type.
                    throw new ObraTixExceptionCode("请检查网络");
                } else {
                    // Ordinary failures probe from the next index with the count unchanged.
                    int nextIndex = startIndex + 1;
                    if (nextIndex < loadedHosts.size()) {
                        int resolvedIndex = this.probeDomainAvailability(loadedHosts, nextIndex, apiName, apiGroup);
                        if (resolvedIndex < loadedHosts.size()) {
                            return requestDomainsRetry(resolvedIndex, loadedHosts, apiName, consecutiveReqTimes);
                        }
                    }

                    throw new ObraTixExceptionCode("请检查网络");
                }
            } catch (ObraTixExceptionCode code) {
                // Unlike requestWithBackupUrl, a -500 code with a backup URL is not followed here
                // and ends in the rethrow below.
                if (code.mCode == 60005 || code.mCode == 60006) {
                    throw code;
                } else {
                    if (code.mCode != -10001 && startIndex > 0 && this.domains != null) {
                        SdkConfig.getInstance().demoteHosts(loadedHosts, startIndex, apiGroup);
                    }

                    // The config switch runs at most once per chain, because every retry after it
                    // passes a count of at least 1.
                    if (code.mCode == 600000 && consecutiveReqTimes < 1) {
                        SdkConfig.getInstance().applyConfig(code.newConfig);
                        String newDomain = SdkConfig.getInstance().getHostByIndex(0, apiGroup);

                        try {
                            return this.fetchUrl(newDomain);
                        } catch (HttpException | IOException exception) {
                            int nextIndex = startIndex + 1;
                            if (nextIndex < loadedHosts.size()) {
                                int resolvedIndex = this.probeDomainAvailability(loadedHosts, nextIndex, apiName, apiGroup);
                                if (resolvedIndex < loadedHosts.size()) {
                                    return requestDomainsRetry(resolvedIndex, loadedHosts, apiName, consecutiveReqTimes + 1);
                                }
                            }

                            throw new ObraTixExceptionCode("请检查网络");
                        }
                    } else {
                        throw code;
                    }
                }
            }

            // A successful host above index 0 goes to demoteHosts, the same as in the other
            // limited entry points.
            if (startIndex > 0 && this.domains != null) {
                SdkConfig.getInstance().demoteHosts(loadedHosts, startIndex, apiGroup);
            }
        }
        return ret;
    }

    /**
     * 带日志记录的域名请求
     * 额外支持 800011 错误码携带备用域名列表
     *
     * @param startIndex 起始域名索引
     * @param loadedHosts 已知域名列表
     * @param apiName API标识
     * @param consecutiveReqTimes 连续请求次数
     */
    private T requestDomainsLogged(int startIndex, LinkedList<String> loadedHosts, String apiName, int consecutiveReqTimes) throws ObraTixExceptionCode {
        // 调用次数限制检查
        if (!rateLimiter.isNotBlocked(apiName)) {
            // Blocked calls raise ObraTixExceptionCode because this method declares no other
            // checked type.
            throw new ObraTixExceptionCode("网络繁忙,请稍候重试");
        }

        if (this.domains == null && loadedHosts != null) {
            domains = loadedHosts;
            loadedHosts = SdkConfig.getInstance().copyList(domains);
        }

        String apiGroup = resolveApiGroup(apiName);
        T ret = null;

        if (startIndex < loadedHosts.size()) {
            String domain = SdkConfig.getInstance().resolveHost(loadedHosts, startIndex, apiGroup, true);
            updateDomainState(startIndex, loadedHosts);

            try {
                // Each attempted URL is logged at error level before the request.
                LogUtils.e("----> url", domain);
                ret = this.fetchUrl(domain);
            } catch (HttpException | IOException exception) {
                if (exception instanceof HTTPFobiddenException && consecutiveReqTimes < 1) {
                    LogUtils.printExceptionStackTrace(exception);
                    try {
                        AuthApi.handleForbidden(BsSdkUtils.getAppContext());
                    } catch (Throwable ignored) {
                        ;
                    }

                    try {
                        return this.fetchUrl(domain);
                    } catch (HttpException | IOException exception1) {
                        ;
                    }

                    int nextIndex = startIndex + 1;
                    if (nextIndex < loadedHosts.size()) {
                        int resolvedIndex = this.probeDomainAvailability(loadedHosts, nextIndex, apiName, apiGroup);
                        if (resolvedIndex < loadedHosts.size()) {
                            return requestDomainsLogged(resolvedIndex, loadedHosts, apiName, consecutiveReqTimes + 1);
                        }
                    }

                    // Marks the API as loaded before raising the generic network error, as
                    // requestWithBackupUrl does.
                    SdkConfig.markConfigLoaded(apiName);
                    throw new ObraTixExceptionCode("请检查网络");
                } else {
                    int nextIndex = startIndex + 1;
                    if (nextIndex < loadedHosts.size()) {
                        int resolvedIndex = this.probeDomainAvailability(loadedHosts, nextIndex, apiName, apiGroup);
                        if (resolvedIndex < loadedHosts.size()) {
                            return requestDomainsLogged(resolvedIndex, loadedHosts, apiName, consecutiveReqTimes);
                        }
                    }

                    SdkConfig.markConfigLoaded(apiName);
                    throw new ObraTixExceptionCode("请检查网络");
                }
            } catch (ObraTixExceptionCode code) {
                // An 800011 code can carry a comma-separated host list. The limiter remembers each
                // such string, so the same list is followed at most once per instance, which stops
                // two servers from sending the same list back in a loop.
                if (code.mCode == 800011 && !TextUtils.isEmpty(code.backUpUrl) && !rateLimiter.wasRequested(code.backUpUrl)) {
                    rateLimiter.markRequested(code.backUpUrl);
                    LinkedList<String> newDomains = BsSdkUtils.splitCsvToList(code.backUpUrl);
                    if (newDomains != null && newDomains.size() > 0) {
                        // Clearing domains lets the new list become domains on the fresh chain,
                        // which starts at index 0 with the count reset. An empty split result
                        // falls through to the normal code handling below.
                        domains = null;
                        return requestDomainsFromIndex(0, newDomains, apiName);
                    }
                }

                // An 800011 code whose list was already used or is empty is handled as an ordinary
                // code from here.
                if (code.mCode == 60005 || code.mCode == 60006) {
                    throw code;
                } else {
                    if (code.mCode != -10001 && startIndex > 0 && this.domains != null) {
                        SdkConfig.getInstance().demoteHosts(loadedHosts, startIndex, apiGroup);
                    }

                    // Same one-time 600000 switch as the other variants. Recursion stays inside
                    // this logged variant.
                    if (code.mCode == 600000 && consecutiveReqTimes < 1) {
                        SdkConfig.getInstance().applyConfig(code.newConfig);
                        String newDomain = SdkConfig.getInstance().getHostByIndex(0, apiGroup);

                        try {
                            return this.fetchUrl(newDomain);
                        } catch (HttpException | IOException exception) {
                            int nextIndex = startIndex + 1;
                            if (nextIndex < loadedHosts.size()) {
                                int resolvedIndex = this.probeDomainAvailability(loadedHosts, nextIndex, apiName, apiGroup);
                                if (resolvedIndex < loadedHosts.size()) {
                                    return requestDomainsLogged(resolvedIndex, loadedHosts, apiName, consecutiveReqTimes + 1);
                                }
                            }

                            SdkConfig.markConfigLoaded(apiName);
                            throw new ObraTixExceptionCode("请检查网络");
                        }
                    } else {
                        SdkConfig.markConfigLoaded(apiName);
                        throw code;
                    }
                }
            }

            // Success on a later host demotes, then markConfigLoaded runs as on the failure paths.
            if (startIndex > 0 && this.domains != null) {
                SdkConfig.getInstance().demoteHosts(loadedHosts, startIndex, apiGroup);
            }

            SdkConfig.markConfigLoaded(apiName);
        }
        return ret;
    }

    /**
     * 轻量域名探测，连接 verify_channel 接口判断域名是否可访问
     *
     * @param domainList 域名列表
     * @param fromIndex 起始索引
     * @param apiName API标识
     * @param apiGroup 服务分组（决定使用哪条 channel 路径）
     * @return 第一个可访问域名的索引，无可用则返回 domainList.size()
     */
    public int probeDomainAvailability(LinkedList<String> domainList, int fromIndex, String apiName, String apiGroup) {
        // Example: fromIndex 1 and three hosts. Index 1 answers 500 and index 2 answers 200, so
        // probeIdx ends at 3 and found is true, giving 2. If neither answers 200 the result is 3,
        // the list size, which callers read as no usable host.
        boolean found = false;
        int probeIdx = fromIndex;
        int total = domainList.size();

        while (probeIdx < total && !found) {
            // Each probe must pass the limiter. A refusal jumps to the end and reports no usable
            // host, even if unprobed entries remain.
            if (rateLimiter.shouldSendRequest(apiName)) {
                // Probes the raw list entry. It does not go through resolveHost as the real
                // request does.
                String baseUrl = domainList.get(probeIdx);
                String probeUrl = this.buildVerifyChannelUrl(baseUrl, apiGroup);
                // HttpGet throws IllegalArgumentException for a malformed URL, and that exception
                // is not caught here.
                HttpGet probe = new HttpGet(probeUrl);

                try {
                    // Without a client nothing is sent and the entry counts as unreachable, but
                    // the limiter call is still recorded.
                    if (this.httpClient != null) {
                        HttpResponse response = this.httpClient.execute(probe);
                        // Only status 200 counts as reachable. Any other status moves on to the
                        // next entry.
                        if (response.getStatusLine().getStatusCode() == 200) {
                            found = true;
                        }
                        if (response.getEntity() != null) {
                            // Consuming the entity releases the connection, so later probes on the
                            // shared client are not starved.
                            response.getEntity().consumeContent();
                        }
                    }
                } catch (IOException ignored) {
                    ;
                }

                // The index moves past the entry even when it succeeded. That is why a found
                // result is probeIdx minus one.
                ++probeIdx;
                rateLimiter.recordCall();
            } else {
                probeIdx = total;
            }
        }

        int result;
        if (found) {
            result = probeIdx - 1;
        } else {
            result = probeIdx;
        }

        return result;
    }

    /**
     * 构建域名 verify_channel 探测 URL
     *
     * @param baseUrl 域名基础 URL
     * @param apiGroup 服务分组
     */
    private String buildVerifyChannelUrl(String baseUrl, String apiGroup) {
        // path() replaces the whole path of the base URL while scheme, host and query stay. A base
        // URL ending in "/v1" therefore probes "/api/client/verify_channel" rather than a sub-path
        // of "/v1".
        Uri uri = Uri.parse(baseUrl);
        Uri.Builder builder = uri.buildUpon();
        // Only the sdk_app_api group uses the shorter path without "/client".
        if (TextUtils.equals("sdk_app_api", apiGroup)) {
            builder.path("/api/verify_channel");
        } else {
            builder.path("/api/client/verify_channel");
        }
        return builder.build().toString();
    }

    /**
     * 基于索引的域名请求（带日志记录）
     *
     * @param startIndex 起始域名索引
     * @param loadedHosts 已知域名列表
     * @param apiName API标识
     */
    public T requestDomainsFromIndex(int startIndex, LinkedList<String> loadedHosts, String apiName) throws ObraTixExceptionCode {
        // Starts the logged variant with count 0. It is also the restart point after an 800011
        // list.
        return this.requestDomainsLogged(startIndex, loadedHosts, apiName, 0);
    }

    /**
     * 基于索引的域名请求 + 重试计数
     *
     * @param startIndex 起始域名索引
     * @param loadedHosts 已知域名列表
     * @param apiName API标识
     * @param consecutiveReqTimes 连续请求次数
     */
    public T requestDomainsFromIndexWithRetry(int startIndex, LinkedList<String> loadedHosts, String apiName, int consecutiveReqTimes) throws ObraTixExceptionCode, HttpException, IOException {
        // Same flow as requestWithBackupUrl without the backup URL and -500 handling. A blocked
        // limiter raises HttpException.
        if (rateLimiter.isNotBlocked(apiName)) {
            if (this.domains == null && loadedHosts != null) {
                domains = loadedHosts;
                loadedHosts = SdkConfig.getInstance().copyList(domains);
            }

            String apiGroup = resolveApiGroup(apiName);
            T ret = null;

            if (startIndex < loadedHosts.size()) {
                String domain = SdkConfig.getInstance().resolveHost(loadedHosts, startIndex, apiGroup, true);
                updateDomainState(startIndex, loadedHosts);

                try {
                    ret = this.fetchUrl(domain);
                } catch (HttpException | IOException exception) {
                    if (exception instanceof HTTPFobiddenException && consecutiveReqTimes < 1) {
                        LogUtils.printExceptionStackTrace(exception);
                        try {
                            AuthApi.handleForbidden(BsSdkUtils.getAppContext());
                        } catch (Throwable ignored) {
                            ;
                        }

                        try {
                            return this.fetchUrl(domain);
                        } catch (HttpException | IOException exception1) {
                            ;
                        }

                        int nextIndex = startIndex + 1;
                        if (nextIndex < loadedHosts.size()) {
                            int resolvedIndex = this.probeDomainAvailability(loadedHosts, nextIndex, apiName, apiGroup);
                            if (resolvedIndex < loadedHosts.size()) {
                                return requestDomainsFromIndexWithRetry(resolvedIndex, loadedHosts, apiName, consecutiveReqTimes + 1);
                            }
                        }

                        SdkConfig.markConfigLoaded(apiName);
                        throw new ObraTixExceptionCode("请检查网络");
                    } else {
                        int nextIndex = startIndex + 1;
                        if (nextIndex < loadedHosts.size()) {
                            int resolvedIndex = this.probeDomainAvailability(loadedHosts, nextIndex, apiName, apiGroup);
                            if (resolvedIndex < loadedHosts.size()) {
                                return requestDomainsFromIndexWithRetry(resolvedIndex, loadedHosts, apiName, consecutiveReqTimes);
                            }
                        }

                        SdkConfig.markConfigLoaded(apiName);
                        // When no later host answers, the original network exception is rethrown
                        // after markConfigLoaded.
                        throw exception;
                    }
                } catch (ObraTixExceptionCode code) {
                    if (code.mCode == 60005 || code.mCode == 60006) {
                        throw code;
                    } else {
                        if (code.mCode != -10001 && startIndex > 0 && this.domains != null) {
                            SdkConfig.getInstance().demoteHosts(loadedHosts, startIndex, apiGroup);
                        }

                        if (code.mCode == 600000 && consecutiveReqTimes < 1) {
                            SdkConfig.getInstance().applyConfig(code.newConfig);
                            String newDomain = SdkConfig.getInstance().getHostByIndex(0, apiGroup);

                            try {
                                return this.fetchUrl(newDomain);
                            } catch (HttpException | IOException exception) {
                                int nextIndex = startIndex + 1;
                                if (nextIndex < loadedHosts.size()) {
                                    int resolvedIndex = this.probeDomainAvailability(loadedHosts, nextIndex, apiName, apiGroup);
                                    if (resolvedIndex < loadedHosts.size()) {
                                        return requestDomainsFromIndexWithRetry(resolvedIndex, loadedHosts, apiName, consecutiveReqTimes + 1);
                                    }
                                }

                                SdkConfig.markConfigLoaded(apiName);
                                throw new ObraTixExceptionCode("请检查网络");
                            }
                        } else {
                            SdkConfig.markConfigLoaded(apiName);
                            throw code;
                        }
                    }
                }

                if (startIndex > 0 && this.domains != null) {
                    SdkConfig.getInstance().demoteHosts(loadedHosts, startIndex, apiGroup);
                }

                SdkConfig.markConfigLoaded(apiName);
            }
            return ret;
        } else {
            throw new HttpException("网络繁忙,请稍候重试");
        }
    }

    /**
     * 基于索引的域名请求，重试计数从 0 开始
     *
     * @param startIndex 起始域名索引
     * @param loadedHosts 已知域名列表
     * @param apiName API标识
     */
    public T requestDomainsAlt(int startIndex, LinkedList<String> loadedHosts, String apiName) throws ObraTixExceptionCode, HttpException, IOException {
        // Starts requestDomainsFromIndexWithRetry with count 0.
        return this.requestDomainsFromIndexWithRetry(startIndex, loadedHosts, apiName, 0);
    }

    /**
     * 不做调用次数限制的域名请求，失败时按顺序切换到下一个域名
     *
     * @param startIndex 起始域名索引
     * @param loadedHosts 已知域名列表
     * @param apiName API标识
     * @param consecutiveReqTimes 连续请求次数
     */
    public T requestDomainsAltRetry(int startIndex, LinkedList<String> loadedHosts, String apiName, int consecutiveReqTimes) throws ObraTixExceptionCode, HttpException, IOException {
        // Has no limiter check and sends no probes: each failure moves to the next index directly,
        // so every remaining host gets a real request.
        if (this.domains == null && loadedHosts != null) {
            domains = loadedHosts;
            loadedHosts = SdkConfig.getInstance().copyList(domains);
        }

        String apiGroup = resolveApiGroup(apiName);
        T ret = null;

        if (startIndex < loadedHosts.size()) {
            // The false flag differs from the other entry points, which pass true to resolveHost.
            String domain = SdkConfig.getInstance().resolveHost(loadedHosts, startIndex, apiGroup, false);
            updateDomainState(startIndex, loadedHosts);

            try {
                ret = this.fetchUrl(domain);
            } catch (HttpException | IOException exception) {
                if (exception instanceof HTTPFobiddenException && consecutiveReqTimes < 1) {
                    LogUtils.printExceptionStackTrace(exception);
                    try {
                        AuthApi.handleForbidden(BsSdkUtils.getAppContext());
                    } catch (Throwable ignored) {
                        ;
                    }

                    try {
                        return this.fetchUrl(domain);
                    } catch (HttpException | IOException exception1) {
                        ;
                    }

                    int nextIndex = startIndex + 1;
                    if (nextIndex < loadedHosts.size()) {
                        // The next host is tried without probing, and the count rises so the
                        // forbidden branch is not taken again.
                        return requestDomainsAltRetry(nextIndex, loadedHosts, apiName, consecutiveReqTimes + 1);
                    } else {
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                } else {
                    int nextIndex = startIndex + 1;
                    if (nextIndex < loadedHosts.size()) {
                        return requestDomainsAltRetry(nextIndex, loadedHosts, apiName, consecutiveReqTimes);
                    } else {
                        // On the last host the original network exception is rethrown.
                        throw exception;
                    }
                }
            } catch (ObraTixExceptionCode code) {
                if (code.mCode != -10001 && startIndex > 0 && this.domains != null) {
                    // Passes the host string to preferHost rather than its index to demoteHosts.
                    // Any code except -10001 on a host above index 0 triggers it, including 60005
                    // and 60006, which are not special-cased here.
                    SdkConfig.getInstance().preferHost(loadedHosts, domain, apiGroup);
                }

                if (code.mCode == 600000 && consecutiveReqTimes < 1) {
                    SdkConfig.getInstance().applyConfig(code.newConfig);
                    String newDomain = SdkConfig.getInstance().getHostByIndex(0, apiGroup);

                    try {
                        return this.fetchUrl(newDomain);
                    } catch (HttpException | IOException exception) {
                        int nextIndex = startIndex + 1;
                        if (nextIndex < loadedHosts.size()) {
                            // After a failed config-switch fetch, the chain moves to the next
                            // index with the count raised. No markConfigLoaded runs anywhere in
                            // this variant.
                            return requestDomainsAltRetry(nextIndex, loadedHosts, apiName, consecutiveReqTimes + 1);
                        } else {
                            throw new ObraTixExceptionCode("请检查网络");
                        }
                    }
                } else {
                    throw code;
                }
            }

            if (startIndex > 0 && this.domains != null) {
                // A success on a host above index 0 also goes to preferHost.
                SdkConfig.getInstance().preferHost(loadedHosts, domain, apiGroup);
            }
        }
        return ret;
    }

    /**
     * 直接使用列表中原始域名的请求
     *
     * @param startIndex 起始域名索引
     * @param loadedHosts 已知域名列表
     * @param apiName API标识
     * @param consecutiveReqTimes 连续请求次数
     */
    public T requestDomainsDirect(int startIndex, LinkedList<String> loadedHosts, String apiName, int consecutiveReqTimes) throws ObraTixExceptionCode, HttpException, IOException {
        if (rateLimiter.isNotBlocked(apiName)) {
            // Stores the caller's list without copying it, so later calls in the chain index the
            // very list kept in domains.
            if (this.domains == null && loadedHosts != null) {
                domains = loadedHosts;
            }

            String apiGroup = resolveApiGroup(apiName);
            T ret = null;

            if (startIndex < loadedHosts.size()) {
                // Uses the raw entry as the URL with no resolveHost step, and the probes also use
                // raw entries.
                String domain = loadedHosts.get(startIndex);
                updateDomainState(startIndex, loadedHosts);

                try {
                    ret = this.fetchUrl(domain);
                } catch (HttpException | IOException exception) {
                    if (exception instanceof HTTPFobiddenException && consecutiveReqTimes < 1) {
                        LogUtils.printExceptionStackTrace(exception);
                        try {
                            AuthApi.handleForbidden(BsSdkUtils.getAppContext());
                        } catch (Throwable ignored) {
                            ;
                        }

                        try {
                            return this.fetchUrl(domain);
                        } catch (HttpException | IOException exception1) {
                            ;
                        }

                        int nextIndex = startIndex + 1;
                        if (nextIndex < loadedHosts.size()) {
                            int resolvedIndex = this.probeDomainAvailability(loadedHosts, nextIndex, apiName, apiGroup);
                            if (resolvedIndex < loadedHosts.size()) {
                                return requestDomainsDirect(resolvedIndex, loadedHosts, apiName, consecutiveReqTimes + 1);
                            }
                        }

                        // Gives the generic network error when no later host answers after the
                        // forbidden retry.
                        throw new ObraTixExceptionCode("请检查网络");
                    } else {
                        int nextIndex = startIndex + 1;
                        if (nextIndex < loadedHosts.size()) {
                            int resolvedIndex = this.probeDomainAvailability(loadedHosts, nextIndex, apiName, apiGroup);
                            if (resolvedIndex < loadedHosts.size()) {
                                return requestDomainsDirect(resolvedIndex, loadedHosts, apiName, consecutiveReqTimes);
                            }
                        }

                        throw exception;
                    }
                } catch (ObraTixExceptionCode code) {
                    // No host is demoted or preferred for any code in this variant, and
                    // markConfigLoaded is never called.
                    if (code.mCode == 60005 || code.mCode == 60006) {
                        throw code;
                    } else if (code.mCode == 600000 && consecutiveReqTimes < 1) {
                        SdkConfig.getInstance().applyConfig(code.newConfig);
                        String newDomain = SdkConfig.getInstance().getHostByIndex(0, apiGroup);

                        try {
                            return this.fetchUrl(newDomain);
                        } catch (HttpException | IOException exception) {
                            int nextIndex = startIndex + 1;
                            if (nextIndex < loadedHosts.size()) {
                                int resolvedIndex = this.probeDomainAvailability(loadedHosts, nextIndex, apiName, apiGroup);
                                if (resolvedIndex < loadedHosts.size()) {
                                    return requestDomainsDirect(resolvedIndex, loadedHosts, apiName, consecutiveReqTimes + 1);
                                }
                            }

                            throw new ObraTixExceptionCode("请检查网络");
                        }
                    } else {
                        throw code;
                    }
                }
            }
            // Returns null when the index is out of range, as with the other variants.
            return ret;
        } else {
            throw new HttpException("网络繁忙,请稍候重试");
        }
    }

    /**
     * 带服务器下发备用URL的域名请求
     *
     * @param startIndex 起始域名索引
     * @param loadedHosts 已知域名列表
     * @param apiName API标识
     * @param backUpUrl 备用URL
     */
    public T requestDomainsWithBackupUrl(int startIndex, LinkedList<String> loadedHosts, String apiName, String backUpUrl) throws ObraTixExceptionCode, HttpException, IOException {
        // Starts the chain with count 0. A null or empty backUpUrl behaves like
        // requestDomainsFromIndexWithRetry.
        return this.requestWithBackupUrl(startIndex, loadedHosts, apiName, 0, backUpUrl);
    }

    /**
     * 请求指定 URL 并解析结果
     *
     * @param url 请求地址
     */
    public abstract T fetchUrl(String url) throws ObraTixExceptionCode, HttpException, IOException, HTTPFobiddenException;

    /**
     * 记录当前使用的域名、切换前的域名以及切换次数
     *
     * @param index 当前域名索引
     * @param hostList 域名列表
     */
    public void updateDomainState(int index, LinkedList<String> hostList) {
        // Nothing is recorded until domains is set by a first entry call. A negative index changes
        // nothing. Example with [A, B, C] and index 2: original is the host of B, current is the
        // host of C, switchCount is 2.
        if (index > 0 && domains != null) {
            originalDomain = UrlUtils.parseHost(hostList.get(index - 1));
            currentDomain = UrlUtils.parseHost(hostList.get(index));
            switchCount = index;
        } else if (index == 0 && domains != null) {
            // At index 0 only the current host and the count change. originalDomain keeps any
            // value from an earlier switch.
            currentDomain = UrlUtils.parseHost(hostList.get(index));
            switchCount = index;
        }
    }

    /**
     * 把域名切换信息写入请求参数
     *
     * @param params 请求参数
     */
    public void appendDomainParams(Map<String, String> params) {
        // Writes the values from the last updateDomainState call and overwrites these keys if
        // present. params must be a mutable map.
        params.put("original_domain", originalDomain);
        params.put("domain", currentDomain);
        params.put("domain_switch_count", String.valueOf(switchCount));
    }
}
