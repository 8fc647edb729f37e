/*
 * The map view: an offline map of Mashhad with the places of the selected layer, the user's
 * position and the route of the positions. onCreate only shows a progress dialog while the tile
 * archive is copied; MapInitDismissListener builds the map when that dialog closes and then calls
 * the init methods here. The places and the radius are those of the camera view's state (dataView).
 */
package ir.aldano.where;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import ir.aldano.location.Layer;
import ir.aldano.where.data.TextFormatter;
import ir.aldano.where.lib.marker.LocationMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

public class MixMap extends SlidingFragmentActivity {

    /**
     * Centre of the map's area (the scroll limit set in MapInitDismissListener), taken as the
     * user's position while no location is known.
     */
    private static final double MASHHAD_LATITUDE = 36.325161;
    private static final double MASHHAD_LONGITUDE = 59.530449;

    static GeoPoint myLocation;
    static GeoPoint mapCenter;

    /**
     * The unfiltered markers, saved by MixView and MixListView before a search filters them.
     */
    static List mixLocations;

    static Interpolator interpolator = new EaseOutCubicInterpolator();

    /**
     * The camera view's state: its places (dataSource) and radius (zoomRange) are the map's.
     */
    static MixViewState dataView;

    private static MixMap mapContext;

    int helpStep = 0;
    Dialog helpDialog;
    HelpStepListener helpClickListener = new HelpStepListener(this);
    SlidingMenu slidingMenu;
    MapController mapController;
    GroupListFragment menuFragment;
    ResourceProxy resourceProxy;
    MapTileProviderBase tileProvider;
    MixMapView mapView;
    MixContext dataHandler;
    ProgressDialog progressDialog;

    private final ZoomPanel zoomPanel = new ZoomPanel();
    private final List<GeoPoint> routePoints = new ArrayList<GeoPoint>();
    private MarkerOverlay placesOverlay;
    private MarkerOverlay positionOverlay;
    private final MapPositionListener positionListener = new MapPositionListener(this);

    /**
     * The zoom bar and what it last showed.
     */
    static final class ZoomPanel {
        SeekBar zoomBar;
        int zoomProgress;
        String radiusText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBehindContentView(R.layout.menu_frame);
        mapContext = this;

        // The map is built by MapInitDismissListener once CopyMapDataTask has copied Mashhad.zip
        // and dismissed this dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(TextFormatter.format(getString(R.string.home_map)));
        progressDialog.setMessage(TextFormatter.format(getString(R.string.loading_locations)));
        progressDialog.setCancelable(false);
        progressDialog.setOnDismissListener(new MapInitDismissListener(this, savedInstanceState));
        progressDialog.show();

        new Thread(new CopyMapDataTask(this)).start();
    }

    /**
     * While the map shows, the device's fixes move the user's position and extend the route.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 1000, 10, positionListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(positionListener);
    }

    static MixViewState getViewState() {
        return dataView;
    }

    static Context getMapContext() {
        return mapContext;
    }

    final ZoomPanel getZoomPanel() {
        return zoomPanel;
    }

    /**
     * The radius in km for the zoom bar's progress: 0..100 gives 0..80 km, finer at short range
     * (50 gives 20 km).
     */
    final float getRadius() {
        int progress = zoomPanel.zoomBar.getProgress();
        return progress * progress * 0.008f;
    }

    /**
     * Makes the zoom bar's radius the current one and reloads the places of the selected layer
     * within it; the loaders hand them back to this map.
     */
    final void applyZoomLevel() {
        float radius = getRadius();
        getViewState().zoomRange = radius;
        zoomPanel.radiusText = String.valueOf(radius);

        int layerId = MixContext.getLayerId();
        if (layerId > 0) {
            GroupedPlaceAdapter.showLayerPlaces(new GroupedPlaceAdapter(new ArrayList<Layer>(),
                    new HashMap<Layer, ArrayList<Layer>>(), this), layerId);
        }
    }

