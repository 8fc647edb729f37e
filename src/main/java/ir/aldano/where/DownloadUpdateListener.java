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
		new ir.aldano.where.update.download.UpdateDownloadTask(
				this.updateDialog.updateCheck.mixView).execute(
				"http://server.example/app.apk");
	}
}
