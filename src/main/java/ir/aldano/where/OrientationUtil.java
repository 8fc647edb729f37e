package ir.aldano.where;

import android.app.Activity;

/**
 * The rotation of the screen from its natural orientation, as a Surface.ROTATION_* value.
 */
final class OrientationUtil {

    static int getRotation(final Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }
}
