/*
 * Holds a shared default string and a haversine helper that turns two latitude/longitude pairs in
 * degrees into a great-circle distance in kilometres, using a 6371 km Earth radius.
 */
package ir.aldano.where;

public final class GeoUtils {
    public static String defaultValue = "0";

    // great-circle distance in kilometres between two lat/lng points
    public static double haversineKm(final double lat1, final double lng1,
									 final double lat2, final double lng2) {
        final double dLat = Math.toRadians(lat2 - lat1);
        final double dLng = Math.toRadians(lng2 - lng1);
        final double a = Math.pow(Math.sin(dLat / 2.0D), 2.0D)
                + Math.pow(Math.sin(dLng / 2.0D), 2.0D)
                * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        final double c = 2.0D * Math.atan2(Math.sqrt(a), Math.sqrt(1.0D - a));
        return 6371.0D * c;
    }

}
