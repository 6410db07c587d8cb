/*
 * Stores JSON objects by string key in the json_cache table and turns the stored text back into a
 * JSONObject on each read. One JsonStore is shared per JsonDatabase. get and getAll read through
 * the readable database and close their own cursor; put writes through the writable one. Stored
 * text that is not valid JSON is logged and counts as missing.
 */
package app.json;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.config.foundation.util.LogUtil;

/**
 * The JSON cache's persistent entries, kept in JsonDatabase.
 */
public final class JsonStore {
    private static JsonStore instance;
    private final JsonDatabase database;

    private JsonStore(JsonDatabase database) {
        this.database = database;
    }

    public static synchronized JsonStore getInstance(JsonDatabase database) {
        // Asking with a different database replaces the shared instance, so the last helper passed
        // in wins.
        if (instance == null || instance.database != database) {
            instance = new JsonStore(database);
        }
        return instance;
    }

    public JSONObject get(String key) {
        try (Cursor cursor = database.getReadableDatabase().query(JsonDatabase.TABLE, new String[]{"value"},
                "key = ?", new String[]{key}, null, null, null)) {
            // A key with no row gives null, and so does stored text that fails to parse; that
            // failure is logged below.
            return cursor.moveToFirst() ? new JSONObject(cursor.getString(0)) : null;
        } catch (JSONException e) {
            LogUtil.e("JsonStore", key, e);
            return null;
        }
    }

    public void put(String key, JSONObject value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value.toString());
        // With the primary key on key, CONFLICT_REPLACE turns a second put for the same key into
        // an overwrite. For example, put("a", {x:1}) then put("a", {x:2}) leaves one row holding
        // {"x":2}.
        database.getWritableDatabase().insertWithOnConflict(JsonDatabase.TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public JSONObject getAll() {
        JSONObject all = new JSONObject();
        try (Cursor cursor = database.getReadableDatabase().query(JsonDatabase.TABLE,
                new String[]{"key", "value"}, null, null, null, null, null)) {
            // The catch sits outside the loop, so the first row that fails to parse ends the scan;
            // the entries read before it are still returned.
            while (cursor.moveToNext()) {
                all.put(cursor.getString(0), new JSONObject(cursor.getString(1)));
            }
        } catch (JSONException e) {
            LogUtil.e("JsonStore", "getAll", e);
        }
        return all;
    }
}
