package ir.aldano.where;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped offer's page; its url is also the name of its cached file.
 */
final class OfferItemClickListener implements AdapterView.OnItemClickListener {
    final SpecialOffer activity;

    OfferItemClickListener(final SpecialOffer activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Intent intent = new Intent(activity, OfferPage.class);
        intent.putExtra("URL", activity.offers[position].url);
        intent.putExtra("Offer_ID", activity.offers[position].offerId);
        activity.startActivity(intent);
    }
}
