/*
 * Sets up the application object for the SwiftPay app type. On start it registers crash reporting,
 * creates the shared database helper, hands it to the database manager singleton and opens a
 * connection. The getters then return the cached helper, the connections and the API client,
 * creating each one lazily while it is still null.
 */
package com.v9.swiftpay;

import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;
import com.ralmerel.pdqute.PDQuteApi;
import com.ralmerel.pdqute.PDQuteAppCommon;
import com.ralmerel.pdqute.db.DatabaseHelper;

import io.fabric.sdk.android.Fabric;

import uk.co.webpagessoftware.uitoolkit.db.DatabaseManager;

public class SwiftPayApp extends PDQuteAppCommon{
    private static final String TAG = "SwiftPayApp";

    private DatabaseHelper mHelper;
    private DatabaseManager<DatabaseHelper> mManager;
    private SQLiteDatabase mCon;
    private SQLiteDatabase mCon1;
    private PDQuteApi mApi;


    public void onCreate(){
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
        DatabaseManager.initializeInstance(helper);
        mManager = DatabaseManager.getInstance();

        mHelper = mManager.getHelper();

        // Opening a connection at startup lets getDb normally return it without opening again.
        mCon = DatabaseManager.getInstance().openDatabase(TAG);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * This casts the application context, so it throws ClassCastException if the running
     * application is not a PDQuteAppCommon.
     */
    public static PDQuteAppCommon getApplication(Context ctx){
        return (PDQuteAppCommon)ctx.getApplicationContext();
    }


    public APP_TYPE getType() {
        return APP_TYPE.SWIFTPAY;
    }


    public DatabaseHelper getHelper(){
        if (mHelper == null){
            // The manager is set in onCreate; without it, this returns null.
            if (mManager != null)
                mHelper = mManager.getHelper();
        }
        return mHelper;
    }

    public SQLiteDatabase getDb(){
        if (mCon == null)
            mCon = DatabaseManager.getInstance().openDatabase(TAG);
        return mCon;
    }

    public SQLiteDatabase getDb1(){
        // This is a second connection field, opened lazily through the same manager with the same
        // tag as getDb.
        if (mCon1 == null)
            mCon1 = DatabaseManager.getInstance().openDatabase(TAG);
        return mCon1;
    }


    public PDQuteApi getApi(){
        // The client is built on the first call and reused afterwards.
        if(mApi == null)
            mApi = new PDQuteApi(getApplicationContext(), "YOUR_API_KEY", "https://api.pos-service.example/api.php/api/pdqute/", "https://api.pos-service.example");
        return mApi;
    }
}
