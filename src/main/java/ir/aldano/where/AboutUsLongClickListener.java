/*
 * Long-click listener that consumes every long press by returning true, so the view's default
 * long-click handling never runs.
 */
package ir.aldano.where;

import android.view.View;

/**
 * Listener that return True to stop Default Long Click Behaviour
 */

final class AboutUsLongClickListener implements View.OnLongClickListener {
    final AboutUS aboutUs;

    AboutUsLongClickListener(AboutUS aboutUs) {
        this.aboutUs = aboutUs;
    }

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
