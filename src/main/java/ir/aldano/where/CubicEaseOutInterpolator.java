/*
 * Cubic ease-out curve: f(0)=0, f(0.5)=0.875, f(1)=1, so it moves fast at first and then slows.
 */
package ir.aldano.where;

import android.view.animation.Interpolator;

final class CubicEaseOutInterpolator implements Interpolator {
    @Override
    public final float getInterpolation(final float t) {
        return (t - 1) * (t - 1) * (t - 1) + 1;
    }
}
