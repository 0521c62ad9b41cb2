package app.map.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.garteren.android.map.core.ChangeMask;
import com.garteren.android.map.core.MapLayer;
import com.garteren.android.map.core.MapViewState;
import com.garteren.android.map.core.TouchEvent;

import geometry.PointD;
import map.projection.MercatorProjection;

import java.util.ArrayList;

/**
 * Map layer made of square tiles: it works out which tiles of the current zoom cover the view,
 * lets each added GlLayer fill one texture per tile, and draws the textures in the order the
 * GlLayers were added. The tile list is also the lock that the GlLayers take.
 */
public class TextureLayer extends AbstractLayer {

  /** A GlLayer that fills its textures itself once attachLayers has handed it the tiles. */
  public static abstract class AbstractGlLayer implements GlLayer {
    protected int layerIndex = -1;
    private ArrayList<? extends TileSet> tiles;

    public abstract void attachLayers(ArrayList<? extends TileSet> tiles, LayerListener listener);

    public abstract void updateRequests();

    @Override
    public void setLayerIndex(int layerIndex) {
      this.layerIndex = layerIndex;
    }

    @Override
    public void setTiles(ArrayList<? extends app.map.layer.TileSet> tiles, app.map.layer.LayerListener listener) {
      this.tiles = tiles;
      attachLayers(tiles, listener);
    }

    @Override
    public void updateTiles() {
      synchronized (tiles) {
        updateRequests();
      }
    }
  }

  public interface Tag extends app.map.layer.Tag {
    void updateRequests();
  }

  public interface LayerListener {
    /** The layer's tiles are outdated; they are loaded again. */
    void invalidateLayer(int layerIndex);

    /** A texture reached HAVE_BITMAP. */
    void onTileLoaded();
  }

  /** A tile-sized bitmap, taken from a small pool and given back with release. */
  public static class BitmapRef {
    private static final ArrayList<Bitmap> pool = new ArrayList<>();
    private Bitmap bitmap;

    protected BitmapRef() {
      synchronized (pool) {
        bitmap = pool.isEmpty() ? null : pool.remove(pool.size() - 1);
      }
      if (bitmap == null || bitmap.getWidth() != MercatorProjection.tileSize) {
        bitmap = Bitmap.createBitmap(MercatorProjection.tileSize, MercatorProjection.tileSize, Bitmap.Config.ARGB_8888);
      } else {
        bitmap.eraseColor(0);
      }
    }

    public static BitmapRef obtain() {
      return app.map.layer.BitmapRef.obtain();
    }

    public Bitmap getBitmap() {
      return bitmap;
    }

    public void release() {
      synchronized (pool) {
        if (bitmap != null && pool.size() < 12) {
          pool.add(bitmap);
        }
        bitmap = null;
      }
    }
  }

  public static class TileTexture {
    public enum State { FOREGROUND, GONE }

    /** DISPLAYED: the TextureLayer took the bitmap and draws it. */
    public enum LoadStage { INITIAL, GENERATING_BITMAP, HAVE_BITMAP, DISPLAYED }

    public volatile State state = State.FOREGROUND;
    public volatile LoadStage loadStage = LoadStage.INITIAL;
    /** The layer could not make this texture; it is not asked again. */
    public boolean failed;
    /** Evicted while its bitmap was being made, so it is made again once that bitmap arrives. */
    public boolean pending;
    public volatile BitmapRef bitmap;
    public final TileSet tileSet;

    protected TileTexture(TileSet tileSet) {
      this.tileSet = tileSet;
    }
  }

  public static class TileSet {
    /** Level, column and row, in the order of the tile URL .../level/column/row. */
    public final int x;
    public final int y;
    public final int z;
    public final TileTexture[] textures;

    protected TileSet(int x, int y, int z, TileTexture[] textures) {
      this.x = x;
      this.y = y;
      this.z = z;
      this.textures = textures;
    }

    /**
     * Marks the layer's texture for drawing again; the old bitmap stays on screen until the new
     * one arrives. Returns true if the layer has to start work on it.
     */
    public boolean evictTile(int layerIndex) {
      TileTexture texture = textures[layerIndex];
      if (texture.loadStage == TileTexture.LoadStage.GENERATING_BITMAP) {
        texture.pending = true;
        return false;
      }
      if (texture.loadStage == TileTexture.LoadStage.INITIAL) {
        return false;
      }
      texture.loadStage = TileTexture.LoadStage.INITIAL;
      return true;
    }
  }

  private final ArrayList<GlLayer> glLayers = new ArrayList<>();
  private final ArrayList<app.map.layer.TileSet> tiles = new ArrayList<>();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

  private final app.map.layer.LayerListener listener = new app.map.layer.LayerListener() {
    @Override
    public void invalidateLayer(int layerIndex) {
      evictLayer(layerIndex);
    }

    @Override
    public void onLayerUpdate(int layerIndex) {
      evictLayer(layerIndex);
    }

    @Override
    public void onTileLoaded() {
      handler.post(takeBitmaps);
    }
  };

  /** Takes the finished bitmaps for drawing and lets the layers go on with the next tiles. */
  private final Runnable takeBitmaps = new Runnable() {
    @Override
    public void run() {
      synchronized (tiles) {
        for (app.map.layer.TileSet tile : tiles) {
          for (TileTexture texture : tile.textures) {
            if (texture.loadStage == TileTexture.LoadStage.HAVE_BITMAP) {
              texture.loadStage = texture.pending ? TileTexture.LoadStage.INITIAL : TileTexture.LoadStage.DISPLAYED;
              texture.pending = false;
            }
          }
        }
        updateLayers();
      }
      if (map != null) {
        map.redraw();
      }
    }
  };

