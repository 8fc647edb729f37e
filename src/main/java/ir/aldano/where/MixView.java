/*
 * Drives the camera-style augmented view. onCreate builds the stacked content: the camera preview, the
 * overlay, a hidden zoom bar, a right side bar, custom action bar buttons and the sliding menu.
 * onResume wires up the sensors, the matrices, the location service and the data download, and
 * onPause shuts them down again. Accelerometer and magnetometer readings pass through
 * onSensorChanged into a chain of matrices in the shared SensorState. They are averaged over a
 * history buffer and copied into the MixContext matrix under its lock. Key and touch input is
 * queued as events on the static MixViewState, which recreateState replaces on every resume; a
 * reported error latches hasReportedError, after which checkError throws.
 */
package ir.aldano.where;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import ir.aldano.location.AesCipher;
import ir.aldano.location.Location2;
import ir.aldano.where.customviews.ToastUtil;
import ir.aldano.where.data.DataSourceList;
import ir.aldano.where.data.LocationDataSet;
import ir.aldano.where.data.TextFormatter;
import ir.aldano.where.database.DataAdapter;
import ir.aldano.where.lib.gui.PaintScreen;
import ir.aldano.where.lib.marker.LocationMarker;
import ir.aldano.where.lib.render.Matrix;
import ir.aldano.where.util.network.NetworkUtils;

import java.text.Normalizer;
import java.util.ArrayList;

/**
 * Activity which displays everything other than the map. It creates the various views and
 * managers, including the SensorManager and the LocationManager.
 *
 * @see SensorEventListener, View.OnTouchListener
 */
public class MixView extends SlidingFragmentActivity implements SensorEventListener, View.OnTouchListener {

    /**
     * Static so the drawing surface is shared across activity instances; it is replaced together
     * with mixState in recreateState and read through getPaintScreen.
     */
    private static PaintScreen paintScreen;

    /**
     * Static view state shared by all instances. It is created in onCreate while initialized is
     * false and replaced by recreateState, so any reference held from before a resume points at a
     * discarded object.
     */
    private static MixViewState mixState;

    private CameraPreview cameraPreview;

    private OverlayView overlayView;

    /**
     * Guards the one-time creation of paintScreen and mixState in onCreate; as an instance field
     * it starts false for every new activity instance.
     */
    private boolean initialized;

    /**
     * Latched by handleError and never cleared in this class; once true, checkError throws and
     * onPause finishes the activity.
     */
    private boolean hasReportedError;

    View.OnClickListener helpClickListener = new CoachMarkClickListener(this);

    private View.OnTouchListener menuTouchListener = new CameraMenuTouchListener(this);

    private SeekBar.OnSeekBarChangeListener zoomSeekListener = new RadiusSeekListener(this);

    private TextView mapButton, searchButton, zoomButton, helpButton;

    private SensorState appState;

    private Animation helpAnimation;

    /**
     * Incremented when the first help dialog opens in onCreate.
     */
    int helpPage = 0;

    /**
     * The first-run help dialog; its Cancel and Next buttons share helpClickListener.
     */
    Dialog helpDialog;

    /**
     * Filled from the package info just before the update-check thread starts, and only when a
     * network is connected, so it stays null offline.
     */
    String versionName;

    /**
     * The newest version name the update check got from the server, or null.
     */
    String newVersion;

    /**
     * Assigned in onCreate and configured there as a right-side menu with margin touch mode, a
     * shadow, a fade and a canvas transformer.
     */
    public SlidingMenu slidingMenu;

