// Stand-in for the uitoolkit library's DatabaseManager, which no registry serves.
package uk.co.webpagessoftware.uitoolkit.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Holds the app's one SQLiteOpenHelper and hands out its database. */
public class DatabaseManager<T extends SQLiteOpenHelper> {
    private static DatabaseManager<?> sInstance;
    private final T mHelper;

    private DatabaseManager(T helper) {
        mHelper = helper;
    }

    public static synchronized <T extends SQLiteOpenHelper> void initializeInstance(T helper) {
        sInstance = new DatabaseManager<>(helper);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends SQLiteOpenHelper> DatabaseManager<T> getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("DatabaseManager is not initialised: call initializeInstance first");
        }
        return (DatabaseManager<T>) sInstance;
    }

    public T getHelper() {
        return mHelper;
    }

    public synchronized SQLiteDatabase openDatabase(String tag) {
        return mHelper.getWritableDatabase();
    }
}
