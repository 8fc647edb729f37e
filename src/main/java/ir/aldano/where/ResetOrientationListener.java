/*
 * Resets the mix state's shared mode object on click. The stored MixView is not used by the click.
 */
package ir.aldano.where;

import android.view.View;

final class ResetOrientationListener implements View.OnClickListener {
	ResetOrientationListener(final MixView mixView) {
		super();
		this.mixView = mixView;
	}

	final MixView	mixView;

	@Override
	public final void onClick(final View button) {
		MixView.getMixState().mode.reset();
	}

}
