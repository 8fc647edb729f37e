/*
 * On process start, runs the database create and open once, then copies every file from the images
 * asset folder into an images folder in app storage, skipping files already there.
 */
package ir.aldano.where;

import android.app.Application;
import android.content.res.AssetManager;
import android.widget.Toast;

import ir.aldano.where.storage.ExternalStorage;
import ir.aldano.where.database.DataAdapter;
import ir.aldano.where.customviews.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class prepares the database and copies the layer images from assets
 * to the app storage when they are not there yet.
 *
 */
public class MainApplication extends Application {
	@Override
	public void onCreate() {
		DataAdapter dataAdapter = new DataAdapter(getApplicationContext());
		dataAdapter.createDatabase();
		dataAdapter.openDatabase();
		dataAdapter.close();
		String imagesFolderPath;
		// The external files directory is used when external storage is mounted and internal files
		// otherwise; mkdir creates only the last folder level.
		if (ExternalStorage.isAvailable()) {
			imagesFolderPath = getExternalFilesDir(null).getPath() + "/" + ExternalStorage.imagesFolder;
		} else {
			imagesFolderPath = getFilesDir().getPath() + "/" + ExternalStorage.imagesFolder;
		}

		File imagesFolder = new File(imagesFolderPath);
		if (!imagesFolder.exists()) {
			imagesFolder.mkdir();
		}

		AssetManager assetManager = getAssets();
		String[] files = null;

		try {
			files = assetManager.list(ExternalStorage.imagesFolder);
			for (String filename : files) {
				InputStream in = null;
				OutputStream out = null;
				try {
					in = assetManager.open(ExternalStorage.imagesFolder + "/" + filename);
					File outFile = new File(imagesFolder.getPath(), filename);
					// Existing files are never overwritten, so each image is copied once and later
					// starts only list the assets.
					if(!outFile.isFile()) {
						out = new FileOutputStream(outFile);
						

						// Copies in 1 KB chunks until read returns -1 at the end of the asset.
						byte[] buffer = new byte[1024];
						int read;
						while ((read = in.read(buffer)) != -1) {
							out.write(buffer, 0, read);
						}

						out.flush();
						out.close();
					}
				} catch (IOException ioe) {
					// An image copied in part is removed, so that the next start copies it again.
					if (out != null) {
						new File(imagesFolder.getPath(), filename).delete();
					}
					ToastUtil.makeText(getApplicationContext(), getString(R.string.error_in_copy_image_of_layers), Toast.LENGTH_SHORT).show();
				} finally {
					// Both streams are closed whether or not the image was copied.
					try {
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onCreate();
	}
}
