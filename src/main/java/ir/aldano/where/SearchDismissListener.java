package ir.aldano.where;

import android.content.DialogInterface;

/**
 * Shows the search results once the search dialog closes, and closes the database the search
 * opened.
 */
final class SearchDismissListener implements DialogInterface.OnDismissListener {
    final SearchClickListener listener;

    SearchDismissListener(final SearchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        listener.activity.dataManager.close();
        listener.activity.locationList.setAdapter(listener.activity.resultAdapter);
    }
}
