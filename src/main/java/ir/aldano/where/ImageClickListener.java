/*
 * Opens ShowImage for the current location when the image is tapped, passing the location id
 * parsed to an int and the location code under the "ImagePath" key. Integer.parseInt needs
 * locationId to hold a decimal integer.
 */
package ir.aldano.where;

import android.content.Intent;
import android.view.View;

final class ImageClickListener  implements View.OnClickListener
{
  final LocationInfo activity;

  ImageClickListener(LocationInfo paramLocationInfo)
  {
    activity = paramLocationInfo;
  }

  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent(activity, ShowImage.class);
    localIntent.putExtra("Location_ID", Integer.parseInt(activity.locationId));
    localIntent.putExtra("ImagePath", activity.locationCode);
    activity.startActivity(localIntent);
  }
}
