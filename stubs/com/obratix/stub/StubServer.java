/*
 * Stand-in for the SDK's outside servers (sign-in, config, pay, track report and data upload), which can't be had
 * here: a small HTTP server on 127.0.0.1 built on the JDK's com.sun.net.httpserver. Each area registers its routes;
 * every request is kept so that a caller can see what reached the server.
 */
package com.obratix.stub;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {

    /** Answers one request: the path's query and form fields, and the raw body. */
    public interface Route {
        String answer(Map<String, String> params, String body) throws Exception;
    }

    /** One request as it reached the server. */
    public static final class Received {
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Received(String path, Map<String, String> params, String body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    private static HttpServer server;
    private static final Map<String, Route> routes = new HashMap<>();
    private static final List<Received> received = new ArrayList<>();

    private StubServer() {
    }

    /** Starts the server once and returns its base address, such as http://127.0.0.1:PORT. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.start();
            AccountRoutes.register();
            TrackRoutes.register();
            PayRoutes.register();
            DataRoutes.register();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The host and port alone, for code that takes a host name. */
    public static String host() throws IOException {
        return start().substring("http://".length());
    }

    /**
     * The setting that points the SDK at this server: the config file that SdkConfig.loadConfig reads at start,
     * with every host list naming this server first and plain http, and the Apple sign-in page.
     */
    public static void install(Context context) throws IOException, JSONException {
        String base = start();
        JSONObject config = new JSONObject();
        config.put("config_https", 0);
        config.put("config_login_android_https", 0);
        config.put("config_pay_android_https", 0);
        config.put("config_reg_android_https", 0);
        for (String key : new String[]{"http_list", "https_list", "config_login_http", "config_login_https",
                "config_pay_http", "config_pay_https", "config_reg_http_list", "config_reg_https_list",
                "config_gameinfoc"}) {
            config.put(key, base);
        }
        config.put("apple_auth_url", base + "/apple/authorize");
        try (OutputStream out = context.openFileOutput("obratix-config.ini", Context.MODE_PRIVATE)) {
            out.write(config.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The saved switch config, read at start before the server's is fetched: its agreement pages are this server's.
        JSONObject pages = new JSONObject();
        for (String page : new String[]{"user_agreement_url", "privacy_policy_url", "bili_licence_url",
                "bili_privacy_url", "bili_sdkyhxy_url", "real_name_url"}) {
            pages.put(page, base + "/web/" + page);
        }
        try (OutputStream out = context.openFileOutput("obratix-switch-config.ini", Context.MODE_PRIVATE)) {
            out.write(new JSONObject().put("user_agreement_and_privacy_policy", pages).toString()
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    public static synchronized void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The requests received so far on a path. */
    public static synchronized List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parse(body));
        }
        Route route;
        synchronized (StubServer.class) {
            received.add(new Received(path, params, body));
            route = routes.get(path);
        }
        int status = 200;
        String answer;
        try {
            FormSign.check(path, params);
            answer = route == null ? null : route.answer(params, body);
            if (answer == null) {
                status = 404;
                answer = "{\"code\":404,\"message\":\"no such path\"}";
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"code\":500,\"message\":\"" + e + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.startsWith("<") ? "text/html" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
