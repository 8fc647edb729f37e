/*
 * Dialog button handler that only cancels the dialog it is attached to; the stored MixMap is never
 * read.
 */
package ir.aldano.where;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final MixMap mixMap;

    CancelDialogListener(MixMap mixMap) {
        this.mixMap = mixMap;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
