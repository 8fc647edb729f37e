/*
 * Downloads the location thumbnail for LocationInfo and shows it in its image view. onPreExecute
 * shows the progress indicator, the background step writes the bytes to thumb_<locationId>.jpg in
 * the thumb folder, and onPostExecute hides the indicator, loads that file if present and fades
 * the image view in. Both steps build the same folder, external when storage is mounted and
 * internal otherwise, so the file written is the file read.
 */
package ir.aldano.where;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import ir.aldano.location.LocationService;
import ir.aldano.where.storage.ExternalStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

final class ThumbnailDownloadTask  extends AsyncTask
{
  final LocationInfo activity;

  ThumbnailDownloadTask(LocationInfo activity)
  {
    this.activity = activity;
  }

  private String downloadThumbnail()
  {
    byte[] arrayOfByte = null;
    try
    {
      // The thumbnail is requested by location code but saved under the location id.
      arrayOfByte = LocationService.getThumbImage(activity.locationCode);
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      arrayOfByte = null;
    }
    catch (XmlPullParserException localXmlPullParserException)
    {
      localXmlPullParserException.printStackTrace();
      arrayOfByte = null;
    }
    // On a fetch failure nothing is written, so an earlier cached thumbnail for this id stays and
    // is shown.
    if (arrayOfByte != null)
    {
      String str;
      if (ExternalStorage.isAvailable()) {
          str = activity.getExternalFilesDir(null).getPath() + "/" + ExternalStorage.thumbFolder;
      } else {
          str = activity.getFilesDir().getPath() + "/" + ExternalStorage.thumbFolder;
      }
      File localFile = new File(str);
      if (!localFile.exists())
        localFile.mkdirs();

      localFile = new File(localFile.getPath(), "thumb_" + activity.locationId + ".jpg");
      if (localFile.exists()) {
          localFile.delete();
      }

      try (FileOutputStream localFileOutputStream = new FileOutputStream(localFile.getPath()))
      {
        localFileOutputStream.write(arrayOfByte);
        // The result is always null; onPostExecute rebuilds the path instead of using it.
        return null;
      }
      catch (IOException localIOException1)
      {
        Log.d("DownloadImage", "Exception in photoCallback", localIOException1);
      }
    }
    return null;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    return downloadThumbnail();
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    String folderPath;
    if (ExternalStorage.isAvailable())
      folderPath = activity.getExternalFilesDir(null).getPath() + "/" + ExternalStorage.thumbFolder;
    else
      folderPath = activity.getFilesDir().getPath() + "/" + ExternalStorage.thumbFolder;
    File folder = new File(folderPath);
    // The folder is created here as well, for the case where the download failed before creating
    // it.
    if (!folder.exists()) {
        folder.mkdirs();
    }

    activity.imageProgress.setVisibility(View.INVISIBLE);
    File thumbnailFile = new File(folder, "thumb_" + activity.locationId + ".jpg");
    // a file that is no picture (cut short) shows none
    if (thumbnailFile.exists()) {
      Bitmap localBitmap = BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());
      activity.imageView.setImageBitmap(localBitmap);
      activity.imageView.setVisibility(View.VISIBLE);
    }
    // The image view is made visible and faded in whether or not a file was found.
    activity.imageView.setVisibility(View.VISIBLE);
    activity.imageView.startAnimation(activity.fadeInAnimation);
    super.onPostExecute(result);
  }

  @Override
  protected final void onPreExecute()
  {
    activity.imageProgress.setVisibility(View.VISIBLE);
    super.onPreExecute();
  }
}
