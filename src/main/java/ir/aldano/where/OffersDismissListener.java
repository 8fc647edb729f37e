package ir.aldano.where;

import android.content.DialogInterface;

/**
 * Shows the loaded offers once the loading dialog closes.
 */
final class OffersDismissListener implements DialogInterface.OnDismissListener {
    final SpecialOffer activity;

    OffersDismissListener(final SpecialOffer activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        activity.showOffers();
    }
}
