/*
 * Yes button of the update alert. It starts ApkDownloadTask on the home activity with a URL formed
 * by appending "Koja.apk" to LocationService.namespace.
 */
package ir.aldano.where;

import android.content.DialogInterface;

import ir.aldano.location.LocationService;
import ir.aldano.where.util.network.ApkDownloadTask;

/**
 * Yes Button to Update Software
 */

final class UpdateYesListener implements DialogInterface.OnClickListener {
    final UpdateAvailableRunnable parent;

    UpdateYesListener(UpdateAvailableRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new ApkDownloadTask(parent.parent.homeActivity).execute(LocationService.namespace + "Koja.apk");
    }
}
