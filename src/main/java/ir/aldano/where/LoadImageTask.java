/*
 * Downloads one server file into a local file in the background, then shows it on the UI thread.
 * doInBackground fetches the bytes through LocationService.readBinaryFile and writes them to
 * imageFile. onPostExecute hides the progress bar; when the file exists, it decodes the file into
 * the view and fades it in. The ShowImage constructor takes every field from that activity, while
 * LoadGalleryImageTask passes its own values.
 */
package ir.aldano.where;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;

import ir.aldano.location.LocationService;

/**
 * Downloads a place's image from the server into its local file, then hides the progress bar and
 * fades the image in.
 */
class LoadImageTask extends AsyncTask<Object, Object, File> {
    private final String serverPath;
    private final File imageFile;
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final Animation fadeInAnimation;

    LoadImageTask(final ShowImage activity) {
        this(activity.imagePath, activity.getImageFilePath(), activity.imageView, activity.progressBar,
                activity.fadeInAnimation);
    }

    LoadImageTask(final String serverPath, final String filePath, final ImageView imageView,
            final ProgressBar progressBar, final Animation fadeInAnimation) {
        this.serverPath = serverPath;
        this.imageFile = new File(filePath);
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.fadeInAnimation = fadeInAnimation;
    }

    @Override
    protected final File doInBackground(final Object... params) {
        try {
            final byte[] image = LocationService.readBinaryFile(serverPath);
            if (image != null) {
                // FileOutputStream truncates an existing file, so a new download replaces it; a
                // failed fetch leaves any earlier file untouched.
                final FileOutputStream output = new FileOutputStream(imageFile);
                output.write(image);
                output.close();
            }
        } catch (final Exception e) {
            Log.d("LoadImageTask", "image not loaded: " + serverPath, e);
        }
        return imageFile;
    }

    @Override
    protected final void onPostExecute(final File file) {
        progressBar.setVisibility(View.INVISIBLE);
        if (file.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            imageView.setVisibility(View.VISIBLE);
            imageView.startAnimation(fadeInAnimation);
        }
    }
}
