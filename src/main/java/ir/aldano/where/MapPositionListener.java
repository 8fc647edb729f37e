package ir.aldano.where;

import android.location.Location;
import android.location.LocationListener;

/**
 * Takes each new fix of the device as the map's user position, which extends the route, once the
 * map is built.
 */
final class MapPositionListener implements LocationListener {
    final MixMap mixMap;

    MapPositionListener(MixMap mixMap) {
        this.mixMap = mixMap;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (mixMap.getMapView() != null) {
            mixMap.getMixContext().getLocationProvider().setLocation(location);
            mixMap.updateLocation();
        }
    }
}
