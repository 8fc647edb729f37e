/*
 * Ease-out cubic curve f(t) = (t−1)³ + 1, so f(0) = 0, f(0.5) = 0.875 and f(1) = 1.
 */
package ir.aldano.where;

import android.view.animation.Interpolator;

final class EaseOutCubicInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t + 1.0f;
    }


}
