/*
 * Handles touches on a search result's address line. Pressing tints the parent LinearLayout blue,
 * and any other action, including a move, clears the tint. Lifting the finger opens the
 * LocationInfo screen, passing the result's location id as a String extra. Returning true consumes
 * every event, so the later events of the gesture arrive here.
 */
package ir.aldano.where;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import ir.aldano.location.Location2;

final class ResultAddressTouchListener implements View.OnTouchListener {
    final SearchResultAdapter adapter;
    private final int position;

    ResultAddressTouchListener(SearchResultAdapter sra, int pos) {
        adapter = sra;
        position = pos;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((LinearLayout) v.getParent()).setBackgroundColor(adapter.context.getResources().getColor(R.color.blue));
        } else {
            ((LinearLayout) v.getParent()).setBackgroundColor(adapter.context.getResources().getColor(android.R.color.transparent));
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            Intent li = new Intent("ir.aldano.where.LocationInfo");
            li.putExtra("Location_ID", String.valueOf(((Location2) adapter.results.get(position)).locationId));
            adapter.context.startActivity(li);
        }

        return true;
    }
}
