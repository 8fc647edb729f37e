/*
 * Yes-button handler of the question asked when the help tour closes. It opens the private
 * "MixMapPrefs" store and hands it to MixMap.resetHelpPrefs, which decides what gets reset.
 */
package ir.aldano.where;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ClearPrefsListener implements DialogInterface.OnClickListener {
    final HelpStepListener helpStep;


    ClearPrefsListener(HelpStepListener helpStepListener) {

        this.helpStep = helpStepListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences prfs = helpStep.mixMap.getSharedPreferences("MixMapPrefs", Context.MODE_PRIVATE);
        helpStep.mixMap.resetHelpPrefs(prfs);
    }
}
