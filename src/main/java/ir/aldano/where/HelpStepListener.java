/*
 * Runs an eight-page help tour shown in mixMap.helpDialog, with mixMap.helpStep holding the number
 * of the page on screen. Next shows the following layout and increments the step, and Previous
 * shows the one before and decrements it. Because setContentView replaces every view, each swap
 * binds this listener again to the buttons of the new page. Some pages also change the map: page 3
 * is entered with a 300 ms vibration, page 5 shows the zoom bar, and pages 7 and 8 are reached
 * through sliding-menu toggles. Cancel or Finish closes the tour, sets the step to 0 and asks
 * whether help should be shown again.
 */
package ir.aldano.where;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;

/**
 * Keeps no page state of its own: the step number and the dialog live on mixMap, which
 * MenuTouchListener also writes when it opens page 1.
 */
final class HelpStepListener implements View.OnClickListener {

    final MixMap mixMap;

    HelpStepListener(MixMap mixMap) {
        this.mixMap = mixMap;
    }

    /**
     * The silenced warnings come from Vibrator.vibrate(long) and AlertDialog.setButton/setButton2,
     * which are used below.
     */
    @SuppressWarnings("deprecation")
    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.bNext) {
            // The switch is on the page currently shown, so case n shows page n+1; a step of 0 or
            // 8 matches no case, and Next then does nothing.
            switch (this.mixMap.helpStep) {
                case 1:
                    // The old page's views are gone after setContentView, so the new page's
                    // buttons are bound again here or they would not respond.
                    this.mixMap.helpDialog.setContentView(R.layout.help_mix_map2);
                    this.mixMap.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bPrevious).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bCancel).setOnClickListener(this);
                    this.mixMap.helpStep++;
                    break;
                case 2:
                    this.mixMap.helpDialog.setContentView(R.layout.help_mix_map3);
                    this.mixMap.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bPrevious).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bCancel).setOnClickListener(this);
                    // Entering page 3 vibrates for 300 ms; the Previous branch's case 4 does the
                    // same when returning to page 3.
                    Vibrator vibrator = (Vibrator) mixMap.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(300);
                    this.mixMap.helpStep++;
                    break;
                case 3:
                    this.mixMap.helpDialog.setContentView(R.layout.help_mix_map4);
                    this.mixMap.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bPrevious).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bCancel).setOnClickListener(this);
                    this.mixMap.helpStep++;
                    break;
                case 4:
                    this.mixMap.helpDialog.setContentView(R.layout.help_mix_map5);
                    this.mixMap.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bPrevious).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bCancel).setOnClickListener(this);
                    // Page 5 reveals the zoom bar and copies its current progress into
                    // zoomProgress, the same steps MenuTouchListener takes for its zoom entry.
                    this.mixMap.getZoomPanel().zoomBar.setVisibility(View.VISIBLE);
                    this.mixMap.getZoomPanel().zoomProgress = this.mixMap.getZoomPanel().zoomBar.getProgress();
                    this.mixMap.helpStep++;
                    break;
                case 5:
                    this.mixMap.helpDialog.setContentView(R.layout.help_mix_map6);
                    this.mixMap.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bPrevious).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bCancel).setOnClickListener(this);
                    // Leaving page 5 forward hides the zoom bar again.
                    this.mixMap.getZoomPanel().zoomBar.setVisibility(View.INVISIBLE);
                    this.mixMap.helpStep++;
                    break;
                case 6:
                    this.mixMap.helpDialog.setContentView(R.layout.help_mix_map7);
                    this.mixMap.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bPrevious).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bCancel).setOnClickListener(this);
                    this.mixMap.helpStep++;
                    // slidingMenu.toggle() is called going from page 6 to 7 and again from 7 to 8; the
                    // Previous branch mirrors this for 8 to 7 and 7 to 6.
                    this.mixMap.slidingMenu.toggle();
                    break;
                case 7:
                    this.mixMap.helpDialog.setContentView(R.layout.help_mix_map8);
                    // The last page has Finish in place of Next and Cancel, so only bFinish and
                    // bPrevious are bound.
                    this.mixMap.helpDialog.findViewById(R.id.bFinish).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bPrevious).setOnClickListener(this);
                    this.mixMap.helpStep++;
                    mixMap.slidingMenu.toggle();
                    break;
            }
        }

        if (v.getId() == R.id.bPrevious) {
            // Case n shows page n−1; page 1 has no Previous button, and steps 0 and 1 match no
            // case.
            switch (this.mixMap.helpStep) {
                case 2:
                    this.mixMap.helpDialog.setContentView(R.layout.help_mix_map1);
                    // Page 1's layout has no Previous button, so only Next and Cancel are bound,
                    // as on first opening.
                    this.mixMap.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bCancel).setOnClickListener(this);
                    this.mixMap.helpStep--;
                    break;
                case 3:
                    this.mixMap.helpDialog.setContentView(R.layout.help_mix_map2);
                    this.mixMap.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bPrevious).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bCancel).setOnClickListener(this);
                    this.mixMap.helpStep--;
                    break;
                case 4:
                    this.mixMap.helpDialog.setContentView(R.layout.help_mix_map3);
                    this.mixMap.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bPrevious).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bCancel).setOnClickListener(this);
                    this.mixMap.helpStep--;
                    Vibrator vibrator = (Vibrator) mixMap.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(300);
                    break;
                case 5:
                    this.mixMap.helpDialog.setContentView(R.layout.help_mix_map4);
                    this.mixMap.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bPrevious).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bCancel).setOnClickListener(this);
                    this.mixMap.helpStep--;
                    // Going back from page 5 to page 4 hides the zoom bar that page 5 showed.
                    this.mixMap.getZoomPanel().zoomBar.setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    this.mixMap.helpDialog.setContentView(R.layout.help_mix_map5);
                    this.mixMap.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bPrevious).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bCancel).setOnClickListener(this);
                    this.mixMap.helpStep--;
                    // Returning to page 5 shows the bar again and reads its progress once more,
                    // matching the forward path.
                    this.mixMap.getZoomPanel().zoomBar.setVisibility(View.VISIBLE);
                    this.mixMap.getZoomPanel().zoomProgress = this.mixMap.getZoomPanel().zoomBar.getProgress();
                    break;
                case 7:
                    this.mixMap.helpDialog.setContentView(R.layout.help_mix_map6);
                    this.mixMap.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bPrevious).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bCancel).setOnClickListener(this);
                    this.mixMap.helpStep--;
                    this.mixMap.slidingMenu.toggle();
                    break;
                case 8:
                    this.mixMap.helpDialog.setContentView(R.layout.help_mix_map7);
                    this.mixMap.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bPrevious).setOnClickListener(this);
                    this.mixMap.helpDialog.findViewById(R.id.bCancel).setOnClickListener(this);
                    this.mixMap.helpStep--;
                    this.mixMap.slidingMenu.toggle();
                    break;
            }
        }
        if (v.getId() == R.id.bCancel || v.getId() == R.id.bFinish) {
            // Page 5 shows the zoom bar: leaving the tour there hides it, as leaving the page does.
            if (this.mixMap.helpStep == 5) {
                this.mixMap.getZoomPanel().zoomBar.setVisibility(View.INVISIBLE);
            }
            // The step is reset to 0 so no Next or Previous case can match until the tour is
            // reopened at step 1.
            this.mixMap.helpDialog.dismiss();
            this.mixMap.helpStep = 0;

            // Yes resets the help preferences through ClearPrefsListener, and No stores MixMapHelp
            // = true through SetHelpShownListener; closing this question without a button writes
            // nothing.
            AlertDialog showAgainDialog = new AlertDialog.Builder(mixMap).create();
            showAgainDialog.setTitle(mixMap.getString(R.string.coach_mark_title));
            showAgainDialog.setMessage(mixMap.getString(R.string.coach_mark_message));
            showAgainDialog.setIcon(R.drawable.help_bar);
            showAgainDialog.setButton(mixMap.getString(R.string.yes),
                    new ClearPrefsListener(this)
            );
            showAgainDialog.setButton2(mixMap.getString(R.string.no),
                    new SetHelpShownListener(this)
            );
            showAgainDialog.show();
        }
    }
}
