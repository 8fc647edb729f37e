/*
 * Runs when the download dialog closes. It closes the database the worker left open, then gives
 * the downloaded places and requestId to a MixMap or MixView context. Finally it refreshes that
 * screen and redraws its map view.
 */
package ir.aldano.where;

import android.content.DialogInterface;

/**
 * Listener to show the downloaded Locations
 */

final class DownloadDismissListener implements DialogInterface.OnDismissListener {

    final DownloadLocationsRunnable parent;

    private final int requestId;
    DownloadDismissListener(DownloadLocationsRunnable parent, int requestId) {
        this.parent = parent;
        this.requestId = requestId;
    }
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Closing here pairs with the open in DownloadLocationsWorker, whose database stays open
        // until this point.
        parent.adapter.database.close();
        // Exact class match: subclasses of MixMap or MixView receive nothing. Null places are
        // passed on as they are.
        if (parent.adapter.context.getClass() == MixMap.class) {
            MixMap activity = (MixMap)parent.adapter.context;
            activity.getMixContext().setLayerId(requestId);
            activity.getMixContext().setItems(parent.adapter.places);
            activity.refresh();
            activity.getMapView().invalidate();
        }
        if (parent.adapter.context.getClass() == MixView.class) {
            MixView activity = (MixView)parent.adapter.context;
            activity.getAppState().owner.setLayerId(requestId);
            activity.getAppState().owner.setItems(parent.adapter.places);
            activity.refreshMixState();
            activity.getCameraPreview().invalidate();

        }
    }
}
