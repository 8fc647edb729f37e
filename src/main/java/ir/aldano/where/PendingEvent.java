package ir.aldano.where;

/**
 * A key pressed on the camera view, waiting for the next frame.
 */
final class PendingEvent {
    final int keyCode;

    PendingEvent(final int keyCode) {
        this.keyCode = keyCode;
    }
}
