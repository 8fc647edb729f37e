/*
 * Holds the shared state of the camera screen: orientation mode, the location data set, zoom
 * range, screen size, current location and a queue of pending event codes. getPoints turns the
 * owner's Location2 items into PlaceMarkers. handleTouch lets markers claim a touch only in locked
 * mode. drawLabel paints text centred on a point. addEvent and clearEvents lock on the events list
 * itself, so they can be called from different threads.
 */
package ir.aldano.where;

import android.graphics.Color;
import android.location.Location;

import ir.aldano.location.Location2;
import ir.aldano.where.data.LocationDataSet;
import ir.aldano.where.label.LabelSource;
import ir.aldano.where.lib.gui.PaintScreen;
import ir.aldano.where.lib.gui.ScreenLine;
import ir.aldano.where.lib.render.Camera;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class MixViewState {
    OrientationTracker mode = new OrientationTracker();
    Camera camera;

    public LocationDataSet dataSource = new LocationDataSet();
    /**
     * Read by GroupedPlaceAdapter.showLayerPlaces as the search radius when the host is MixView.
     */
    public float zoomRange = 10.0F;

    Timer resetTimer = null;
    /**
     * 60 * 1000 ms, which is one minute.
     */
    final long resetDelay = 60 * 1000;

    List markers;

    boolean sensorReady;
    boolean running;
    boolean updating;
    int pendingCount;

    MixContext owner;

    // Screen size
    int screenHeight;
    int screenWidth;

    // Current location
    Location currentLocation;

    // Pending events
    ArrayList events = new ArrayList();
    LabelSource labelSource = new LabelSource();

    public MixViewState(MixContext owner) {
        this.owner = owner;
    }

    /**
     * Builds a marker for each location provided by the owner.
     *
     * @return a List of PlaceMarkers
     */
    final List getPoints() {
        List list = new ArrayList();

        Location2[] locations = owner.getItems();

        // When the owner has no items, or returns null, the list comes back empty.
        if (locations != null && locations.length > 0) {
            for (int i = 0; i < locations.length; i++) {
                // The marker id is the location id as a string, and every marker is drawn in
                // white.
                PlaceMarker pm = new PlaceMarker(String
                        .valueOf(locations[i].locationId),
                        locations[i].locationTitle, (locations[i].latitude),
                        (locations[i].longitude), (locations[i].altitude),
                        "webpage:http://app-server.example", Color.WHITE);

                list.add(pm);
            }
        }

        return list;
    }

    public final void addEvent(int eventCode) {
        synchronized (events) {
            events.add(new PendingEvent(eventCode));
        }
    }

    final boolean handleTouch(TouchPoint touch) {
        int touches = 0;
        boolean handled = false;

        // Markers are asked only in MODE_LOCKED; the loop stops at the first one that reports the
        // touch, so earlier entries in dataSource take priority.
        if (mode.mode == OrientationTracker.MODE_LOCKED) {
            while (touches < dataSource.size() && !handled) {
                handled = dataSource.get(touches).isTouched(touch.x,
                        touch.y, owner, mode);
                touches++;
            }
        }

        return handled;
    }

    public final void clearEvents() {
        synchronized (events) {
            events.clear();
        }
    }

    public final void resetMode() {
        mode.mode = OrientationTracker.MODE_NORMAL;
    }

    // Draws the text centered on the point, framed in a box when locked
    static void drawLabel(PaintScreen dw, String text, float pointX,
                          float pointY, boolean isLocked) {
        // With text 50 wide, ascent 10 and descent 3: width 58 and height 17, so the box starts at
        // (pointX-29, pointY-8.5) and the text at (pointX-25, pointY+3.5).
        final float border = 4f;

        float realWidth = dw.getTextWidth(text) + border * 2;
        float realHeight = dw.getTextAscent() + dw.getTextDescent() + border;

        // A locked label gets a filled black box and then a white outline of the same rectangle.
        if (isLocked) {
            dw.setColor(Color.BLACK);
            dw.setFill(true);
            dw.paintRect(pointX - realWidth / 2f, pointY - realHeight / 2f,
                    realWidth, realHeight);

            dw.setColor(Color.WHITE);
            dw.setFill(false);
            dw.paintRect(pointX - realWidth / 2f, pointY - realHeight / 2f,
                    realWidth, realHeight);
        }

        dw.paintText(pointX + border - realWidth / 2f, dw.getTextAscent() + 2f
                + pointY - realHeight / 2f, text, false);
    }

    ScreenLine radarLine = new ScreenLine();
    ScreenLine cameraLine = new ScreenLine();
    float labelX = 10, labelY = 20;
    float offsetX = 0f, offsetY = 0f;
}
