package ir.aldano.where.lib.gui;

/**
 * Holds a TextObj to be drawn by PaintScreen.paintObj; x and y are the centre of its box, in the
 * box's own coordinates.
 */
public final class Label {
	private TextObj obj;
	private float x;
	private float y;
	private float width;
	private float height;

	public void prepare(final TextObj obj) {
		this.obj = obj;
		this.width = obj.getWidth();
		this.height = obj.getHeight();
		this.x = width / 2f;
		this.y = height / 2f;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void paint(final PaintScreen screen) {
		obj.paint(screen);
	}
}
