package ir.aldano.where;

import android.view.View;

import ir.aldano.location.Layer;

/**
 * Click handler for one layer row; it passes that layer's id back to the owning adapter.
 */
final class ItemClickListener
  implements View.OnClickListener
{
  final GroupedPlaceAdapter screen;
  private final Layer item;

  ItemClickListener(GroupedPlaceAdapter paramGroupedPlaceAdapter, Layer paramLayer)
  {
    this.screen = paramGroupedPlaceAdapter;
    this.item = paramLayer;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    GroupedPlaceAdapter.showLayerPlaces(this.screen, this.item.layerId);
  }
}
