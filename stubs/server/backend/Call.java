/*
 * Part of the backend stand-in (see BackendServer): one request, read from any of its three forms.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Call {

    /** The envelope's uri, or the request path for a direct post. */
    public String uri;
    /** The envelope's body, the multipart "vo"/"json" field, or the raw JSON of a direct post. */
    public JsonObject body = new JsonObject();
    /** The envelope's params (empty when absent). */
    public JsonObject params = new JsonObject();
    /** The Authorization header ("" when absent). */
    public String token;
    /** The uploaded file of a multipart call, or null. */
    public String fileName;
    public byte[] file;
    /** Every uploaded file of a multipart call (several parts may share the name "file"). */
    public final java.util.List<String> fileNames = new java.util.ArrayList<>();
    public final java.util.List<byte[]> files = new java.util.ArrayList<>();

    static Call read(HttpExchange exchange, byte[] raw) {
        Call call = new Call();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        call.token = auth == null ? "" : auth;
        String path = exchange.getRequestURI().getPath();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Map<String, byte[]> fields = new HashMap<>();
            Map<String, String> names = new HashMap<>();
            Multipart.parse(raw, type, fields, names, call.fileNames, call.files);
            JsonObject envelope = BackendServer.parseObject(text(fields.get("api")));
            call.uri = envelope.has("uri") ? envelope.get("uri").getAsString() : path;
            String vo = text(fields.containsKey("vo") ? fields.get("vo") : fields.get("json"));
            call.body = BackendServer.parseObject(vo);
            call.file = fields.get("file");
            call.fileName = names.get("file");
        } else if (path.equals("/api")) {
            JsonObject envelope = BackendServer.parseObject(new String(raw, StandardCharsets.UTF_8));
            call.uri = envelope.has("uri") ? envelope.get("uri").getAsString() : path;
            JsonElement body = envelope.get("body");
            if (body != null && body.isJsonObject()) call.body = body.getAsJsonObject();
            JsonElement params = envelope.get("params");
            if (params != null && params.isJsonObject()) call.params = params.getAsJsonObject();
        } else {
            call.uri = path;
            call.body = BackendServer.parseObject(new String(raw, StandardCharsets.UTF_8));
        }
        return call;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The id appended to a uri registered with a trailing "/". */
    public long idInUri() {
        return Long.parseLong(uri.substring(uri.lastIndexOf('/') + 1));
    }

    public boolean has(String key) {
        JsonElement value = body.get(key);
        return value != null && !value.isJsonNull()
                && !(value.isJsonPrimitive() && value.getAsString().isEmpty());
    }

    public String str(String key) {
        return has(key) ? body.get(key).getAsString() : null;
    }

    public long num(String key, long otherwise) {
        return has(key) ? body.get(key).getAsLong() : otherwise;
    }

    /** The body's pageNo/pageSize applied to the list: {count, list}. */
    public JsonObject page(java.util.List<JsonObject> list) {
        return Store.page(list, (int) num("pageNo", 1), (int) num("pageSize", 10));
    }
}
