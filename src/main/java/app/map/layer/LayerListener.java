package app.map.layer;

/**
 * The TextureLayer's side of the tile work, as BitmapTileCache sees it.
 */
public interface LayerListener extends TextureLayer.LayerListener {
  /** The layer's content changed: every tile of it has to be drawn again. */
  void onLayerUpdate(int layerIndex);
}