    /**
     * Called when the activity is first created. This is where all of the normal static set up is done: create
     * views, bind data to lists, and so on. Always followed by onStart().
     *
     * @param icicle Contains any saved data
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setBehindContentView(R.layout.menu_frame);

        // The pager is set as content first, but setupCameraPreview later calls setContentView again,
        // which replaces it.
        viewPager = new ViewPager(this);
        viewPager.setId(R.id.pager);
        setContentView(viewPager);

        // On a fresh start a new menu fragment is committed into menu_frame; after recreation the
        // fragment manager has restored it, so it is looked up instead of being added a second
        // time.
        if (icicle == null) {
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            menuFragment = new GroupListFragment();
            t.replace(R.id.menu_frame, menuFragment);
            t.commit();
        } else {
            menuFragment = (GroupListFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }

        // customize the SlidingMenu
        slidingMenu = getSlidingMenu();
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setBehindWidthRes(R.dimen.slidingmenu_offset);
        slidingMenu.setBehindCanvasTransformer(new SlideCanvasTransformer(this));

        // Any exception in this block goes to handleError, which latches the error flag; the
        // action bar, help and location code after the block still runs.
        try {
            // Get the intent, verify that it is a search
            handleSearch(getIntent());

            // get a better wake lock
            final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The screen-bright wake lock is only created here; onResume acquires it and onPause
            // releases it.
            getAppState().wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");

            // Throws if an earlier error was reported, which skips the rest of the setup block.
            checkError();
            // Setup views for MixView and set the main content
            setupCameraPreview();

            addOverlayView();

            // add zoom bar
            setupZoomBar();
            addRightSideBar();

            // State is built once per instance; applyZoom must come after mixState exists because
            // it writes zoomRange into it.
            if (!initialized) {
                // create views to display
                paintScreen = new PaintScreen(this);
                mixState = new MixViewState(getAppState().owner);

                applyZoom();

                initialized = true;
            }
            SharedPreferences settings = getSharedPreferences("MyPrefsFileForMenuItems", Context.MODE_PRIVATE);

            // The flag defaults to false, so on the first launch this stores osmMaxObject as 5 and
            // runs the data initializer once.
            if (settings.getBoolean("firstAccess", false) == false) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("firstAccess", true);
                editor.putInt("osmMaxObject", 5);
                editor.commit();

                ir.aldano.where.data.setup.DataInitializer.initialize();
            }

            // The update check runs on its own thread, and only when a network is connected.
            if (NetworkUtils.isConnected(this)) {

                try {
                    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                    Thread checkUpdate = new Thread(new UpdateCheckTask(this));
                    checkUpdate.start();

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception ex) {
            handleError(ex);
        }

        // Replaces the standard action bar content with a custom view of four buttons, aligned
        // right and centered vertically.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Inflate the custom layout holding the menu buttons of the action bar
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.menu_mix_view, null);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        ab.setCustomView(view, params);

        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);

        // Looks up the platform's action bar title view id; when the platform has none (0), the
        // ActionBarSherlock title id is used, so the custom font is applied either way.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (titleId == 0) {
            titleId = R.id.abs__action_bar_title;
        }
        TextView abTitle = (TextView) findViewById(titleId);
        Typeface customTypeface = Typeface.createFromAsset(getAssets(), "fonts/DroidSansArabic.ttf");
        abTitle.setTypeface(customTypeface);

        mapButton = (TextView) view.findViewById(R.id.tvMap);
        searchButton = (TextView) view.findViewById(R.id.tvSearch);
        zoomButton = (TextView) view.findViewById(R.id.tvZoom);
        helpButton = (TextView) view.findViewById(R.id.tvHelp);

        /* View touch listeners */
        mapButton.setOnTouchListener(menuTouchListener);
        searchButton.setOnTouchListener(menuTouchListener);
        zoomButton.setOnTouchListener(menuTouchListener);
        helpButton.setOnTouchListener(menuTouchListener);
        // This animation is started on the help button in every onResume.
        helpAnimation = AnimationUtils.loadAnimation(this, R.anim.help_icon_anim);


