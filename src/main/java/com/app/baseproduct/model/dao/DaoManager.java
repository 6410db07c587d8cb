/*
 * Keeps a place-search history in a local SQLite table through one shared instance. init must run
 * once with a context before saveSearch or getSearchHistory, because both reach the database
 * through the helper it creates. saveSearch writes one row per place, keyed by name and address,
 * and getSearchHistory reads the newest rows back into SearchDate objects.
 */
package com.app.baseproduct.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.baseproduct.model.bean.SearchDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：地点搜索历史（同名同地址的只留最近一次）
 */
public class DaoManager {
    private static final DaoManager INSTANCE = new DaoManager();
    private static final String TABLE = "search_history";
    private SQLiteOpenHelper helper;

    public static DaoManager Instance() {
        return INSTANCE;
    }

    public void init(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "app.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (name TEXT NOT NULL, district TEXT, address TEXT NOT NULL, lat REAL, lon REAL,"
                        + " time INTEGER, PRIMARY KEY (name, address))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void saveSearch(SearchDate place) {
        ContentValues values = new ContentValues();
        // A null name or address is stored as an empty string, since both columns are NOT NULL and
        // form the key. Two places with the same name and no address therefore share one row.
        values.put("name", place.name == null ? "" : place.name);
        values.put("district", place.district);
        values.put("address", place.address == null ? "" : place.address);
        values.put("lat", place.lat);
        values.put("lon", place.lon);
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE deletes the old row for this name and address and inserts a new one. A
        // repeated place therefore gets a fresh time and rowid and moves to the top.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** 最近的 limit 条，新的在前 */
    public List<SearchDate> getSearchHistory(int limit) {
        List<SearchDate> list = new ArrayList<>();
        // Ties on time fall back to rowid, latest insert first. limit becomes the SQL LIMIT, so 10
        // yields at most ten rows. The try block closes the cursor even if reading fails. The
        // column indices 0 to 4 follow the projection order.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"name", "district", "address", "lat", "lon"},
                null, null, null, null, "time DESC, rowid DESC", String.valueOf(limit))) {
            while (c.moveToNext()) {
                SearchDate place = new SearchDate();
                place.name = c.getString(0);
                place.district = c.getString(1);
                place.address = c.getString(2);
                place.lat = c.getDouble(3);
                place.lon = c.getDouble(4);
                list.add(place);
            }
        }
        return list;
    }
}
