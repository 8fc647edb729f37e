/*
 * Keeps the device location: load seeds it from the last known GPS fix, or else the network fix,
 * and start registers this listener so LocationManager callbacks feed update. update stores each
 * fix and, once a data provider is set, starts a reload on the first fix and whenever a fix lies
 * more than RELOAD_DISTANCE from the fix of the last reload. setLocation only stores, so load
 * never triggers a reload.
 */
package ir.aldano.where.manager.location;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import ir.aldano.where.manager.network.DataProvider;

/**
 * Location from the device's GPS and network providers. The places are reloaded through the data
 * provider when the location moves more than {@link #RELOAD_DISTANCE} metres from where they were
 * last loaded.
 */
public final class LocationProviderImpl implements LocationProvider, LocationListener {

    /**
     * Metres, compared with Location.distanceTo using strict greater-than: a fix 100 m away does
     * not reload, one 101 m away does.
     */
    static final float RELOAD_DISTANCE = 100;

    private final Context context;
    private Location currentLocation;
    /**
     * The fix the last reload started at; null until the first reload, so the first fix with a
     * data provider set always reloads.
     */
    private Location loadedLocation;
    private DataProvider dataProvider;

    public LocationProviderImpl(final Context context) {
        this.context = context;
    }

    private LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void load() {
        final LocationManager locationManager = getLocationManager();
        // GPS wins; the network fix is used only when GPS has none. With neither, the current
        // location stays as it was.
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last == null) {
            last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (last != null) {
            setLocation(last);
        }
    }

    @Override
    public void start() {
        final LocationManager locationManager = getLocationManager();
        for (final String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getProvider(provider) != null) {
                // At most one update per 1000 ms and per 10 m of movement, from each provider the
                // manager has; a missing provider is skipped.
                locationManager.requestLocationUpdates(provider, 1000, 10, this);
            }
        }
    }

    @Override
    public void stop() {
        getLocationManager().removeUpdates(this);
    }

    @Override
    public void update(final Location location) {
        if (location == null) {
            return;
        }
        setLocation(location);
        // A fix that arrives before setDataProvider is stored but leaves loadedLocation null, so
        // the first fix after it reloads.
        if (dataProvider != null && (loadedLocation == null || loadedLocation.distanceTo(location) > RELOAD_DISTANCE)) {
            loadedLocation = location;
            dataProvider.start();
        }
    }

    @Override
    public Location getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public void setLocation(final Location location) {
        currentLocation = location;
    }

    @Override
    public GeomagneticField getGeomagneticField() {
        // Needs a current location from load or a fix first; with none, currentLocation is null
        // and this throws NullPointerException.
        return new GeomagneticField((float) currentLocation.getLatitude(), (float) currentLocation.getLongitude(),
                (float) currentLocation.getAltitude(), currentLocation.getTime());
    }

    @Override
    public void setDataProvider(final DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public void onLocationChanged(final Location location) {
        update(location);
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    @Override
    public void onProviderDisabled(final String provider) {
    }
}
