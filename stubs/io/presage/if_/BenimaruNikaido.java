/*
 * Stand-in for the Presage SDK's settings database (its internals can't be had): an SQLite helper
 * with the profig key/value table, the apikey table (one key per package) and the settings table.
 */
package io.presage.if_;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BenimaruNikaido extends SQLiteOpenHelper {
    private static BenimaruNikaido instance = null;

    private BenimaruNikaido(Context context) {
        super(context, "presage.db", null, 1);
    }

    public static synchronized BenimaruNikaido a(Context context) {
        if (instance == null) {
            instance = new BenimaruNikaido(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE profig (k TEXT PRIMARY KEY, v TEXT)");
        db.execSQL("CREATE TABLE apikey (package TEXT PRIMARY KEY, apikey TEXT)");
        db.execSQL("CREATE TABLE settings (k TEXT PRIMARY KEY, v TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase a() {
        return getWritableDatabase();
    }

    // the profig row of this key
    public Cursor a(String key) {
        return a().query("profig", new String[]{"k", "v"}, "k = ?", new String[]{key}, null, null, null);
    }

    // stores one k/v pair, replacing an older value of the key
    public void a(ContentValues values) {
        a().insertWithOnConflict("profig", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // clears the profig table
    public void b() {
        a().delete("profig", null, null);
    }
}
