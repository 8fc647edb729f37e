package ir.aldano.where.lib.gui;

import android.graphics.Color;

/**
 * One line of text in a coloured box, measured on the screen's paint at the given font size.
 */
public final class TextObj {
	private final String text;
	private final float fontSize;
	private final boolean underline;
	private final float padding;
	private final float ascent;
	private final float width;
	private final float height;
	private int backgroundColor = Color.argb(128, 0, 0, 0);
	private int textColor = Color.WHITE;

	public TextObj(final String text, final float fontSize, final PaintScreen screen,
			final boolean underline) {
		this.text = text;
		this.fontSize = fontSize;
		this.underline = underline;
		this.padding = fontSize / 4f;
		screen.setFontSize(fontSize);
		this.ascent = screen.getTextAscent();
		this.width = screen.getTextWidth(text) + 2f * padding;
		this.height = ascent + screen.getTextDescent() + 2f * padding;
	}

	public void setBackgroundColor(final int color) {
		backgroundColor = color;
	}

	public void setTextColor(final int color) {
		textColor = color;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/** Draws the box from (0, 0) to (width, height) and the text inside it. */
	public void paint(final PaintScreen screen) {
		screen.setFill(true);
		screen.setColor(backgroundColor);
		screen.paintRect(0f, 0f, width, height);
		screen.setColor(textColor);
		screen.setFontSize(fontSize);
		screen.paintText(padding, padding + ascent, text, underline);
	}
}
