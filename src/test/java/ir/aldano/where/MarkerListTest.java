package ir.aldano.where;

import static ir.aldano.where.CameraRulesTest.search;
import static ir.aldano.where.CameraViewTest.app;
import static ir.aldano.where.CameraViewTest.camera;
import static ir.aldano.where.CameraViewTest.chooseLayer;
import static ir.aldano.where.CameraViewTest.frame;
import static ir.aldano.where.CameraViewTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import ir.aldano.where.start.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The marker list: started by intent once the camera view shows places; its search, the
 * search row that brings the whole list back, and a marker's web page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MarkerListTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void listsTheMarkerSearchesItAndOpensItsPage() throws Exception {
        host.offline();
        final MixView view = camera(new Intent(), true);
        chooseLayer(view, 0, 0);
        // north: both restaurants lie in front (only those are listed), the nearest first
        Device.face(app(), 350);
        frame(view);
        final String nearest = MixView.getMixState().dataSource.get(0).getName();

        final ActivityController<MixListView> controller =
                Robolectric.buildActivity(MixListView.class, new Intent(view, MixListView.class)).setup();
        ListView rows = controller.get().getListView();
        assertEquals(2, rows.getCount());
        assertEquals(nearest, rows.getItemAtPosition(0).toString());

        // a search reaches the list on top as a new intent: the matches, under the "search" row
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, view.getPackageManager()
                .getActivityInfo(new ComponentName(view, MixListView.class), 0).launchMode);
        controller.pause().newIntent(search("سنتی")).resume();
        MixListView list = Host.started(controller.get(), MixListView.class);
        rows = list.getListView();
        assertEquals(2, rows.getCount());
        assertFalse(nearest.equals(rows.getItemAtPosition(1).toString()));
        assertEquals("2", MixView.getMixState().dataSource.get(0).getKey());
        // a second search, among the matches
        list.onNewIntent(search("رستوران"));
        list = Host.started(list, MixListView.class);
        rows = list.getListView();
        assertEquals(2, rows.getCount());

        // the search row brings back the whole list
        rows.performItemClick(null, 0, 0);
        list = Host.started(list, MixListView.class);
        rows = list.getListView();
        assertEquals(2, rows.getCount());
        assertEquals(nearest, rows.getItemAtPosition(0).toString());
        assertEquals(2, MixView.getMixState().dataSource.size());

        // the marker's page, in a web view over the list
        rows.performItemClick(null, 0, 0);
        final ViewGroup page = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("http://app-server.example", shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
    }
}
