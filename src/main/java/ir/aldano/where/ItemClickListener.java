/*
 * Click handler tied to one Layer: each tap hands the stored adapter and that layer's id to
 * GroupedPlaceAdapter.showLayerPlaces.
 */
package ir.aldano.where;

import android.view.View;

import ir.aldano.location.Layer;

final class ItemClickListener
  implements View.OnClickListener
{
  final GroupedPlaceAdapter adapter;
  private final Layer item;

  ItemClickListener(GroupedPlaceAdapter adapter, Layer item)
  {
    this.adapter = adapter;
    this.item = item;
  }
  
  @Override
  public final void onClick(View v)
  {
    GroupedPlaceAdapter.showLayerPlaces(this.adapter, this.item.layerId);
  }
}
