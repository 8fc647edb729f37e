/*
 * Tests the app start-up work done by MainApplication.onCreate. Calling onCreate a second time
 * stands in for a later start. The first test marks the installed database by emptying Offers,
 * then checks that a restart keeps that change. It also checks that the copied icons match the
 * assets and that the home menu shows its items. The second test lowers the database version to 3
 * and creates a map file, then checks that a restart replaces the database with a fresh version-4
 * copy and deletes the map.
 */
package ir.aldano.where;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import ir.aldano.where.data.TextFormatter;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app starts: MainApplication puts the database in place once and copies the layer icons, and
 * the home screen shows its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void copiesTheDatabaseOnceAndShowsTheHomeMenu() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        final File database = application.getDatabasePath("WhereDB.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The installed copy must already carry version 4; otherwise start-up would replace it.
        assertEquals(4, db.getVersion());
        // Emptying Offers leaves a mark that only survives if the file is kept.
        db.execSQL("DELETE FROM Offers");
        db.close();

        // a second start keeps the database in place, with what was written to it
        application.onCreate();
        db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(0, db.rawQuery("SELECT * FROM Offers", null).getCount());
        db.close();

        // the layer icons, copied from the assets (storage not mounted: into the app's own files)
        final String[] icons = application.getAssets().list("images");
        assertTrue(icons.length > 0);
        for (final String icon : icons) {
            try (InputStream asset = application.getAssets().open("images/" + icon)) {
                // Only sizes are compared: each copied file must be as long as its asset.
                assertEquals(asset.readAllBytes().length, new File(application.getFilesDir(), "images/" + icon).length());
            }
        }

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final int[] items = {R.id.tvCamera, R.id.tvMap, R.id.tvSearch, R.id.tvOffers, R.id.tvUpdate, R.id.tvHelp,
            R.id.tvAbout, R.id.tvLogout};
        for (final int item : items) {
            final TextView view = (TextView) home.findViewById(item);
            assertEquals(View.VISIBLE, view.getVisibility());
            assertTrue(view.getText().length() > 0);
            // Every menu item must have at least one animation attached, as well as visible,
            // non-empty text.
            assertFalse(shadowOf(view).getAnimations().isEmpty());
        }

        // Back only tells how to leave
        home.onBackPressed();
        // Back must not finish the home screen; it only shows the toast checked next.
        assertFalse(home.isFinishing());
        assertEquals(TextFormatter.format(home.getString(R.string.for_exit_please_select_exit_option_from_main_menu)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replacesADatabaseBelowVersion4AndDropsTheStoredMap() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        final File database = application.getDatabasePath("WhereDB.db");
        final SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Counts the rows first, so the replaced copy can be shown to have them back.
        final int offers = db.rawQuery("SELECT * FROM Offers", null).getCount();
        db.execSQL("DELETE FROM Offers");
        // Any version below 4 makes start-up replace the database.
        db.setVersion(3);
        db.close();
        final File map = new File(application.getFilesDir(), "Mashhad.zip");
        assertTrue(map.createNewFile());

        application.onCreate();
        final SQLiteDatabase copy = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(4, copy.getVersion());
        // The deleted rows are back, which proves the file was copied again rather than upgraded
        // in place.
        assertEquals(offers, copy.rawQuery("SELECT * FROM Offers", null).getCount());
        copy.close();
        assertFalse(map.exists());
    }
}
