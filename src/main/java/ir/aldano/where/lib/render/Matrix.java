package ir.aldano.where.lib.render;

/**
 * A 3x3 float matrix, entries kept row by row: a1 a2 a3 / a4 a5 a6 / a7 a8 a9.
 */
public final class Matrix {
	float a1, a2, a3;
	float a4, a5, a6;
	float a7, a8, a9;

	/** A new identity matrix. */
	public Matrix() {
		reset();
	}

	/** Sets the nine entries, row by row. */
	public void set(final float a1, final float a2, final float a3,
			final float a4, final float a5, final float a6,
			final float a7, final float a8, final float a9) {
		this.a1 = a1;
		this.a2 = a2;
		this.a3 = a3;
		this.a4 = a4;
		this.a5 = a5;
		this.a6 = a6;
		this.a7 = a7;
		this.a8 = a8;
		this.a9 = a9;
	}

	public void copyFrom(final Matrix m) {
		set(m.a1, m.a2, m.a3, m.a4, m.a5, m.a6, m.a7, m.a8, m.a9);
	}

	/** Makes this the identity. */
	public void reset() {
		set(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f);
	}

	/** this = this x m */
	public void multiply(final Matrix m) {
		set(a1 * m.a1 + a2 * m.a4 + a3 * m.a7,
				a1 * m.a2 + a2 * m.a5 + a3 * m.a8,
				a1 * m.a3 + a2 * m.a6 + a3 * m.a9,
				a4 * m.a1 + a5 * m.a4 + a6 * m.a7,
				a4 * m.a2 + a5 * m.a5 + a6 * m.a8,
				a4 * m.a3 + a5 * m.a6 + a6 * m.a9,
				a7 * m.a1 + a8 * m.a4 + a9 * m.a7,
				a7 * m.a2 + a8 * m.a5 + a9 * m.a8,
				a7 * m.a3 + a8 * m.a6 + a9 * m.a9);
	}

	/**
	 * Turns the rotation built up by multiply into the camera transform, its inverse (cofactors
	 * over the determinant). A singular matrix has no inverse and is left as it is.
	 */
	public void compute() {
		final float c1 = a5 * a9 - a6 * a8;
		final float c2 = a6 * a7 - a4 * a9;
		final float c3 = a4 * a8 - a5 * a7;
		final float det = a1 * c1 + a2 * c2 + a3 * c3;
		if (det == 0f) {
			return;
		}
		final float inv = 1f / det;
		set(c1 * inv,
				(a3 * a8 - a2 * a9) * inv,
				(a2 * a6 - a3 * a5) * inv,
				c2 * inv,
				(a1 * a9 - a3 * a7) * inv,
				(a3 * a4 - a1 * a6) * inv,
				c3 * inv,
				(a2 * a7 - a1 * a8) * inv,
				(a1 * a5 - a2 * a4) * inv);
	}

	/** Adds m entry by entry. */
	public void add(final Matrix m) {
		set(a1 + m.a1, a2 + m.a2, a3 + m.a3,
				a4 + m.a4, a5 + m.a5, a6 + m.a6,
				a7 + m.a7, a8 + m.a8, a9 + m.a9);
	}

	/** Multiplies every entry by factor. */
	public void scale(final float factor) {
		set(a1 * factor, a2 * factor, a3 * factor,
				a4 * factor, a5 * factor, a6 * factor,
				a7 * factor, a8 * factor, a9 * factor);
	}

	public void transpose() {
		set(a1, a4, a7, a2, a5, a8, a3, a6, a9);
	}
}
