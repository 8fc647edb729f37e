package ir.aldano.where;

import android.view.View;

/**
 * Consumes long presses on the help page, so the web view's default long-press action never runs.
 */
final class HelpLongClickListener implements View.OnLongClickListener {
    final TextHelpActivity textHelpActivity;

    HelpLongClickListener(final TextHelpActivity textHelpActivity) {
        this.textHelpActivity = textHelpActivity;
    }

    @Override
    public final boolean onLongClick(final View view) {
        return true;
    }
}
