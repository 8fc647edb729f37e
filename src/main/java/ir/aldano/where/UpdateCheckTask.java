/*
 * Asks LocationService for the latest version name and stores it on MixView. If it is non-null and
 * differs from versionName, it posts UpdateDialogTask to the UI thread.
 */
package ir.aldano.where;

import ir.aldano.location.LocationService;

final class UpdateCheckTask implements Runnable {

	UpdateCheckTask(final MixView mixView) {
		super();
		this.mixView = mixView;
	}

	final MixView	mixView;

	@Override
	public final void run() {
		this.mixView.newVersion = LocationService.checkVersion(this.mixView.versionName);
		if ((this.mixView.newVersion != null)
				&& !this.mixView.newVersion.equals(this.mixView.versionName)) {
			// The dialog is posted with runOnUiThread because Android views and dialogs must be
			// built on the UI thread.
			this.mixView.runOnUiThread(new UpdateDialogTask(this));
		}
	}

}
