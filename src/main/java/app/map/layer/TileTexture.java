package app.map.layer;

/**
 * The texture one layer draws for one tile (see TextureLayer.TileTexture).
 */
public class TileTexture extends TextureLayer.TileTexture {
  public final TileSet tileSet;

  public TileTexture(TileSet tileSet) {
    super(tileSet);
    this.tileSet = tileSet;
  }
}
