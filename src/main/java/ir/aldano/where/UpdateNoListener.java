/*
 * No button: the handler is empty, and AlertDialog closes on any button press, so choosing No just
 * closes the alert.
 */
package ir.aldano.where;

import android.content.DialogInterface;

/**
 * No Button to Dismiss the Alert
 */

final class UpdateNoListener implements DialogInterface.OnClickListener {
    final UpdateAvailableRunnable parent;

    UpdateNoListener(UpdateAvailableRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
