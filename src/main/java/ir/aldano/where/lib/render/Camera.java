package ir.aldano.where.lib.render;

/**
 * A pinhole camera at position whose transform turns world offsets into camera space, where the
 * camera looks along -z with +y up.
 */
public final class Camera {
	/** Horizontal angle of view, in radians. */
	private static final double VIEW_ANGLE = Math.toRadians(45);

	public MixVector position;
	public Matrix transform;

	/** A camera at the origin with the identity transform. */
	public Camera() {
		position = new MixVector(0f, 0f, 0f);
		transform = new Matrix();
	}

	/**
	 * Projects a camera-space point onto a width x height screen, the view axis at the screen's
	 * centre and y growing downward; out.z keeps in.z, so a point in front has out.z < 0.
	 */
	public void projectPoint(final MixVector in, final MixVector out, final float width,
			final float height) {
		final float focal = (float) (width / 2f / Math.tan(VIEW_ANGLE / 2));
		final float depth = -in.z;
		out.x = width / 2f + focal * in.x / depth;
		out.y = height / 2f - focal * in.y / depth;
		out.z = in.z;
	}
}
