package ir.aldano.where;

import android.widget.TextView;

/**
 * Caches the title view of a search list row for reuse.
 */
final class SearchListViewHolder {
    TextView title;
}
