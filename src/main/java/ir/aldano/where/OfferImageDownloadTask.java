/*
 * Downloads one offer image into local storage off the UI thread, then shows it in the given
 * ImageView. onPreExecute deletes any cached copy. doInBackground streams the remote file to the
 * path from OfferAdapter.getImagePath. onPostExecute decodes that same path and starts the
 * adapter's fade-in.
 */
package ir.aldano.where;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

//Download Offer Images from remote storage
final class OfferImageDownloadTask extends AsyncTask<Object, Object, Object> {
    private final File imageFile;
    private final ImageView imageView;
    private final String imageName;
    private final int position;
    final OfferAdapter adapter;

    OfferImageDownloadTask(OfferAdapter adapter, File file, ImageView imageView, String imageName, int position) {
        this.adapter = adapter;
        imageFile = file;
        this.imageView = imageView;
        this.imageName = imageName;
        this.position = position;
    }

    protected Object doInBackground(Object... args) {
        return downloadImage();
    }

    protected void onPostExecute(Object result) {
        // If the download failed, the file is missing because it was deleted first, decodeFile
        // yields null and the view stays empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(adapter.getImagePath(imageName, adapter.offers[position].offerId)));
        imageView.startAnimation(adapter.fadeIn);

        super.onPostExecute(result);
    }

    protected void onPreExecute() {
        // Runs on the UI thread before the background work, so a failed download leaves no stale
        // file behind.
        if (imageFile.exists())
            imageFile.delete();
        super.onPreExecute();
    }

    private String downloadImage() {
        //download file from online
        try {
            //setup connection
            URL url = new URL(adapter.imageBaseUrl + adapter.offers[position].imagePath);
            URLConnection connection = url.openConnection();
            connection.connect();

            connection.getContentLength();

            // Both streams are closed by try-with-resources, and the data is copied in 1024-byte
            // chunks until read returns -1.
            try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                 OutputStream output = new FileOutputStream(adapter.getImagePath(imageName, adapter.offers[position].offerId))) {
                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    // writing data to file
                    output.write(data, 0, count);
                }

                output.flush();
            }

        } catch (Exception e) {
            // Errors are printed and not rethrown, so onPostExecute still runs.
            e.printStackTrace();
        }

        // The result is always null and is not used.
        return null;
    }
}
