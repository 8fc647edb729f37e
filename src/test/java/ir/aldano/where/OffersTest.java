package ir.aldano.where;

import static ir.aldano.where.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import ir.aldano.location.AesCipher;
import ir.aldano.where.data.TextFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Special offers from home "offers": the grid of offers (server or database) with their images,
 * and an offer's page in OfferPage.
 */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {
    @Rule
    public final Host host = new Host();

    /**
     * Supplies the database path, the external files folder and the intents' context.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void onlineShowsAndStoresTheServersOffersAndOpensTheDownloadedPage() throws IOException {
        host.online("1.0");
        // what the grid shows and the database holds afterwards comes from the server
        execSql("DELETE FROM Offers");
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.tvOffers));
        final SpecialOffer offers = Host.started(home, SpecialOffer.class);
        final GridView grid = (GridView) offers.findViewById(R.id.gv1);
        // every bind downloads the image again, so the file is checked once the downloads are over
        Host.waitFor(() -> grid.getChildCount() == 2 && hasBitmap(grid, 0) && hasBitmap(grid, 1)
                && offerFile(1, "1.png").isFile());
        // The titles must appear in the server's order, so position 0 is offer 1.
        assertEquals("۲۰٪ تخفیف ناهار در رستوران پردیس", title(grid, 0));
        assertEquals("مشاوره رایگان در داروخانه نور", title(grid, 1));
        // The table was emptied first, so both matching rows must have been stored by this visit.
        assertEquals(2, count("SELECT * FROM Offers WHERE Offer_URL IN ('offer_1.html', 'offer_2.html')"));

        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        final OfferPage page = Host.started(offers, OfferPage.class);
        final File cached = offerFile(1, "offer_1.html");
        // The page shows from its downloaded copy, offers/1/offer_1.html, not from a server URL.
        Host.waitFor(() -> ("file://" + cached.getPath()).equals(shadowOf(page.webView).getLastLoadedUrl()));
        assertTrue(new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8)
                .contains("۲۰٪ تخفیف ناهار در رستوران پردیس"));

        // a page the server does not have: nothing is shown or kept, and the user is told
        final OfferPage missing = Robolectric.buildActivity(OfferPage.class, new Intent(application, OfferPage.class)
                .putExtra("URL", "offer_9.html").putExtra("Offer_ID", 9)).setup().get();
        // The closed progress dialog marks the end of the failed download.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(missing.webView).getLastLoadedUrl());
        // offerFile creates the offers/9 folder itself, so only the file's absence is checked.
        assertFalse(offerFile(9, "offer_9.html").exists());
        // The toast holds the error text after TextFormatter.format, the same form the app shows
        // it in.
        assertEquals(TextFormatter.format(application.getString(R.string.error_in_download_offer_page)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsTheStoredOffersWithTheCachedImageAndPage() throws IOException {
        host.offline();
        // The title is stored encrypted, so the grid must decrypt it from the database. Showing it
        // also proves the offline grid reads the table.
        execSql("UPDATE Offers SET Offer_Title = ? WHERE Offer_ID = 2", AesCipher.encrypt("فقط در پایگاه داده"));
        cachedImage(offerFile(2, "2.png"));
        final File page = offerFile(2, "offer_2.html");
        Files.write(page.toPath(), "<html>cached</html>".getBytes(StandardCharsets.UTF_8));

        final SpecialOffer offers = Robolectric.buildActivity(SpecialOffer.class).setup().get();
        final GridView grid = (GridView) offers.findViewById(R.id.gv1);
        // Offline, the two stored offers fill the grid; offer 2 sits at position 1.
        Host.waitFor(() -> grid.getChildCount() == 2);
        assertEquals("فقط در پایگاه داده", title(grid, 1));
        assertTrue(hasBitmap(grid, 1));
        // Offer 1 has no cached image, so its row shows no bitmap.
        assertFalse(hasBitmap(grid, 0));
        // the row with the cached image, taken again for the offer with none, shows none
        grid.getAdapter().getView(0, grid.getChildAt(1), grid);
        // Binding offer 1 into row 1's view must clear that view's old image.
        assertFalse(hasBitmap(grid, 1));

        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        final OfferPage offerPage = Host.started(offers, OfferPage.class);
        // Offline, the page comes from the cached file written above.
        assertEquals("file://" + page.getPath(), shadowOf(offerPage.webView).getLastLoadedUrl());
    }

    @Test
    public void aPageNameOutsideTheOfferFolderIsRefusedOnlineAndOffline() throws IOException {
        host.online("1.0");
        final File other = offerFile(1, "offer_1.html");
        Files.write(other.toPath(), "<html>offer 1</html>".getBytes(StandardCharsets.UTF_8));
        // For offer 2, "../1/offer_1.html" resolves to offers/1/offer_1.html, outside offers/2.
        final Intent intent = new Intent(application, OfferPage.class).putExtra("URL", "../1/offer_1.html")
                .putExtra("Offer_ID", 2);
        final OfferPage online = Robolectric.buildActivity(OfferPage.class, intent).setup().get();
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(online.webView).getLastLoadedUrl());
        // Offer 1's file still holds its own text, so no download wrote over it.
        assertEquals("<html>offer 1</html>", new String(Files.readAllBytes(other.toPath()), StandardCharsets.UTF_8));

        // Changing network within a test works because offline() resets the namespace and the
        // device state.
        host.offline();
        final OfferPage offline = Robolectric.buildActivity(OfferPage.class, intent).setup().get();
        // Offline, the same escaping name is refused without any download.
        assertNull(shadowOf(offline.webView).getLastLoadedUrl());

        // A plain name resolves to offers/2/offer_2.html.
        assertEquals(offerFile(2, "offer_2.html").getPath(), offline.getOfferFilePath("offer_2.html", 2));
        // a sibling folder whose name starts with the offer's id is outside too, as is the folder itself
        assertThrows(IllegalArgumentException.class, () -> offline.getOfferFilePath("../20/offer_2.html", 2));
        assertThrows(IllegalArgumentException.class, () -> offline.getOfferFilePath(".", 2));
    }

    @Test
    public void noStoredOffersLeaveTheGridEmpty() {
        host.offline();
        execSql("DELETE FROM Offers");
        final SpecialOffer offers = Robolectric.buildActivity(SpecialOffer.class).setup().get();
        // The progress dialog closing marks the end of the database load.
        Host.waitFor(() -> !offers.progressDialog.isShowing());
        final GridView grid = (GridView) offers.findViewById(R.id.gv1);
        // An empty table leaves the grid with no adapter at all.
        assertNull(grid.getAdapter());
        assertEquals(0, grid.getChildCount());
    }

    /**
     * Builds offers/<offerId>/name under the external files folder. It creates the folder so the
     * tests can write the file; it never creates the file itself.
     */
    private File offerFile(final int offerId, final String name) {
        final File folder = new File(application.getExternalFilesDir(null), "offers/" + offerId);
        folder.mkdirs();
        return new File(folder, name);
    }

    /**
     * Writes an 8×8 single-colour PNG, enough to decode into a bitmap for the grid.
     */
    private static void cachedImage(final File file) throws IOException {
        final Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1E88E5);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Opens the app's database file directly for one statement and closes it again. The values are
     * bound to the statement's "?" placeholders.
     */
    private void execSql(final String sql, final Object... values) {
        final SQLiteDatabase db = SQLiteDatabase.openDatabase(application.getDatabasePath("WhereDB.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, values);
        db.close();
    }

    /**
     * Returns the query's row count from the cursor.
     */
    private int count(final String sql) {
        final SQLiteDatabase db = SQLiteDatabase.openDatabase(application.getDatabasePath("WhereDB.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        final int count = db.rawQuery(sql, null).getCount();
        db.close();
        return count;
    }

    /**
     * position is a child index of the grid, which equals the adapter position while the first row
     * is on screen.
     */
    private static String title(final GridView grid, final int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tvLocationTitle)).getText().toString();
    }

    /**
     * A drawable that is not a BitmapDrawable, or one without a bitmap, counts as no image.
     */
    private static boolean hasBitmap(final GridView grid, final int position) {
        final ImageView image = (ImageView) grid.getChildAt(position).findViewById(R.id.ivLocationImage);
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }
}
