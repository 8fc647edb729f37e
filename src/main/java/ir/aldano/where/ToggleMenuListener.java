package ir.aldano.where;

import android.view.View;

/**
 * Opens or closes the sliding menu through slidingMenu.toggle() whenever the bound view is clicked.
 */
final class ToggleMenuListener implements View.OnClickListener {

    final MixMap mixMap;

    ToggleMenuListener(MixMap mixMap) {
        this.mixMap = mixMap;
    }

    @Override
    public final void onClick(View v) {
         this.mixMap.slidingMenu.toggle();
    }
}
