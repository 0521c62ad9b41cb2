package app.map.layer;

/**
 * A pooled tile bitmap (see TextureLayer.BitmapRef).
 */
public class BitmapRef extends TextureLayer.BitmapRef {
  public static BitmapRef obtain() {
    return new BitmapRef();
  }
}
