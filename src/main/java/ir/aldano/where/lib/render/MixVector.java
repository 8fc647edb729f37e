/*
 * A mutable three-float vector: set, add, subtract and multiply overwrite this vector in place and
 * return nothing.
 */
package ir.aldano.where.lib.render;

public final class MixVector {
	public float x;
	public float y;
	public float z;

	public MixVector() {
		this(0f, 0f, 0f);
	}

	public MixVector(final MixVector v) {
		this(v.x, v.y, v.z);
	}

	public MixVector(final float x, final float y, final float z) {
		set(x, y, z);
	}

	/**
	 * Every other mutator and constructor goes through this set, so x, y and z are written in one
	 * place.
	 */
	public void set(final float x, final float y, final float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(final MixVector v) {
		set(v.x, v.y, v.z);
	}

	public void add(final MixVector v) {
		set(x + v.x, y + v.y, z + v.z);
	}

	public void subtract(final MixVector v) {
		set(x - v.x, y - v.y, z - v.z);
	}

	/** v = m v */
	public void multiply(final Matrix m) {
		set(m.a1 * x + m.a2 * y + m.a3 * z,
				m.a4 * x + m.a5 * y + m.a6 * z,
				m.a7 * x + m.a8 * y + m.a9 * z);
	}
}
