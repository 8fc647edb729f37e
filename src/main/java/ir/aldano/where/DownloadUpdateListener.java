/*
 * Handles the Yes button of the update alert. It starts an ApkDownloadTask on MixView, reached
 * through UpdateDialogTask and UpdateCheckTask, for Koja.apk under the LocationService namespace.
 */
package ir.aldano.where;

import android.content.DialogInterface;

final class DownloadUpdateListener implements
		android.content.DialogInterface.OnClickListener {
	DownloadUpdateListener(final UpdateDialogTask updateDialogTask) {
		super();
		this.updateDialog = updateDialogTask;
	}

	final UpdateDialogTask	updateDialog;

	@Override
	public final void onClick(final DialogInterface dialog,
			final int which) {
		new ir.aldano.where.util.network.ApkDownloadTask(
				this.updateDialog.updateCheck.mixView).execute(
				ir.aldano.location.LocationService.namespace + "Koja.apk");
	}
}
