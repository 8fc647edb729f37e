/*
 * Consumes every long click on the offer page by returning true, so no default long-press action
 * follows.
 */
package ir.aldano.where;

import android.view.View;

final class OfferPageLongClickListener implements android.view.View.OnLongClickListener{

	@Override
	public final boolean onLongClick(View arg0) {
		return true;
	}

	OfferPageLongClickListener (final OfferPage offerPage)
	{
		super();
		this.offerPage = offerPage;
	}
		
	final OfferPage offerPage;		
}
