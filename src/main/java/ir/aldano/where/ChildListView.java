package ir.aldano.where;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * The list of a layer's sub-layers, nested in a row of the layer list: it measures its full height,
 * so all its rows show inside the parent row.
 */
final class ChildListView extends ExpandableListView {

    ChildListView(final Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