        // A MixMap request forwards straight to MixMap, passing Location_ID along when present,
        // and returns early, so the GPS prompt, the help dialog and the location loading below are
        // skipped.
        if (getIntent().hasExtra("Request") && getIntent().getStringExtra("Request").equals("MixMap")) {
            Intent mixMap = new Intent(this, MixMap.class);

            if (getIntent().hasExtra("Location_ID")) {
                mixMap.putExtra("Location_ID", getIntent().getIntExtra("Location_ID", 0));
            }
            startActivity(mixMap);
            return;
        }

        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);

        boolean enabledGPS = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // When the GPS provider is off, a dialog that can't be cancelled asks whether to enable
        // it; both button listeners receive this activity.
        if (!enabledGPS) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MixView.this);
            builder.setMessage(TextFormatter.format(getString(R.string.your_gps_seems_to_be_disabled_do_you_want_to_enable_it)))
                    .setCancelable(false)
                    .setPositiveButton(TextFormatter.format(getString(R.string.yes)), new CameraLocationSettingsListener(MixView.this))
                    .setNegativeButton(TextFormatter.format(getString(R.string.no)), new CameraCancelDialogListener(MixView.this));
            final AlertDialog alert = builder.create();
            alert.show();
        }

        SharedPreferences settings = getSharedPreferences("MyPrefsFileForMenuItems", Context.MODE_PRIVATE);

        // Show help if it hasn't already been shown
        if (!settings.getBoolean("MixViewHelp", false)) {
            // Mark help page as shown so the user won't see it again
            markHelpShown(settings);
            helpPage++;

            helpDialog = new Dialog(this);

            helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            helpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            helpDialog.setContentView(R.layout.help_mix_view1);
            helpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            helpDialog.setCanceledOnTouchOutside(true);

            View buttonCancel = helpDialog.findViewById(R.id.bCancel);

            buttonCancel.setOnClickListener(helpClickListener);
            View buttonNext = helpDialog.findViewById(R.id.bNext);

            buttonNext.setOnClickListener(helpClickListener);
            helpDialog.show();
        }

        // A positive Location_ID narrows the view to one location. Its row is read from the
        // database and its title decrypted, then the owner's layer id is set to the layer id and its
        // items to a one-element array, before recreateState replaces mixState.
        if (getIntent().getIntExtra("Location_ID", 0) > 0) {
            DataAdapter dataAdapter;
            int locationId = getIntent().getIntExtra("Location_ID", 0);

            dataAdapter = new DataAdapter(this);
            dataAdapter.createDatabase();
            dataAdapter.openDatabase();

            Cursor cursorLocation = dataAdapter.getLocationById(locationId);
            // If no row matches, the owner is left unchanged, but recreateState still runs.
            if (cursorLocation.moveToFirst()) {
                Location2 location = new Location2();

                location.locationId = locationId;
                location.locationTitle = AesCipher.decrypt((cursorLocation.getString(cursorLocation.getColumnIndex(DataAdapter.locationTitleColumn))));
                location.latitude = cursorLocation.getDouble(cursorLocation.getColumnIndex(DataAdapter.locationLatitudeColumn));
                location.longitude = cursorLocation.getDouble(cursorLocation.getColumnIndex(DataAdapter.locationLongitudeColumn));
                location.altitude = cursorLocation.getDouble(cursorLocation.getColumnIndex(DataAdapter.locationAltitudeColumn));
                location.layerId = cursorLocation.getInt(cursorLocation.getColumnIndex(DataAdapter.fkLayerIdColumn));

                this.mixState.owner.layerId = location.layerId;

                this.mixState.owner.items = new Location2[] { location };
            }
            // The cursor and the adapter are closed whether or not a row was found.
            cursorLocation.close();
            dataAdapter.close();
            recreateState();
        }
    }


    /**
     * Keeps only the markers whose title contains the query, ignoring case; for example, the query
     * "Park" matches "Central park". On a search while running is false, the unfiltered list is
     * stored in MixListView and MixMap first, and while running stays true those stored lists are
     * not overwritten. With no matches the set is left as it was and a toast is shown.
     */
    private void handleSearch(Intent intent) {
        // A search that starts this screen before any view state exists has no markers to keep.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()) && mixState != null) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            LocationDataSet locationDataSet = mixState.dataSource;

            if (!mixState.running) {
                MixListView.originalList = locationDataSet.locations;
                MixMap.mixLocations = locationDataSet.locations;

            }
            ArrayList<LocationMarker> result = new ArrayList<LocationMarker>();
            Log.d("SEARCH-------------------0", query + "");
            if (locationDataSet.size() > 0) {
                for (int i = 0; i < locationDataSet.size(); i++) {
                    LocationMarker lm = locationDataSet.get(i);
                    // titles hold the shaped forms of their letters (TextFormatter); NFKC gives the
                    // letters back to be compared with the typed query
                    if (Normalizer.normalize(lm.getName(), Normalizer.Form.NFKC).toLowerCase().indexOf(query.toLowerCase()) != -1) {
                        result.add(lm);
                    }
                }
            }
            if (result.size() > 0) {
                mixState.running = true;
                locationDataSet.locations = result;
            } else {
                ToastUtil.makeText(this, getString(R.string.search_failed_notification), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Writes the flag synchronously with commit, so the help is recorded as shown before the
     * dialog appears.
     */
    static void markHelpShown(SharedPreferences settings) {
        SharedPreferences.Editor settingsEditor = settings.edit();

        settingsEditor.putBoolean("MixViewHelp", true);
        settingsEditor.commit();
    }

    /**
     * Clears the flag, so the help shows again at the next start.
     */
    static void resetHelpPreferences(SharedPreferences settings) {
        SharedPreferences.Editor settingsEditor = settings.edit();

        settingsEditor.putBoolean("MixViewHelp", false);
        settingsEditor.commit();
    }

    /**
     * Resets the mode of the current MixViewState.
     */
    public static void refreshMixState() {
        // Needs mixState to exist; it is null until onCreate first creates it.
        mixState.resetMode();
    }

    /**
     * The camera preview under the overlay.
     */
    final View getCameraPreview() {
        return cameraPreview;
    }

    static PaintScreen getPaintScreen() {
        return paintScreen;
    }

    static MixViewState getMixState() {
        return mixState;
    }

    /**
     * Each call inflates a fresh bar into a new frame and adds it over the content, which is why
     * onRestart calls it again after setContentView has replaced everything.
     */
    private void addRightSideBar() {
        FrameLayout frame = new FrameLayout(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View rightSideView = inflater.inflate(R.layout.right_side_bar, frame);

        ImageView ivRight = (ImageView) rightSideView.findViewById(R.id.ivRight);
        ivRight.setOnClickListener(new ResetOrientationListener(this));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addContentView(rightSideView, layoutParams);
    }

    /**
     * Setup view for the camera preview
     */
    private void setupCameraPreview() {
        // The camera preview instance is reused across restarts; setContentView is repeated, which
        // discards every view added earlier with addContentView.
        if (cameraPreview == null) {
            cameraPreview = new CameraPreview(this);
        }

        setContentView(cameraPreview);
    }

    /**
     * Setup view for OverlayView
     */
    private void addOverlayView() {
        // Reused like the camera preview; it must be added after setupCameraPreview, because
        // addContentView stacks on top of the current content.
        if (overlayView == null) {
            overlayView = new OverlayView(this);
        }

        addContentView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Setup zoom bar for search bar
     */
    private void setupZoomBar() {
        // Creates a new bar on every call and replaces the SensorState reference; progress runs
        // from 0 to 100 and is restored from zoomLevel, with 65 as the default.
        SharedPreferences settings = getSharedPreferences("MyPrefsFileForMenuItems", Context.MODE_PRIVATE);

        getAppState().zoomBar = new SeekBar(this);
        getAppState().zoomBar.setMax(100);
        getAppState().zoomBar.setProgress(settings.getInt("zoomLevel", 65));

        getAppState().zoomBar.setOnSeekBarChangeListener(zoomSeekListener);
        getAppState().zoomBar.setVisibility(View.INVISIBLE);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setMinimumWidth(3000);

        frameLayout.addView(getAppState().zoomBar);
        frameLayout.setPadding(10, 0, 10, 10);

        // Anchored at the bottom and left invisible; isZoomBarVisible reports whether something
        // has made it visible.
        addContentView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Applies the zoom level on MixView and restarts the location service.
     */
    final void applyZoom() {
        // Example: progress 65 gives 20.75, which becomes the state's zoomRange and the label
        // string "20.75"; the location service is then started again.
        float myZoomLevel = getZoomValue();
        mixState.zoomRange = myZoomLevel;

        // Reads the appState field directly, so getAppState must already have run; onCreate and
        // onResume both call it before this point.
        appState.radiusLabel = String.valueOf(myZoomLevel);

        getAppState().owner.getDataProvider().start();
    }

    /**
     * Only the first exception is printed; later ones are silent but still cause a redraw. The
     * invalidate call is wrapped because overlayView may not exist yet when setup fails early.
     */
    public final void handleError(Exception ex) {
        if (!this.hasReportedError) {
            this.hasReportedError = true;
            ex.printStackTrace();
        }

        try {
            this.overlayView.invalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Gets the state of various MixView managers.
     *
     * @return SensorState used to store the state of MixView managers.
     */
    public final SensorState getAppState() {
        // Creates the state and its MixContext lazily on first use; every later call returns the
        // same object for the life of this instance.
        if (this.appState == null) {
            this.appState = new SensorState(new MixContext(this));
        }
        return this.appState;
    }

    /**
     * Recreates the state of MixView by creating a new state object.
     */
    public final void recreateState() {
        // Events still queued on the old state are cleared before it is dropped; the new state and
        // paint screen replace the static fields for every user. A running search and its markers
        // are carried over, so the search survives the resume that follows the search intent.
        MixViewState previous = mixState;
        mixState.clearEvents();
        mixState = null;
        mixState = new MixViewState(this.appState.owner);
        mixState.running = previous.running;
        mixState.dataSource = previous.dataSource;
        paintScreen = new PaintScreen(this);
    }

    /**
     * Calculates and returns the zoom level based on the zoom bar and its progress.
     *
     * @return the calculated zoom level.
     */
    public final float getZoomValue() {
        // Piecewise map from progress 0..100 to a zoom range. Up to 26 it is progress/25 (20 gives
        // 0.8). From 27 to 49 it is (progress-24)*0.38 (30 gives 2.28). Exactly 50 gives 10. From
        // 51 to 74 it is (progress-40)*0.83 (60 gives 16.6). At 75 and above it is
        // (progress-75)*2+30 (100 gives 80).
        float myZoomLevel;
        int myZoomProgress = getAppState().zoomBar.getProgress();
        if (myZoomProgress <= 26) {
            myZoomLevel = myZoomProgress / 25f;
        } else if (25 < myZoomProgress && myZoomProgress < 50) {
            myZoomLevel = (myZoomProgress - 25 + 1) * .38f;
        } else if (25 == myZoomProgress) {
            myZoomLevel = 1;
        } else if (50 == myZoomProgress) {
            myZoomLevel = 10;
        } else if (50 < myZoomProgress && myZoomProgress < 75) {
            myZoomLevel = (myZoomProgress - 50 + 10) * .83f;
        } else {
            myZoomLevel = (myZoomProgress - 75) * 2 + 30f;
        }
        return myZoomLevel;
    }

    /**
     * Turns the latched error flag into an exception, so the caller's catch block takes its
     * fallback path.
     */
    public final void checkError() throws Exception {
        if (this.hasReportedError) {
            throw new Exception();
        }
    }

    /**
     * Returns false before setupZoomBar has created the bar.
     */
    public final boolean isZoomBarVisible() {
        return (getAppState().zoomBar != null && getAppState().zoomBar.getVisibility() == View.VISIBLE);
    }

    public final String getStatusText() {
        return getAppState().radiusLabel;
    }

    public final int getStatusCount() {
        return getAppState().zoomProgress;
    }

    /**
     * Called when the accuracy of a sensor has changed.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Only an unreliable magnetometer triggers the warning. The toast is issued twice back to
        // back, then count becomes nonzero, so the warning appears only once per SensorState.
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
                if (getAppState().count == 0) {

                    for (int x = 0; x < 2; x++) {
                        ToastUtil.makeText(getAppState().owner, "Compass data unreliable. Please recalibrate compass.", Toast.LENGTH_LONG).show();
                    }
                    getAppState().count++;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Where WorkFlow", "MixView - onActivityResult Called");
        try {
            // data is null when the started activity returns without a result; the call then
            // throws and the catch ignores it.
            boolean refreshScrn = data.getBooleanExtra("RefreshScreen", false);
            if (refreshScrn) {
                Log.d("Where WorkFlow", "MixView - Received Refresh Screen Request .. about to refresh");
                this.recreateState();
            }
        } catch (Exception ex) {
            // Do nothing as the activity probably did not return with data.
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            checkError();
            // Back is consumed only when the view's mode is ready: the key is queued and the mode
            // reset. Otherwise the activity handles it normally.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mixState.mode.isReady()) {
                    mixState.addEvent(keyCode);
                    mixState.mode.reset();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                // Menu always falls through to default handling; every other key is queued for the
                // view and false is returned.
                return super.onKeyDown(keyCode, event);
            } else {
                mixState.addEvent(keyCode);
            }
        } catch (Exception ex) {
            // If checkError threw, the key gets default handling.
            ex.printStackTrace();
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the new search intent before it is handled.
        setIntent(intent);
        handleSearch(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes this activity; every item is reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:

                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Pairs with the acquire in onResume.
            getAppState().wakeLock.release();
            try {
                // Sensors, data download and location service are stopped in their own try block,
                // so a failure there still lets the error check below run.
                getAppState().sensorManager.unregisterListener(this, getAppState().accelerometer);
                getAppState().sensorManager.unregisterListener(this, getAppState().magnetometer);
                // Nulling the manager marks the sensors as unregistered; onResume fetches it
                // again.
                getAppState().sensorManager = null;

                // also stop the location service
                getAppState().owner.getLocationProvider().stop();
                // also stop the thread for downloading data
                getAppState().owner.getDataProvider().stop();
                // mixState may be null or have no timer yet, hence both checks.
                if (mixState != null && mixState.resetTimer != null) {
                    mixState.resetTimer.cancel();
                }

            } catch (Exception ignore) {
                // sensor wasn't registered or database wasn't registered, we tried to remove it but it failed...
            }

            // Once an error has been reported, the activity finishes instead of waiting to resume.
            if (this.hasReportedError)
                finish();
        } catch (Exception ex) {
            handleError(ex);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // setupCameraPreview resets the content view and discards the earlier overlays, so the overlay,
        // zoom bar and side bar are added again in the same order as in onCreate.
        setupCameraPreview();
        addOverlayView();
        setupZoomBar();
        addRightSideBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // helpButton and helpAnimation are assigned in onCreate after its setup block.
        helpButton.startAnimation(helpAnimation);

        // A new zoom bar is created on each resume and restores the saved progress.
        setupZoomBar();
        try {

            getAppState().wakeLock.acquire();
            checkError();
            // Pass this Activity to mixContext (change its old reference cause this activity recreated only if screen orientation changes).
            MixContext mixContext = getAppState().owner;
            // Points the shared context at this instance; the lock taken belongs to the previously
            // stored activity reference.
            synchronized (mixContext.mixView) {
                mixContext.mixView = this;
            }

            // Force MixView to recreate MixState so that it will recreate objects for the new orientation
            this.recreateState();

            // After the fresh state is built, its mode is forced to normal, the database gets an
            // update for the current location, and queued events are cleared.
            mixState.mode.mode = OrientationTracker.MODE_NORMAL;
            mixState.owner.getLocationProvider().update(mixState.currentLocation);
            mixState.clearEvents();

            getAppState().owner.getSettings().load();

            int rotation = OrientationUtil.getRotation(this);

            // displayMatrix is always a -90 degree rotation about X; with cos 0 and sin -1, its
            // rows become (1,0,0), (0,0,1), (0,-1,0).
            float angleX = (float) Math.toRadians(-90);
            getAppState().displayMatrix.set(1f, 0f, 0f, 0f, FloatMath.cos(angleX), -FloatMath.sin(angleX), 0f, FloatMath.sin(angleX), FloatMath.cos(angleX));

            // ROTATION_90 uses an X-axis helper matrix and a Y-axis sensor matrix, and any other
            // rotation swaps the two. This pairs with the axis remap that onSensorChanged picks
            // for the same rotation value.
            if (rotation == Surface.ROTATION_90) {
                angleX = (float) Math.toRadians(-90);
                getAppState().helperMatrix.set(1f, 0f, 0f, 0f, FloatMath.cos(angleX), -FloatMath.sin(angleX), 0f, FloatMath.sin(angleX), FloatMath.cos(angleX));

                angleX = (float) Math.toRadians(-90);
                getAppState().sensorMatrix.set(FloatMath.cos(angleX), 0f, FloatMath.sin(angleX), 0f, 1f, 0f, -FloatMath.sin(angleX), 0f, FloatMath.cos(angleX));

            } else {
                angleX = (float) Math.toRadians(-90);
                getAppState().helperMatrix.set(FloatMath.cos(angleX), 0f, FloatMath.sin(angleX), 0f, 1f, 0f, -FloatMath.sin(angleX), 0f, FloatMath.cos(angleX));

                angleX = (float) Math.toRadians(-90);
                getAppState().sensorMatrix.set(1f, 0f, 0f, 0f, FloatMath.cos(angleX), -FloatMath.sin(angleX), 0f, FloatMath.sin(angleX), FloatMath.cos(angleX));

            }

            // Reset first, so declinationMatrix keeps its reset value if the declination lookup below
            // fails.
            getAppState().declinationMatrix.reset();

            // Fresh history entries drop readings from before the pause, so averaging starts over.
            for (int i = 0; i < getAppState().matrixHistory.length; i++) {
                getAppState().matrixHistory[i] = new Matrix();
            }

            getAppState().sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

            // check if we have more than one accelerometer
            getAppState().sensors = getAppState().sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            if (getAppState().sensors.size() > 0) {
                getAppState().accelerometer = getAppState().sensors.get(0);
            }

            // check if we have more than one magnetometer
            getAppState().sensors = getAppState().sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
            if (getAppState().sensors.size() > 0) {
                getAppState().magnetometer = getAppState().sensors.get(0);
            }

            // start the sensor at the very end, then everything is ready
            getAppState().sensorManager.registerListener(this, getAppState().accelerometer, SensorManager.SENSOR_DELAY_GAME);
            getAppState().sensorManager.registerListener(this, getAppState().magnetometer, SensorManager.SENSOR_DELAY_GAME);

            try {
                GeomagneticField gmf = getAppState().owner.getLocationProvider().getGeomagneticField();

                // Rotates about Y by the negative magnetic declination, which corrects a magnetic
                // heading toward true north; for example, a declination of 5 degrees gives a -5
                // degree rotation.
                float angleY = (float) Math.toRadians(-gmf.getDeclination());
                getAppState().declinationMatrix.set(FloatMath.cos(angleY), 0f, FloatMath.sin(angleY), 0f, 1f, 0f, -FloatMath.sin(angleY), 0f, FloatMath.cos(angleY));

            } catch (Exception ex) {
                // The failure is only logged, and startup continues without declination
                // correction.
                Log.d("where", "GPS Initialize Error", ex);
            }
            // also resume for downloading data
            getAppState().owner.getDataProvider().start();
            getAppState().owner.getLocationProvider().start();

        } catch (Exception ex) {
            // On any setup failure the error is latched and whatever was started is stopped again;
            // each stop is guarded in case that part never started.
            this.handleError(ex);


            try {
                if (getAppState().sensorManager != null) {
                    getAppState().sensorManager.unregisterListener(this, getAppState().accelerometer);
                    getAppState().sensorManager.unregisterListener(this, getAppState().magnetometer);
                    getAppState().sensorManager = null;
                }
                if (this.getAppState().owner != null) {
                    // also stop the location service
                    this.getAppState().owner.getLocationProvider().stop();
                    // also stop the thread for downloading data
                    this.getAppState().owner.getDataProvider().stop();
                }

            } catch (Exception ignore) {
                // sensor wasn't registered or database wasn't registered, we tried to remove it but it failed...
            }

        }
        Log.d("-------------------------------------------", "resume");
        // While a search is active, a dark info label is added once across the top, and touching
        // it ends the search through onTouch. When no search is active, an existing label is
        // hidden and dropped.
        if (mixState.running && getAppState().infoLabel == null) {
            getAppState().infoLabel = new TextView(MixView.this);
            getAppState().infoLabel.setWidth(paintScreen.getWidth());
            getAppState().infoLabel.setPadding(10, 2, 0, 0);
            getAppState().infoLabel.setText(getString(R.string.search_active_1) + " " + DataSourceList.getName() + getString(R.string.search_active_2));
            getAppState().infoLabel.setBackgroundColor(Color.DKGRAY);
            getAppState().infoLabel.setTextColor(Color.WHITE);

            getAppState().infoLabel.setOnTouchListener(this);
            addContentView(getAppState().infoLabel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (!mixState.running && getAppState().infoLabel != null) {
            getAppState().infoLabel.setVisibility(View.GONE);
            getAppState().infoLabel = null;
        }

        // zoombar
        getZoomValue();

        SharedPreferences settings = getSharedPreferences("MyPrefsFileForMenuItems", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Saves the current progress, so the next setupZoomBar restores it.
        editor.putInt("zoomLevel", getAppState().zoomBar.getProgress());

        // Don't forget to commit your edits!!!
        editor.commit();
        getAppState().zoomBar.setVisibility(View.INVISIBLE);
        getAppState().zoomBar.getProgress();
        // mixState is rebuilt once more, applyZoom then writes the zoom range into the new state
        // and restarts the location service, and resetMode runs last.
        recreateState();
        applyZoom();
        mixState.resetMode();
    }

    @Override
    public void onSensorChanged(SensorEvent evt) {
        try {
            // Each event overwrites only its own sensor's vector while the other keeps its last
            // reading; both feed getRotationMatrix below.
            if (evt.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                getAppState().gravity[0] = evt.values[0];
                getAppState().gravity[1] = evt.values[1];
                getAppState().gravity[2] = evt.values[2];

                overlayView.postInvalidate();

            } else if (evt.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                getAppState().geomagnetic[0] = evt.values[0];
                getAppState().geomagnetic[1] = evt.values[1];
                getAppState().geomagnetic[2] = evt.values[2];

                overlayView.postInvalidate();

            }

            // Fills rotationMatrix from the two vectors; the second array receives
            // getRotationMatrix's inclination output.
            SensorManager.getRotationMatrix(getAppState().rotationMatrix, getAppState().inclinationMatrix, getAppState().gravity, getAppState().geomagnetic);

            int rotation = OrientationUtil.getRotation(this);

            // ROTATION_90 remaps with X and -Z, other rotations with Y and -Z; the remapped 3x3
            // result goes into remappedMatrix and is then copied into currentMatrix.
            if (rotation == Surface.ROTATION_90) {
                SensorManager.remapCoordinateSystem(getAppState().rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, getAppState().remappedMatrix);
            } else {
                SensorManager.remapCoordinateSystem(getAppState().rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_Z, getAppState().remappedMatrix);
            }

            getAppState().currentMatrix.set(getAppState().remappedMatrix[0], getAppState().remappedMatrix[1], getAppState().remappedMatrix[2],
                    getAppState().remappedMatrix[3], getAppState().remappedMatrix[4], getAppState().remappedMatrix[5], getAppState().remappedMatrix[6],
                    getAppState().remappedMatrix[7], getAppState().remappedMatrix[8]);

            // Multiplies declination, display, current, sensor and helper in that order; matrix
            // products don't commute, so reordering them changes the orientation.
            getAppState().combinedMatrix.reset();
            getAppState().combinedMatrix.multiply(getAppState().declinationMatrix);
            getAppState().combinedMatrix.multiply(getAppState().displayMatrix);
            getAppState().combinedMatrix.multiply(getAppState().currentMatrix);
            getAppState().combinedMatrix.multiply(getAppState().sensorMatrix);
            getAppState().combinedMatrix.multiply(getAppState().helperMatrix);
            getAppState().combinedMatrix.compute();

            // matrixHistory is a ring buffer: the newest matrix overwrites the slot at index,
            // which wraps to 0 at the end of the array.
            getAppState().matrixHistory[getAppState().index].copyFrom(getAppState().combinedMatrix);
            getAppState().index++;

            if (getAppState().index >= getAppState().matrixHistory.length) {
                getAppState().index = 0;
            }

            // The average is the element-wise sum of all slots divided by their count; with 3
            // slots, for example, each entry becomes the mean of the three readings.
            getAppState().smoothedMatrix.set(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);

            // average the recent rotation matrices to smooth the sensor output
            for (int i = 0; i < getAppState().matrixHistory.length; i++) {
                getAppState().smoothedMatrix.add(getAppState().matrixHistory[i]);
            }

            getAppState().smoothedMatrix.scale(1f / getAppState().matrixHistory.length);

            MixContext mixContext = getAppState().owner;
            // Copied under the context matrix's lock, so readers taking the same lock never see a
            // half-written matrix.
            synchronized (mixContext.matrix) {
                mixContext.matrix.copyFrom(getAppState().smoothedMatrix);
            }

        } catch (Exception ex) {
            // Errors are only printed, so one bad event doesn't stop later ones from being
            // processed.
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent me) {
        // Registered on the info label: any touch ends the search state and removes the label, and
        // returning false leaves the event unconsumed.
        mixState.running = false;
        if (getAppState().infoLabel != null) {
            getAppState().infoLabel.setVisibility(View.GONE);
            getAppState().infoLabel = null;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        try {
            checkError();
            float x = me.getX();
            float y = me.getY();
            // Only ACTION_UP becomes a TouchPoint, so a tap yields one event; down and move events
            // add nothing but are still reported as consumed.
            if (me.getAction() == MotionEvent.ACTION_UP) {
                // Synchronized on the events list, so this add is serialized with any other code
                // that locks the same list.
                synchronized (mixState.events) {
                    mixState.events.add(new TouchPoint(x, y));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return super.onTouchEvent(me);
        }
        return true;
    }
    String text;
    /**
     * Static, shared by all instances.
     */
    static Interpolator slideInterpolator = new EaseOutCubicInterpolator();
    
    /**
     * Created in onCreate with the R.id.pager id and briefly set as the content view.
     */
    ViewPager viewPager;

    /**
     * Either newly created on a fresh start or taken back from the fragment manager after
     * recreation.
     */
    private GroupListFragment menuFragment;
}
