/*
 * Base class for on-screen location markers: holds a place, its distance and a display name,
 * projects the place into screen coordinates through a camera, and draws a circle and a rotated
 * distance label there. The expected order is updateLocation to refresh relativePos from the
 * device location, then updateScreenPosition to project it and set visible, then draw and
 * isTouched, which both read the projected screenPos and screenTop. Markers sort by distance and
 * are equal and hashed by key.
 */
package ir.aldano.where;

import android.location.Location;

import ir.aldano.where.lib.MathUtil;
import ir.aldano.where.lib.FilterContext;
import ir.aldano.where.lib.MarkerFilter;
import ir.aldano.where.lib.gui.Label;
import ir.aldano.where.lib.gui.PaintScreen;
import ir.aldano.where.lib.gui.ScreenLine;
import ir.aldano.where.lib.gui.TextObj;
import ir.aldano.where.lib.marker.LocationMarker;
import ir.aldano.where.lib.reality.PhysicalPlace;
import ir.aldano.where.lib.render.Camera;
import ir.aldano.where.lib.render.MixVector;
import ir.aldano.where.data.TextFormatter;

import java.net.URLDecoder;
import java.text.DecimalFormat;

public abstract class AbstractMarker implements LocationMarker {
	public MixVector screenPos;
	protected double distance;
	protected String name;
	protected PhysicalPlace location;
	protected boolean hasWebpage = false;
	private String webpageUrl;
	public Label label;
	protected boolean visible;
	int color;
	protected TextObj textObj;
	private String key;
	/**
	 * Offset of the place from the device location, filled by updateLocation and added to origin
	 * and up before projection.
	 */
	protected MixVector relativePos = new MixVector();
	private MixVector origin = new MixVector(0.0F, 0.0F, 0.0F);
	/**
	 * A point one unit above the marker; once projected as screenTop, it gives the direction the
	 * label is rotated towards.
	 */
	private MixVector up = new MixVector(0.0F, 1.0F, 0.0F);
	protected MixVector screenTop = new MixVector();
	private ScreenLine screenLine;
	private boolean selected;

