/*
 * A single SQLiteOpenHelper for the whole process, which JsonStore uses for the JSON cache file.
 * The primary key on key keeps one row per key, and that is what lets JsonStore overwrite an entry
 * by inserting it again.
 */
package app.json;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite file holding the JSON cache's entries: one row per key, the value as JSON text.
 */
public final class JsonDatabase extends SQLiteOpenHelper {
    public static final String TABLE = "json_cache";
    /**
     * Guarded by the class lock in getInstance, so two first calls made at the same time still
     * create only one helper.
     */
    private static JsonDatabase instance;

    private JsonDatabase(Context context) {
        super(context, "json_cache.db", null, 1);
    }

    public static synchronized JsonDatabase getInstance(Context context) {
        if (instance == null) {
            // The helper keeps the application context rather than the caller's, so the singleton
            // never holds on to an Activity.
            instance = new JsonDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created.
        db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
