/*
 * Runs as an AsyncTask: onPreExecute shows a horizontal 0 to 100 progress dialog on the UI thread,
 * and doInBackground streams urls[0] into a file named after the URL's last path segment,
 * publishing percentages. onPostExecute dismisses the dialog and, when a file came back, sends an
 * ACTION_VIEW intent for it with the APK MIME type. A failed download returns null, so no
 * installer opens.
 */
package ir.aldano.where.util.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import ir.aldano.where.R;
import ir.aldano.where.storage.ExternalStorage;

/**
 * Downloads the new version's APK from the given URL into the app's storage, showing the progress,
 * then opens the package installer on it.
 */
public final class ApkDownloadTask extends AsyncTask<String, Integer, File> {

    private final Context context;
    private ProgressDialog progressDialog;

    public ApkDownloadTask(final Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.downloading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected File doInBackground(final String... urls) {
        // Same check as ExternalStorage.isAvailable: the app's external files folder when storage
        // is mounted, internal files otherwise.
        final File folder = ExternalStorage.isAvailable() ? context.getExternalFilesDir(null) : context.getFilesDir();
        final File apk = new File(folder, Uri.parse(urls[0]).getLastPathSegment());
        try {
            final URLConnection connection = new URL(urls[0]).openConnection();
            // -1 when the server sends no length; then no progress is published and the bar stays
            // at 0.
            final int length = connection.getContentLength();
            try (InputStream input = connection.getInputStream();
                 OutputStream output = new FileOutputStream(apk)) {
                final byte[] buffer = new byte[8192];
                long total = 0;
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                    total += count;
                    if (length > 0) {
                        // total is a long, so total * 100 cannot overflow int on large files; 4096
                        // of 16384 bytes gives 25.
                        publishProgress((int) (total * 100 / length));
                    }
                }
            }
            return apk;
        } catch (final Exception e) {
            Log.e("ApkDownloadTask", "download failed: " + urls[0], e);
            // Removes the partial file; try-with-resources has already closed both streams before
            // this catch runs.
            apk.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(final File apk) {
        progressDialog.dismiss();
        if (apk != null) {
            final Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            // Needed to start an activity from a context that is not an Activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
    }
}