    final void initZoomBar() {
        SeekBar zoomBar = new SeekBar(this);
        zoomBar.setMax(100);
        zoomBar.setProgress(getSharedPreferences("MixMapPrefs", MODE_PRIVATE).getInt("zoomLevel", 50));
        // Set after the saved progress, since the listener's onProgressChanged needs a drag.
        zoomBar.setOnSeekBarChangeListener(new ZoomSeekBarListener(this));
        zoomBar.setVisibility(View.INVISIBLE);
        zoomBar.setPadding(10, 0, 10, 10);
        zoomPanel.zoomBar = zoomBar;

        addContentView(zoomBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * The markers the map shows; addOverlays draws them.
     */
    final void setMarkers(List markers) {
        getDataView().dataSource.locations = markers;
    }

    /**
     * Puts the places overlay on the map, or replaces the one there: one item per marker, in the
     * order of the data source, so that MarkerOverlay.onTap's index finds its marker.
     */
    final void addOverlays(MixMap mixMap) {
        MarkerOverlay places = new MarkerOverlay(resourceProxy, mixMap,
                getResources().getDrawable(R.drawable.market));
        for (int i = 0; i < getDataView().dataSource.size(); i++) {
            LocationMarker marker = getDataView().dataSource.get(i);
            places.addItem(new OverlayItem(marker.getName(), marker.getWebpage(), new GeoPoint(
                    ((AbstractMarker) marker).location.getLatitude(), marker.getLongitude())));
        }
        putOverlay(placesOverlay, places);
        placesOverlay = places;
    }

    /**
     * Adds the user's position, after the places so that it gets long presses first (its
     * MarkerOverlay relocates the user), and the route. updateLocation places the position.
     */
    final void initOverlays() {
        positionOverlay = new MarkerOverlay(resourceProxy, this,
                getResources().getDrawable(android.R.drawable.ic_menu_mylocation));
        mapView.getOverlays().add(positionOverlay);
        mapView.getOverlays().add(new PathOverlay(this, getRoutePoints()));
    }

    final List<GeoPoint> getRoutePoints() {
        return routePoints;
    }

    /**
     * Takes the current location as the user's position (the centre of Mashhad while none is
     * known), adds it to the route when it moved and moves the position marker to it. The map
     * opens on the first position it shows.
     */
    final void updateLocation() {
        Location location = getMixContext().getLocationProvider().getCurrentLocation();
        if (location == null) {
            myLocation = new GeoPoint(MASHHAD_LATITUDE, MASHHAD_LONGITUDE);
        } else {
            myLocation = new GeoPoint(location);
            if (routePoints.isEmpty() || !myLocation.equals(routePoints.get(routePoints.size() - 1))) {
                routePoints.add(myLocation);
            }
        }

        if (positionOverlay.size() == 0) {
            mapController.setCenter(myLocation);
        }
        MarkerOverlay moved = new MarkerOverlay(resourceProxy, this,
                getResources().getDrawable(android.R.drawable.ic_menu_mylocation));
        moved.addItem(new OverlayItem(getString(R.string.menu_my_location), "", myLocation));
        putOverlay(positionOverlay, moved);
        positionOverlay = moved;
        mapView.invalidate();
    }

    /**
     * Rebuilds the places overlay from the context's current items.
     */
    final void updateMarkers() {
        setMarkers(getDataView().getPoints());
        addOverlays(this);
    }

    final void refresh() {
        updateMarkers();
        mapView.invalidate();
    }

    /**
     * Replaces the overlay old on the map with overlay, or adds overlay on top when old is not there.
     */
    private void putOverlay(Overlay old, Overlay overlay) {
        List<Overlay> overlays = mapView.getOverlays();
        int index = overlays.indexOf(old);
        if (index < 0) {
            overlays.add(overlay);
        } else {
            overlays.set(index, overlay);
        }
    }

    final MixMapView getMapView() {
        return mapView;
    }

    final MixContext getMixContext() {
        return dataHandler;
    }

    final MixViewState getDataView() {
        return dataView;
    }

    final void initMenuItems() {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View view = LayoutInflater.from(this).inflate(R.layout.menu_mix_map, null);
        ab.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);

        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (titleId == 0) {
            titleId = R.id.abs__action_bar_title;
        }
        TextView abTitle = (TextView) findViewById(titleId);
        abTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DroidSansArabic.ttf"));

        MenuTouchListener menuTouchListener = new MenuTouchListener(this);
        view.findViewById(R.id.tvMyLocation).setOnTouchListener(menuTouchListener);
        view.findViewById(R.id.tvCamera).setOnTouchListener(menuTouchListener);
        view.findViewById(R.id.tvZoom).setOnTouchListener(menuTouchListener);
        View helpButton = view.findViewById(R.id.tvHelp);
        helpButton.setOnTouchListener(menuTouchListener);
        view.findViewById(R.id.tvLayers).setOnClickListener(new ToggleMenuListener(this));

        // First start (or help asked for again): the tour opens as a release on tvHelp opens it.
        if (!getSharedPreferences("MixMapPrefs", MODE_PRIVATE).getBoolean("MixMapHelp", false)) {
            long now = SystemClock.uptimeMillis();
            MotionEvent release = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0);
            menuTouchListener.onTouch(helpButton, release);
            release.recycle();
        }
    }

    final void checkLocationProviders() {
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            new AlertDialog.Builder(this)
                    .setMessage(TextFormatter.format(getString(R.string.your_gps_seems_to_be_disabled_do_you_want_to_enable_it)))
                    .setCancelable(false)
                    .setPositiveButton(TextFormatter.format(getString(R.string.yes)), new LocationSettingsListener(this))
                    .setNegativeButton(TextFormatter.format(getString(R.string.no)), new CancelDialogListener(this))
                    .create().show();
        }
    }

    /**
     * Back to the camera view, which rebuilds its state on the "RefreshScreen" result.
     */
    final void openCamera() {
        Intent result = new Intent();
        result.putExtra("RefreshScreen", true);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Clears the flag, so the help tour shows again at the next start.
     */
    final void resetHelpPrefs(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("MixMapHelp", false);
        editor.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
