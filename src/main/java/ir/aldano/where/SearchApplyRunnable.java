package ir.aldano.where;

import java.util.ArrayList;

final class SearchApplyRunnable implements Runnable {
    final SearchClickListener callback;

	SearchApplyRunnable(final SearchClickListener callback) {
        this.callback = callback;
    }

	@Override
	public final void run() {
		final int target = (int) this.callback.owner.typeSpinner.getSelectedItemId();
		this.callback.owner.results = new ArrayList();
		this.callback.owner.results = this.callback.owner.searchProvider.search(this.callback.owner.searchInput.getText()
				.toString(), target);
		this.callback.owner.resultAdapter = new SearchResultAdapter(this.callback.owner, this.callback.owner.results);
		this.callback.owner.progressDialog.dismiss();
	}

}
