/*
 * Runs a multi-page help walkthrough inside MixView's help dialog, and MixView's helpPage holds
 * the current page across clicks. A Next or Previous click replaces the dialog's layout, attaches
 * this same listener to the buttons of the new layout and moves helpPage by one. setContentView
 * builds fresh views that carry no listeners, which is why the buttons are wired again on every
 * page. Some pages also show or hide the zoom bar or reset the mix state's mode, so the screen
 * matches the page. Cancel or Finish closes the dialog, sets helpPage to 0 and opens a yes/no
 * alert whose answers are handled by ResetPrefsListener and HelpShownListener.
 */
package ir.aldano.where;

import android.app.AlertDialog;
import android.view.View;

final class CoachMarkClickListener implements View.OnClickListener {
    /**
     * The owning activity; its helpDialog and helpPage are read and written on every click.
     */
    final MixView mixView;

	CoachMarkClickListener(final MixView mixView) {
        this.mixView = mixView;
    }

	@Override
	public final void onClick(final View v) {
		if (v.getId() == R.id.bNext) {
			// Showing page n means layout help_mix_view{n} is on screen, and Next loads page n+1.
			// For example, from page 2 it loads help_mix_view3 and sets helpPage to 3. Values
			// outside 1 to 6 match no case, so nothing changes.
			switch (this.mixView.helpPage) {
			case 1:
				this.mixView.helpDialog.setContentView(R.layout.help_mix_view2);
				this.mixView.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bPrevious)
						.setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bCancel)
						.setOnClickListener(this);
				this.mixView.helpPage++;
				break;
			case 2:
				this.mixView.helpDialog.setContentView(R.layout.help_mix_view3);
				this.mixView.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bPrevious)
						.setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bCancel)
						.setOnClickListener(this);
				// Page 3 shows the zoom bar. It also copies the bar's current progress into
				// zoomProgress, so the shared state matches the bar before the user drags it.
				this.mixView.getAppState().zoomBar.setVisibility(View.VISIBLE);
				this.mixView.getAppState().zoomProgress = this.mixView.getAppState().zoomBar
						.getProgress();
				this.mixView.helpPage++;
				break;
			case 3:
				this.mixView.helpDialog.setContentView(R.layout.help_mix_view4);
				this.mixView.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bPrevious)
						.setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bCancel)
						.setOnClickListener(this);
				// Moving forward from page 3 hides the zoom bar that page 3 showed.
				this.mixView.getAppState().zoomBar.setVisibility(View.INVISIBLE);
				this.mixView.helpPage++;
				break;
			case 4:
				this.mixView.helpDialog.setContentView(R.layout.help_mix_view5);
				this.mixView.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bPrevious)
						.setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bCancel)
						.setOnClickListener(this);
				this.mixView.getAppState().zoomBar.setVisibility(View.INVISIBLE);
				this.mixView.helpPage++;
				// Resets the shared mode object of the mix state while pages 5 and 6 are entered.
				MixView.getMixState().mode.reset();
				break;
			case 5:
				this.mixView.helpDialog.setContentView(R.layout.help_mix_view6);
				this.mixView.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bPrevious)
						.setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bCancel)
						.setOnClickListener(this);
				this.mixView.getAppState().zoomBar.setVisibility(View.INVISIBLE);
				this.mixView.helpPage++;
				MixView.getMixState().mode.reset();
				break;
			case 6:
				// The last layout has a Finish button instead of Next and no Cancel, so only
				// Finish or Previous is wired. Finish is handled by the closing branch below.
				this.mixView.helpDialog.setContentView(R.layout.help_mix_view7);
				this.mixView.helpDialog.findViewById(R.id.bFinish)
						.setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bPrevious)
						.setOnClickListener(this);
				this.mixView.getAppState().zoomBar.setVisibility(View.INVISIBLE);
				this.mixView.helpPage++;
				break;
			}
		}
		// Previous mirrors Next: page n loads help_mix_view{n-1} and decrements helpPage. Page 1
		// has no case, so Previous does nothing there.
		if (v.getId() == R.id.bPrevious) {
			switch (this.mixView.helpPage) {
			case 2:
				// The first layout has no Previous button, so only Next and Cancel get the
				// listener.
				this.mixView.helpDialog.setContentView(R.layout.help_mix_view1);
				this.mixView.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bCancel)
						.setOnClickListener(this);
				this.mixView.helpPage--;
				break;
			case 3:
				this.mixView.helpDialog.setContentView(R.layout.help_mix_view2);
				this.mixView.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bPrevious)
						.setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bCancel)
						.setOnClickListener(this);
				this.mixView.helpPage--;
				break;
			case 4:
				this.mixView.helpDialog.setContentView(R.layout.help_mix_view3);
				this.mixView.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bPrevious)
						.setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bCancel)
						.setOnClickListener(this);
				this.mixView.helpPage--;
				break;
			case 5:
				this.mixView.helpDialog.setContentView(R.layout.help_mix_view4);
				this.mixView.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bPrevious)
						.setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bCancel)
						.setOnClickListener(this);
				this.mixView.helpPage--;
				MixView.getMixState().mode.reset();
				break;
			case 6:
				this.mixView.helpDialog.setContentView(R.layout.help_mix_view5);
				this.mixView.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bPrevious)
						.setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bCancel)
						.setOnClickListener(this);
				this.mixView.helpPage--;
				MixView.getMixState().mode.reset();
				break;
			case 7:
				this.mixView.helpDialog.setContentView(R.layout.help_mix_view6);
				this.mixView.helpDialog.findViewById(R.id.bNext).setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bPrevious)
						.setOnClickListener(this);
				this.mixView.helpDialog.findViewById(R.id.bCancel)
						.setOnClickListener(this);
				this.mixView.helpPage--;
				break;
			}
		}
		// The button ids differ, so at most one of the three branches runs per click.
		if (v.getId() == R.id.bCancel || v.getId() == R.id.bFinish) {
			this.mixView.helpDialog.dismiss();
			// After this, helpPage is 0, which no case in either switch matches.
			this.mixView.helpPage = 0;
			final AlertDialog alertDialog = new AlertDialog.Builder(
					this.mixView).create();
			alertDialog
					.setTitle(this.mixView.getString(R.string.coach_mark_title));
			alertDialog.setMessage(this.mixView
					.getString(R.string.coach_mark_message));
			alertDialog.setIcon(R.drawable.help_bar);
			// setButton and setButton2 set the first and second alert buttons. Yes runs
			// ResetPrefsListener and No runs HelpShownListener, and each reaches MixView through
			// this listener.
			alertDialog.setButton(this.mixView.getString(R.string.yes),
					new ResetPrefsListener(this));
			alertDialog.setButton2(this.mixView.getString(R.string.no),
					new HelpShownListener(this));
			alertDialog.show();
		}
	}

}
