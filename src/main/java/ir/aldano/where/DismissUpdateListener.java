/*
 * Handles the No button of the update alert. Its click body is empty, so choosing No only closes
 * the alert.
 */
package ir.aldano.where;

import android.content.DialogInterface;

final class DismissUpdateListener implements
		android.content.DialogInterface.OnClickListener {
	final UpdateDialogTask	updateDialog;

	DismissUpdateListener(final UpdateDialogTask updateDialogTask) {
		super();
		this.updateDialog = updateDialogTask;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
