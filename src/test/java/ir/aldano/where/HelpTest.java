/*
 * Tests the first-start help dialog and the home screen's help and about entries, under
 * Robolectric. Each test builds HomeActivity, taps views with Host.tap and, through Host.started,
 * checks which activity was asked for. The helper page() then reads the URL the started activity's
 * web view loaded.
 */
package ir.aldano.where;

import static ir.aldano.where.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Help and about: the help choice of the first start, home "help" and "about".
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * The page the activity's web view shows, checked to be one of the assets; long presses on it do
     * nothing.
     */
    private static String page(final Activity activity) throws Exception {
        // The web view must exist in each activity passed here; a missing id fails the cast or the
        // next line.
        final WebView view = (WebView) activity.findViewById(R.id.webView);
        // The long-click listener has to return true, meaning it consumes the press.
        assertTrue(shadowOf(view).getOnLongClickListener().onLongClick(view));
        final String url = shadowOf(view).getLastLoadedUrl();
        activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
        return url;
    }

    @Test
    public void firstStartOffersTheTextHelpAndHomeOpensHelpAndAbout() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first start with fresh app data shows the choice dialog.
        assertTrue(home.dialog.isShowing());
        tap(home.dialog.findViewById(R.id.tvTextHelp));
        assertFalse(home.dialog.isShowing());
        assertEquals("file:///android_asset/help.html", page(Host.started(home, TextHelpActivity.class)));

        // The dialog is already closed here, so these taps reach the home screen's own help and
        // about views.
        tap(home.findViewById(R.id.tvHelp));
        assertEquals("file:///android_asset/help.html", page(Host.started(home, TextHelpActivity.class)));
        tap(home.findViewById(R.id.tvAbout));
        assertEquals("file:///android_asset/about.html", page(Host.started(home, AboutUS.class)));

        // the choice is offered at the first start only
        assertNull(Robolectric.buildActivity(HomeActivity.class).setup().get().dialog);
    }

    @Test
    public void wizardHelpShowsTheOverlay() {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.dialog.findViewById(R.id.tvWizardHelp));
        assertFalse(home.dialog.isShowing());
        // The overlay is the newest dialog, and it must not be the choice dialog that was just
        // dismissed.
        final Dialog overlay = ShadowDialog.getLatestDialog();
        assertNotSame(home.dialog, overlay);
        assertTrue(overlay.isShowing());
        assertTrue(shadowOf(overlay.getWindow().getDecorView()).innerText().contains(home.getString(R.string.wizard_title)));
        // The wizard choice starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
