/*
 * Starts a local load of nearby locations. It shows a spinner dialog with formatted resource
 * strings, then starts LocationLoadWorker on a new thread to fill the shared GroupedPlaceAdapter.
 * The dialog is the hand-off point: the worker dismisses it when done, and the
 * LocationLoadDismissListener attached here delivers adapter.places to the requesting screen.
 */
package ir.aldano.where;

import android.app.ProgressDialog;

import ir.aldano.where.data.TextFormatter;

/**
 * Setup ProgressDialog and Execute LocationLoadWorker to get Locations Nearby Latitude and Longitude from LocationDatabase
 */

final class LocationLoadRunnable implements Runnable {

    /**
     * Layer id passed unchanged to both the worker query and the dismiss listener.
     */
    private final int requestId;
    final GroupedPlaceAdapter adapter;
    private final ProgressDialog dialog;
    LocationLoadRunnable(GroupedPlaceAdapter adapter, ProgressDialog dialog, int requestId) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle(TextFormatter.format(adapter.context.getString(R.string.load_locations)));
        dialog.setMessage(TextFormatter.format(adapter.context.getString(R.string.loading_locations)));
        // Neither Back nor an outside touch closes the dialog: only the worker does, once done.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        new Thread(new LocationLoadWorker(this, requestId, dialog)).start();
        dialog.setOnDismissListener(new LocationLoadDismissListener(this, requestId));
    }

}
