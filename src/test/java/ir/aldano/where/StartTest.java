package ir.aldano.where;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts: MainApplication puts the database in place once, and the home screen shows its
 * menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void copiesTheDatabaseOnceAndShowsTheHomeMenu() {
        final Application application = RuntimeEnvironment.getApplication();
        final File database = application.getDatabasePath("WhereDB.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        assertEquals(4, db.getVersion());
        db.execSQL("DELETE FROM Offers");
        db.close();

        // a second start keeps the database in place, with what was written to it
        application.onCreate();
        db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(0, db.rawQuery("SELECT * FROM Offers", null).getCount());
        db.close();

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final int[] items = {R.id.tvCamera, R.id.tvMap, R.id.tvSearch, R.id.tvOffers, R.id.tvUpdate, R.id.tvHelp,
            R.id.tvAbout, R.id.tvLogout};
        for (final int item : items) {
            final TextView view = (TextView) home.findViewById(item);
            assertEquals(View.VISIBLE, view.getVisibility());
            assertTrue(view.getText().length() > 0);
        }
    }
}
