package ir.aldano.where;

import android.widget.TextView;

/**
 * Caches the four text views of a search result row for reuse.
 */
final class SearchResultViewHolder {
    TextView title;
    TextView address;
    TextView showOnCam;
    TextView showOnMap;
}
