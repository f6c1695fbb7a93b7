package com.ralmerel.pdqute.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Reads the app's stored settings from the config table. */
public class DaoConfig {
    /** The value stored under name as an Integer; null when there is none or it is no whole number. */
    public Integer getValInt(String name, SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT value FROM config WHERE name = ?", new String[]{name})) {
            return c.moveToFirst() ? Integer.valueOf(c.getString(0)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
