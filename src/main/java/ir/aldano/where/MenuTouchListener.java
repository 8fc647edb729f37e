/*
 * Touch handler for the menu's text entries. While the finger is down the entry is tinted with the
 * cachecolor resource. On release the tint is cleared and the entry's id picks the action: center
 * the map on myLocation, open the camera, start the help tour at page 1, or show the zoom bar.
 * Every touch event is consumed.
 */
package ir.aldano.where;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Gives the action bar's entries press feedback, and runs the action for an entry only on finger-up.
 */
final class MenuTouchListener implements View.OnTouchListener {
    final MixMap mixMap;

    MenuTouchListener(MixMap mixMap) {
        this.mixMap = mixMap;
    }

    @Override
    public final boolean onTouch(final View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(mixMap.getResources().getColor(
                    R.color.cachecolor));
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundColor(mixMap.getResources().getColor(
                    android.R.color.transparent));


            switch (v.getId()) {
                case R.id.tvMyLocation:
                    // The map animates to the last stored myLocation, which MarkerOverlay's long
                    // press can overwrite.
                    mixMap.mapController.animateTo(MixMap.myLocation);

                    break;
                case R.id.tvCamera:
                    mixMap.openCamera();
                    break;
                case R.id.tvHelp:
                    // Sets helpStep to 1 so that HelpStepListener's step numbering matches page
                    // help_mix_map1, also when the last tour was closed by Back or a tap outside.
                    mixMap.helpStep = 1;
                    // A new dialog is built on every opening and replaces mixMap.helpDialog; the
                    // transparent background and full-screen size let each page's layout cover the
                    // map.
                    mixMap.helpDialog = new Dialog(mixMap);
                    mixMap.helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mixMap.helpDialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    mixMap.helpDialog.setContentView(R.layout.help_mix_map1);
                    mixMap.helpDialog.getWindow().setLayout(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT
                    );
                    // Tapping outside closes the dialog without passing through Cancel, so
                    // HelpStepListener neither resets the step nor asks the show-again question.
                    mixMap.helpDialog.setCanceledOnTouchOutside(true);
                    // Page 1 has no Previous button, so only Cancel and Next are bound.
                    mixMap.helpDialog.findViewById(R.id.bCancel).setOnClickListener(mixMap.helpClickListener);
                    mixMap.helpDialog.findViewById(R.id.bNext).setOnClickListener(mixMap.helpClickListener);
                    mixMap.helpDialog.show();
                    break;
                case R.id.tvZoom:
                    // The zoom bar is shown with its progress recorded; ZoomSeekBarListener hides
                    // it again when a drag ends.
                    mixMap.getZoomPanel().zoomBar.setVisibility(View.VISIBLE);
                    mixMap.getZoomPanel().zoomProgress = mixMap.getZoomPanel().zoomBar.getProgress();
                    break;
                default:
                    break;
            }
        }
        // Returning true after DOWN is what lets the listener receive the later UP event.
        return true;

    }

}
