/*
 * Reacts to the zoom bar. A toast made when a drag starts shows the radius as it changes, and the
 * value is copied into the app state. On release, the bar's progress is saved as zoomLevel, the
 * bar is hidden, and MixView applies the zoom and refreshes.
 */
package ir.aldano.where;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import ir.aldano.where.customviews.ToastUtil;

final class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {

	final MixView	mixView;
	/**
	 * Created in onStartTrackingTouch and used by the later callbacks of the same drag.
	 */
	Toast	toast;

	RadiusSeekListener(final MixView mixView) {
		super();
		this.mixView = mixView;
	}

	@Override
	public final void onProgressChanged(final SeekBar seekBar,
			final int progress, final boolean fromUser) {
		// The radius comes from MixView.getZoomValue rather than from the progress argument.
		final float radius = this.mixView.getZoomValue();
		this.mixView.getAppState().radiusLabel = String.valueOf(radius);
		this.mixView.getAppState().zoomProgress = this.mixView.getAppState()
				.zoomBar.getProgress();
		this.toast.setText(this.mixView.getString(R.string.radius)
				+ String.valueOf(radius));
		this.toast.show();
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
		this.toast = ToastUtil.makeText(seekBar.getContext(), this.mixView.getString(R.string.radius),
				Toast.LENGTH_LONG);
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
		final SharedPreferences sharedPreferences = this.mixView
				.getSharedPreferences("MyPrefsFileForMenuItems",
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor ed = sharedPreferences.edit();
		ed.putInt("zoomLevel", this.mixView.getAppState().zoomBar
				.getProgress());
		ed.commit();

		this.mixView.getAppState().zoomBar.setVisibility(View.INVISIBLE);
		this.mixView.getAppState().zoomBar.getProgress();
		this.toast.cancel();
		// zoomLevel is committed first, so the saved value already matches the bar when the zoom
		// is applied and the state refreshed.
		this.mixView.applyZoom();
		this.mixView.refreshMixState();
	}

}
