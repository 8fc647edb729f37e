/*
 * Finishes MixMap's start-up when a dialog closes. It sets up the menu fragment and builds an
 * offline map view that takes tiles only from the Mashhad.zip archive. It then configures the
 * sliding menu and loads markers from the shared MixView state. When the launching intent carries
 * a positive Location_ID, that one location is read from the database and the map is centered on
 * it. The archive directory is chosen by the same external-storage test that CopyMapDataTask uses
 * for copying, so both refer to one file. An exception while building the map is swallowed, and
 * the steps after it still run.
 */
package ir.aldano.where;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import ir.aldano.location.AesCipher;
import ir.aldano.location.Location2;
import ir.aldano.where.storage.ExternalStorage;
import ir.aldano.where.database.DataAdapter;

import java.io.File;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.ArchiveFileFactory;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;

final class MapInitDismissListener implements DialogInterface.OnDismissListener {
    final MixMap mixMap;
    /**
     * The activity's saved state; null on a fresh start, and that decides whether the menu
     * fragment is created or looked up.
     */
    private final Bundle savedState;

    MapInitDismissListener(MixMap mixMap, Bundle savedInstanceState) {
        this.mixMap = mixMap;
        this.savedState = savedInstanceState;
    }


    @Override
    public final void onDismiss(DialogInterface dialog) {

        /**
         * Set up the MENU list
         */
        if (savedState == null) {
            // initialize the Fragment that is the initial Menu
            final FragmentTransaction ft = mixMap.getSupportFragmentManager()
                    .beginTransaction();
            this.mixMap.menuFragment = new GroupListFragment();
            ft.replace(R.id.menu_frame, this.mixMap.menuFragment);
            ft.commit();

        } else {
            // After recreation the FragmentManager has already restored the fragment in
            // menu_frame, so it is fetched here rather than added a second time.
            this.mixMap.menuFragment = (GroupListFragment) mixMap.getSupportFragmentManager()
                    .findFragmentById(R.id.menu_frame);
        }

        try {
            final String mashhadName = "Mashhad";

            this.mixMap.resourceProxy = new DefaultResourceProxyImpl(mixMap);

            String[] mashhadServers = {"http://tiles.example"};

            // Tile source with zoom levels 12 to 15, 256-pixel tiles and file names ending in
            // ".png.tile"; the server list goes unused because the data connection is switched off
            // below.
            XYTileSource mashhadMap = new XYTileSource(mashhadName,
                    ResourceProxy.string.offline_mode, 12, 15, 256, ".png.tile",
                    mashhadServers);

            SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(
                    mixMap);
            String dataDir = null;
            if (ExternalStorage.isAvailable()) {
                dataDir = mixMap.getExternalFilesDir(null).getPath();
            } else {
                dataDir = mixMap.getFilesDir().getPath();
            }
            // Same directory rule as CopyMapDataTask, so this opens the archive that task writes.
            IArchiveFile[] archiveFiles = {ArchiveFileFactory
                    .getArchiveFile(new File(dataDir, "Mashhad.zip"))};

            MapTileFileArchiveProvider mashhadProvider = new MapTileFileArchiveProvider(
                    simpleReceiver, mashhadMap, archiveFiles);
            // The array holds a single module, so tiles come only from the archive provider.
            this.mixMap.tileProvider = new MapTileProviderArray(mashhadMap, null,
                    new MapTileModuleProviderBase[]{mashhadProvider});
            // The data connection is disabled on both the provider and the view, which keeps tile
            // loading offline.
            this.mixMap.tileProvider.setUseDataConnection(false);
            this.mixMap.mapView = new MixMapView(mixMap, mixMap.resourceProxy, mixMap.tileProvider);

            // Scroll limits in degrees, passed in the order north, east, south, west: 36.501357,
            // 59.791718, 36.148965, 59.26918.
            BoundingBoxE6 boundingBox = new BoundingBoxE6(
                    36.501357, 59.791718,
                    36.148965, 59.26918);
            this.mixMap.mapView.setScrollableAreaLimit(boundingBox);

            this.mixMap.mapView.setUseDataConnection(false);
            this.mixMap.mapController = (MapController) this.mixMap.mapView.getController();

            this.mixMap.mapView.setBuiltInZoomControls(true);

            this.mixMap.mapView.setMultiTouchControls(true);
            this.mixMap.mapView.setClickable(true);
            // The map starts at zoom 12, the lowest level the tile source offers.
            this.mixMap.mapView.getController().setZoom(12);

            // The map view replaces the activity's whole content.
            mixMap.setContentView(this.mixMap.mapView);

            // Exception IN Load MAPView
        } catch (Exception ec) {
            ec.getMessage();
        }

        // Initialize Slide MENU
        this.mixMap.slidingMenu = this.mixMap.getSlidingMenu();
        // The menu slides in from the right and can be dragged only from the screen margin; its
        // behind offset and width both come from slidingmenu_offset.
        this.mixMap.slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        this.mixMap.slidingMenu.setShadowDrawable(R.drawable.shadow);
        this.mixMap.slidingMenu.setFadeDegree(0.35f);
        this.mixMap.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        this.mixMap.slidingMenu.setMode(SlidingMenu.RIGHT);
        this.mixMap.slidingMenu
                .setBehindOffsetRes(R.dimen.slidingmenu_offset);
        this.mixMap.slidingMenu.setBehindWidthRes(R.dimen.slidingmenu_offset);
        // The transformer is given this listener, but its transformCanvas reads only
        // MixMap.interpolator.
        this.mixMap.slidingMenu
                .setBehindCanvasTransformer(new SlidingMenuTransformer(
                        this));


        // The shared MixView state supplies both the data handler (its owner) and the markers (its
        // data source's locations).
        MixMap.dataView = MixView.getMixState();
        this.mixMap.dataHandler = MixMap.dataView.owner;
        this.mixMap.setMarkers(MixMap.dataView.dataSource.locations);
        this.mixMap.addOverlays(this.mixMap);


        this.mixMap.initOverlays();
        this.mixMap.updateLocation();
        this.mixMap.initZoomBar();
        mixMap.initMenuItems();
        mixMap.checkLocationProviders();
        // Location_ID defaults to 0, so only a positive id leads to the lookup.
        if (this.mixMap.getIntent().getIntExtra("Location_ID", 0) > 0) {

            int locationID = this.mixMap.getIntent().getIntExtra("Location_ID", 0);

            // createDatabase is called and then openDatabase before the query; the cursor and the
            // adapter are both closed afterwards, even when no row matches.
            DataAdapter dataAdapter = new DataAdapter(this.mixMap);
            dataAdapter.createDatabase();
            dataAdapter.openDatabase();

            Cursor cursor = dataAdapter.getLocationById(locationID);
            // An id with no matching row leaves the center and the owner's items unchanged.
            if (cursor.moveToFirst()) {
                Location2 location = new Location2();

                location.locationId = locationID;
                // Only the title column is decrypted with AesCipher; the coordinates and the layer
                // id are read as plain values.
                location.locationTitle = AesCipher.decrypt(cursor.getString(cursor
                        .getColumnIndex(DataAdapter.locationTitleColumn)));
                location.latitude = cursor.getDouble(cursor
                        .getColumnIndex(DataAdapter.locationLatitudeColumn));
                location.longitude = cursor.getDouble(cursor
                        .getColumnIndex(DataAdapter.locationLongitudeColumn));
                location.altitude = cursor.getDouble(cursor
                        .getColumnIndex(DataAdapter.locationAltitudeColumn));
                location.layerId = cursor.getInt(cursor
                        .getColumnIndex(DataAdapter.fkLayerIdColumn));

                // The owner is set to the location's layer and given a one-element array holding
                // only this location; mapCenter is stored before the view is centered on it.
                MixView.getMixState().owner.setLayerId(location.layerId);
                Location2[] locations = {location};
                MixView.getMixState().owner.setItems(locations);
                MixMap.mapCenter = new GeoPoint(location.latitude,
                        location.longitude);
                mixMap.mapView.getController().setCenter(
                        MixMap.mapCenter);

            }
            cursor.close();
            dataAdapter.close();
            // updateMarkers runs after the lookup whether or not a row was found.
            mixMap.updateMarkers();
        }
    }
}
