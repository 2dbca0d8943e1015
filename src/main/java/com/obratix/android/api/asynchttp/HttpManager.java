/*
 * Builds Apache HttpClient instances with connect and socket timeouts and a connection pool, and
 * runs form POSTs and GETs through them. Every status other than 200 becomes an exception, but
 * only after the body has been read. The static cookieStore is the one piece of shared state: each
 * client built while it is set sends and keeps cookies through it. createClient comes first, and
 * post and get take the client it returns.
 */
package com.obratix.android.api.asynchttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpManager {
    /** The cookies every client made here sends and keeps (set by AuthApi on its first call). */
    public static CookieStore cookieStore;

    /**
     * Timeouts are in milliseconds, as RequestConfig takes them. Each call makes its own pooling
     * connection manager, so clients can share cookies but never connections.
     */
    public static HttpClient createClient(int connectTimeout, int soTimeout) {
        RequestConfig config = RequestConfig.custom().setConnectTimeout(connectTimeout)
                .setSocketTimeout(soTimeout).build();
        RegistryBuilder<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory());
        try {
            schemes.register("https", SSLConnectionSocketFactory.getSocketFactory());
        } catch (LinkageError e) {
            // The platform's older org.apache.http classes (android.jar) shadow httpclient's: plain http only.
        }
        HttpClientBuilder builder = HttpClients.custom().setDefaultRequestConfig(config)
                .setConnectionManager(new PoolingHttpClientConnectionManager(schemes.build()));
        // A client built while cookieStore is still null gets the builder's own cookie store and
        // keeps it, even after cookieStore is set later.
        if (cookieStore != null) {
            builder.setDefaultCookieStore(cookieStore);
        }
        return builder.build();
    }

    /**
     * Posts the params as a form and returns the body; 403 throws HTTPFobiddenException, any other
     * status than 200 an HttpException.
     */
    public static String post(HttpClient client, String url, Map<String, String> params) throws HttpException, IOException {
        HttpPost post = new HttpPost(url);
        List<NameValuePair> pairs = new ArrayList<>();
        // Each map entry becomes one form field, and the map's iteration order sets the field
        // order in the body.
        for (Map.Entry<String, String> e : params.entrySet()) {
            pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        // Both the form and the response are treated as UTF-8, whatever charset the server
        // declares.
        return new String(execute(client, post), "UTF-8");
    }

    public static byte[] get(HttpClient client, String url) throws HttpException, IOException {
        return execute(client, new HttpGet(url));
    }

    private static byte[] execute(HttpClient client, HttpUriRequest request) throws HttpException, IOException {
        HttpResponse response = client.execute(request);
        int status = response.getStatusLine().getStatusCode();
        // The body is read before the status checks, so the entity is consumed for every status
        // and the pooled connection can be used again.
        byte[] body = EntityUtils.toByteArray(response.getEntity());
        // 403 is tested first so callers can catch it apart. For example, 404 falls through to the
        // generic "HTTP 404 <url>". Any other 2xx, such as 201, fails the same way, since only 200
        // passes.
        if (status == 403) {
            throw new HTTPFobiddenException(request.getURI().toString());
        }
        if (status != 200) {
            throw new HttpException("HTTP " + status + " " + request.getURI());
        }
        return body;
    }
}
