/*
 * Part of the backend stand-in (see BackendServer): the in-memory store, seeded from data.json.
 * Each top-level key of the file is a collection of JSON records with a numeric "id".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    private final JsonObject data;

    public Store(JsonObject data) {
        this.data = data;
    }

    /** The seed data that sits beside this class (stubs/server/data.json, copied to the test classpath). */
    public static Store seeded() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/data.json")) {
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    /** The records of a collection, in stored order (empty when the collection is absent). */
    public List<JsonObject> all(String collection) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray array = data.getAsJsonArray(collection);
        if (array != null) {
            for (JsonElement element : array) list.add(element.getAsJsonObject());
        }
        return list;
    }

    public List<JsonObject> where(String collection, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : all(collection)) {
            if (test.test(record)) list.add(record);
        }
        return list;
    }

    /** Records whose listed fields equal the same fields of the request body, where the body has them. */
    public List<JsonObject> match(String collection, JsonObject body, String... fields) {
        return where(collection, record -> {
            for (String field : fields) {
                JsonElement wanted = body.get(field);
                if (wanted == null || wanted.isJsonNull() || wanted.getAsString().isEmpty()) continue;
                JsonElement value = record.get(field);
                if (value == null || !value.getAsString().equals(wanted.getAsString())) return false;
            }
            return true;
        });
    }

    public JsonObject find(String collection, long id) {
        for (JsonObject record : all(collection)) {
            if (record.has("id") && record.get("id").getAsLong() == id) return record;
        }
        return null;
    }

    /** Adds the record with the next id and returns it. */
    public JsonObject insert(String collection, JsonObject record) {
        JsonArray array = data.getAsJsonArray(collection);
        if (array == null) {
            array = new JsonArray();
            data.add(collection, array);
        }
        long id = 0;
        for (JsonElement element : array) id = Math.max(id, element.getAsJsonObject().get("id").getAsLong());
        record.addProperty("id", id + 1);
        array.add(record);
        return record;
    }

    /** Copies the fields of changes onto the stored record. */
    public JsonObject update(String collection, long id, JsonObject changes) {
        JsonObject record = find(collection, id);
        if (record == null) throw new BackendServer.Fail(0, "记录不存在");
        for (Map.Entry<String, JsonElement> field : changes.entrySet()) {
            if (!field.getKey().equals("id")) record.add(field.getKey(), field.getValue());
        }
        return record;
    }

    public boolean delete(String collection, long id) {
        JsonArray array = data.getAsJsonArray(collection);
        return array != null && array.remove(find(collection, id));
    }

    /** Notes an uploaded file as held (the seeded ones are listed under "files" in data.json). */
    public void keep(String path) {
        JsonObject file = new JsonObject();
        file.addProperty("path", path);
        insert("files", file);
    }

    /** Whether the store holds the file at this path, seeded or uploaded. */
    public boolean holds(String path) {
        return !where("files", f -> f.get("path").getAsString().equals(path)).isEmpty();
    }

    /** One page of the list: {count, list}, pages counted from 1. */
    public static JsonObject page(List<JsonObject> list, int pageNo, int pageSize) {
        JsonArray page = new JsonArray();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < Math.min(list.size(), from + pageSize); i++) page.add(list.get(i));
        JsonObject object = new JsonObject();
        object.addProperty("count", list.size());
        object.add("list", page);
        return object;
    }
}
