/*
 * OK button of the up-to-date alert; it is empty because the dialog closes by itself on any
 * button.
 */
package ir.aldano.where;

import android.content.DialogInterface;

final class UpToDateOkListener implements DialogInterface.OnClickListener {
    final UpToDateRunnable parent;

    UpToDateOkListener(UpToDateRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
