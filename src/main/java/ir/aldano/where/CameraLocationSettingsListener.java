/*
 * Button handler for the camera view's dialogs that opens the system's location source settings,
 * so the user can turn on a location provider.
 */
package ir.aldano.where;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class CameraLocationSettingsListener implements android.content.DialogInterface.OnClickListener{

	CameraLocationSettingsListener(final MixView mixView)
	{
		super();
		this.mixView = mixView;
	}
	
	final MixView mixView;
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.mixView.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
