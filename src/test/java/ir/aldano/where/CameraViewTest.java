package ir.aldano.where;

import static ir.aldano.where.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import ir.aldano.where.database.DataAdapter;
import ir.aldano.where.lib.marker.LocationMarker;
import ir.aldano.where.start.Device;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The camera view: opened as home's "camera" opens it, a layer chosen in its sliding menu,
 * the phone turned towards the places (sensor events), the zoom bar, a GPS fix that moves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CameraViewTest {
    @Rule
    public final Host host = new Host();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("MyPrefsFileForMenuItems", Context.MODE_PRIVATE);
    }

    /** The camera view as MainActivity opens it, no layer chosen yet, its help seen or not. */
    static MixView camera(final Intent intent, final boolean helpSeen) {
        prefs().edit().putBoolean("MixViewHelp", helpSeen).commit();
        MixContext.setLayerId(0);
        return Host.started(Robolectric.buildActivity(MainActivity.class, intent).setup().get(), MixView.class);
    }

    /** Taps the layer's row in the sliding menu and waits for its places. */
    static void chooseLayer(final MixView view, final int group, final int child) {
        final GroupListFragment menu = (GroupListFragment) view.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        menu.adapter.getChildView(group, child, false, null, menu.expandableListView).performClick();
        // Back while they load leaves the loader's dialog up: only the loader closes it
        final Dialog loading = ShadowDialog.getLatestDialog();
        loading.onBackPressed();
        assertTrue(loading.isShowing());
        Host.waitFor(() -> view.getAppState().owner.getItems() != null);
    }

    /** Waits for the place loader's progress dialog to go. */
    static void loaded() {
        Host.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    static void frame(final Activity activity, final Canvas canvas) {
        activity.getWindow().getDecorView().draw(canvas);
    }

    static void frame(final Activity activity) {
        frame(activity, new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
    }

    /** The keys of the camera view's markers in their order, with those behind the camera marked. */
    static List<String> markers() {
        final List<String> keys = new ArrayList<String>();
        for (final LocationMarker marker : MixView.getMixState().dataSource.locations) {
            keys.add(marker.getKey() + (marker.isVisible() ? "" : " behind"));
        }
        return keys;
    }

    @Test
    public void theChosenLayersPlacesShowAsMarkersWhereThePhoneLooks() throws Exception {
        host.online("1.0");
        final MixView view = camera(new Intent(), true);
        chooseLayer(view, 0, 0);

        Device.face(app(), 40);
        frame(view);
        // the server's restaurants, nearest first: 375 m north-east (ahead), 1.4 km east-south-east
        // (in front), 2.3 km north-west (behind)
        assertEquals(Arrays.asList("1", "101", "2 behind"), markers());
        final AbstractMarker ahead = (AbstractMarker) MixView.getMixState().dataSource.get(0);
        assertEquals(375, ahead.getDistance(), 5);
        assertEquals(180, ahead.screenPos.x, 40);
        Device.face(app(), 300);
        frame(view);
        assertEquals(Arrays.asList("1 behind", "101 behind", "2"), markers());

        // what came from the server is stored
        final DataAdapter database = new DataAdapter(app());
        database.createDatabase();
        database.openDatabase();
        final Cursor stored = database.getLocationById(101);
        assertTrue(stored.moveToFirst());
        stored.close();
        database.close();
    }

    @Test
    public void theFirstStartAsksForTheGpsAndShowsSevenHelpPages() {
        host.offline();
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MixView view = camera(new Intent(), false);
        // the GPS prompt lies under the help
        final AlertDialog gps = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(view).getNextStartedActivity().getAction());

        for (int page = 1; page <= 8; page++) {
            final ArrayList<View> text = new ArrayList<View>();
            final String name = "help_view_" + (page < 8 ? page : 6);
            view.helpDialog.getWindow().getDecorView().findViewsWithText(text,
                    view.getString(view.getResources().getIdentifier(name, "string", view.getPackageName())), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(name, 1, text.size());
            // the radius page shows the zoom bar it speaks of
            assertEquals(page == 3 ? View.VISIBLE : View.INVISIBLE, view.getAppState().zoomBar.getVisibility());
            // Next up to the last page, then Previous, then Cancel
            view.helpDialog.findViewById(page < 7 ? R.id.bNext : page == 7 ? R.id.bPrevious : R.id.bCancel).performClick();
        }
        assertFalse(view.helpDialog.isShowing());

        // "show it again?" yes: the next start shows the help again
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().getBoolean("MixViewHelp", true));
        view = Host.started(Robolectric.buildActivity(MainActivity.class).setup().get(), MixView.class);
        assertTrue(view.helpDialog.isShowing());
    }

    @Test
    public void theZoomBarSetsTheRadiusSavesItAndReloadsThePlaces() throws Exception {
        host.online("1.0");
        final MixView view = camera(new Intent(), true);
        chooseLayer(view, 0, 0);

        final View zoom = view.findViewById(R.id.tvZoom);
        tap(zoom::dispatchTouchEvent, 1, 1);
        // frames go by: the bar is laid out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final SeekBar bar = view.getAppState().zoomBar;
        assertEquals(View.VISIBLE, bar.getVisibility());
        // a touch 30% along the bar
        tap(bar::dispatchTouchEvent, bar.getPaddingLeft() + 0.3f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) + 0.5f, 5);
        assertEquals(30, prefs().getInt("zoomLevel", 0));
        assertEquals("2.28", view.getStatusText());
        loaded();
        Device.face(app(), 40);
        frame(view);
        // the place 2.3 km away is out of the 2.28 km radius now
        assertEquals(Arrays.asList("1", "101"), markers());

        // a fix 2 km to the north-west: the places around it
        Device.fix(app(), 36.3050, 59.5900);
        shadowOf(Looper.getMainLooper()).idle();
        loaded();
        Device.face(app(), 130);
        frame(view);
        assertEquals(Arrays.asList("2"), markers());
    }

    @Test
    public void aSearchThatStartsTheViewBeforeItHasAnyStateOpensIt() throws Exception {
        host.offline();
        // as in a new process: no view state yet
        final Field state = MixView.class.getDeclaredField("mixState");
        state.setAccessible(true);
        state.set(null, null);
        prefs().edit().putBoolean("MixViewHelp", true).commit();
        final MixView view = Robolectric.buildActivity(MixView.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "رستوران")).setup().get();
        // its views are set up, with no search running
        assertNotNull(view.getAppState().zoomBar);
        assertFalse(MixView.getMixState().running);
    }

    @Test
    public void aPlaceGivenByItsIdIsTheOnlyMarker() {
        host.offline();
        final MixView view = camera(new Intent().putExtra("Location_ID", 1), true);
        shadowOf(Looper.getMainLooper()).idle();
        // the rest of its layer is not loaded over it
        for (final Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog);
        }
        assertEquals(4, MixContext.getLayerId());
        Device.face(app(), 300);
        frame(view);
        assertEquals(Arrays.asList("1 behind"), markers());
    }
}
