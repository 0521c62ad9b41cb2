package app.map.layer;

import java.util.ArrayList;

/**
 * A source of tile bitmaps inside a TextureLayer. Each one fills the texture at its layer index of
 * every tile.
 */
public interface GlLayer {
  void setLayerIndex(int layerIndex);

  void setTiles(ArrayList<? extends TileSet> tiles, LayerListener listener);

  /** Starts work on the tiles whose texture still needs a bitmap. Callers hold the tiles lock. */
  void updateTiles();

  boolean isOpaque();
}
