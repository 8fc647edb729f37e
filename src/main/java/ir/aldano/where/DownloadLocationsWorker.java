/*
 * Downloads locations of layer requestId near adapter.location from LocationService and stores
 * each one in the local database. Text fields are then decrypted in memory for display. Results
 * are left in adapter.places. The database is opened here and left open; DownloadDismissListener
 * closes it after the dialog is dismissed.
 */
package ir.aldano.where;

import android.app.ProgressDialog;

import ir.aldano.location.AesCipher;
import ir.aldano.location.Location2;
import ir.aldano.location.LocationService;
import ir.aldano.where.data.TextFormatter;
import ir.aldano.where.database.DataAdapter;

final class DownloadLocationsWorker implements Runnable {
    final DownloadLocationsRunnable parent;

    private final int requestId;
    private final ProgressDialog dialog;

    DownloadLocationsWorker(DownloadLocationsRunnable parent, int requestId, ProgressDialog dialog) {
        this.parent = parent;
        this.requestId = requestId;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // A null result skips the loop below, but the dialog is still dismissed, so the listener
        // receives null places.
        parent.adapter.places = LocationService.getLocationsByLayerIdForMobile(this.requestId,parent.adapter.radius,parent.adapter.location.getLatitude(),parent.adapter.location.getLongitude());
        parent.adapter.database = new DataAdapter(parent.adapter.context);
        parent.adapter.database.createDatabase();
        // Opened even when the download returned nothing, so the dismiss listener always has an
        // open database to close.
        parent.adapter.database.openDatabase();
        if (parent.adapter.places != null) {
            for (Location2 location : parent.adapter.places) {
                // Deleting before inserting turns the save into an upsert keyed on locationId. A
                // location downloaded again replaces its old row instead of adding a duplicate.
                parent.adapter.database.deleteLocation(location.locationId);
                // Values are stored exactly as received, before the decryption below, so the
                // database keeps the text fields in their undecrypted form.
                parent.adapter.database.insertLocation(
                        location.locationId,
                        location.locationTitle,
                        location.locationAddress,
                        location.locationTel1,
                        location.locationTel2,
                        location.locationMobile1,
                        location.locationMobile2,
                        location.locationBoard,
                        location.latitude,
                        location.longitude,
                        location.altitude,
                        location.layerId,
                        location.userId,
                        location.guildId,
                        location.imagePath,
                        location.emailAddress,
                        location.webSite,
                        location.isFeePaid,
                        location.rate,
                        location.rateCount,
                        location.lastModified,
                        location.feeId,
                        location.createDate
                );

                // Decryption runs after the insert and changes only the in-memory objects. Only
                // the title is also passed through TextFormatter. Ids, coordinates, rates and
                // dates are left as received.
                location.locationTitle = TextFormatter.format(AesCipher.decrypt(location.locationTitle));
                location.locationAddress = AesCipher.decrypt(location.locationAddress);
                location.locationTel1 = AesCipher.decrypt(location.locationTel1);
                location.locationTel2 = AesCipher.decrypt(location.locationTel2);
                location.locationMobile1 = AesCipher.decrypt(location.locationMobile1);
                location.locationMobile2 = AesCipher.decrypt(location.locationMobile2);
                location.locationBoard = AesCipher.decrypt(location.locationBoard);
                location.imagePath = AesCipher.decrypt(location.imagePath);
                location.emailAddress = AesCipher.decrypt(location.emailAddress);
                location.webSite = AesCipher.decrypt(location.webSite);
            }
        }
        // Dismissal comes after every row is written, so the listener sees complete data.
        dialog.dismiss();
    }
}
