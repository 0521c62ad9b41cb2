package app.map.layer;

/**
 * One visible tile: its level (zoom), column and row, and a texture per layer. The same values
 * are TextureLayer.TileSet's x, y and z.
 */
public class TileSet extends TextureLayer.TileSet {
  public final int zoom;
  public final int column;
  public final int row;
  public final TileTexture[] textures;

  public TileSet(int zoom, int column, int row, int layerCount) {
    this(zoom, column, row, new TileTexture[layerCount]);
  }

  private TileSet(int zoom, int column, int row, TileTexture[] textures) {
    super(zoom, column, row, textures);
    this.zoom = zoom;
    this.column = column;
    this.row = row;
    this.textures = textures;
    for (int i = 0; i < textures.length; i++) {
      textures[i] = new TileTexture(this);
    }
  }
}
