/*
 * Starts an advanced search on click. It opens the database into the activity's dataManager, shows
 * a spinner dialog that outside touches cannot dismiss, and runs SearchApplyRunnable on a new
 * thread. The dismiss listener is attached after the thread has started.
 */
package ir.aldano.where;

import android.app.ProgressDialog;
import android.view.View;

import ir.aldano.where.database.DataAdapter;

final class SearchClickListener implements View.OnClickListener {
    final AdvanceSearch activity;

    SearchClickListener(final AdvanceSearch paramAdvanceSearch) {
        activity = paramAdvanceSearch;
    }

    @Override
    public final void onClick(final View paramView) {
        activity.dataManager = new DataAdapter(activity);
        activity.dataManager.createDatabase();
        activity.dataManager.openDatabase();
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.setTitle(activity.getString(R.string.search));
        activity.progressDialog.setMessage(activity
                .getString(R.string.system_is_searching_please_wait_));
        // only the search closes the dialog, once done: its dismiss closes the database
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.show();
        // The search runs off the UI thread while the dialog is showing, and the runnable receives
        // this listener.
        new Thread(new SearchApplyRunnable(this)).start();
        activity.progressDialog.setOnDismissListener(new SearchDismissListener(this));
    }
}
