/*
 * Loads gallery entries for LocationInfo in the background, then attaches an ImageGalleryAdapter
 * on the UI thread. Online, the list comes from LocationService and, when it is not null, replaces
 * that location's cached rows in the database. Offline, the cached rows are read instead.
 */
package ir.aldano.where;

import android.os.AsyncTask;
import android.view.View;

import ir.aldano.location.LocationService;
import ir.aldano.where.database.DataAdapter;
import ir.aldano.where.util.network.NetworkUtils;

public final class LoadGalleryTask  extends AsyncTask
{
  final LocationInfo activity;

  public LoadGalleryTask(LocationInfo activity)
  {
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    if (NetworkUtils.isConnected(activity))
    {
      activity.galleryImages = LocationService.getLocationGallery(Integer.parseInt(activity.locationId));
      if (activity.galleryImages != null)
      {
        DataAdapter dataAdapter = new DataAdapter(activity);
        dataAdapter.createDatabase();
        dataAdapter.openDatabase();
        // Deleting before inserting makes the stored rows match the latest fetch without
        // duplicates.
        dataAdapter.deleteGalleryImages(Integer.parseInt(activity.locationId));
        dataAdapter.insertGalleryImages(activity.galleryImages);
        dataAdapter.close();
      }
    }
    else
    {
      DataAdapter dataAdapter = new DataAdapter(activity);
      dataAdapter.createDatabase();
      dataAdapter.openDatabase();
      activity.galleryImages = dataAdapter.getGalleryImages(Integer.parseInt(activity.locationId));
      dataAdapter.close();
    }
    return null;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    // The progress indicator is hidden even when no items were loaded, which
    // leaves the gallery without an adapter.
    activity.galleryProgress.setVisibility(View.INVISIBLE);
    if (activity.galleryImages != null)
    {
      ImageGalleryAdapter localImageGalleryAdapter = new ImageGalleryAdapter(activity.galleryImages, activity);
      activity.locationGallery.setAdapter(localImageGalleryAdapter);
    }
    super.onPostExecute(result);
  }
}
