/*
 * Listener for the zoom bar. A toast is created when a drag begins, and each progress change
 * recomputes the radius from MixMap and shows it in that toast. Releasing saves the progress as
 * "zoomLevel", hides the bar, cancels the toast and refreshes markers and zoom.
 */
package ir.aldano.where;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import ir.aldano.where.customviews.ToastUtil;

final class ZoomSeekBarListener implements
        SeekBar.OnSeekBarChangeListener {
    /**
     * Set in onStartTrackingTouch; the other two callbacks use it, so they rely on a drag having
     * started first.
     */
    Toast toast;
    final MixMap mixMap;

    ZoomSeekBarListener(MixMap mixMap) {
        this.mixMap = mixMap;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float rds = mixMap.getRadius();
        // The radius is read from MixMap rather than from the progress argument, and is then
        // stored as text and shown in the toast.
        mixMap.getZoomPanel().radiusText = String.valueOf(rds);
        mixMap.getZoomPanel().zoomProgress = mixMap.getZoomPanel().zoomBar.getProgress();
        toast.setText(mixMap.getString(R.string.radius) + String.valueOf(rds));
        toast.show();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        toast = ToastUtil.makeText(seekBar.getContext(), mixMap.getString(R.string.radius), Toast.LENGTH_LONG);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        SharedPreferences prefs = mixMap.getSharedPreferences("MixMapPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("zoomLevel", mixMap.getZoomPanel().zoomBar.getProgress());
        edit.commit();
        mixMap.getZoomPanel().zoomBar.setVisibility(View.INVISIBLE);
        toast.cancel();
        mixMap.updateMarkers();
        mixMap.applyZoomLevel();
    }
}
