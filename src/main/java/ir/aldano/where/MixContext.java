/*
 * Context wrapper around MixView that lazily creates and caches the app's providers and holds the
 * camera matrix, the location items and a static index. The constructor initialises settings,
 * resets the matrix when settings are not loaded, then loads and starts the location provider.
 * Each getter creates its provider on the first call. getLocationService also hands its
 * NetworkUtils to the location provider, so that provider receives a data provider only once
 * getLocationService has been called.
 */
package ir.aldano.where;

import android.content.ContentResolver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.Toast;

import ir.aldano.location.Location2;
import ir.aldano.where.customviews.ToastUtil;
import ir.aldano.where.lib.FilterContext;
import ir.aldano.where.lib.render.Matrix;
import ir.aldano.where.manager.image.ImageProvider;
import ir.aldano.where.manager.image.ImageProviderImpl;
import ir.aldano.where.manager.location.LocationProvider;
import ir.aldano.where.manager.location.LocationProviderImpl;
import ir.aldano.where.manager.network.DataProvider;
import ir.aldano.where.manager.network.DataProviderImpl;
import ir.aldano.where.manager.settings.SettingsProvider;
import ir.aldano.where.manager.settings.SettingsProviderImpl;

public final class MixContext extends ContextWrapper implements FilterContext {
    /**
     * Static, so it is shared by every instance.
     */
    public static int index = 0;
    Matrix matrix = new Matrix();
    MixView mixView;
    Location2[] items;
    private LocationProvider settings;
    private SettingsProvider searchManager;
    private ImageProvider dataSource;
    private DataProvider database;

    public MixContext(final MixView mixView2) {
        super(mixView2);
        this.mixView = mixView2;

        getSettings().init();
        if (!getSettings().isLoaded()) {
            matrix.reset();
        }
        getDatabase().load();
        getDatabase().start();
    }

    public static void setIndex(final int id) {
        index = id;
    }

    public static int getIndex() {
        return index;
    }

    /**
     * Copies this context's matrix into the argument while holding its lock, so the copy does not
     * interleave with other code that synchronises on the same matrix.
     */
    public final void copyMatrix(final Matrix matrix) {
        synchronized (this.matrix) {
            matrix.copyFrom(this.matrix);
        }
    }

    @Override
    public final void search(final String arg) {
        getSearchManager().search(arg, getMixView());
    }

    public final void setItems(final Location2[] items) {
        this.items = items;
    }

    public final Location2[] getItems() {
        return items;
    }

    public final String getIntentData() {
        String data = "";
        final Intent intent = getMixView().getIntent();
        // Only a VIEW action yields the intent's data; any other or missing action gives an empty
        // string.
        if (((intent.getAction() != null) && intent.getAction().equals("android.intent.action.VIEW"))) {
            data = intent.getData().toString();
        }

        return data;
    }

    /**
     * The settings provider is kept in the searchManager field; likewise settings holds the
     * location provider, dataSource the image provider and database the data provider.
     */
    public final SettingsProvider getSettings() {
        if (searchManager == null) {
            searchManager = new SettingsProviderImpl(this);
        }
        return searchManager;
    }

    public final LocationProvider getDatabase() {
        if (settings == null) {
            settings = new LocationProviderImpl(this);
        }
        return settings;
    }

    public final DataProvider getLocationService() {
        if (database == null) {
            database = new DataProviderImpl(this);
            getDatabase().setDataProvider(database);
        }
        return database;
    }

    public final ImageProvider getSearchManager() {
        if (dataSource == null) {
            dataSource = new ImageProviderImpl(this);
        }
        return dataSource;
    }

    @Override
    public final ContentResolver getContentResolver() {
        ContentResolver contentResolver;
        // Falls back to the activity's resolver when the wrapped base returns none.
        if ((super.getContentResolver() != null)) {
            contentResolver = super.getContentResolver();
        } else {
            contentResolver = getMixView().getContentResolver();
        }
        return contentResolver;
    }

    public final MixView getMixView() {
        synchronized (mixView) {
            return mixView;
        }
    }

    public final void showGpsDialog() {
        ToastUtil.makeText(this,
                getString(R.string.connection_GPS_dialog_text),
                Toast.LENGTH_LONG).show();
    }
}
