/*
 * Keeps one SQLite row per downloaded url with its file path and size; the table is created when
 * the database is first opened.
 */
package app.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.download.DownloadConstants;

/**
 * Records of downloaded files: url, path and size, one row per url.
 */
public class DownloadDatabase extends SQLiteOpenHelper {

    public DownloadDatabase(Context context) {
        // Version 1. Because onUpgrade does nothing, raising the version would leave the existing
        // table as it is.
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DownloadConstants.TABLE_NAME
                + " (url TEXT PRIMARY KEY, path TEXT, size INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(String url, String path, long size) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("path", path);
        values.put("size", size);
        // url is the primary key, so inserting an existing url replaces that row's path and size
        // instead of failing; the first call opens, and if needed creates, the database.
        getWritableDatabase().insertWithOnConflict(DownloadConstants.TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
