package ir.aldano.where.lib.reality;

import android.location.Location;

import ir.aldano.where.lib.render.MixVector;

/**
 * A point on the earth: latitude and longitude in degrees, altitude in metres.
 */
public final class PhysicalPlace {
	/** Mean radius of the earth, in metres. */
	private static final double EARTH_RADIUS = 6371000.0;

	private final double latitude;
	private final double longitude;
	private double altitude;

	public PhysicalPlace(final double latitude, final double longitude, final double altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(final double altitude) {
		this.altitude = altitude;
	}

	/**
	 * Puts the place's offset from origin, in metres, into out: x east, y up (the altitude
	 * difference), z south, so a place to the north has a negative z.
	 */
	public static void locationToVector(final Location origin, final PhysicalPlace place,
			final MixVector out) {
		final double north = Math.toRadians(place.latitude - origin.getLatitude()) * EARTH_RADIUS;
		final double east = Math.toRadians(place.longitude - origin.getLongitude()) * EARTH_RADIUS
				* Math.cos(Math.toRadians((place.latitude + origin.getLatitude()) / 2));
		out.set((float) east, (float) (place.altitude - origin.getAltitude()), (float) -north);
	}
}