  /**
   * Sets the size of the tiles: 512 pixels on dense screens if highResolution is set, 256 pixels
   * otherwise.
   */
  public static void setTileSize(Context context, boolean highResolution) {
    float density = context.getResources().getDisplayMetrics().density;
    MercatorProjection.tileSize = highResolution && density >= 2 ? 512 : 256;
  }

  public void addLayer(GlLayer layer) {
    synchronized (tiles) {
      dropTiles();
      glLayers.add(layer);
      layer.setLayerIndex(glLayers.size() - 1);
      layer.setTiles(tiles, listener);
    }
    update();
  }

  private void evictLayer(int layerIndex) {
    synchronized (tiles) {
      for (app.map.layer.TileSet tile : tiles) {
        tile.evictTile(layerIndex);
      }
    }
  }

  private void updateLayers() {
    for (GlLayer layer : glLayers) {
      layer.updateTiles();
    }
  }

  /** Callers hold the tiles lock. */
  private void dropTiles() {
    for (app.map.layer.TileSet tile : tiles) {
      for (TileTexture texture : tile.textures) {
        texture.state = TileTexture.State.GONE;
        BitmapRef bitmap = texture.bitmap;
        if (bitmap != null && texture.loadStage == TileTexture.LoadStage.DISPLAYED) {
          texture.bitmap = null;
          bitmap.release();
        }
      }
    }
    tiles.clear();
  }

  /**
   * Works out the tiles that cover the visible view, keeps those already there, and starts the
   * layers on the new ones.
   */
  @Override
  public void update() {
    if (map == null || !map.isDrawable() || glLayers.isEmpty()) {
      return;
    }
    MapViewState state = map.getVisibleView();
    int w = map.getWidth();
    int h = map.getHeight();
    int level = Math.max(0, Math.min(30, MercatorProjection.zoomToTileLevel(state.getZoom())));
    int count = 1 << level;
    double span = MercatorProjection.worldWidth / count;
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    for (PointD corner : new PointD[] {new PointD(0, 0), new PointD(w, 0), new PointD(0, h), new PointD(w, h)}) {
      PointD p = state.fromViewPoint(corner);
      minX = Math.min(minX, p.getX());
      maxX = Math.max(maxX, p.getX());
      minY = Math.min(minY, p.getY());
      maxY = Math.max(maxY, p.getY());
    }
    int firstColumn = Math.max(0, (int) Math.floor((minX - MercatorProjection.minPoint.x) / span));
    int lastColumn = Math.min(count - 1, (int) Math.floor((maxX - MercatorProjection.minPoint.x) / span));
    int firstRow = Math.max(0, (int) Math.floor((MercatorProjection.minPoint.y - maxY) / span));
    int lastRow = Math.min(count - 1, (int) Math.floor((MercatorProjection.minPoint.y - minY) / span));
    synchronized (tiles) {
      ArrayList<app.map.layer.TileSet> kept = new ArrayList<>();
      for (int column = firstColumn; column <= lastColumn; column++) {
        for (int row = firstRow; row <= lastRow; row++) {
          app.map.layer.TileSet found = null;
          for (app.map.layer.TileSet tile : tiles) {
            if (tile.zoom == level && tile.column == column && tile.row == row) {
              found = tile;
            }
          }
          kept.add(found != null ? found : new app.map.layer.TileSet(level, column, row, glLayers.size()));
        }
      }
      tiles.removeAll(kept);
      dropTiles();
      tiles.addAll(kept);
      updateLayers();
    }
  }

  @Override
  public void onChange(ChangeMask changeMask) {
    update();
    for (GlLayer layer : glLayers) {
      if (layer instanceof MapLayer) {
        ((MapLayer) layer).onChange(changeMask);
      }
    }
  }

  @Override
  public boolean draw(Canvas canvas) {
    MapViewState state = map.getVisibleView();
    double zoom = state.getZoom();
    double unitsPerPixel = MercatorProjection.zoomToTileFraction(zoom);
    PointD origin = state.getOrigin();
    canvas.save();
    canvas.concat(state.getToViewMatrix());
    synchronized (tiles) {
      for (app.map.layer.TileSet tile : tiles) {
        double span = MercatorProjection.worldWidth / (1 << tile.zoom);
        PointD topLeft = MercatorProjection.worldToPixel(new PointD(
            MercatorProjection.minPoint.x + tile.column * span, MercatorProjection.minPoint.y - tile.row * span), zoom);
        float left = (float) (topLeft.getX() - origin.getX());
        float top = (float) (topLeft.getY() - origin.getY());
        float size = (float) (span / unitsPerPixel);
        RectF target = new RectF(left, top, left + size, top + size);
        for (TileTexture texture : tile.textures) {
          BitmapRef bitmap = texture.bitmap;
          Bitmap b = bitmap != null ? bitmap.getBitmap() : null;
          if (b != null) {
            canvas.drawBitmap(b, null, target, paint);
          }
        }
      }
    }
    canvas.restore();
    return true;
  }

  @Override
  public boolean onTouch(TouchEvent touchEvent) {
    for (GlLayer layer : glLayers) {
      if (layer instanceof MapLayer && ((MapLayer) layer).onTouch(touchEvent)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public View getView() {
    return null;
  }

  @Override
  public void close() {
    synchronized (tiles) {
      dropTiles();
      for (GlLayer layer : glLayers) {
        layer.setLayerIndex(-1);
      }
    }
    super.close();
  }
}
