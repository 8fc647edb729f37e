/*
 * Handles touches on the show-on-camera button. The button is tinted gold while pressed and
 * cleared on any other action. On release it opens MainActivity with the location id as an int
 * extra, unlike the String extra the title listener sends. The location is looked up in the
 * adapter's results by the stored position at release time.
 */
package ir.aldano.where;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import ir.aldano.location.Location2;

final class ShowOnCamTouchListener implements View.OnTouchListener {
    final SearchResultAdapter adapter;
    private final int position;

    ShowOnCamTouchListener(SearchResultAdapter sra, int pos) {
        adapter = sra;
        position = pos;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(adapter.context.getResources().getColor(R.color.gold));
        } else {
            v.setBackgroundColor(adapter.context.getResources().getColor(android.R.color.transparent));
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            Intent i = new Intent(adapter.context, MainActivity.class);
            i.putExtra("Location_ID", ((Location2) adapter.results.get(position)).locationId);

            adapter.context.startActivity(i);
        }

        return true;
    }
}
