package ir.aldano.where.lib;

public final class MathUtil {

	/**
	 * Direction from point 1 to point 2 in degrees, from the positive x axis towards the positive
	 * y axis (on screen, where y grows downward, straight up is -90).
	 */
	public static float getAngle(final float x1, final float y1, final float x2, final float y2) {
		return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
	}
}
