/*
 * Two-level cache of JSON objects, with an in-memory LruCache in front of a persistent JsonStore.
 * Construction loads every stored entry into memory. load() checks memory first and then the
 * store, copying a store hit into memory, and save() writes to memory and, if asked, to the store.
 */
package app.json.cache;

import app.cache.LruCache;
import app.core.AppContextHolder;
import app.json.JsonDatabase;
import app.json.JsonStore;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonCache {

    public JsonStore store;
    public LruCache memory;

    public final JSONObject load(String key) {
        JSONObject json = null;
        if (null != (json = memory.get(key))) {
            return json;
        }
        if (null != (json = store.get(key))) {
            memory.put(key, json);
            return json;
        }
        // Null when neither level has the key.
        return json;
    }

    public static JsonCache getInstance() {
        return JsonCache.InstanceHolder.get();
    }

    public static final class InstanceHolder {

        public static JsonCache instance = new JsonCache();

        public static JsonCache get() {
            return InstanceHolder.instance;
        }
    }

    public JsonCache() {
        this.memory = new LruCache(1000);
        this.store = JsonStore.getInstance(JsonDatabase.getInstance(AppContextHolder.getInstance().getContext()));
        // memory must exist before this call; persist is false because these entries already come
        // from the store.
        this.save(this.store.getAll(), false);
    }

    // Copies every entry into the memory cache and, if requested, into the persistent store.
    public final void save(JSONObject json, boolean persist) {
        if (null != json) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optJSONObject gives null for a value that is not a JSON object, and that null is
                // still put.
                JSONObject value = json.optJSONObject(key);
                this.memory.put(key, value);
                if (persist) {
                    this.store.put(key, value);
                }
            }
        }
    }

    public final JSONArray toJsonArray() {
        return new JSONArray(this.memory.keys());
    }

}
