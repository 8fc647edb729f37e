/*
 * Downloads one offer page file for OfferPage and shows it in the page's WebView. onPreExecute
 * opens a progress dialog, and doInBackground fetches baseUrl plus the given name into outputFile
 * while publishing percent strings. onPostExecute shows a toast if an error string came back,
 * loads the file if outputFile is still set, and closes the dialog. outputFile carries the result
 * from the background step to the UI step.
 */
package ir.aldano.where;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import ir.aldano.where.customviews.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

final class OfferPageDownloadTask extends AsyncTask {

	OfferPageDownloadTask(final OfferPage page) {
		this.offerPage = page;
	}

	final OfferPage				offerPage;

	private ProgressDialog	progressDialog;
	/**
	 * Remote folder; the requested name is appended to it unchanged.
	 */
	private String				baseUrl	= ir.aldano.location.LocationService.namespace + "offers/App_Upload/";

	private File					outputFile;

	/**
	 * Returns null on success, or the exception text when a failure happens after outputFile was
	 * set.
	 */
	private String downloadFile(
			final String... params) {

		try {
			// a name outside the offer's folder is refused here and nothing is loaded
			this.outputFile = new File(this.offerPage.getOfferFilePath(params[0],
					this.offerPage.offerId));

			// Any earlier copy at the same path is deleted before the download.
			if (this.outputFile.exists()) {
				this.outputFile.delete();
			}

			final URL url = new URL(this.baseUrl + params[0]);

			// This connection is used only to read the content length. The bytes themselves come
			// from a second stream that url.openStream() opens below.
			final URLConnection connection = url.openConnection();
			connection.connect();
			// used to report progress in percent
			final int fileLength = connection.getContentLength();

			// download the file
			try (final InputStream input = new BufferedInputStream(
					url.openStream(), 8192);
					final OutputStream output = new FileOutputStream(
							this.outputFile.getPath())) {

				final byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;

					// Progress is sent as a decimal string because onProgressUpdate parses it
					// back. For example, 51200 of 204800 bytes gives "25".
					this.publishProgress("" + (int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}

				output.flush();
			}

		}
		catch (final Exception e) {
			Log.e("Error: ", e.getMessage());
			// a page that did not come whole is neither kept nor shown: the error goes to
			// onPostExecute, which tells the user
			if (this.outputFile != null) {
				this.outputFile.delete();
				this.outputFile = null;
				// The return sits inside the if. When outputFile is still null, the method falls
				// through and returns null.
				return e.toString();
			}
		}
		return null;

	}

	@Override
	protected final Object doInBackground(
			final Object... params) {
		// Only the first parameter, the file name, is used.
		return this.downloadFile((String) params[0]);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		if (result != null) {
			ToastUtil.makeText(this.offerPage, this.offerPage.getString(R.string.error_in_download_offer_page),
					Toast.LENGTH_LONG).show();
		}
		if (this.outputFile != null) {
			this.offerPage.webView.loadUrl("file://"
					+ this.outputFile.getPath());
		}
		// The dialog is closed last, after any toast and page load.
		this.progressDialog.dismiss();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		this.progressDialog = new ProgressDialog(this.offerPage);
		this.progressDialog.setTitle(this.offerPage
				.getString(R.string.downloading));

		this.progressDialog
				.setMessage(this.offerPage
						.getString(R.string.downloading_offer_page));
		this.progressDialog.setIndeterminate(false);
		this.progressDialog.setMax(100);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setCancelable(true);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.show();
	}

	@Override
	protected final void onProgressUpdate(
			final Object... values) {
		// Turns the string from downloadFile back into an int for the 0 to 100 range set in
		// onPreExecute.
		this.progressDialog.setProgress(Integer.parseInt((String) values[0]));
	}

}
