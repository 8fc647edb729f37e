/*
 * Dialog button handler that starts the system screen for choosing location sources, through an
 * ACTION_LOCATION_SOURCE_SETTINGS intent sent from MixMap.
 */
package ir.aldano.where;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class LocationSettingsListener implements DialogInterface.OnClickListener {
    final MixMap mixMap;

    LocationSettingsListener(MixMap mixMap) {
        this.mixMap = mixMap;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        mixMap.startActivity(new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
