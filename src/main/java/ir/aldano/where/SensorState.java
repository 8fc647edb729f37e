/*
 * Mutable holder of sensor and view state owned by a MixContext. It holds sensor handles and a
 * wake lock, float buffers for 3×3 matrices and 3-axis readings, and rendering matrices. It also
 * keeps a 60-slot matrix history with a write index, and zoom bar state. The constructor allocates
 * the buffers and matrices, but leaves the sensor, UI and history slot fields null.
 */
package ir.aldano.where;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.aldano.where.lib.render.Matrix;

import java.util.List;

final class SensorState {

    public SensorState(final MixContext owner) {
		this.owner = owner;
        this.rotationMatrix = new float[9];
        this.remappedMatrix = new float[9];
        this.inclinationMatrix = new float[9];
        this.gravity = new float[3];
        this.geomagnetic = new float[3];
        this.index = 0;

        this.currentMatrix  = new Matrix();
        this.combinedMatrix = new Matrix();
        this.smoothedMatrix = new Matrix();
        // The history slots start null, and both index and count start at 0.
        this.matrixHistory  = new Matrix[60];
        this.displayMatrix  = new Matrix();
        this.helperMatrix   = new Matrix();
        this.sensorMatrix   = new Matrix();
        this.declinationMatrix = new Matrix();
        this.count          = 0;
    }

    final MixContext owner;

	SensorManager	sensorManager;
	Sensor			magnetometer;
	Sensor			accelerometer;
	PowerManager.WakeLock wakeLock;

	/**
	 * Nine-float arrays hold a 3×3 matrix in row order, as SensorManager uses. Three-float arrays
	 * hold one x, y, z reading.
	 */
	float[]			rotationMatrix;
	float[]			remappedMatrix;
	float[]			inclinationMatrix;
	float[]			gravity;
	float[]			geomagnetic;

	Matrix			combinedMatrix;
	Matrix			currentMatrix;
	Matrix			smoothedMatrix;
	Matrix			sensorMatrix;
	Matrix			declinationMatrix;
	int				count;

	Matrix[]		matrixHistory;
	int				index;

	TextView		infoLabel;
	SeekBar			zoomBar;
	String			radiusLabel;
	/**
	 * Copy of zoomBar.getProgress(), updated by RadiusSeekListener and by page 3 of the help
	 * walkthrough.
	 */
	int				zoomProgress;
	
	Matrix			helperMatrix;
	Matrix			displayMatrix;
	
	List<Sensor>	sensors;
}
