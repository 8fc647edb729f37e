/*
 * Opens ShowGalleryImage for the tapped gallery item, passing its gallery image id, full image
 * path and location id as extras. The position indexes LocationInfo.galleryItems, so it has to
 * line up with the array the gallery adapter was built from.
 */
package ir.aldano.where;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener
{
  final LocationInfo activity;

  GalleryItemClickListener(LocationInfo paramLocationInfo)
  {
    activity = paramLocationInfo;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Intent localIntent = new Intent(activity, ShowGalleryImage.class);
    localIntent.putExtra("LocationGalleryImageID", activity.galleryItems[paramInt].galleryImageId);
    localIntent.putExtra("ImagePath", activity.galleryItems[paramInt].imagePath);
    localIntent.putExtra("FK_LocationID", activity.galleryItems[paramInt].locationId);
    activity.startActivity(localIntent);
  }
}
