/*
 * Button handler for the camera view's dialogs: pressing its button cancels that dialog and does
 * nothing else.
 */
package ir.aldano.where;

import android.content.DialogInterface;

final class CameraCancelDialogListener implements android.content.DialogInterface.OnClickListener {
	final MixView	mixView;

	CameraCancelDialogListener(final MixView mixView) {
		super();
		this.mixView = mixView;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
