package ir.aldano.where.lib.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Drawing surface of the camera view: wraps the canvas the overlay hands over each frame and one
 * Paint shared by every marker and label.
 */
public final class PaintScreen {
	private static Context context;

	private Canvas canvas;
	private float width;
	private float height;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PaintScreen(final Context context) {
		PaintScreen.context = context;
		paint.setTextSize(16f);
		paint.setStrokeWidth(2f);
		paint.setStyle(Paint.Style.FILL);
	}

	/** The context of the last PaintScreen made (the camera activity). */
	public static Context getContext() {
		return context;
	}

	public void setCanvas(final Canvas canvas) {
		this.canvas = canvas;
	}

	public void setWidth(final float width) {
		this.width = width;
	}

	public void setHeight(final float height) {
		this.height = height;
	}

	/** Width in whole pixels (also handed to TextView.setWidth). */
	public int getWidth() {
		return (int) width;
	}

	public int getHeight() {
		return (int) height;
	}

	public void setStrokeWidth(final float strokeWidth) {
		paint.setStrokeWidth(strokeWidth);
	}

	/** Filled shapes when true, outlines otherwise. */
	public void setFill(final boolean fill) {
		paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
	}

	public void setColor(final int color) {
		paint.setColor(color);
	}

	public void setFontSize(final float size) {
		paint.setTextSize(size);
	}

	public void paintCircle(final float x, final float y, final float radius) {
		canvas.drawCircle(x, y, radius, paint);
	}

	public void paintRect(final float x, final float y, final float width, final float height) {
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/**
	 * Draws the path with its origin at (x, y), turned by rotation degrees about that point;
	 * width and height are the size the path was drawn at.
	 */
	public void paintPath(final Path path, final float x, final float y, final float width,
			final float height, final float rotation) {
		canvas.save();
		canvas.translate(x, y);
		canvas.rotate(rotation);
		canvas.drawPath(path, paint);
		canvas.restore();
	}

	/** Draws the bitmap centred on (x, y). */
	public void paintBitmap(final Bitmap bitmap, final float x, final float y) {
		canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, paint);
	}

	/** Draws filled text with its baseline starting at (x, y). */
	public void paintText(final float x, final float y, final String text, final boolean underline) {
		final Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		paint.setUnderlineText(underline);
		canvas.drawText(text, x, y, paint);
		paint.setUnderlineText(false);
		paint.setStyle(style);
	}

	/**
	 * Draws the label with the top left corner of its box at (x, y), turned by rotation degrees
	 * about the box's centre.
	 */
	public void paintObj(final Label label, final float x, final float y, final float rotation) {
		canvas.save();
		canvas.translate(x, y);
		canvas.rotate(rotation, label.getX(), label.getY());
		label.paint(this);
		canvas.restore();
	}

	public float getTextWidth(final String text) {
		return paint.measureText(text);
	}

	/** Height of the text above the baseline, positive. */
	public float getTextAscent() {
		return -paint.ascent();
	}

	public float getTextDescent() {
		return paint.descent();
	}
}
