/*
 * Context wrapper around MixView that lazily creates and caches the app's providers and holds the
 * camera matrix, the location items and the static id of the chosen layer. The constructor
 * initialises settings, resets the matrix when settings are not loaded, then loads and starts the
 * location provider. Each getter creates its provider on the first call. getDataProvider also hands
 * its data provider to the location provider, so that provider receives a data provider only once
 * getDataProvider has been called.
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
    public static int layerId = 0;
    Matrix matrix = new Matrix();
    MixView mixView;
    Location2[] items;
    private LocationProvider locationProvider;
    private SettingsProvider settingsProvider;
    private ImageProvider imageProvider;
    private DataProvider dataProvider;

    public MixContext(final MixView mixView) {
        super(mixView);
        this.mixView = mixView;

        getSettings().init();
        if (!getSettings().isLoaded()) {
            matrix.reset();
        }
        getLocationProvider().load();
        getLocationProvider().start();
    }

    public static void setLayerId(final int id) {
        layerId = id;
    }

    public static int getLayerId() {
        return layerId;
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
    public final void search(final String key) {
        getImageProvider().search(key, getMixView());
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

    public final SettingsProvider getSettings() {
        if (settingsProvider == null) {
            settingsProvider = new SettingsProviderImpl(this);
        }
        return settingsProvider;
    }

    public final LocationProvider getLocationProvider() {
        if (locationProvider == null) {
            locationProvider = new LocationProviderImpl(this);
        }
        return locationProvider;
    }

    public final DataProvider getDataProvider() {
        if (dataProvider == null) {
            dataProvider = new DataProviderImpl(this);
            getLocationProvider().setDataProvider(dataProvider);
        }
        return dataProvider;
    }

    public final ImageProvider getImageProvider() {
        if (imageProvider == null) {
            imageProvider = new ImageProviderImpl(this);
        }
        return imageProvider;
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

    public final void showGpsToast() {
        ToastUtil.makeText(this,
                getString(R.string.connection_GPS_dialog_text),
                Toast.LENGTH_LONG).show();
    }
}
