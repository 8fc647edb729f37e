/*
 * Tests the update check from two places: the home update item and the opening of the camera view.
 * Host's online mode takes a server version, either "1.1" or "1.0". nextAlert waits for a newly
 * shown dialog. installs answers Yes and compares the downloaded package byte for byte with the
 * one the server serves at LocationService.namespace + "Koja.apk". Failure cases come from
 * changing the namespace so the call fails, or from offline mode, and both are read from the
 * dialog's title.
 */
package ir.aldano.where;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import ir.aldano.location.LocationService;
import ir.aldano.where.data.TextFormatter;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The update check, from home "update" and at the start of the camera view.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Rule
    public final Host host = new Host();

    /**
     * Waits for an alert dialog other than the given one to show.
     */
    private static AlertDialog nextAlert(final AlertDialog previous) {
        // Compares by identity, so a dialog already seen does not count even if it is still
        // showing. Passing null accepts the first dialog that is showing.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Answers Yes to the update dialog and checks that the installer is opened on the server's
     * package.
     */
    private static void installs(final Activity activity, final AlertDialog dialog) throws Exception {
        // The offer names the server's version, which is "1.1" in these tests.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The package downloads after the click, so the installer intent appears later.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        final Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        try (InputStream served = new URL(LocationService.namespace + "Koja.apk").openStream()) {
            // The installer's data URI must point at a local file holding exactly the served
            // bytes.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
        }
    }

    @Test
    public void homeUpdateDownloadsTheNewerVersion() throws Exception {
        host.online("1.1");
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.tap(home.findViewById(R.id.tvUpdate));
        installs(home, nextAlert(null));
    }

    @Test
    public void cameraViewOffersTheNewerVersion() throws Exception {
        host.online("1.1");
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.tap(home.findViewById(R.id.tvCamera));
        // The camera item goes through MainActivity, which then starts MixView; the update check
        // runs there.
        final MixView camera = Host.started(Host.started(home, MainActivity.class), MixView.class);
        installs(camera, nextAlert(null));
    }

    @Test
    public void sameVersionOrNoReplyIsUpToDate() throws Exception {
        host.online("1.0");
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.tap(home.findViewById(R.id.tvUpdate));
        final AlertDialog same = nextAlert(null);
        assertEquals(home.getString(R.string.updated), shadowOf(same).getTitle());
        same.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // a call that fails gives no reply
        LocationService.namespace += "gone/";
        Host.tap(home.findViewById(R.id.tvUpdate));
        // Passing the previous dialog makes the wait accept only a dialog shown after this second
        // tap.
        assertEquals(home.getString(R.string.updated), shadowOf(nextAlert(same)).getTitle());
        // A failed call leaves no new version recorded, so the result reads as up to date.
        assertNull(home.newVersion);
    }

    @Test
    public void offlineShowsTheNoConnectionDialog() {
        host.offline();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.tap(home.findViewById(R.id.tvUpdate));
        final String title = shadowOf(nextAlert(null)).getTitle().toString();
        assertEquals(TextFormatter.format(home.getString(R.string.no_connection)), title);
        // shown with every letter in its joined form
        assertTrue(title.chars().noneMatch(c -> c >= 0x0600 && c <= 0x06FF));
        // Offline, no version is ever read from the server.
        assertNull(home.appVersion);
    }
}
