/*
 * Creates and opens the app's SQLite file pdqute.db at schema version 1, holding a config table of
 * text name and value pairs.
 */
package com.ralmerel.pdqute.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context ctx) {
        super(ctx, "pdqute.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so a second row with the same name is rejected.
        db.execSQL("CREATE TABLE config (name TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
