package ir.aldano.where;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.views.MapView;

/**
 * The map of MixMap: an osmdroid map drawing the tiles of the given provider, at the tile size of
 * the provider's tile source.
 */
final class MixMapView extends MapView {

    MixMapView(MixMap mixMap, ResourceProxy resourceProxy, MapTileProviderBase tileProvider) {
        super(mixMap, tileProvider.getTileSource().getTileSizePixels(), resourceProxy, tileProvider);
    }
}
