/*
 * Checks the camera view's rules on a fresh Robolectric activity per test, with the Host rule set
 * offline before the view opens (or, elsewhere in this package, online with a server version). The
 * first two tests check the zoom bar's progress-to-radius table and the matrix, vector and
 * projection arithmetic. The rest open the view with helpers from CameraViewTest, turn the phone
 * with Device.face and draw a 360 by 640 frame before reading marker order, visibility or screen
 * positions. Those reads only see the new heading once that frame has been drawn.
 */
package ir.aldano.where;

import static ir.aldano.where.CameraViewTest.app;
import static ir.aldano.where.CameraViewTest.camera;
import static ir.aldano.where.CameraViewTest.chooseLayer;
import static ir.aldano.where.CameraViewTest.frame;
import static ir.aldano.where.CameraViewTest.loaded;
import static ir.aldano.where.CameraViewTest.markers;
import static ir.aldano.where.CameraViewTest.prefs;
import static ir.aldano.where.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.view.KeyEvent;
import android.widget.SeekBar;

import ir.aldano.location.Location2;
import ir.aldano.where.data.TextFormatter;
import ir.aldano.where.lib.reality.PhysicalPlace;
import ir.aldano.where.lib.render.Camera;
import ir.aldano.where.lib.render.Matrix;
import ir.aldano.where.lib.render.MixVector;
import ir.aldano.where.start.Device;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the camera view rests on: the zoom bar's radius, the projection's arithmetic, which
 * markers show and their labels, the lock and the taps, the search of the markers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CameraRulesTest {
    /**
     * One Host per test; each test sets its mode before it opens a view.
     */
    @Rule
    public final Host host = new Host();

    @Test
    public void theZoomBarsProgressMapsToTheRadiusInKilometres() {
        host.offline();
        final MixView view = camera(new Intent(), true);
        // the bar's own listener answers a drag only; the mapping reads the bar's progress
        view.getAppState().zoomBar = new SeekBar(view);
        // Each progress value pairs with the radius in kilometres at the same index. For example,
        // 30 gives 2.28 km, the status text CameraViewTest sees after a touch 30% along the bar.
        // 50 gives 10 and 100 gives 80.
        final int[] progress = {0, 20, 26, 30, 49, 50, 60, 74, 75, 100};
        final float[] radius = {0f, 0.8f, 1.04f, 2.28f, 9.5f, 10f, 16.6f, 28.22f, 30f, 80f};
        for (int i = 0; i < progress.length; i++) {
            view.getAppState().zoomBar.setProgress(progress[i]);
            assertEquals("progress " + progress[i], radius[i], view.getZoomValue(), 0.001f);
        }
    }

    @Test
    public void theCameraTransformInvertsTheRotationAndProjectsThroughTheScreensCentre() {
        // a matrix, and the transform compute() makes of it: its inverse
        final Matrix m = new Matrix();
        m.set(2f, 1f, 0f, 0f, 1f, 3f, 1f, 0f, 1f);
        final Matrix inverse = new Matrix();
        inverse.copyFrom(m);
        inverse.compute();
        final MixVector v = new MixVector(1f, 2f, 3f);
        // The rows are (2,1,0), (0,1,3) and (1,0,1), so (1,2,3) becomes (2+2, 2+9, 1+3) =
        // (4,11,4).
        v.multiply(m);
        assertVector(4f, 11f, 4f, v);
        // The inverse applied to (4,11,4) must give back the starting vector, within 0.1.
        v.multiply(inverse);
        assertVector(1f, 2f, 3f, v);
        // the average of the sensor history: a sum, scaled
        final Matrix sum = new Matrix();
        // Zeroed first so the sum starts empty. A new Matrix adds in as the identity, so (I+m)/2
        // has rows (1.5,0.5,0), (0,1,1.5) and (0.5,0,1), which take (2,4,0) to (5,4,1).
        sum.set(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
        sum.add(new Matrix());
        sum.add(m);
        sum.scale(0.5f);
        v.set(2f, 4f, 0f);
        v.multiply(sum);
        assertVector(5f, 4f, 1f, v);

        // metres from the device: north is -z, east +x, up +y
        final Location here = new Location("gps");
        here.setLatitude(36.288);
        here.setLongitude(59.6157);
        here.setAltitude(985);
        // 0.001° of latitude north is about 111.2 m, so z is -111.2, and the 10 m rise gives y =
        // 10.
        PhysicalPlace.locationToVector(here, new PhysicalPlace(36.289, 59.6157, 995), v);
        assertVector(0f, 10f, -111.2f, v);
        // 0.001° of longitude at latitude 36.288° is 111.2 m times cos 36.288°, about 89.6 m east.
        PhysicalPlace.locationToVector(here, new PhysicalPlace(36.288, 59.6167, 985), v);
        assertVector(89.6f, 0f, 0f, v);

        // the camera looks along -z: ahead on the centre, right and up of it as they lie
        final Camera camera = new Camera();
        final MixVector out = new MixVector();
        // A point straight ahead lands on the centre of a 360 by 600 screen, (180, 300), and keeps
        // its depth of -100.
        camera.projectPoint(new MixVector(0f, 0f, -100f), out, 360f, 600f);
        assertVector(180f, 300f, -100f, out);
        camera.projectPoint(new MixVector(10f, 10f, -100f), out, 360f, 600f);
        // Screen y grows downward, so a point up and to the right has a larger x and a smaller y.
        assertTrue(out.x > 180f && out.y < 300f);
    }

    private static void assertVector(final float x, final float y, final float z, final MixVector v) {
        assertEquals(x, v.x, 0.1f);
        assertEquals(y, v.y, 0.1f);
        assertEquals(z, v.z, 0.1f);
    }

    @Test
    public void markersInFrontShowWithTheirDistanceTheNearestOnTop() {
        host.offline();
        final MixView view = camera(new Intent(), true);
        // Three places sharing one longitude and altitude, so they differ only in latitude.
        view.getAppState().owner.setItems(new Location2[] {
            place(1, "Far", 36.3015), place(2, "Near", 36.2925), place(3, "Behind", 36.2853)});
        Device.face(app(), 0);
        final List<String> texts = new ArrayList<String>();
        // The canvas records each drawn string instead of drawing it, so the order of the labels
        // can be checked.
        frame(view, new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(final String text, final float x, final float y, final Paint paint) {
                texts.add(text);
            }
        });
        // nearest first; the place to the south is behind the camera and not drawn
        assertEquals(Arrays.asList("3 behind", "2", "1"), markers());
        // The pattern @# keeps one or two significant digits. Index 1 in the sorted list is Near,
        // labelled in metres; index 2 is Far, its distance divided by 1000 for kilometres.
        final DecimalFormat format = new DecimalFormat("@#");
        final String near = TextFormatter.format("Near (" + format.format(MixView.getMixState().dataSource.get(1).getDistance())
                + view.getString(R.string.m_));
        final String far = TextFormatter.format("Far (" + format.format(MixView.getMixState().dataSource.get(2).getDistance() / 1000)
                + view.getString(R.string.km_));
        // the farthest is drawn first, so the nearest lies on top
        assertTrue(texts.indexOf(far) >= 0 && texts.indexOf(far) < texts.indexOf(near));
        // No label for the hidden place is drawn at all.
        assertFalse(texts.toString().contains("Behind"));
    }

    /**
     * Only the id, title and latitude vary; longitude 59.6157 and altitude 985 are fixed.
     */
    private static Location2 place(final int id, final String title, final double latitude) {
        final Location2 place = new Location2();
        place.locationId = id;
        place.locationTitle = title;
        place.latitude = latitude;
        place.longitude = 59.6157;
        place.altitude = 985;
        return place;
    }

    @Test
    public void aTapLocksTheViewAndATapOnAMarkerOpensItsPlace() {
        host.offline();
        final MixView view = camera(new Intent(), true);
        chooseLayer(view, 0, 0);
        Device.face(app(), 40);
        frame(view);
        // Marker 0 (id 1) at heading 40° gives both the tap target used later and the reference
        // position for the locked check.
        final float x = ((AbstractMarker) MixView.getMixState().dataSource.get(0)).screenPos.x;
        final float y = ((AbstractMarker) MixView.getMixState().dataSource.get(0)).screenPos.y;

        // A tap at (20, 600), away from the marker, switches the view to locked mode.
        tap(view::dispatchTouchEvent, 20, 600);
        frame(view);
        assertEquals(OrientationTracker.MODE_LOCKED, MixView.getMixState().mode.mode);
        // locked, the markers hold still while the phone turns, and a tap beside them opens nothing
        Device.face(app(), 220);
        tap(view::dispatchTouchEvent, 20, 600);
        frame(view);
        // After a 180° turn while locked, the marker's x stays within 1 px of where it was.
        assertEquals(x, ((AbstractMarker) MixView.getMixState().dataSource.get(0)).screenPos.x, 1f);
        assertNull(shadowOf(view).getNextStartedActivity());

        tap(view::dispatchTouchEvent, x, y);
        frame(view);
        final Intent info = shadowOf(view).getNextStartedActivity();
        assertEquals("ir.aldano.where.LocationInfo", info.getAction());
        // The place id travels as a string extra, so id 1 arrives as "1".
        assertEquals("1", info.getStringExtra("Location_ID"));
        // Back right after a place opened resets the view; the next Back leaves it
        back(view);
        assertFalse(view.isFinishing());
        back(view);
        assertTrue(view.isFinishing());
    }

    /**
     * Sends a full press, key down then key up.
     */
    private static void back(final MixView view) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aSearchKeepsTheMatchingMarkersUntilItsLabelIsTouched() {
        host.offline();
        // Built directly rather than through camera(), so the controller is kept for the later
        // pause, newIntent and resume.
        prefs().edit().putBoolean("MixViewHelp", true).commit();
        MixContext.setLayerId(0);
        final ActivityController<MixView> controller = Robolectric.buildActivity(MixView.class).setup();
        final MixView view = controller.get();
        chooseLayer(view, 0, 0);
        Device.face(app(), 40);
        frame(view);
        assertEquals(Arrays.asList("1", "2 behind"), markers());

        // The search intent is delivered between pause and resume. A query matching no title shows
        // the failure toast and leaves both markers in place.
        controller.pause().newIntent(search("zzz")).resume();
        loaded();
        assertEquals(TextFormatter.format(view.getString(R.string.search_failed_notification)), ShadowToast.getTextOfLatestToast());
        frame(view);
        assertEquals(Arrays.asList("1", "2 behind"), markers());

        // typed in Persian, matched against the shaped titles
        controller.pause().newIntent(search("سنتی")).resume();
        loaded();
        frame(view);
        assertEquals(Arrays.asList("2 behind"), markers());
        assertTrue(view.getAppState().infoLabel.getText().toString().startsWith(view.getString(R.string.search_active_1)));

        // Touching the label ends the search: the label field is cleared to null and the full
        // layer's markers return.
        tap(view.getAppState().infoLabel::dispatchTouchEvent, 5, 5);
        assertNull(view.getAppState().infoLabel);
        frame(view);
        assertEquals(Arrays.asList("1", "2 behind"), markers());
    }

    /**
     * The query text travels under SearchManager.QUERY, which is where the view reads it.
     */
    static Intent search(final String query) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }
}
