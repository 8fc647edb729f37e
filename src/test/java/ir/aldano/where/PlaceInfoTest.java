/*
 * Tests the place-info screen for place 1 under Robolectric with native graphics, so decoded
 * pictures have real widths that show which file was displayed. Each test first sets a mode on the
 * Host rule (online with a version, server down, or offline), then opens LocationInfo and the
 * screens it starts. Host.waitFor waits for work that finishes after setup returns. The first test
 * runs its steps in a fixed order: it fills the stored files and rows online, cuts them short,
 * restores them, and then replays the same screens offline. Database checks open their own
 * DataAdapter and close it each time.
 */
package ir.aldano.where;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import ir.aldano.location.LocationGalleryImage;
import ir.aldano.where.database.DataAdapter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A place's info with its thumbnail and gallery, online from the server and offline from
 * what was stored then; the call and SMS buttons; where the images are kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceInfoTest {

    @Rule
    public final Host host = new Host();

    /**
     * Passes the id as a String extra under "Location_ID" and runs the activity through setup.
     * Loading that continues in the background may still be running when this returns.
     */
    private static LocationInfo open(final String locationId) {
        return Robolectric.buildActivity(LocationInfo.class,
                new Intent("ir.aldano.where.LocationInfo").putExtra("Location_ID", locationId)).setup().get();
    }

    /** The width of the picture an image view shows: each picture of the stand-in has its own size. */
    private static int shownWidth(final ImageView view) {
        // Checks visibility before reading the width, so a hidden view fails here instead of
        // reporting the size of a stale picture.
        assertEquals(View.VISIBLE, view.getVisibility());
        // The cast assumes a BitmapDrawable; any other drawable type throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    /** The picture an image view shows, or null. */
    private static Bitmap picture(final ImageView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * createDatabase must run before openDatabase. Each call returns a new adapter that the caller
     * must close.
     */
    private static DataAdapter database() {
        final DataAdapter data = new DataAdapter(RuntimeEnvironment.getApplication());
        data.createDatabase();
        data.openDatabase();
        return data;
    }

    @Test
    public void showsThePlaceAndItsImagesOnlineThenOfflineFromWhatWasStored() throws Exception {
        DataAdapter data = database();
        // Removes place 1's gallery rows first, so the count of 3 checked later can only come from
        // rows the screen stored while online.
        data.deleteGalleryImages(1);
        data.close();
        host.online("1.0");

        final LocationInfo info = open("1");
        assertEquals("غذای ایرانی و کباب", ((EditText) info.findViewById(R.id.etBoard)).getText().toString());
        // The gallery adapter and the thumbnail arrive separately, so the test waits for both
        // before asserting on either.
        Host.waitFor(() -> info.locationGallery.getAdapter() != null && info.imageView.getDrawable() != null);
        assertEquals(96, shownWidth(info.imageView));
        assertTrue(new File(info.getExternalFilesDir(null), "thumbnails/thumb_1.jpg").exists());
        data = database();
        assertEquals(3, data.getGalleryImages(1).length);
        data.close();
        // A null convertView makes the adapter build a new view for position 1, the second gallery
        // entry.
        final ImageView galleryThumb = (ImageView) info.locationGallery.getAdapter().getView(1, null, info.locationGallery);
        Host.waitFor(() -> galleryThumb.getDrawable() != null);
        assertEquals(120, shownWidth(galleryThumb));

        info.imageView.performClick();
        final ShowImage image = Host.started(info, ShowImage.class);
        Host.waitFor(() -> image.imageView.getDrawable() != null);
        assertEquals(320, shownWidth(image.imageView));
        // Clicks position 1 with row id 2, which opens that entry's full-size image.
        info.locationGallery.performItemClick(null, 1, 2);
        final ShowGalleryImage galleryImage = Host.started(info, ShowGalleryImage.class);
        Host.waitFor(() -> galleryImage.imageView.getDrawable() != null);
        assertEquals(480, shownWidth(galleryImage.imageView));

        // pictures stored cut short and the server out of reach, then offline: no picture shows
        final Path thumbnail = new File(info.getExternalFilesDir(null), "thumbnails/thumb_1.jpg").toPath();
        final Path galleryFile = new File(((ImageGalleryAdapter) info.locationGallery.getAdapter()).getImagePath(1)).toPath();
        final byte[][] stored = {Files.readAllBytes(thumbnail), Files.readAllBytes(galleryFile)};
        // Only the first 20 bytes are kept, so each file still exists but cannot be decoded.
        Files.write(thumbnail, Arrays.copyOf(stored[0], 20));
        Files.write(galleryFile, Arrays.copyOf(stored[1], 20));
        host.serverDown();
        final ImageView cutShort = (ImageView) info.locationGallery.getAdapter().getView(1, null, info.locationGallery);
        final LocationInfo unreachable = open("1");
        // An INVISIBLE progress bar marks the end of the failed load. The gallery view needs a
        // drawable, even an empty one, before its bitmap can be checked.
        Host.waitFor(() -> unreachable.imageProgress.getVisibility() == View.INVISIBLE && cutShort.getDrawable() != null);
        assertNull(picture(cutShort));
        assertNull(picture(unreachable.imageView));
        host.offline();
        // Offline, the screen reads the same cut-short thumbnail and still shows no picture.
        assertNull(picture(open("1").imageView));
        Files.write(thumbnail, stored[0]);
        Files.write(galleryFile, stored[1]);

        // offline: the same screens from the files and rows stored online
        final LocationInfo again = open("1");
        // There is no wait here: offline, the stored thumbnail must already be showing when setup
        // returns.
        assertEquals(96, shownWidth(again.imageView));
        Host.waitFor(() -> again.locationGallery.getAdapter() != null);
        assertEquals(120, shownWidth((ImageView) again.locationGallery.getAdapter().getView(1, null, again.locationGallery)));
        again.imageView.performClick();
        assertEquals(320, shownWidth(Host.started(again, ShowImage.class).imageView));
        again.locationGallery.performItemClick(null, 1, 2);
        assertEquals(480, shownWidth(Host.started(again, ShowGalleryImage.class).imageView));
    }

    @Test
    public void callsAndTextsOnlyNumbersOfTwoOrMoreCharacters() {
        host.offline();
        final LocationInfo info = open("1");
        // The tel fields gain a "0511" prefix: stored "38401234" is dialled as "tel:0511" +
        // "38401234".
        info.findViewById(R.id.ivCallTel1).performClick();
        assertEquals("tel:051138401234", next(info, Intent.ACTION_CALL).getDataString());
        // Mobile numbers are dialled exactly as stored, with no prefix.
        info.findViewById(R.id.ivCallMobile1).performClick();
        assertEquals("tel:09151110001", next(info, Intent.ACTION_CALL).getDataString());
        info.findViewById(R.id.ivSMSMobile1).performClick();
        final Intent sms = next(info, Intent.ACTION_VIEW);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("09151110001", sms.getStringExtra("address"));

        // mobile 2 is empty, and one character is not a number either
        info.findViewById(R.id.ivCallMobile2).performClick();
        info.findViewById(R.id.ivSMSMobile2).performClick();
        ((EditText) info.findViewById(R.id.etTel2)).setText("5");
        info.findViewById(R.id.ivCallTel2).performClick();
        // One null check covers the mobile-2 call, the mobile-2 SMS and the one-character tel 2,
        // because any of them would have queued an intent.
        assertNull(shadowOf(info).getNextStartedActivity());
        ((EditText) info.findViewById(R.id.etTel2)).setText("12");
        info.findViewById(R.id.ivCallTel2).performClick();
        // "12" is two characters long, so it dials, as "0511" + "12".
        assertEquals("tel:051112", next(info, Intent.ACTION_CALL).getDataString());
    }

    private static Intent next(final Activity activity, final String action) {
        // getNextStartedActivity removes the intent from the queue, so each call to next sees the
        // following start.
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void keepsEachImageUnderItsPlaceByTheNameAfterTheLastSeparator() {
        host.offline();
        // Every image path is built under LocationGallery/<place id>/ in the external files dir.
        final String gallery = RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/LocationGallery/";

        final ShowImage image = Robolectric.buildActivity(ShowImage.class, new Intent()
                .putExtra("ImagePath", "Images\\Locations\\7.jpg").putExtra("Location_ID", 7)).setup().get();
        // The extra uses backslashes, so the name after the last backslash ("7.jpg") is kept under
        // folder 7. Here the id is passed as an int.
        assertEquals(gallery + "7/7.jpg", image.getImageFilePath());
        // offline with nothing stored: still waiting, no picture
        assertEquals(View.VISIBLE, image.progressBar.getVisibility());
        assertNull(image.imageView.getDrawable());

        final ShowGalleryImage galleryImage = Robolectric.buildActivity(ShowGalleryImage.class, new Intent()
                .putExtra("ImagePath", "g5.jpg").putExtra("FK_LocationID", 3)).setup().get();
        // A name with no separator is used whole.
        assertEquals(gallery + "3/g5.jpg", galleryImage.getImageFilePath());

        final LocationGalleryImage entry = new LocationGalleryImage();
        entry.locationId = 3;
        entry.imageThumbPath = "Images\\Gallery/g5_thumb.jpg";
        // With mixed separators the last one counts: "Images\Gallery/g5_thumb.jpg" gives
        // "g5_thumb.jpg" under folder 3.
        assertEquals(gallery + "3/g5_thumb.jpg",
                new ImageGalleryAdapter(new LocationGalleryImage[] {entry}, galleryImage).getImagePath(0));
    }
}
