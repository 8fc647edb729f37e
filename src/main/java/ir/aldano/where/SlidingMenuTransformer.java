/*
 * Moves the menu canvas down by height × (1 − interpolated percentOpen): fully shifted at 0, in
 * place at 1, and 0.125 of the height down if the interpolator returns 0.875.
 */
package ir.aldano.where;

import android.graphics.Canvas;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class SlidingMenuTransformer implements
        SlidingMenu.CanvasTransformer {
    final MapInitDismissListener dismissListener;

    SlidingMenuTransformer(MapInitDismissListener mapInitDismissListener) {
        this.dismissListener = mapInitDismissListener;
    }

    @Override
    public final void transformCanvas(Canvas canvas, float percentOpen) {
        canvas.translate(0, canvas.getHeight() * (1 - MixMap.interpolator.getInterpolation(percentOpen)));

    }
}
