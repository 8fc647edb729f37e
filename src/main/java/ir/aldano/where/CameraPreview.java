package ir.aldano.where;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera's live picture under the camera view's overlay: the camera is opened while the
 * surface exists.
 */
final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;

    CameraPreview(final Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
        } catch (final Exception e) {
            // no camera, or it is in use: the overlay still shows over an empty picture
            Log.d("CameraPreview", "camera not available", e);
            surfaceDestroyed(holder);
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        if (camera != null) {
            camera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
