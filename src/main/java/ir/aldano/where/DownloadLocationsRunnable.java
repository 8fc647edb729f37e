/*
 * Starts a network download of a layer's locations. It shows a spinner dialog with formatted
 * resource strings and starts DownloadLocationsWorker on a new thread. It attaches
 * DownloadDismissListener, which hands the results to the screen after the worker dismisses the
 * dialog. The shared GroupedPlaceAdapter carries radius, position and results between the three
 * classes.
 */
package ir.aldano.where;

import android.app.ProgressDialog;

import ir.aldano.where.data.TextFormatter;

/**
 * Setup ProgressDialog and Execute DownloadLocationsWorker to download the Locations of a Layer
 */

final class DownloadLocationsRunnable implements Runnable {

    final GroupedPlaceAdapter adapter;
    private final ProgressDialog dialog;
    private final int requestId;

    DownloadLocationsRunnable(GroupedPlaceAdapter adapter, ProgressDialog progressDialog, int requestId) {
        this.adapter = adapter;
        dialog = progressDialog;
        this.requestId = requestId;
    }

     @Override
     public final void run() {
        this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.dialog.setTitle(TextFormatter.format(adapter.context.getString(R.string.download_locations)));
        this.dialog.setMessage(TextFormatter.format(adapter.context.getString(R.string.downloading_locations)));
        // Neither Back nor an outside touch closes the dialog: only the worker does, once done.
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
        new Thread(new DownloadLocationsWorker(this, requestId, dialog)).start();
        // The listener gets requestId so the receiving screen can record which layer was
        // downloaded.
        this.dialog.setOnDismissListener(new DownloadDismissListener(this, requestId));
    }


}
