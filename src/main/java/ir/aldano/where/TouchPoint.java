package ir.aldano.where;

/**
 * A tap on the camera view, waiting for the next frame.
 */
final class TouchPoint {
    final float x;
    final float y;

    TouchPoint(final float x, final float y) {
        this.x = x;
        this.y = y;
    }
}
