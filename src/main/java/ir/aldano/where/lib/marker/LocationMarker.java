/*
 * Declares what the camera view needs from each place it shows: a name and key, a distance and
 * relative position updated from a location, projection to the screen through a Camera, drawing on
 * a PaintScreen, a touch test, selection and visibility. It extends the raw Comparable, so
 * compareTo takes an Object.
 */
package ir.aldano.where.lib.marker;

import android.location.Location;

import ir.aldano.where.lib.FilterContext;
import ir.aldano.where.lib.MarkerFilter;
import ir.aldano.where.lib.gui.PaintScreen;
import ir.aldano.where.lib.render.Camera;
import ir.aldano.where.lib.render.MixVector;

/**
 * A place shown in the camera view; markers compare by distance.
 */
public interface LocationMarker extends Comparable {
	String getName();

	void setDistance(double distance);

	void updateLocation(Location location);

	void draw(PaintScreen paintScreen);

	void updateScreenPosition(Camera camera, float width, float height);

	void setSelected(boolean selected);

	boolean isTouched(float x, float y, FilterContext filterContext, MarkerFilter markerFilter);

	String getWebpage();

	double getAltitude();

	double getLongitude();

	MixVector getRelativePosition();

	double getDistance();

	String getKey();

	boolean isSelected();

	int getType();

	boolean isVisible();
}
