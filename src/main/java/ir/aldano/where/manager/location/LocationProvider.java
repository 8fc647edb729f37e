package ir.aldano.where.manager.location;

import android.hardware.GeomagneticField;
import android.location.Location;

import ir.aldano.where.manager.network.DataProvider;

/**
 * The device location, from the LocationManager or set by hand.
 */
public interface LocationProvider {

    /**
     * Takes the last location the device knows as the current one.
     */
    void load();

    /**
     * Starts listening for location updates.
     */
    void start();

    void stop();

    /**
     * A new fix: it becomes the current location, and the places are reloaded when it moved.
     */
    void update(Location location);

    /**
     * The current location, or null while none is known.
     */
    Location getCurrentLocation();

    void setLocation(Location location);

    GeomagneticField getGeomagneticField();

    void setDataProvider(DataProvider dataProvider);
}
