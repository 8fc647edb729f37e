/*
 * Asks LocationService for the current version, compares it with homeActivity.appVersion, and
 * stores the reply in homeActivity.newVersion. It then posts the update alert or the up-to-date alert
 * to the UI thread.
 */
package ir.aldano.where;

import ir.aldano.location.LocationService;

/**
 * Checks whether a New Version of the App is Available
 */

final class UpdateCheckRunnable implements Runnable {

    final HomeActivity homeActivity;

    UpdateCheckRunnable(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void run() {

        homeActivity.newVersion = LocationService.checkVersion(homeActivity.appVersion);
        // A null reply counts as up to date, as does a reply equal to appVersion.
        if (homeActivity.newVersion != null && !homeActivity.newVersion.equals(homeActivity.appVersion)) {
            homeActivity.runOnUiThread(new UpdateAvailableRunnable(this));
        } else {
            homeActivity.runOnUiThread(new UpToDateRunnable(this));
        }
    }
}
