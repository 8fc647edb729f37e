package ir.aldano.where.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

/**
 * The device's part of the host: mounted storage, an accelerometer and a magnetometer (and how
 * the phone is held), a GPS fix in Mashhad, and the network on or off.
 */
public final class Device {

    public static final double LATITUDE = 36.2880;
    public static final double LONGITUDE = 59.6157;

    public static void prepare(final Application application, final boolean online) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final SensorManager sensors = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        if (!online) {
            shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        final LocationManager locations = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix(application, LATITUDE, LONGITUDE);
    }

    /**
     * The phone held upright, its camera looking towards the compass heading (degrees): the
     * accelerometer sees gravity along the device's y axis, the magnetometer a field of 25 uT north
     * and 40 uT down in the device's axes. Sent often enough to fill the camera view's averaging.
     */
    public static void face(final Application application, final double heading) {
        final SensorManager sensors = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        final double angle = Math.toRadians(heading);
        final float[] gravity = {0f, SensorManager.GRAVITY_EARTH, 0f};
        final float[] field = {(float) (-25 * Math.sin(angle)), -40f, (float) (-25 * Math.cos(angle))};
        for (int i = 0; i < 100; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(gravity.clone())
                    .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(field.clone())
                    .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        }
    }

    /**
     * A GPS fix at the given place, as the last known location and to every listener.
     */
    public static void fix(final Application application, final double latitude, final double longitude) {
        final Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(985);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        // stamped as a device stamps each fix: listeners' minimum intervals are measured by it
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }
}
