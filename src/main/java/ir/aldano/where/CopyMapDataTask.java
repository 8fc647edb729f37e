package ir.aldano.where;

import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ir.aldano.where.storage.ExternalStorage;
import ir.aldano.where.customviews.ToastUtil;

/**
 * Copies the bundled Mashhad.zip tile archive out of assets, because MapInitDismissListener later
 * opens it as a File from the same directory.
 */
final class CopyMapDataTask implements Runnable {
    final MixMap mixMap;

    CopyMapDataTask(MixMap mixMap) {
        this.mixMap = mixMap;
    }

    @Override
    public final void run() {
		/*
		 * declare needed file variables
		 */
        InputStream fileFromAssets = null;
        String dataDir = null;
        File fileToWrite = null;
        FileOutputStream outputStream = null;
        byte[] buffer;
        int length;
        try {
			/* get file from assets as InputStream */
            fileFromAssets = mixMap.getAssets().open("Mashhad.zip");
			/*
			 * check if we have an sdcard or not then the directory to write to
			 * is different
			 */
            if (ExternalStorage.isAvailable() == true) {
                // The directory choice here must match the one in MapInitDismissListener, or the
                // tile archive will not be found.
                dataDir = mixMap.getExternalFilesDir(null).getPath();
            } else {
                dataDir = mixMap.getFilesDir().getPath();
            }
			/* create File in files-directory with the given fileName */
            fileToWrite = new File(dataDir, "Mashhad.zip");
            /*
			 * Do not copy when file has already been copied
			 */
            if (!fileToWrite.isFile()) {
                /* create OutputStream for the created File */
                outputStream = new FileOutputStream(fileToWrite);

                /* copy in chunks through a small buffer */
                buffer = new byte[1024];
                length = fileFromAssets.read(buffer);
                // read returns -1 at end of stream, and it can return fewer than 1024 bytes, so
                // only length bytes are written each time.
                while (length != -1) {
                    outputStream.write(buffer, 0, length);
                    length = fileFromAssets.read(buffer);
                }

                outputStream.flush();
                outputStream.close();
            }

        } catch (IOException e) {
            // A copy cut short is removed, so that the next run copies the archive again.
            if (outputStream != null) {
                fileToWrite.delete();
            }
            // This runs on the copy's own thread: a toast is shown from the screen's thread.
            mixMap.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeText(mixMap.getApplicationContext(), "Error copy Data", Toast.LENGTH_SHORT).show();
                }
            });
        } finally {
            // Both streams are closed whether or not the copy went through.
            try {
                if (fileFromAssets != null) {
                    fileFromAssets.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The progress dialog is dismissed even if the copy fails; MapInitDismissListener runs
            // its map setup on that dismiss.
            mixMap.progressDialog.dismiss();
        }

    }
}