	public AbstractMarker(String id, String name, double latitude,
			double longitude, double altitude, String url, int color) {
		screenPos = new MixVector();
		screenLine = new ScreenLine();
		label = new Label();
		selected = false;

		this.name = name;
		this.location = new PhysicalPlace(latitude, longitude, altitude);

		if (url != null && url.length() > 0) {
			// A non-empty url is URL-decoded and prefixed with "webpage:"; a null or empty url
			// leaves webpageUrl null and hasWebpage false.
			this.webpageUrl = "webpage:" + URLDecoder.decode(url);
			hasWebpage = true;
		}
		this.color = color;
		this.key = id;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final void setDistance(double distance) {
		this.distance = distance;
	}

	@Override
	public void updateLocation(Location location) {
		// An altitude of exactly 0 is replaced by the device's altitude before the relative vector
		// is computed.
		if (this.location.getAltitude() == 0.0D)
			this.location.setAltitude(location.getAltitude());
		PhysicalPlace.locationToVector(location, this.location, relativePos);
	}

	@Override
	public final void draw(PaintScreen paintScreen) {
		drawMarker(paintScreen);
		drawLabel(paintScreen);
	}

	@Override
	public final void updateScreenPosition(Camera camera, float width,
			float height) {
		MixVector base = new MixVector(origin);
		MixVector top = new MixVector(up);
		base.add(relativePos);
		top.add(relativePos);
		base.subtract(camera.position);
		top.subtract(camera.position);
		base.multiply(camera.transform);
		top.multiply(camera.transform);
		MixVector projected = new MixVector();
		camera.projectPoint(base, projected, width, height);
		screenPos.set(projected);
		camera.projectPoint(top, projected, width, height);
		screenTop.set(projected);
		visible = false;

		// Only points with a projected z below -1 are shown; any other z leaves visible false, so
		// drawMarker and drawLabel draw nothing.
		if (screenPos.z < -1.0F) {
			visible = true;
		}

	}

	@Override
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public final boolean isTouched(float x, float y, FilterContext filterContext, MarkerFilter markerFilter) {
		boolean handled = false;
		float angle = 0;
		boolean hit = false;
		// A marker that is neither selected nor visible cannot be touched and never reaches the
		// filter.
		if (!selected && !visible)
			hit = false;
		else {
			angle = MathUtil.getAngle(screenPos.x, screenPos.y, screenTop.x,
					screenTop.y);
			// touch point relative to the label, rotated into the label's orientation
			screenLine.x = x - screenTop.x;
			screenLine.y = y - screenTop.y;
			screenLine
					.rotate((float) Math.toRadians(-(90F + angle)));
			screenLine.x += label.getX();
			screenLine.y += label.getY();

			float left = label.getX()
					- label.getWidth() / 2;
			float top = label.getY()
					- label.getHeight() / 2;
			float width = label.getWidth();
			float height = label.getHeight();
			// Hit test on the label rectangle, widened by 100 pixels on every side; for a label
			// 200 wide centred at x = 0, a touch counts for x strictly between -200 and 200.
			if (screenLine.x + 100F <= left
					|| screenLine.x >= left + width + 100F
					|| screenLine.y + 100F <= top
					|| screenLine.y >= top + height + 100F)
				hit = false;
			else
				hit = true;
		}
		if (hit) {
			// A hit's result comes from the filter's handling of this key; a miss returns false.
			handled = markerFilter
					.handleTouch(filterContext, key);
		}
		return handled;
	}

	@Override
	public final String getWebpage() {
		return webpageUrl;
	}

	@Override
	public final boolean isVisible() {
		return visible;
	}

	public void drawMarker(PaintScreen paintScreen) {
		if (this.visible) {
			float f1 = paintScreen.getWidth();
			paintScreen.setStrokeWidth(f1 / 100F);
			paintScreen.setFill(false);
			double maxAngularHeight = 0.44D;
			// The radius grows as the marker gets nearer: twice atan2(10, distance), divided by
			// 0.44, then scaled by the screen width.
			double radius = 2D * Math.atan2(10D, distance) / maxAngularHeight
					* f1;
			// Clamped between width/25 and the full width; for example, width 1000 and distance
			// 100 give 2 × 0.0997 / 0.44 × 1000 ≈ 453, which lies inside the range.
			radius = Math.max(Math.min(radius, f1), f1 / 25F);
			paintScreen.paintCircle(screenPos.x, screenPos.y, (float) radius);
		}
	}

	@Override
	public final double getAltitude() {
		return location.getAltitude();
	}

	public void drawLabel(PaintScreen paintScreen) {
		float textFontSize = Math.round(paintScreen.getWidth() / 10F) + 1.0F;
		DecimalFormat decimalFormat = new DecimalFormat("@#");
		String markertext;
		// Distances below 1000 are shown as they are with the m_ suffix, and larger ones are
		// divided by 1000 with the km_ suffix; the "@#" pattern keeps one or two significant
		// digits, so 1530 becomes "1.5".
		if (distance < 1000D)
			markertext = (new StringBuilder(String.valueOf(name))).append(" (")
					.append(decimalFormat.format(distance))
					.append(PaintScreen.getContext().getString(R.string.m_)).toString();
		else
			markertext = (new StringBuilder(String.valueOf(name)))
					.append(" (")
					.append(decimalFormat.format(distance / 1000D))
					.append(PaintScreen.getContext().getString(R.string.km_)).toString();
		String text = TextFormatter.format(markertext);
		// The text object is rebuilt on every draw, hidden or not, with a font size of
		// round(textFontSize / 2) + 1.
		textObj = new TextObj(text, Math.round(textFontSize / 2.0F) + 1,
				paintScreen, hasWebpage);
		if (visible) {
			float angle = MathUtil
					.getAngle(screenPos.x, screenPos.y, screenTop.x, screenTop.y);
			label.prepare(textObj);
			// The label is centred horizontally on screenTop and placed textFontSize below it,
			// then rotated by the same 90 + angle that isTouched undoes.
			float left = screenTop.x - label.getWidth() / 2.0F;
			float top = textFontSize + screenTop.y;
			paintScreen.setStrokeWidth(1.0F);
			paintScreen.setFill(true);
			paintScreen.paintObj(label, left, top, 90F + angle);
		}
	}

	@Override
	public final double getLongitude() {
		return location.getLongitude();
	}

	@Override
	public final MixVector getRelativePosition() {
		return relativePos;
	}

	@Override
	public int compareTo(Object arg0) {
		LocationMarker localMarker = (LocationMarker) arg0;
		// Natural order is ascending distance, so sorting puts the nearest marker first.
		return Double.compare(this.getDistance(), localMarker.getDistance());
	}

	@Override
	public boolean equals(Object other) {
		// Equality uses only the key, matching hashCode, so markers with the same id collapse to
		// one in sets and maps.
		return this.key.equals(((LocationMarker) other).getKey());
	}

	@Override
	public final double getDistance() {
		return distance;
	}

	@Override
	public final String getKey() {
		return key;
	}

	@Override
	public final boolean isSelected() {
		return selected;
	}

	@Override
	public int hashCode() {
		return this.key.hashCode();
	}

	@Override
	public int getType() {
		return color;
	}
}
