/*
 * Handles the No answer to the post-help alert by storing MixViewHelp as true in MixView's private
 * preferences file MyPrefsFileForMenuItems.
 */
package ir.aldano.where;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class HelpShownListener implements
		android.content.DialogInterface.OnClickListener {
	final CoachMarkClickListener clickHandler;

	HelpShownListener(final CoachMarkClickListener clickListener) {
		this.clickHandler = clickListener;
	}

	@Override
	public final void onClick(final DialogInterface dialog,
			final int which) {
		final SharedPreferences prefs = this.clickHandler.mixView
				.getSharedPreferences("MyPrefsFileForMenuItems",
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean("MixViewHelp", true);
		// commit writes the change to storage before it returns, unlike apply.
		ed.commit();
	}

}
