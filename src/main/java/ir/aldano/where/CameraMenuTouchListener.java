/*
 * Touch handler for the camera view's menu entries. A press tints the touched view with the cache
 * colour. The release clears the tint and runs the entry's action, chosen by view id. Help opens a
 * full-screen transparent dialog whose two buttons go to the camera view's help listener. Search
 * opens AdvanceSearch, zoom shows the zoom bar, and map opens MixMap for a result.
 */
package ir.aldano.where;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

final class CameraMenuTouchListener implements View.OnTouchListener {
	CameraMenuTouchListener(final MixView mixView) {
		super();
		this.mixView = mixView;
	}

	final MixView mixView;

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundColor(this.mixView.getResources().getColor(
					R.color.cachecolor));
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundColor(this.mixView.getResources().getColor(
					android.R.color.transparent));
			switch (v.getId()) {
			case R.id.tvHelp:
				this.mixView.helpPage++;
				this.mixView.helpDialog = new Dialog(this.mixView);
				this.mixView.helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				this.mixView.helpDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				this.mixView.helpDialog.setContentView(R.layout.help_mix_view1);
				// The window size is set after setContentView, so the dialog fills the screen
				// instead of wrapping its content.
				this.mixView.helpDialog.getWindow().setLayout(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				this.mixView.helpDialog.setCanceledOnTouchOutside(true);
				final Button cancel = (Button) this.mixView.helpDialog
						.findViewById(R.id.bCancel);
				final Button next = (Button) this.mixView.helpDialog
						.findViewById(R.id.bNext);
				next.setOnClickListener(this.mixView.helpClickListener);
				cancel.setOnClickListener(this.mixView.helpClickListener);
				this.mixView.helpDialog.show();

				break;
			case R.id.tvSearch:

				final Intent searchIntent = new Intent(this.mixView, AdvanceSearch.class);
				this.mixView.startActivity(searchIntent);

				break;
			case R.id.tvZoom:
				this.mixView.getAppState().zoomBar.setVisibility(View.VISIBLE);
				// The bar's progress is recorded when it is shown, so the state holds the value
				// from before any drag.
				this.mixView.getAppState().zoomProgress = this.mixView.getAppState().zoomBar
						.getProgress();

				break;
			case R.id.tvMap:
				final Intent intent = new Intent(this.mixView, MixMap.class);
				// Request code 20 marks the map's reply; MixMap returns RESULT_OK with
				// RefreshScreen when the user goes back to the camera.
				this.mixView.startActivityForResult(intent, 20);

				break;
			}
		}
		// Returning true consumes every event, including moves and touches on other ids, so the
		// view's own touch handling never runs.
		return true;
	}

}
