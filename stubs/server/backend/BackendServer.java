/*
 * Stand-in for the app's backend, which can't be had here. A small HTTP server (JDK HttpServer,
 * Gson) that does the backend's work on an in-memory store seeded from stubs/server/data.json:
 * lists filter and page by the request's fields, creates and updates change the store, reads
 * return what is stored. It takes the three request forms the app sends:
 *  - POST <host>/api with the JSON envelope {version, uri, method, body, params}, dispatched on uri;
 *  - multipart POST <host>/api with form field "api" (the envelope) plus "vo" or "json" and "file";
 *  - direct POSTs to other paths with a raw JSON body, dispatched on the path;
 *  - HEAD or GET of a file path: 200 when the store holds that file ("files": seeded or uploaded), else 404.
 * Replies are {code, message, object}; code 1 is success. Each part of the app registers its
 * endpoints from its own *Api class (see register()).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BackendServer {

    /** One endpoint: computes the reply's object from the call, or throws Fail. */
    public interface Endpoint {
        JsonElement handle(Call call);
    }

    /** A refused call: the reply carries this code and message. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Set<String> rawPaths = new HashSet<>();
    private HttpServer http;

    public BackendServer(Store store) {
        this.store = store;
        register();
    }

    /** Each part of the app adds its endpoints here. */
    private void register() {
        CommonApi.register(this);
        OnlineApi.register(this);
        ChatApi.register(this);
        HomeApi.register(this);
        PlayerApi.register(this);
        HomeServiceApi.register(this);
        PersonalApi.register(this);
        InspectionApi.register(this);
    }

    /**
     * Registers an endpoint under its envelope uri (e.g. /weixinappapi/zchealth/...) or its path.
     * A uri ending in "/" also takes every uri that continues it (an id appended to the path).
     */
    public void on(String uri, Endpoint endpoint) {
        endpoints.put(uri, endpoint);
    }

    /** Registers an endpoint whose returned element is the whole reply, for callers outside the {code, message, object} form. */
    public void onRaw(String path, Endpoint endpoint) {
        on(path, endpoint);
        rawPaths.add(path);
    }

    /** The endpoint registered under the uri, or null (for a part that hands on calls it doesn't take). */
    public Endpoint endpoint(String uri) {
        return endpoints.get(uri);
    }

    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("HEAD") || exchange.getRequestMethod().equals("GET")) {
            boolean held;
            synchronized (store) {
                held = store.holds(exchange.getRequestURI().getPath().substring(1));
            }
            exchange.sendResponseHeaders(held ? 200 : 404, -1);
            exchange.close();
            return;
        }
        JsonElement reply;
        try {
            Call call = Call.read(exchange, readAll(exchange.getRequestBody()));
            Endpoint endpoint = endpoints.get(call.uri);
            if (endpoint == null && call.uri.lastIndexOf('/') > 0) {
                endpoint = endpoints.get(call.uri.substring(0, call.uri.lastIndexOf('/') + 1));
            }
            if (endpoint == null) {
                throw new Fail(404, "接口不存在：" + call.uri);
            }
            JsonElement object;
            synchronized (store) {
                object = endpoint.handle(call);
            }
            reply = rawPaths.contains(call.uri) ? object : reply(1, "成功", object);
        } catch (Fail fail) {
            reply = reply(fail.code, fail.getMessage(), JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            reply = reply(0, "服务器错误：" + e, JsonNull.INSTANCE);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject reply(int code, String message, JsonElement object) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        // An endpoint with nothing to give back (Java null) leaves "object" out, as the app's
        // has("object") checks expect; a refusal carries object: null.
        if (object != null) reply.add("object", object);
        return reply;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static JsonObject parseObject(String json) {
        if (json == null || json.trim().isEmpty()) return new JsonObject();
        JsonElement element = JsonParser.parseString(json);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }
}
