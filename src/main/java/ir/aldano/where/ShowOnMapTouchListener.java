/*
 * Handles touches on the show-on-map button. The button is tinted gold while pressed and cleared
 * on any other action. On release it opens MainActivity with Request set to MixMap and the
 * location id as an int extra. The id is read once in the constructor, so later changes to results
 * do not affect it.
 */
package ir.aldano.where;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import ir.aldano.location.Location2;

final class ShowOnMapTouchListener implements View.OnTouchListener {
    private int locationId;
    final SearchResultAdapter adapter;

    ShowOnMapTouchListener(SearchResultAdapter sra, int pos) {
        adapter = sra;
        locationId = ((Location2) adapter.results.get(pos)).locationId;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(adapter.context.getResources().getColor(R.color.gold));
        } else {
            v.setBackgroundColor(adapter.context.getResources().getColor(android.R.color.transparent));
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            Intent i = new Intent(adapter.context, MainActivity.class);
            i.putExtra("Request", "MixMap");
            i.putExtra("Location_ID", locationId);
            adapter.context.startActivity(i);
        }
        return true;
    }
}
