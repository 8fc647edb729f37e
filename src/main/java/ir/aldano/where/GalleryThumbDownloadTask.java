/*
 * Background task that fetches one gallery thumbnail for ImageGalleryAdapter, writes it to the
 * path from owner.getImagePath, then shows that file in the given ImageView with the owner's
 * fade-in. Its single parameter is an item index, which is returned as the result so onPostExecute
 * can rebuild the same path.
 */
package ir.aldano.where;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import ir.aldano.location.LocationService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

final class GalleryThumbDownloadTask  extends AsyncTask
{
  final ImageGalleryAdapter owner;
  private ImageView imageView;

  public GalleryThumbDownloadTask(ImageGalleryAdapter paramImageGalleryAdapter, ImageView paramImageView)
  {
    owner = paramImageGalleryAdapter;
    imageView = paramImageView;
  }

  private Integer downloadImage(Integer[] paramArrayOfInteger)
  {
    byte[] arrayOfByte = null;
    try
    {
      // Reads the bytes from the item's imageThumbPath; an I/O or parse failure leaves the bytes
      // null, and nothing is written.
      arrayOfByte = LocationService.readBinaryFile(owner.items[paramArrayOfInteger[0].intValue()].imageThumbPath);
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
    if (arrayOfByte != null)
    {
      File localFile = new File(owner.getImagePath(paramArrayOfInteger[0].intValue()));
      // Any existing file is deleted first, so the new bytes replace it.
      if (localFile.exists())
        localFile.delete();
      try (FileOutputStream localFileOutputStream = new FileOutputStream(localFile.getPath()))
      {
        localFileOutputStream.write(arrayOfByte);
      }
      catch (IOException localIOException1)
      {
        // A failed write is only logged; onPostExecute then shows whatever file exists, if any.
        Log.d("DownloadImage", "Exception in photoCallback", localIOException1);
      }
    }
    return paramArrayOfInteger[0];
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return downloadImage((Integer[])paramArrayOfObject);
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Integer localInteger = (Integer)paramObject;
    File localFile = new File(owner.getImagePath(localInteger.intValue()));
    // Runs on the UI thread; if no file exists, the view keeps its current image, and a file that
    // is no picture (cut short) shows none.
    if (localFile.exists())
    {
      Bitmap localBitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
      imageView.setImageBitmap(localBitmap);
      imageView.setAnimation(owner.fadeInAnimation);
    }
    super.onPostExecute(localInteger);
  }
}
