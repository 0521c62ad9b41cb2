package app.map.layer;

/**
 * A source whose per-tile symbol lists a BitmapTileCache keeps (see BitmapTileCache.putEntry).
 */
public interface Tag {
}
