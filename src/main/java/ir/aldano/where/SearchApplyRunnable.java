/*
 * Runs a location search with the search box text and the selected layer id. It stores the results
 * and a new SearchResultAdapter on the activity, then closes the activity's progress dialog.
 */
package ir.aldano.where;

import java.util.ArrayList;

final class SearchApplyRunnable implements Runnable {
    final SearchClickListener callback;

	SearchApplyRunnable(final SearchClickListener callback) {
        this.callback = callback;
    }

	@Override
	public final void run() {
		final int target = (int) this.callback.activity.layerSpinner.getSelectedItemId();
		this.callback.activity.resultList = new ArrayList();
		this.callback.activity.resultList = this.callback.activity.dataManager.searchLocations(this.callback.activity.searchEditText.getText()
				.toString(), target);
		this.callback.activity.resultAdapter = new SearchResultAdapter(this.callback.activity, this.callback.activity.resultList);
		// The dialog is dismissed only after the results and adapter are in place.
		this.callback.activity.progressDialog.dismiss();
	}

}
