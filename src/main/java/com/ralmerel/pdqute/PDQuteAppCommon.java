package com.ralmerel.pdqute;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The Application that every PDQute-based app extends; the screens reach the app's API client and
 * database through it.
 */
public abstract class PDQuteAppCommon extends Application {
    public enum APP_TYPE {
        SWIFTPAY
    }

    public static PDQuteAppCommon getApplication(Context ctx) {
        return (PDQuteAppCommon) ctx.getApplicationContext();
    }

    public abstract PDQuteApi getApi();

    public abstract SQLiteDatabase getDb();

    public abstract APP_TYPE getType();
}
