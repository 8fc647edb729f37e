/*
 * Update alert, run on the UI thread. It shows the version stored by the check and offers Yes,
 * which downloads the new APK, or No.
 */
package ir.aldano.where;

import android.app.AlertDialog;

/**
 * Alert if New Version was Available
 */

final class UpdateAvailableRunnable implements Runnable {
    final UpdateCheckRunnable parent;

    UpdateAvailableRunnable(UpdateCheckRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        AlertDialog alertDialog = new AlertDialog.Builder(parent.homeActivity).create();
        alertDialog.setTitle(parent.homeActivity.getString(R.string.update));
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        // At this point homeActivity.newVersion holds the version string returned by the check. The
        // message is new_version text, then that version, then the alert_ask_update question.
        alertDialog.setMessage(parent.homeActivity.getString(R.string.new_version) + parent.homeActivity.newVersion + parent.homeActivity.getString(R.string.alert_ask_update));
        alertDialog.setButton(parent.homeActivity.getString(R.string.yes), new UpdateYesListener(this));
        alertDialog.setButton2(parent.homeActivity.getString(R.string.no), new UpdateNoListener(this));
        alertDialog.show();
    }
}
