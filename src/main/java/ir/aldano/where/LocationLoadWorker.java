/*
 * Background step of the local load. It opens the app database through a new DataAdapter stored on
 * the shared adapter. It queries locations of layer requestId within adapter.radius of
 * adapter.location and stores them in adapter.places. It then closes the database.
 */
package ir.aldano.where;

import android.app.ProgressDialog;

import ir.aldano.where.database.DataAdapter;

final class LocationLoadWorker implements Runnable {
    final LocationLoadRunnable parent;

    private final int requestId;
    private final ProgressDialog dialog;

    LocationLoadWorker(LocationLoadRunnable parent, int requestId, ProgressDialog dialog) {
        this.parent = parent;
        this.requestId = requestId;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // The DataAdapter is kept on the shared adapter, replacing any earlier one.
        parent.adapter.database = new DataAdapter(parent.adapter.context);
        parent.adapter.database.createDatabase();
        parent.adapter.database.openDatabase();
        parent.adapter.places = parent.adapter.database.getNearbyLocations(
                requestId,
                parent.adapter.radius,
                parent.adapter.location.getLatitude(),
                parent.adapter.location.getLongitude()
        );
        parent.adapter.database.close();
        // Dismissal comes last, so the dismiss listener sees places already set and the database
        // closed.
        dialog.dismiss();
    }
}
