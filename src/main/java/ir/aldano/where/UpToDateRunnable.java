/*
 * Up-to-date alert, run on the UI thread after the version check finds nothing newer or gets no
 * reply. It has a single OK button.
 */
package ir.aldano.where;

import android.app.AlertDialog;

final class UpToDateRunnable implements Runnable {
    final UpdateCheckRunnable parent;

    UpToDateRunnable(UpdateCheckRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        AlertDialog alertDialog = new AlertDialog.Builder(parent.homeActivity).create();
        alertDialog.setTitle(parent.homeActivity.getString(R.string.updated));
        alertDialog.setMessage(parent.homeActivity.getString(R.string.your_software_is_updated));
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        // The OK listener is empty; the alert closes itself when pressed.
        alertDialog.setButton(parent.homeActivity.getString(R.string.ok), new UpToDateOkListener(this));
        alertDialog.show();
    }
}
