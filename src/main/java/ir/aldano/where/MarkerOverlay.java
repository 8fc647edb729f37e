/*
 * Map overlay that keeps its own list of OverlayItem markers and reacts to gestures. Scrolls and
 * flings record the visible center in MixMap.mapCenter. A long press that no item takes, while the
 * overlay holds exactly one item, moves the user's position to the pressed point. A tap on a
 * marker opens the web page of the data-source entry at the same index.
 */
package ir.aldano.where;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Vibrator;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IMapView;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;

final class MarkerOverlay extends ItemizedOverlay {
    private ArrayList items = new ArrayList();

    private MixMap mixMap;

    public MarkerOverlay(ResourceProxy pResourceProxy,
                         MixMap mixMap, Drawable pDefaultMarker) {
        super(pDefaultMarker, pResourceProxy);

        // populate() rebuilds the base class's item cache from size() and createItem; it runs here
        // on the empty list and again after every addItem.
        populate();

        this.mixMap = mixMap;
    }

    /**
     * Each addition repopulates, so the new item appears at once; adding n items costs n rebuilds.
     */
    public final void addItem(OverlayItem item) {
        items.add(item);
        populate();
    }

    @Override
    protected final OverlayItem createItem(int i) {
        // The base class asks for indexes 0 to size()−1, in list order.
        return (OverlayItem) items.get(i);
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final boolean onFling(MotionEvent pe1, MotionEvent pe2,
                                 float pVelocityX, float pVelocityY, MapView pMapView) {
        // The center is read from the bounding box as it stands when the gesture is reported.
        MixMap.mapCenter = pMapView.getBoundingBox().getCenter();
        return super.onFling(pe1, pe2, pVelocityX, pVelocityY, pMapView);
    }

    @Override
    public final boolean onLongPress(final MotionEvent event, final MapView mapView) {
        if (super.onLongPress(event, mapView)) {
            return true;
        }
        // With exactly one item, the pressed pixel becomes a GeoPoint stored as both myLocation
        // and mapCenter. It is then passed to the location provider as a "gps" fix at altitude 0,
        // the route points are cleared and the map animates there with a 300 ms vibration. With
        // any other item count the press is ignored but still consumed.
        if (size() == 1) {
            MapView.Projection proj = mapView.getProjection();
            GeoPoint loc = (GeoPoint) proj.fromPixels((int) event.getX(),
                    (int) event.getY());
            MixMap.myLocation = loc;
            MixMap.mapCenter = loc;

            Location location = new Location("gps");
            location.setLatitude(loc.getLatitude());
            location.setLongitude(loc.getLongitude());
            location.setAltitude(0);

            this.mixMap.getMixContext().getLocationProvider().setLocation(location);
            this.mixMap.getRoutePoints().clear();
            mixMap.updateLocation();
            mapView.getController().animateTo(loc);
            Vibrator vibrator = (Vibrator) mixMap.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(300);
        }
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent pe1, MotionEvent pe2,
                                  float pDistanceX, float pDistanceY, MapView pMapView) {
        MixMap.mapCenter = pMapView.getBoundingBox().getCenter();
        return super.onScroll(pe1, pe2, pDistanceX, pDistanceY, pMapView);
    }

    @Override
    public final boolean onSnapToItem(int x, int y, Point snapPoint,
                                      IMapView mapView) {
        // Returning false turns off snapping to items.
        return false;
    }

    @Override
    protected final boolean onTap(int i) {
        // The tap index i is used to look up dataSource, so marker order must match the order of
        // the overlay items.
        if (this.mixMap.getDataView().dataSource.get(i).getWebpage() != null) {
            String data = this.mixMap.getDataView().dataSource.get(i)
                    .getWebpage();
            if (data != null) {
                // Errors while loading the page are printed and swallowed, and the tap is reported
                // as handled in every case.
                try {

                    this.mixMap
                            .getDataView()
                            .owner.getImageProvider().loadWebPage(data,
                            MixMap.getMapContext());

                } catch (Exception ec) {
                    ec.printStackTrace();
                }
            }
        }
        return true;
    }
}
