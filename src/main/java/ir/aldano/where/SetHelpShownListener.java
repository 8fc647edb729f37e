/*
 * No-button handler of the help tour's closing question: it writes MixMapHelp = true into the
 * private "MixMapPrefs" store, using commit so the value is saved before onClick returns.
 */
package ir.aldano.where;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class SetHelpShownListener implements DialogInterface.OnClickListener {
    final HelpStepListener helpStep;

    SetHelpShownListener(HelpStepListener helpStepListener) {

        this.helpStep = helpStepListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final SharedPreferences sharedPrefs = helpStep.mixMap.getSharedPreferences("MixMapPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putBoolean("MixMapHelp", true);
        edit.commit();
    }
}
