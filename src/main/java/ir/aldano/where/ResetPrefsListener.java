/*
 * Handles the Yes answer to the post-help alert. It passes MixView's private
 * MyPrefsFileForMenuItems preferences to MixView.resetHelpPreferences.
 */
package ir.aldano.where;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ResetPrefsListener implements android.content.DialogInterface.OnClickListener {
	final CoachMarkClickListener clickHandler;

	ResetPrefsListener(final CoachMarkClickListener clickListener) {
		this.clickHandler = clickListener;
	}

	@Override
	public final void onClick(final DialogInterface dialog,
			final int which) {
		final SharedPreferences prefs = this.clickHandler.mixView
				.getSharedPreferences("MyPrefsFileForMenuItems",
						Context.MODE_PRIVATE);
		MixView.resetHelpPreferences(prefs);
	}

}
