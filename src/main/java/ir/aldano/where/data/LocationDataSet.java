package ir.aldano.where.data;

import java.util.ArrayList;
import java.util.List;

import ir.aldano.where.lib.marker.LocationMarker;

/**
 * The markers of the camera view, nearest first once the view has sorted them.
 */
public final class LocationDataSet {

    public List<LocationMarker> locations = new ArrayList<LocationMarker>();

    public int size() {
        return locations.size();
    }

    public LocationMarker get(final int index) {
        return locations.get(index);
    }
}
