package ir.aldano.where.lib.gui;

/**
 * A point (or direction) on the screen.
 */
public final class ScreenLine {
	public float x;
	public float y;

	public ScreenLine() {
		x = 0f;
		y = 0f;
	}

	/** Rotates (x, y) about the origin by the angle, in radians. */
	public void rotate(final float radians) {
		final float cos = (float) Math.cos(radians);
		final float sin = (float) Math.sin(radians);
		final float nx = x * cos - y * sin;
		final float ny = x * sin + y * cos;
		x = nx;
		y = ny;
	}
}
