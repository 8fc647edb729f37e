package ir.aldano.where;

import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.view.View;

import java.util.Collections;
import java.util.List;
import java.util.Timer;

import ir.aldano.where.lib.gui.PaintScreen;
import ir.aldano.where.lib.marker.LocationMarker;
import ir.aldano.where.lib.render.Camera;
import ir.aldano.where.lib.render.MixVector;

/**
 * The view over the camera preview that draws the camera view's state each frame: the markers of
 * the current places projected through the camera, nearest on top, and the radius status; then it
 * handles the queued taps. While no location is known it says so once.
 */
final class OverlayView extends View {
    final MixView mixView;
    private boolean gpsToastShown;

    OverlayView(final MixView mixView) {
        super(mixView);
        this.mixView = mixView;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final MixViewState state = MixView.getMixState();
        final PaintScreen screen = MixView.getPaintScreen();
        final MixContext context = mixView.getAppState().owner;
        final boolean locked = state.mode.mode == OrientationTracker.MODE_LOCKED;
        screen.setCanvas(canvas);
        screen.setWidth(getWidth());
        screen.setHeight(getHeight());
        state.screenWidth = getWidth();
        state.screenHeight = getHeight();

        if (state.camera == null) {
            state.camera = new Camera();
        }
        // a locked view keeps its camera, so the markers hold still to be tapped
        if (!locked) {
            context.copyMatrix(state.camera.transform);
            state.mode.updateFromMatrix(state.camera.transform);
        }

        state.currentLocation = context.getLocationProvider().getCurrentLocation();
        if (state.currentLocation == null) {
            if (!gpsToastShown) {
                gpsToastShown = true;
                context.showGpsToast();
            }
        } else {
            gpsToastShown = false;
            drawMarkers(state, screen, state.currentLocation);
        }

        // the status in white (drawLabel colours only the box it draws while locked), its box
        // starting at labelX: drawLabel centres the text on the point it is given
        final String status = mixView.getStatusText();
        screen.setColor(Color.WHITE);
        MixViewState.drawLabel(screen, status, state.labelX + screen.getTextWidth(status) / 2f + 4f, state.labelY, locked);
        handleEvents(state);
    }

    private void drawMarkers(final MixViewState state, final PaintScreen screen, final Location location) {
        // a running search keeps its matches; otherwise the markers follow the current places
        if (!state.running) {
            state.dataSource.locations = state.getPoints();
        }
        final List<LocationMarker> markers = state.dataSource.locations;
        for (final LocationMarker marker : markers) {
            marker.updateLocation(location);
            final MixVector offset = marker.getRelativePosition();
            marker.setDistance(Math.sqrt(offset.x * offset.x + offset.z * offset.z));
            marker.updateScreenPosition(state.camera, screen.getWidth(), screen.getHeight());
        }
        Collections.sort(markers);
        for (int i = markers.size() - 1; i >= 0; i--) {
            markers.get(i).draw(screen);
        }
    }

    /**
     * A tap locks the view, and the lock ends by itself after the reset delay; a tap while locked
     * goes to the markers. Key events have no reader here and are dropped.
     */
    private void handleEvents(final MixViewState state) {
        synchronized (state.events) {
            for (final Object event : state.events) {
                if (event instanceof TouchPoint) {
                    if (state.mode.mode != OrientationTracker.MODE_LOCKED) {
                        state.mode.mode = OrientationTracker.MODE_LOCKED;
                        if (state.resetTimer != null) {
                            state.resetTimer.cancel();
                        }
                        state.resetTimer = new Timer();
                        state.resetTimer.schedule(new StateResetTask(state), state.resetDelay);
                    } else {
                        state.handleTouch((TouchPoint) event);
                    }
                }
            }
            state.events.clear();
        }
    }
}
