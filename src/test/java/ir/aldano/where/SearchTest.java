package ir.aldano.where;

import static ir.aldano.where.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import ir.aldano.location.Layer;
import ir.aldano.location.Location2;
import ir.aldano.where.database.DataAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The advanced search, from home "search" to a result row and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void searchesALayerAndOpensTheFoundPlace() {
        // the storage is mounted before the app starts and copies the layer icons, as on a device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.offline();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.tvSearch));
        final AdvanceSearch search = Host.started(home, AdvanceSearch.class);

        // "all layers" first, then the layers that have places, names decrypted
        final Spinner layers = (Spinner) search.findViewById(R.id.spLayers);
        assertEquals(7, layers.getCount());
        assertEquals(search.getString(R.string.all_layers), text(layers.getAdapter().getView(0, null, layers)));
        final TextView restaurants = (TextView) layers.getAdapter().getView(1, null, layers);
        assertEquals("رستوران", text(restaurants));
        assertNotNull("its icon", restaurants.getCompoundDrawables()[2]);
        // its row taken again for "all layers", which has no icon, shows none
        layers.getAdapter().getView(0, restaurants, layers);
        assertNull(restaurants.getCompoundDrawables()[2]);

        layers.setSelection(1);
        ((TextView) search.findViewById(R.id.etSearch)).setText("کباب");
        search.findViewById(R.id.bSearch).performClick();
        // Back while it searches leaves the dialog up: only the search closes it
        search.progressDialog.onBackPressed();
        assertTrue(search.progressDialog.isShowing());
        final ListView results = (ListView) search.findViewById(R.id.lvLocations);
        Host.waitFor(() -> results.getAdapter() != null);

        // the board matches; title and address shown decrypted
        assertEquals(2, results.getAdapter().getCount());
        final View row = results.getAdapter().getView(0, null, results);
        assertEquals("رستوران پردیس", text(row.findViewById(R.id.tvTitle)));
        assertEquals("مشهد، بلوار سجاد، سجاد ۱۲", text(row.findViewById(R.id.tvAddress)));

        tap(row.findViewById(R.id.tvAddress));
        final LocationInfo info = Host.started(search, LocationInfo.class);
        assertEquals("رستوران پردیس", text(info.findViewById(R.id.etTitle)));

        // show on camera: the camera view for the place
        tap(row.findViewById(R.id.tvShowOnCam));
        final MainActivity toCamera = Host.started(search, MainActivity.class);
        final MixView camera = Host.started(toCamera, MixView.class);
        assertEquals(1, camera.getIntent().getIntExtra("Location_ID", 0));

        // show on map: the map view centred on the place
        tap(row.findViewById(R.id.tvShowOnMap));
        final MainActivity toMap = Host.started(search, MainActivity.class);
        final MixView relay = Host.started(toMap, MixView.class);
        final MixMap map = Host.started(relay, MixMap.class);
        assertEquals(1, map.getIntent().getIntExtra("Location_ID", 0));
        Host.waitFor(() -> MixMap.mapCenter != null && MixMap.mapCenter.getLatitude() == 36.2905
                && MixMap.mapCenter.getLongitude() == 59.6185);
    }

    @Test
    public void matchesTitleOrBoardInTheChosenLayerOrAll() {
        final DataAdapter data = new DataAdapter(RuntimeEnvironment.getApplication());
        data.createDatabase();
        data.openDatabase();
        // a chosen layer leaves out its expired listing (3); empty text matches every current place
        assertEquals(Arrays.asList(1, 2), ids(data.searchLocations("", 4)));
        // all layers (0) lists every stored place, the expired one too
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9), ids(data.searchLocations("", 0)));
        // title ("رستوران") or board ("چلوکباب"), in all layers or only in the chosen one
        assertEquals(Arrays.asList(1, 2, 3), ids(data.searchLocations("رستوران", 0)));
        assertEquals(Arrays.asList(2), ids(data.searchLocations("چلوکباب", 0)));
        assertEquals(Arrays.asList(), ids(data.searchLocations("رستوران", 7)));

        // the spinner's first entry, "all layers", is the id that searches them all
        assertEquals(0, ((Layer) data.getLayersWithLocations().get(0)).layerId);
        data.close();
    }

    private static List<Integer> ids(final ArrayList<?> places) {
        final List<Integer> ids = new ArrayList<>();
        for (final Object place : places) {
            ids.add(((Location2) place).locationId);
        }
        return ids;
    }

    private static String text(final View view) {
        return ((TextView) view).getText().toString();
    }
}
