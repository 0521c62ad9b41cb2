/*
 * Renders one GL map layer's tiles into bitmaps by combining per-tile symbol lists with the live
 * vector overlays that VectorLayer holds. Symbol lists are stored in cells keyed
 * "zoom/column/row". putEntry stores or removes a tag's symbols for a tile and evicts that tile's
 * texture. updateTiles then picks foreground textures still in their initial stage and hands each
 * one to a background AsyncTask, which calls renderCell; renderCell asks getCell for the cell's
 * entries, and getCell can fill gaps with scaled entries taken from the previous zoom. The tiles
 * list locks texture state and the load counters, the cells map locks the cell table, and the
 * instance locks the overlay list; updateTiles and the posted tasks dereference tiles and
 * listener, so setTiles has to run first.
 */
package app.map.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.garteren.android.map.core.MapHost;

import map.draw.MapElement;
import map.draw.ScaledElement;
import geometry.PointD;
import app.map.layer.BitmapRef;
import app.map.layer.GlLayer;
import app.map.layer.LayerListener;
import app.map.layer.Tag;
import app.map.layer.TileSet;
import app.map.layer.TileTexture;
import map.overlay.VectorElement;
import map.projection.MercatorProjection;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class BitmapTileCache extends VectorLayer implements GlLayer {
  /**
   * Tags whose missing symbols getCell may borrow from the previous zoom level; updateTiles and
   * the render task copy this list before use.
   */
  private ArrayList<Tag> addedLayers;
  /**
   * Cell table keyed "zoom/column/row"; guarded by synchronizing on the map itself.
   */
  private HashMap<String, TileCell> cells;
  /**
   * The last two distinct zoom levels seen by getCell; -1 means none seen yet.
   */
  private int previousZoom, zoom;
  private Handler handler;
  /**
   * Number of bitmap generations started but not yet finished; together with the size of bitmaps
   * it is capped at three.
   */
  private int pendingLoads;
  /**
   * Textures whose bitmap has been generated; updateTiles drops those that left the HAVE_BITMAP
   * stage before counting.
   */
  private ArrayList<TileTexture> bitmaps;
  private ArrayList<? extends TileSet> tiles;
  private LayerListener listener;
  /**
   * Index of this layer's slot in each TileSet's textures array; a negative value stops updates,
   * renders and evictions.
   */
  private int layerIndex;
  /**
   * Ensures at most one delayed retryTask is queued at a time.
   */
  private boolean retryScheduled;
  private Runnable retryTask;
  /**
   * Coalesces notifyChanged calls, so only one updateTask is queued until it runs.
   */
  private boolean updatePosted;
  private Runnable updateTask;
  /**
   * Shared empty entry list for cells without data; the code here replaces a cell's list and never
   * adds to this one.
   */
  private static final ArrayList<TileEntry> EMPTY_LIST;

  static {
    EMPTY_LIST = new ArrayList();
  }

  public BitmapTileCache(MapHost host) {
    this.addedLayers = new ArrayList();
    this.cells = new HashMap();
    // Both zooms start unknown, so the first getCell call with tags only records the zoom and
    // derives nothing.
    this.previousZoom = -1;
    this.zoom = -1;
    this.handler = new Handler(Looper.getMainLooper());
    this.bitmaps = new ArrayList();
    this.retryScheduled = false;
    // Runs 200 ms after updateTiles deferred a cell that had no data of its own; it clears the
    // flag first so a later deferral can queue a new retry.
    this.retryTask = new Runnable() {
      @Override
      public void run() {
        synchronized (tiles) {
          BitmapTileCache.this.retryScheduled = false;
          BitmapTileCache.this.updateTiles();
        }

        return;
      }
    };
    this.updatePosted = false;
    // Runs on the main looper after postUpdate: it re-sorts overlays if needed, tells the listener
    // this layer changed, then starts tile loads.
    this.updateTask = new Runnable() {
      @Override
      public void run() {
        BitmapTileCache.this.updatePosted = false;
        // The sort runs under the instance lock, the same lock renderCell uses to copy the overlay
        // list, so a render never iterates while the list is sorted.
        if (BitmapTileCache.this.needsSort) {
          synchronized (BitmapTileCache.this) {
            Collections.sort(BitmapTileCache.this.overlays, BitmapTileCache.this.zOrderComparator);
          }

          BitmapTileCache.this.needsSort = false;
        }

        synchronized (tiles) {
          // A negative layerIndex means the layer is not placed yet, so the listener is not
          // called.
          if (BitmapTileCache.this.layerIndex < 0) {
            return;
          }

          BitmapTileCache.this.listener.onLayerUpdate(BitmapTileCache.this.layerIndex);
          BitmapTileCache.this.updateTiles();
        }
      }
    };
    this.map = host;
  }

  /**
   * Draws one tile into a freshly obtained BitmapRef and returns it, possibly only partly drawn if
   * the texture becomes GONE during drawing. Cached entries and live overlays are both drawn in
   * ascending z order, which matters where symbols overlap.
   */
  private BitmapRef renderCell(int zoom, int column, int row, TileTexture texture, ArrayList<Tag> renderedTags) {
    BitmapRef bitmapRef = BitmapRef.obtain();
    ArrayList<VectorElement> elements;
    // Overlays are copied under the instance lock, so painting later runs without holding it; only
    // visible elements that need refreshing are drawn.
    synchronized (this) {
      int overlayCount = this.overlays.size();
      elements = new ArrayList<>(overlayCount);
      Iterator overlayIterator = this.overlays.iterator();
      while (overlayIterator.hasNext()) {
        VectorElement element = (VectorElement) overlayIterator.next();
        if (element.needsRefresh() && element.isVisible()) {
          elements.add(element);
        }
      }
    }
    double scale = 0;
    ArrayList<TileEntry> entries;
    // getCell can add or replace entries in the table, so it runs under the cells lock; the
    // returned list is then used unlocked, which works because putEntry and getCell install new
    // lists instead of changing old ones.
    synchronized (this.cells) {
      TileCell cell = this.getCell(zoom, column, row, renderedTags);
      if (cell != null) {
        entries = cell.entries;
      } else {
        entries = null;
      }
    }
    int elementCount = elements.size();
    // With nothing to draw, the bitmap is returned as obtained, without clearing.
    if ((elementCount == 0) && (entries == null)) {
      return bitmapRef;
    }
    PointD origin = null;
    if (elementCount != 0) {
      // Pixels per projected unit at this zoom: at zoom 3 the world spans 8 tiles, so scale is 8 *
      // tileSize / worldWidth. The origin then moves the world's min corner to this tile's
      // top-left, e.g. column 2 subtracts 2 * tileSize in x.
      scale = (Math.pow(2, ((double) zoom))*((double) MercatorProjection.tileSize))/MercatorProjection.worldWidth;
      double originX = (-MercatorProjection.minPoint.x)*scale;
      double tileX = (((double) column)*((double) MercatorProjection.tileSize));
      double originY = (MercatorProjection.minPoint.y)*scale;
      double tileY = (((double) row)*((double) MercatorProjection.tileSize));
      origin = new PointD(originX - tileX, originY - tileY);
    }
    Bitmap bitmap = bitmapRef.getBitmap();
    Canvas canvas = new Canvas(bitmap);
    // Starts from fully transparent pixels, since bitmaps from BitmapRef.obtain may hold an
    // earlier tile.
    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    // Without a cell, only overlays are drawn, in the order of the copied list.
    if (entries == null) {
      Iterator<VectorElement> elementIterator = elements.iterator();
      while (elementIterator.hasNext()) {
        VectorElement element = elementIterator.next();
        element.paint(canvas, scale, origin);
      }
      return bitmapRef;
    }
    // Merge cached entries and live elements by their z order.
    int entryCount = entries.size();
    int elementIndex = 0;
    int entryIndex = 0;
    // Merges two lists that are each in ascending order: entries by order, which putEntry and
    // getCell keep sorted, and elements by the overlay order that updateTask's sort sets.
    while ((elementIndex < elementCount) || (entryIndex < entryCount)) {
      TileEntry entry = null;
      if (entryIndex < entryCount) {
        entry = entries.get(entryIndex);
      }
      VectorElement element = null;
      if (elementIndex < elementCount) {
        element = elements.get(elementIndex);
      }
      // Ties go to the cached entry: an entry with order 4 is drawn before an element with z index
      // 4.
      if ((entry != null) && ((element == null) || (entry.order <= element.getZIndex()))) {
        // Check every five symbols whether the tile has gone meanwhile.
        int symbolIndex = 0;
        Iterator<MapElement> symbolIterator = entry.symbols.iterator();
        while (symbolIterator.hasNext()) {
          MapElement symbol = symbolIterator.next();
          if ((symbolIndex != 0) && (symbolIndex % 5 == 0)) {
            synchronized (this.tiles) {
              if (texture.state == TileTexture.State.GONE) {
                return bitmapRef;
              }
            }
          }
          // Derived entries pass 0.0f and own entries pass 1.0f as the second draw argument.
          symbol.draw(canvas, entry.derived ? 0.0f : 1.0f);
          symbolIndex = (symbolIndex + 1);
        }  //end while
        entryIndex = (entryIndex + 1);
        continue;
      }
      // The GONE check runs once, before the first overlay is painted.
      if (elementIndex == 0) {
        synchronized (this.tiles) {
          if (texture.state == TileTexture.State.GONE) {
            return bitmapRef;
          }
        }  //end synchronized
      }  //end if elementIndex == 0
      element.paint(canvas, scale, origin);
      elementIndex = (elementIndex + 1);
    }  //end while
    return bitmapRef;
  }
  
  /**
   * Returns the cell for a tile; when renderedTags is non-null it may first rebuild the cell's
   * entry list so that tags lacking their own symbols get derived entries scaled from the previous
   * zoom. It updates the zoom fields and must be called with the cells lock held.
   */
  private TileCell getCell(int zoom, int column, int row, ArrayList<Tag> renderedTags) {
    String target = ((String.valueOf(zoom) + ("/" + column)) + "/") + row;
    TileCell existing = cells.get(target);
    // Readers that pass no tags get the cell unchanged and leave the zoom tracking alone.
    if (renderedTags == null) return existing;
    // Tracks the last two distinct zoom levels; derived data always comes from previousZoom, even
    // after several steps.
    if (zoom != this.zoom) {
      previousZoom = this.zoom;
      this.zoom = zoom;
    }
    if (previousZoom < 0) return existing;
    boolean needsRender = false;
    int zoomDiff = zoom - previousZoom;
    float scale;
    int packFactor;
    float renderTileSize = 0.0F;
    // For zooming in by d levels, source symbols are enlarged by 2^d; for zooming out, they are
    // shrunk by 1/2^d, and each child cell fills a tileSize/2^d square. Example: from zoom 4 to 6,
    // packFactor is 4 and scale 4.0; from 6 to 4, scale is 0.25 and each child fills 64 pixels if
    // tileSize is 256.
    if (zoomDiff > 0) {
      packFactor = 1 << zoomDiff;
      scale = packFactor;
      renderTileSize = MercatorProjection.tileSize;
    } else {
      packFactor = 1 << -zoomDiff;
      scale = 1.0F / packFactor;
      renderTileSize = MercatorProjection.tileSize * scale;
    }
    
    Set<String> keys = null;
    String prefix = null;

    ArrayList<TileEntry> expanded = null;
    ArrayList<TileEntry> existingData = existing == null ? null : existing.entries;
    // Each tag yields at most one new derived entry, built from the non-derived source entries for
    // that tag in the matching previous-zoom cells.
    for (Tag rt : renderedTags) {
      boolean hasOwnEntry = false;

      if (existingData != null) {
        for (TileEntry e : existingData) {
          if (e.layer == rt) {
            hasOwnEntry = !e.derived;
            // A derived entry for this tag gets replaced, so the cell changes.
            if (e.derived) needsRender = true;
            break;
          }
        }
      }  //end if existingData isn't null 

      // Tags with an entry of their own need no data from the previous zoom level.
      if (hasOwnEntry) continue;

      if (keys == null) {
        keys = cells.keySet();
        prefix = previousZoom + "/";
      }  //end if keys were null

      ArrayList<MapElement> all = null;
      int baseOrder = 0;
      Iterator<String> it = keys.iterator();
      // Scans every cell key at the previous zoom, so the cost grows with the number of cells
      // kept.
      cellSearch: while (it.hasNext()) {
        String k = it.next();
        if (!k.startsWith(prefix)) continue;
        TileCell cell = cells.get(k);
        int number = cell.column;
        int number1 = cell.row;
        
        RectF filter = null;
        float offsetX;
        float offsetY;
        if (zoomDiff > 0) {
          // Zoomed in: use the part of the parent cell that covers this cell.
          if (((column >> zoomDiff) != number) || ((row >> zoomDiff) != number1)) continue cellSearch;
          offsetX = -(column % packFactor) * renderTileSize;
          offsetY = -(row % packFactor) * renderTileSize;
          float filterCoord = (-offsetX)/scale;
          float filterCoordX = (-offsetY)/scale;
          float scaledRectSide = renderTileSize/scale;
          filter = new RectF(filterCoord, filterCoordX, (filterCoord + scaledRectSide), (filterCoordX + scaledRectSide));
        } else {
          // Zoomed out: collect every child cell inside this cell.
          int shift = -zoomDiff;
          // Example with d=1: children 4 and 5 both map to column 2; child 5 gets offsetX 5 % 2 *
          // 128 = 128, placing it in the right half.
          if (((number >> shift) != column) || ((number1 >> shift) != row)) continue cellSearch;
          offsetX = number % packFactor * renderTileSize;
          offsetY = number1 % packFactor * renderTileSize;
        }

        // Only the first own entry of the tag in a source cell is used; its order becomes the
        // derived entry's order if it is the first one found.
        for (TileEntry entry : cell.entries) {
          if (entry.layer == rt && !entry.derived) {
            ArrayList<MapElement> symbols = entry.symbols;
            if (all == null) { 
              all = new ArrayList<>(symbols.size());
              baseOrder = entry.order;
            }              
            
            for (MapElement elem : symbols) {
              if (filter == null || elem.intersectsScaledRect(filter.left, filter.top, filter.right, filter.bottom)) all.add(new ScaledElement(elem, scale, offsetX, offsetY, false));
            }
            break;

          }
        }  //end for TileEntries elements of current cell
        
        // Zooming in has exactly one parent cell, so the search stops after the first match.
        if (zoomDiff > 0) break cellSearch;
      }  //end while cell keys

      // The new entry goes after the last entry whose order is not greater, so equal orders keep
      // insertion order and the list stays ascending.
      if (all != null) {
        TileEntry newEntry = new TileEntry(rt, all, baseOrder, true);
        if (expanded == null) {
          expanded = new ArrayList(renderedTags.size());
          expanded.add(newEntry);
        } else {
          for (int i = (expanded.size()-1); i >= 0; i--) {
            if (expanded.get(i).order <= baseOrder) {
              expanded.add((i+1), newEntry);
              break;
            }  //end if list index less or equal to baseOrder
            if (i == 0) expanded.add(0, newEntry);
          }  //end for size of TileEntries list
        }  //end else expanded is null
        needsRender = true;
      }  //end if all not null 
      
    }  //end for renderedTags elements

    // Without any derived entry added or replaced, the cell's list is left untouched.
    if (!needsRender) return existing;

    // Own entries are merged into the ascending list; derived entries survive only for tags not
    // being rendered.
    if (existingData != null) {
      tagCheck: for (TileEntry e : existingData) {
        if (!e.derived) {
          if (expanded == null) {
            expanded = new ArrayList<>(existingData.size());
            expanded.add(e);
          } else {
            int order = e.order;
            for (int i = (expanded.size()-1); i >= 0; i--) {
              if (expanded.get(i).order <= order) {
                expanded.add((i+1), e);
                break;
              }  //end if list element's order is not greater than order
              if (i == 0) expanded.add(0, e);
            }  //end for the existing entries of expanded list
          }  //end else expanded not null
          continue;
        }  //end if TileEntry element is not derived
        // Derived entries of rendered tags are dropped.
        for (Tag tag : renderedTags) {
          if (e.layer == tag) continue tagCheck;
        }
        if (expanded == null) {
          expanded = new ArrayList(existingData.size());
          expanded.add(e);
        } else {
          int order = e.order;
          for (int i = (expanded.size()-1); i >= 0; i--) {
            if (expanded.get(i).order <= order) {
              expanded.add((i+1), e);
              break;
            }
            if (i == 0) expanded.add(0, e);
          }  //end for existing TileEntries elements
        }  //end else expanded not null again       
      }  //end for existing TileEntries elements
      
    }  //end if existingData not null

    // If nothing remains, the cell keeps the shared empty list instead of being removed.
    if (expanded == null) {
      if (existing != null) existing.entries = EMPTY_LIST;
    } else {
      if (existing == null) {
        existing = new TileCell(column, row, expanded);
        cells.put(target, existing);
      } else existing.entries = expanded;
    }
    return existing;
  }
  
  /**
   * Only the first call before the task runs posts it; later calls are absorbed until updateTask
   * clears the flag.
   */
  private void postUpdate() {
    if (updatePosted) return;
    updatePosted = true;
    handler.post(updateTask);
  }
  
//Returns true if c contains an entry that has been explicitly added, false otherwise (also if c has no entries)
  private boolean hasNonDerivedEntry(TileCell c, ArrayList<Tag> renderedTags) {
    // Derived entries don't count, so a cell holding only borrowed data still waits in
    // updateTiles.
    Iterator i = c.entries.iterator();
    while (i.hasNext()) {
      if (!((TileEntry)i.next()).derived) return true;
    }
    return false;
  }

  /**
   * Keeps only the cells of tiles currently in the tiles list and drops all others, including
   * previous-zoom cells that getCell would derive from. Callers hold the cells lock.
   */
  private void rebuildCellKeys() {
      int count = this.tiles.size();
      String[] keys = new String[count];
      TileCell[] values = new TileCell[count];
      
      int i = 0;
      while (i < count) {
          TileSet tile = this.tiles.get(i);
          keys[i] = String.valueOf(tile.zoom) + "/" + tile.column + "/" + tile.row;
          values[i] = this.cells.get(keys[i]);
          i = i+1;
      } 
      this.cells.clear();
      
      int i2 = 0;
      while (i2 < count) {
          if (values[i2] != null) {
              this.cells.put(keys[i2], values[i2]);
          }
          i2 = i2+1;
      } 
      
      return;
  }
  
  /**
   * Synchronized on the instance so that renderCell's copy of the overlay list and updateTask's
   * sort never see the list being changed.
   */
  @Override
  public synchronized void removeOverlay(VectorElement element) {
    super.removeOverlay(element);
  }
  
  @Override
  public synchronized void clearOverlays() {
    super.clearOverlays();
  }
  
  /**
   * Unsynchronized; updateTiles and the render task copy the list under their own locks.
   */
  public void addLayer(Tag tag) {
    this.addedLayers.add(tag);
    return;
  }
  
  /**
   * Returns a 3x3 grid of symbol lists from the eight neighbouring cells at the same zoom, indexed
   * [column offset + 1][row offset + 1]. The centre and cells without an own entry for layer stay
   * null. Lists are returned as stored, not copied.
   */
  public ArrayList<MapElement>[][] getNeighbourEntries(GlLayer layer, int zoom, int column, int row) {
    ArrayList[][] result = ((ArrayList[][]) Array.newInstance(ArrayList.class, 3, 3));
    synchronized (this.cells) {
      int i = -1;
      while (i <= 1) {
        int j = -1;
        while (j <= 1) {
          if ((i == 0) && (j == 0)) {
            j = (j+1);
            continue;
          }
          TileCell tile = this.cells.get(((((String.valueOf(zoom) + ("/" + (column + i))) + "/") + (row + j))));
          if (tile != null) {
            Iterator entries = tile.entries.iterator();
            while (entries.hasNext()) {
              TileEntry entry = (TileEntry) entries.next();
              // Identity comparison; if several own entries match, the last one wins.
              if ((entry.layer == layer) && (!entry.derived)) {
                result[(i+1)][(j+1)] = entry.symbols;
              }
            } //end while theres more entries to examine
          } //end if tile isn't null
        j = (j+1);
        } //end for j in -1..1
        i = (i+1);
      } //end for i in -1..1
    } //end synchronized on cells
   return result;
  }

  /**
   * Stores symbols for one tag at one tile, replacing any entry that tag had there; a null list
   * removes the tag's entry. Afterwards the matching texture is evicted so that it is rendered
   * again.
   */
  public void putEntry(Tag origin, int zoom, int xIndex, int yIndex, ArrayList<MapElement> entry, int tagIndex) {
    boolean next = false;
    String key = ((String.valueOf(zoom) + ("/" + xIndex)) + "/") + yIndex;
    // A null entry turns the copy loop below into a pure removal, since next starts false.
    TileEntry newTileEntry = entry == null ? null : new TileEntry(origin, entry, tagIndex, false);
    synchronized (cells) {
      TileCell target = cells.get(key);
      if (target == null) {
        if (newTileEntry == null) return;
        ArrayList<TileEntry> entries = new ArrayList<TileEntry>(1);
        entries.add(newTileEntry);
        target = new TileCell(xIndex, yIndex, entries);
        cells.put(key, target);
      } else {
        ArrayList<TileEntry> tileList = target.entries;
        // A new list is built instead of editing the old one, so renderers still iterating the old
        // list are not disturbed.
        ArrayList<TileEntry> newEntries = new ArrayList<TileEntry>(tileList.size() + 1);
        next = newTileEntry != null ? true : false;
        Iterator it = tileList.iterator();
        tileCheck: while (it.hasNext()) {
          TileEntry e = (TileEntry) it.next();
          if (e.layer == origin) continue tileCheck;
          // Inserts before the first entry with a greater order: orders [1, 3] with tagIndex 2
          // become [1, 2, 3], and with tagIndex 5 the entry is appended after the loop.
          if (next && e.order > tagIndex) {
            newEntries.add(newTileEntry);
            next = false;
          }
          newEntries.add(e);
        }
        if (next) newEntries.add(newTileEntry);
        target.entries = newEntries;
      }
    }
    // Only the first TileSet with this zoom, column and row is checked; updateTiles runs only if
    // evictTile reports true.
    synchronized (tiles) {
      if (layerIndex < 0) return;
      tileSetCheck: for (TileSet ts : tiles) {
        if ((ts.zoom == zoom) && (ts.column == xIndex) && (ts.row == yIndex)) {
          TileTexture tt = ts.textures[layerIndex];
          if (tt != null) {
            if (ts.evictTile(layerIndex)) updateTiles();
          }
          break tileSetCheck;
        }
      }
    }
  }  //end putEntry
  
  /**
   * Starts background renders for foreground textures still in the INITIAL stage, keeping pending
   * loads plus held bitmaps below three. It is called from the main looper and from render
   * threads, in both cases while holding the tiles lock.
   */
  @Override
  public void updateTiles() {
    // Walks backwards so that removing an index does not skip the next element.
    int tilesToProcess = this.bitmaps.size()-1;
    // Only keep textures that still hold a generated bitmap in list.
    while (tilesToProcess >= 0) {
      if (bitmaps.get(tilesToProcess).loadStage == TileTexture.LoadStage.HAVE_BITMAP) {
          --tilesToProcess;
          continue;
      }
      bitmaps.remove(tilesToProcess);
      --tilesToProcess;

    }
    int bitmapCount = bitmaps.size();

    // Start as many tile loads as possible.
    if ((pendingLoads + bitmapCount) >= 3) return;
    if (layerIndex < 0) return;
    
    final long time = System.currentTimeMillis();
    synchronized (cells) {
      // More cells than tiles means some cells belong to tiles no longer present, so the table is
      // pruned first.
      if (cells.size() > tiles.size()) rebuildCellKeys();
      ArrayList<Tag> renderedTags = null;
      if (addedLayers.size() > 0) renderedTags = new ArrayList<>(addedLayers);
      for (TileSet tile : this.tiles) {
        final TileTexture texture = tile.textures[layerIndex];
        // Skips missing, background, already pending and already started textures.
        if (texture == null || texture.state != TileTexture.State.FOREGROUND) continue;
        if (texture.pending) continue;
        if (texture.loadStage != TileTexture.LoadStage.INITIAL) continue;
        int zoom = tile.zoom;
        int column = tile.column;
        int row = tile.row;
        final String key = ((String.valueOf(zoom) + ("/" + column)) + "/") + row;
        TileCell targetTC = cells.get(key);
        TileCell tc = (targetTC == null) ? new TileCell(column, row, EMPTY_LIST) : targetTC;
        if (targetTC == null) {
          cells.put(key, tc);
        }
        // A cell without entries of its own waits up to 200 ms before being rendered.
        if (!hasNonDerivedEntry(tc, renderedTags)) {
          // Example: a cell created at t=1000 checked at t=1150 has waited 150 ms, so it is
          // skipped and a retry is queued for 200 ms later; a negative duration, as from a clock
          // change, renders at once.
          long duration = time - tc.timestamp;
          if ((duration >= 0) && (duration < 200)) { 
            if (!retryScheduled) {
              retryScheduled = true;
              handler.postDelayed(retryTask, 200);
            }
            continue;
          }
        }
        // Setting the stage before posting keeps the next updateTiles call from starting this
        // texture twice.
        texture.loadStage = TileTexture.LoadStage.GENERATING_BITMAP;
        // The AsyncTask is created and executed from the main looper, as AsyncTask requires;
        // rendering runs on its thread pool.
        handler.post(new Runnable() {
          @Override
          public void run() {
            new AsyncTask<TileTexture, Void, Void>() {
              @Override
              protected Void doInBackground(TileTexture... textures) {
                TileTexture texture = textures[0];
                ArrayList<Tag> renderedTags2 = null;
                TileSet tile2 = null;
                synchronized (tiles) {
                  // A texture that went away before rendering is reset to INITIAL, so it can be
                  // loaded again if it returns, and the freed slot is refilled.
                  if (texture.state == TileTexture.State.GONE) {
                    texture.loadStage = TileTexture.LoadStage.INITIAL;
                    --pendingLoads;
                    updateTiles();
                    return null;
                  }
                  tile2 = texture.tileSet;
                  if (addedLayers.size() > 0) {
                    renderedTags2 = new ArrayList(addedLayers);
                  }
                }  //end synchronized on tiles
                // Rendering runs outside the tiles lock; renderCell checks for GONE itself while
                // drawing.
                BitmapRef bitmapRef = renderCell(tile2.zoom, tile2.column, tile2.row, texture, renderedTags2);
                synchronized (tiles) {
                  if (texture.state == TileTexture.State.GONE) {
                    bitmapRef.release();
                    texture.loadStage = TileTexture.LoadStage.INITIAL;
                    --pendingLoads;
                    updateTiles();
                    return null;
                  }
                  // The texture now owns the bitmap, and its entry in bitmaps counts against the
                  // cap until it leaves HAVE_BITMAP.
                  texture.loadStage = TileTexture.LoadStage.HAVE_BITMAP;
                  texture.bitmap = bitmapRef;
                  bitmaps.add(texture);
                  --pendingLoads;
                  listener.onTileLoaded();
                } //end synchronized on tiles
                return null;
              }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, texture);
          } //end run()
        });
        // The counter is raised on this thread right after posting, and the background task lowers
        // it when it finishes.
        ++pendingLoads;
        if ((pendingLoads + bitmapCount) >= 3) return;
      }
    }
  }
   
  @Override
  public void setLayerIndex(int layerIndex) {
    this.layerIndex = layerIndex;
    return;
  }
  
  @Override
  public void setTiles(ArrayList<? extends TileSet> tiles, LayerListener listener) {
    this.tiles = tiles;
    this.listener = listener;
    return;
  }
  
  @Override
  public void attachView(MapHost host) {
    super.attachView(host);
    return;
  }
  
  @Override
  public synchronized Object addOverlay(VectorElement element) {
    return super.addOverlay(element);
  }
  
  /**
   * Only a real change posts an update, coalesced by postUpdate.
   */
  @Override
  public void notifyChanged(boolean changed) {
    if (changed == false) return;
    this.postUpdate();
    return;
  }
  
  /**
   * Tiles start fully transparent, so layers beneath show through wherever nothing is drawn.
   */
  @Override
  public boolean isOpaque() {
    return false;
  }

  /**
   * One tile's entries at one zoom; its list is replaced as a whole, never edited, once a cell
   * exists.
   */
  private static class TileCell {
    ArrayList<TileEntry> entries;
    final int column;
    final int row;
    /**
     * Creation time, used by updateTiles to hold back rendering for 200 ms while the cell has no
     * own data.
     */
    long timestamp;

    public TileCell(int column, int row, ArrayList<TileEntry> entries) {
        this.column = column;
        this.row = row;
        this.entries = entries;
        this.timestamp = System.currentTimeMillis();
    }
  }  //end TileCell inner class

  /**
   * Symbols from one tag for one cell, with the z order used to sort entries and to merge them
   * with overlays.
   */
  private static class TileEntry {
      /**
       * True for entries getCell built from another zoom level; putEntry always stores false.
       */
      final boolean derived;
      final Tag layer;
      final int order;
      final ArrayList<MapElement> symbols;

      private TileEntry(Tag layer, ArrayList<MapElement> symbols, int order, boolean derived) {
          this.layer = layer;
          this.symbols = symbols;
          this.order = order;
          this.derived = derived;
      }
  }  //end TileEntry inner class
}  //end BitmapTileCache outer class
