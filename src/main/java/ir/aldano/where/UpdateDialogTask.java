/*
 * Builds and shows the update alert on the UI thread. Yes goes to DownloadUpdateListener and No to
 * DismissUpdateListener; each gets this task so it can reach MixView.
 */
package ir.aldano.where;

import android.app.AlertDialog;

final class UpdateDialogTask implements Runnable {
	UpdateDialogTask(final UpdateCheckTask updateCheckTask) {
		super();
		this.updateCheck = updateCheckTask;
	}

	final UpdateCheckTask	updateCheck;

	@Override
	public final void run() {
		final AlertDialog alertDialog = new AlertDialog.Builder(
				this.updateCheck.mixView).create();
		alertDialog.setTitle(this.updateCheck.mixView
				.getString(R.string.update));
		// Joins the new_version text, the version string and the alert_ask_update text with no
		// separators added, so any spacing must come from the string resources.
		alertDialog.setMessage(this.updateCheck.mixView
				.getString(R.string.new_version)
				+ this.updateCheck.mixView.newVersion
				+ this.updateCheck.mixView
						.getString(R.string.alert_ask_update));
		alertDialog.setButton(this.updateCheck.mixView.getString(R.string.yes),
				new DownloadUpdateListener(this));
		alertDialog.setButton2(this.updateCheck.mixView.getString(R.string.no),
				new DismissUpdateListener(this));
		alertDialog.show();
	}

}
