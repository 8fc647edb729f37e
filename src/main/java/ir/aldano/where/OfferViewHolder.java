package ir.aldano.where;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the title and image views of one offer row for reuse.
 */
final class OfferViewHolder {
    TextView title;
    ImageView image;
}
