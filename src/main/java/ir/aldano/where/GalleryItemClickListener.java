/*
 * Opens ShowGalleryImage for the tapped gallery item, passing its gallery image id, full image
 * path and location id as extras. The position indexes LocationInfo.galleryImages, so it has to
 * line up with the array the gallery adapter was built from.
 */
package ir.aldano.where;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener
{
  final LocationInfo activity;

  GalleryItemClickListener(LocationInfo activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    Intent localIntent = new Intent(activity, ShowGalleryImage.class);
    localIntent.putExtra("LocationGalleryImageID", activity.galleryImages[position].galleryImageId);
    localIntent.putExtra("ImagePath", activity.galleryImages[position].imagePath);
    localIntent.putExtra("FK_LocationID", activity.galleryImages[position].locationId);
    activity.startActivity(localIntent);
  }
}
