/*
 * Row holder with a single TextView field, filled and read by code elsewhere.
 */
package ir.aldano.where;

import android.widget.TextView;

/**
 * Holder For Grouped Places
 */

final class GroupViewHolder {
    TextView title;
}
