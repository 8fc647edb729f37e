package ir.aldano.where;

import android.content.DialogInterface;

final class CancelDialogListener2 implements android.content.DialogInterface.OnClickListener {
	final MixView	mixView;

	CancelDialogListener2(final MixView mixView) {
		super();
		this.mixView = mixView;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
