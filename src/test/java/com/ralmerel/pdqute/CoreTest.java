/*
 * Robolectric tests of app start-up and settings. The SwiftPay application opens its database,
 * shares its helper with DatabaseManager, and points its API at pdqute.server. DaoConfig.getValInt
 * returns a value only for a row holding a whole number.
 */
package com.ralmerel.pdqute;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import com.ralmerel.pdqute.db.DaoConfig;
import com.v9.swiftpay.SwiftPayApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.webpagessoftware.uitoolkit.db.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void appOpensItsDatabaseAndPointsItsApiAtTheSetting() {
        System.setProperty("pdqute.server", "http://127.0.0.1:9");
        SwiftPayApp app = (SwiftPayApp) RuntimeEnvironment.getApplication();
        assertTrue(app.getDb().isOpen());
        assertSame(DatabaseManager.getInstance().getHelper(), app.getHelper());
        assertEquals("http://127.0.0.1:9/thumbs/a.png", app.getApi().getImageUrl("thumbs/a.png"));
    }

    @Test
    public void getValIntGivesWholeNumbersOnly() {
        SQLiteDatabase db = PDQuteAppCommon.getApplication(RuntimeEnvironment.getApplication()).getDb();
        // value is a TEXT column, so getValInt must parse it back with Integer.valueOf.
        db.execSQL("INSERT INTO config VALUES (?, ?)", new Object[]{"primary_color", "-16776961"});
        db.execSQL("INSERT INTO config VALUES (?, ?)", new Object[]{"outlet_name", "High Street"});
        DaoConfig cfg = new DaoConfig();
        assertEquals(Integer.valueOf(-16776961), cfg.getValInt("primary_color", db));
        // No row for the name gives null.
        assertNull(cfg.getValInt("secondary_color", db));
        // Text that is not a number throws NumberFormatException inside getValInt, which returns
        // null.
        assertNull(cfg.getValInt("outlet_name", db));
    }
}
