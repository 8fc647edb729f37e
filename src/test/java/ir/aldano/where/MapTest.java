package ir.aldano.where;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.aldano.where.start.Device;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The map view: opened from home or for one place, its layer menu, markers, zoom bar,
 * long press and help tour.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void freshStart() {
        // no layer chosen yet, as in a new process
        MixContext.setLayerId(0);
    }

    @Test
    public void homeMapShowsTheChosenLayersPlacesOnTheOfflineMapAndATapOpensThePage() {
        host.offline();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        touch(home.findViewById(R.id.tvMap));
        final MixMap map = waitForMap(Host.started(Host.started(home, MainActivity.class), MixView.class));

        // the tiles come from the archive copied out of the assets, at zoom 12
        final MapTile tile = new MapTile(12, 2726, 1604);
        Host.waitFor(() -> map.tileProvider.getMapTile(tile) != null);
        assertEquals(12, map.getMapView().getZoomLevel());
        // the tour of the first start
        assertTrue(shows(map.helpDialog, map.getString(R.string.help_map_1)));

        map.helpDialog.findViewById(R.id.bCancel).performClick();
        chooseLayer(map, 0, 0);
        // the restaurants in the database, the expired one left out
        Host.waitFor(() -> places(map).size() == 2);
        final OverlayItem second = places(map).getItem(1);
        assertEquals(new GeoPoint(36.301, 59.595), second.getPoint());

        // osmdroid's pixels count from the world's centre, the screen's from its corner
        draw(map);
        final Point point = map.getMapView().getProjection().toMapPixels(second.getPoint(), null);
        final Rect screen = map.getMapView().getProjection().getScreenRect();
        final int[] origin = new int[2];
        map.getMapView().getLocationInWindow(origin);
        touchAt(map, origin[0] + point.x - screen.left, origin[1] + point.y - screen.top - 8, 50);
        final WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertEquals(map.getDataView().dataSource.get(1).getWebpage().replace("webpage:", ""),
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theZoomBarGoesFromNoRadiusThrough20To80KmAndReloadsThePlaces() {
        host.offline();
        final MixMap map = openMap(new Intent().putExtra("Request", "MixMap"));
        // the hospitals: one in town, one in Torqabeh 21 km away, outside the camera's 20.75 km
        chooseLayer(map, 1, 0);
        Host.waitFor(() -> places(map).size() == 1);

        final SeekBar bar = map.getZoomPanel().zoomBar;
        final float[] ends = {bar.getWidth(), bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f, 0};
        final int[] progress = {100, 50, 0};
        final float[] radius = {80, 20, 0};
        final int[] shown = {2, 1, 0};
        for (int i = 0; i < ends.length; i++) {
            touch(map.findViewById(R.id.tvZoom));
            assertEquals(View.VISIBLE, bar.getVisibility());
            drag(bar, ends[i]);
            final int count = shown[i];
            Host.waitFor(() -> places(map).size() == count);
            assertEquals(radius[i], map.getDataView().zoomRange, 0.001f);
            assertEquals(progress[i], map.getSharedPreferences("MixMapPrefs", Context.MODE_PRIVATE).getInt("zoomLevel", -1));
            assertEquals(View.INVISIBLE, bar.getVisibility());
        }
    }

    @Test
    public void aFixExtendsTheRouteAndALongPressRestartsItOnlyThroughAnOverlayOfOneItem() {
        host.offline();
        final MixMap map = openMap(new Intent().putExtra("Request", "MixMap"));
        final MixMapView view = map.getMapView();
        // the device moves: the user with it, the route grows
        Device.fix(RuntimeEnvironment.getApplication(), 36.2950, 59.6230);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, map.getRoutePoints().size());
        assertNear(new GeoPoint(36.2950, 59.6230), MixMap.myLocation, 1e-5);
        // a second later on the host's clock, the next fix: the route grows again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Device.fix(RuntimeEnvironment.getApplication(), 36.2970, 59.6260);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, map.getRoutePoints().size());
        final GeoPoint before = MixMap.myLocation;
        assertNear(new GeoPoint(36.2970, 59.6260), before, 1e-5);

        // an overlay of more places takes the press but leaves the user where he is
        final MarkerOverlay two = new MarkerOverlay(map.resourceProxy, map, map.getResources().getDrawable(R.drawable.market));
        two.addItem(new OverlayItem("a", "", new GeoPoint(36.29, 59.61)));
        two.addItem(new OverlayItem("b", "", new GeoPoint(36.30, 59.62)));
        final long now = SystemClock.uptimeMillis();
        assertTrue(two.onLongPress(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0), view));
        assertEquals(before, MixMap.myLocation);

        // on the map the user's position (one item) takes it: the user moves to the pressed point
        final int[] origin = new int[2];
        view.getLocationInWindow(origin);
        final IGeoPoint pressed = view.getProjection().fromPixels(40, 60);
        touchAt(map, origin[0] + 40, origin[1] + 60, 1000);
        assertNear(pressed, MixMap.myLocation, 1e-5);
        assertEquals(1, map.getRoutePoints().size());
        assertNear(pressed, map.getRoutePoints().get(0), 1e-5);
        assertNear(pressed, new GeoPoint(map.getMixContext().getLocationProvider().getCurrentLocation()), 1e-5);
        assertEquals(300, shadowOf((Vibrator) map.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            draw(map);
        }
        assertNear(pressed, view.getMapCenter(), 1e-3);
    }

    @Test
    public void theHelpTourShowsTheZoomBarOnPageFiveAndEndsWithTheQuestion() {
        host.offline();
        final MixMap map = openMap(new Intent().putExtra("Request", "MixMap"));
        final SeekBar bar = map.getZoomPanel().zoomBar;
        assertEquals(1, page(map));
        assertNull(map.helpDialog.findViewById(R.id.bPrevious));
        click(map, R.id.bNext);
        click(map, R.id.bPrevious);
        assertEquals(1, page(map));

        final int[] steps = {R.id.bNext, R.id.bNext, R.id.bNext, R.id.bNext, R.id.bNext, R.id.bPrevious, R.id.bPrevious};
        final int[] pages = {2, 3, 4, 5, 6, 5, 4};
        final int[] barShown = {View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE};
        for (int i = 0; i < steps.length; i++) {
            click(map, steps[i]);
            assertEquals(pages[i], page(map));
            assertEquals(barShown[i], bar.getVisibility());
        }
        for (int i = 0; i < 4; i++) {
            click(map, R.id.bNext);
        }
        assertEquals(8, page(map));
        assertNull(map.helpDialog.findViewById(R.id.bNext));
        click(map, R.id.bFinish);
        assertFalse(map.helpDialog.isShowing());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(map.getSharedPreferences("MixMapPrefs", Context.MODE_PRIVATE).getBoolean("MixMapHelp", false));

        // a tour closed by Back starts again at page 1; Cancel and Yes show it at the next start
        touch(map.findViewById(R.id.tvHelp));
        click(map, R.id.bNext);
        click(map, R.id.bNext);
        map.helpDialog.onBackPressed();
        touch(map.findViewById(R.id.tvHelp));
        assertEquals(1, page(map));
        click(map, R.id.bNext);
        assertEquals(2, page(map));
        click(map, R.id.bCancel);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(map.getSharedPreferences("MixMapPrefs", Context.MODE_PRIVATE).getBoolean("MixMapHelp", true));
    }

    @Test
    public void aPlaceOfTheSearchIsTheMapsOnlyMarkerAtItsCentreAndAnUnknownOneChangesNothing() {
        host.offline();
        // no such place: the camera view's places (none before a layer is chosen) around the user
        MixMap map = openMap(new Intent().putExtra("Request", "MixMap").putExtra("Location_ID", 999));
        assertEquals(0, places(map).size());
        assertNear(MixMap.myLocation, map.getMapView().getMapCenter(), 1e-3);

        map = openMap(new Intent().putExtra("Request", "MixMap").putExtra("Location_ID", 6));
        assertEquals(1, places(map).size());
        assertEquals(new GeoPoint(36.31, 59.38), places(map).getItem(0).getPoint());
        assertNear(new GeoPoint(36.31, 59.38), map.getMapView().getMapCenter(), 1e-3);
    }

    private static void assertNear(final IGeoPoint expected, final IGeoPoint actual, final double degrees) {
        assertEquals(expected.getLatitude(), actual.getLatitude(), degrees);
        assertEquals(expected.getLongitude(), actual.getLongitude(), degrees);
    }

    /**
     * The map as MainActivity opens it for the given request, through the camera view.
     */
    private static MixMap openMap(final Intent request) {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, request).setup().get();
        return waitForMap(Host.started(main, MixView.class));
    }

    private static MixMap waitForMap(final MixView camera) {
        final MixMap map = Host.started(camera, MixMap.class);
        Host.waitFor(() -> map.getMapView() != null);
        draw(map);
        return map;
    }

    /**
     * A frame of the map, as the screen draws it: osmdroid takes its projection and runs its
     * animations there.
     */
    private static void draw(final MixMap map) {
        final View view = map.getWindow().getDecorView();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Opens the layer menu, taps the child row of the group as the menu's list shows it, and shuts
     * the menu.
     */
    private static void chooseLayer(final MixMap map, final int group, final int child) {
        map.findViewById(R.id.tvLayers).performClick();
        map.menuFragment.adapter.getChildView(group, child, false, null, map.menuFragment.expandableListView).performClick();
        map.findViewById(R.id.tvLayers).performClick();
    }

    /**
     * The overlay of the places, under the user's position and the route.
     */
    private static MarkerOverlay places(final MixMap map) {
        return (MarkerOverlay) map.getMapView().getOverlays().get(0);
    }

    /**
     * The number of the help page on show.
     */
    private static int page(final MixMap map) {
        final int[] texts = {R.string.help_map_1, R.string.help_map_2, R.string.help_map_3, R.string.help_map_4,
            R.string.help_map_5, R.string.help_map_6, R.string.help_map_7, R.string.help_map_8};
        for (int i = 0; i < texts.length; i++) {
            if (shows(map.helpDialog, map.getString(texts[i]))) {
                return i + 1;
            }
        }
        return 0;
    }

    private static boolean shows(final Dialog dialog, final String text) {
        for (final TextView view : all(dialog.getWindow().getDecorView(), TextView.class, new java.util.ArrayList<>())) {
            if (view.getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    private static <T extends View> java.util.List<T> all(final View view, final Class<T> type, final java.util.List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static <T extends View> T find(final View root, final Class<T> type) {
        return all(root, type, new java.util.ArrayList<>()).get(0);
    }

    private static void click(final MixMap map, final int button) {
        map.helpDialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(final int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger put on the view and lifted.
     */
    private static void touch(final View view) {
        Host.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger put on the window at a point for the given time, lifted, and the double-tap wait.
     */
    private static void touchAt(final MixMap map, final float x, final float y, final long held) {
        final long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(held));
        map.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The bar touched at x and let go there.
     */
    private static void drag(final SeekBar bar, final float x) {
        final long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
