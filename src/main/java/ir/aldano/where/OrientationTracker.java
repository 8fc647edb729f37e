/*
 * Keeps an azimuth and pitch taken from a rotation matrix, plus a ready flag. A touch with a key
 * sets the flag and starts a search through the filter context, and reset clears it. The mode
 * field holds one of four integer mode constants.
 */
package ir.aldano.where;

import ir.aldano.where.lib.FilterContext;
import ir.aldano.where.lib.MarkerFilter;
import ir.aldano.where.lib.MathUtil;
import ir.aldano.where.lib.render.Matrix;
import ir.aldano.where.lib.render.MixVector;

public final class OrientationTracker implements MarkerFilter {

	private float	azimuth;
	private float	pitch;

	private boolean	ready;

	public static int	MODE_NORMAL	= 0;
	public static int	MODE_ALTERNATE	= 1;
	public static int	MODE_TILT		= 2;
	public static int	MODE_LOCKED	= 3;

	int mode = MODE_NORMAL;

	public final float getAzimuth() {
		return this.azimuth;
	}

	public final void updateFromMatrix(
			final Matrix m) {
		// azimuth from the transformed x axis, pitch from the transformed y axis
		final MixVector v = new MixVector();
		// Azimuth uses the transposed matrix. The second transpose undoes the first, so pitch uses
		// m as passed in, and m ends unchanged.
		m.transpose();
		v.set(1, 0, 0);
		v.multiply(m);
		// Adding 360 and taking the remainder maps the angle into whole degrees from 0 to 359. For
		// example, -90.4 becomes 269.6 and is cut to 269.
		this.azimuth = (int)(MathUtil.getAngle(0, 0, v.x, v.z) + 360) % 360;

		m.transpose();
		v.set(0, 1, 0);
		v.multiply(m);
		this.pitch = -MathUtil.getAngle(0, 0, v.y, v.z);
	}

	@Override
	public final boolean handleTouch(final FilterContext ctx,
			final String key) {
		// A null key triggers no search, but the method still returns true, so the touch counts as
		// handled either way.
		if (key != null) {
			try {
				// ready is set before the search, so it stays true even if search throws.
				this.ready = true;
				ctx.search(key.trim());
			}
			catch (final Exception ex) {
				ex.printStackTrace();
			}
		}

		return true;
	}

	public final boolean isReady() {
		return this.ready;
	}

	public final void reset() {
		this.ready = false;
	}
}
