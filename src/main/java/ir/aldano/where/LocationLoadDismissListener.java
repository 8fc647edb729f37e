/*
 * Delivers the result once the load dialog closes. For a MixMap or MixView context it records
 * requestId as the current index, sets the loaded places as items, refreshes, and redraws the map
 * view.
 */
package ir.aldano.where;

import android.content.DialogInterface;

/**
 * Hands the loaded Locations to the MixMap or MixView that requested them
 */

final class LocationLoadDismissListener implements DialogInterface.OnDismissListener {

    private final int requestId;
    final LocationLoadRunnable parent;

    LocationLoadDismissListener(LocationLoadRunnable parent, int requestId) {
        this.parent = parent;
        this.requestId = requestId;

    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        // Exact class comparison, not instanceof: a subclass of MixMap or MixView matches neither
        // branch, and the result is not delivered.
        if (parent.adapter.context.getClass() == MixMap.class) {
            MixMap activity = (MixMap) parent.adapter.context;
            activity.getMixContext().setLayerId(requestId);
            activity.getMixContext().setItems(parent.adapter.places);
            activity.refresh();
            activity.getMapView().invalidate();
        }
        // Checked independently of the first test; one context can match at most one of the two
        // classes.
        if (parent.adapter.context.getClass() == MixView.class) {
            MixView activity = (MixView) parent.adapter.context;
            activity.getAppState().owner.setLayerId(requestId);
            activity.getAppState().owner.setItems(parent.adapter.places);
            activity.refreshMixState();
            activity.getCameraPreview().invalidate();
        }
    }
}
