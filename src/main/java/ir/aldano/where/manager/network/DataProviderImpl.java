package ir.aldano.where.manager.network;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import ir.aldano.location.LocationService;
import ir.aldano.where.GroupedPlaceAdapter;
import ir.aldano.where.MixContext;
import ir.aldano.where.data.DataSourceList;
import ir.aldano.where.database.DataAdapter;
import ir.aldano.where.util.network.NetworkUtils;

/**
 * Reloads the places of the selected layer through the loaders of the layer menu (server when
 * connected, local database otherwise, each on its own thread), which hand them to the context
 * with setItems. A reload is posted to the UI thread, so several starts in a row load once and a
 * stop drops a reload that has not begun.
 */
public final class DataProviderImpl implements DataProvider, Runnable {

    private final MixContext mixContext;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DataProviderImpl(final MixContext mixContext) {
        this.mixContext = mixContext;
    }

    @Override
    public void start() {
        handler.removeCallbacks(this);
        handler.post(this);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // nothing to load before a layer is chosen or while no location is known; a view narrowed
        // to one place (Location_ID) keeps that place
        if (MixContext.getLayerId() <= 0 || mixContext.getLocationProvider().getCurrentLocation() == null
                || mixContext.getMixView().getIntent().getIntExtra("Location_ID", 0) > 0) {
            return;
        }
        DataSourceList.setName(NetworkUtils.isConnected(mixContext) ? LocationService.namespace : DataAdapter.databaseName);
        GroupedPlaceAdapter.showLayerPlaces(
                new GroupedPlaceAdapter(new ArrayList(), new HashMap(), mixContext.getMixView()), MixContext.getLayerId());
    }
}
