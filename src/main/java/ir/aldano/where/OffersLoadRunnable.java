package ir.aldano.where;

import ir.aldano.location.LocationService;
import ir.aldano.where.database.DataAdapter;
import ir.aldano.where.util.network.NetworkUtils;

/**
 * Loads the special offers off the UI thread: from the server when connected, storing them in
 * place of the old ones; from the database otherwise. Closes the progress dialog when done.
 */
final class OffersLoadRunnable implements Runnable {
    final SpecialOffer activity;

    OffersLoadRunnable(final SpecialOffer activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final DataAdapter dataAdapter = new DataAdapter(activity);
        dataAdapter.createDatabase();
        dataAdapter.openDatabase();
        if (NetworkUtils.isConnected(activity)) {
            activity.offers = LocationService.getOffers();
            if (activity.offers != null) {
                dataAdapter.deleteOffers();
                dataAdapter.insertOffers(activity.offers);
            }
        } else {
            activity.offers = dataAdapter.getOffers();
        }
        dataAdapter.close();
        activity.progressDialog.dismiss();
    }
}
