/*
 * Streams vector map tiles from a server and renders them into bitmap textures for one layer of a
 * tiled GL map. A style document is fetched first from the base URL; its encoded timestamp becomes
 * part of every tile URL. Tile bodies are queued, then rendered on the AsyncTask thread pool with
 * at most three bitmaps scheduled or held at once. Each render arranges its labels against
 * neighbouring tiles held in the shared cache. The `layers` list is the lock for request and queue
 * state, and the instance lock guards `zoomEpoch` and label placement; code that takes both takes
 * the instance lock first.
 */
package app.glyph;

import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import app.http.queue.CacheStore;
import app.http.queue.Request;
import app.http.queue.RequestQueue;
import app.http.queue.ResponseHandler;
import app.http.queue.ResponseParser;
import app.http.queue.UrlEncoder;
import map.draw.CharRotatedText;
import map.draw.MapElement;
import map.draw.RotatedText;
import map.draw.ScaledElement;
import map.draw.TextBase;
import app.map.layer.BitmapTileCache;
import app.map.layer.TextureLayer.AbstractGlLayer;
import app.map.layer.TextureLayer.BitmapRef;
import app.map.layer.TextureLayer.LayerListener;
import app.map.layer.TextureLayer.Tag;
import app.map.layer.TextureLayer.TileSet;
import app.map.layer.TextureLayer.TileTexture;
import app.map.layer.TextureLayer.TileTexture.LoadStage;
import app.map.layer.TextureLayer.TileTexture.State;
import map.projection.MercatorProjection;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;
import org.apache.commons.io.IOUtils;

public class StyledTileLayer extends AbstractGlLayer implements Tag {
    private String baseUrl;
    private Context context;
    /**
     * Tile sets supplied by attachLayers; besides being iterated for requests, the list object is
     * the monitor that guards the queues, counters and tile load stages.
     */
    private ArrayList<? extends TileSet> layers;
    private LayerListener listener;
    private RequestQueue requestQueue;
    /**
     * Shared store of laid-out elements per tile, used to arrange labels across tile borders; when
     * null, drawTile simply paints every element.
     */
    private BitmapTileCache renderer;
    /**
     * Encoded style timestamp placed in tile URLs after "ts_", so a new style produces new tile
     * URLs.
     */
    private String token;
    private GlyphRenderer.BitmapProvider tileSource;
    private int zoom;
    /**
     * Main-thread handler: network callbacks are delivered through it, and render tasks are
     * started from it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The style request still outstanding, or null; at most one is sent at a time, and responses
     * for any other request are ignored.
     */
    private Request styleRequest = null;
    private GlyphRenderer styleData = null;
    /**
     * Incremented when a tile response reports an error; a render that captured an older value
     * skips storing its labels.
     */
    private int zoomEpoch = 0;
    /**
     * Tile requests sent but not yet answered, cancelled or failed; counts against the request
     * limit in updateRequests.
     */
    private ArrayList<Request> inFlightRequests = new ArrayList<>();
    /**
     * Downloaded tile bodies waiting for a render slot in processPendingTiles.
     */
    private ArrayList<TileRequest> retryTiles = new ArrayList<>();
    /**
     * Renders scheduled but not yet finished; incremented when a task is posted and decremented on
     * every exit path of the task.
     */
    private int pendingCount = 0;
    /**
     * Tiles whose bitmap this layer produced; while still in HAVE_BITMAP they use up the same
     * budget of three as pending renders.
     */
    private ArrayList<TileTexture> loadedTiles = new ArrayList<>();
    private ResponseParser styleCallback = new ResponseParser() {
        @Override
        public Object parse(Request request, HttpResponse response, InputStream stream, byte[] body) throws Exception {
            String str = StyledTileLayer.readBody(stream, body);
            synchronized (StyledTileLayer.this.layers) {
                // Only the current style request may install a style; the new style also sets the
                // token, and updateRequests then starts tile downloads.
                if (request == StyledTileLayer.this.styleRequest) {
                    StyledTileLayer.this.styleData = new GlyphRenderer(StyledTileLayer.this.context, str, StyledTileLayer.this.tileSource);
                    StyledTileLayer.this.token = UrlEncoder.encode(StyledTileLayer.this.styleData.getTimestamp());
                    StyledTileLayer.this.updateRequests();
                }
            }
            return null;
        }
    };
    /**
     * Clears the outstanding style request whether it succeeded or failed, so a later
     * updateRequests can send a new one if no style was installed.
     */
    private ResponseHandler styleErrorCallback = new ResponseHandler() {
        @Override
        public void onSuccess(Request request, HttpResponse response, Object result) throws Exception {
            synchronized (StyledTileLayer.this.layers) {
                if (request == StyledTileLayer.this.styleRequest) {
                    StyledTileLayer.this.styleRequest = null;
                }
            }
        }

        @Override
        public void onFailure(Request request, Exception ex) throws Exception {
            synchronized (StyledTileLayer.this.layers) {
                if (request == StyledTileLayer.this.styleRequest) {
                    StyledTileLayer.this.styleRequest = null;
                }
            }
        }
    };
    private ResponseParser tileCallback = new ResponseParser() {
        @Override
        public Object parse(Request request, HttpResponse response, InputStream stream, byte[] body) throws Exception {
            String str = StyledTileLayer.readBody(stream, body);
            synchronized (StyledTileLayer.this.layers) {
                // Queues the body with its tile and request URI; the URI is kept so a body that
                // cannot be parsed can later be removed from the cache.
                StyledTileLayer.this.retryTiles.add(new TileRequest((TileTexture) request.getUserData(), str, request.getRequest().getRequestLine().getUri()));
                StyledTileLayer.this.inFlightRequests.remove(request);
                StyledTileLayer.this.updateRequests();
            }
            return null;
        }
    };
    private ResponseHandler tileErrorCallback = new ResponseHandler() {
        @Override
        public void onSuccess(Request request, HttpResponse response, Object result) throws Exception {
        }

        @Override
        public void onFailure(Request request, Exception ex) throws Exception {
            synchronized (StyledTileLayer.this.layers) {
                // A request cancelled in updateRequests was already removed, so its failure
                // changes nothing; other failures mark the tile as failed, which keeps it out of
                // further requests.
                if (StyledTileLayer.this.inFlightRequests.remove(request)) {
                    TileTexture tileTexture = (TileTexture) request.getUserData();
                    tileTexture.loadStage = LoadStage.INITIAL;
                    tileTexture.failed = true;
                    StyledTileLayer.this.updateRequests();
                }
            }
        }
    };

    /**
     * Uses the buffered body when one is given, otherwise reads the whole stream; both are decoded
     * as UTF-8.
     */
    private static String readBody(InputStream stream, byte[] body) throws Exception {
        return body != null ? new String(body, 0, body.length, "UTF-8") : IOUtils.toString(stream, "UTF-8");
    }

    private HttpUriRequest createRequest(String uri) {
        HttpUriRequest request = new HttpGet(uri);
        request.addHeader("Accept-Encoding", "gzip");
        return request;
    }

    /**
     * A downloaded tile body paired with the tile it belongs to and the URL it came from.
     */
    private class TileRequest {
        String body;
        TileTexture tile;
        String url;

        TileRequest(TileTexture t, String b, String u) {
            this.tile = t;
            this.body = b;
            this.url = u;
        }
    }

    public StyledTileLayer(Context context, RequestQueue requestQueue, String baseUrl, BitmapTileCache renderer, int zoom) {
        this.context = context;
        this.requestQueue = requestQueue;
        this.baseUrl = baseUrl;
        // A null symbol directory makes the loader read symbols from the app assets.
        this.tileSource = new SymbolBitmapLoader(context, null);
        this.renderer = renderer;
        this.zoom = zoom;
    }

    @Override
    public void attachLayers(ArrayList<? extends TileSet> l, LayerListener listener) {
        this.layers = l;
        this.listener = listener;
        if (this.renderer != null) {
            this.renderer.addLayer(this);
        }
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    /**
     * Filters the laid-out elements of one tile against labels already stored for its eight
     * neighbours and stores the result; tile coordinates are in pixels of one tile, from 0 to
     * tileSize.
     */
    private void drawTile(TileSet tile, Canvas canvas, ArrayList<MapElement> elements, int epoch) {
        if (this.renderer == null) {
            Iterator<MapElement> it = elements.iterator();
            while (it.hasNext()) {
                it.next().draw(canvas, 1.0f);
            }
            return;
        }
        ArrayList<MapElement> rotatedLabels = new ArrayList<>();
        ArrayList<MapElement> seen = new ArrayList<>();
        // Runs under the instance lock so the epoch check and the cache update happen together
        // with respect to the error path that changes the epoch.
        synchronized (this) {
            // The zoom epoch changed since this tile was requested
            if (epoch != this.zoomEpoch) {
                return;
            }
            int size = elements.size();
            boolean[] covered = new boolean[size];
            // Indexed by offset plus one, so the current tile sits at the centre of a 3 by 3 grid
            // and is skipped.
            ArrayList<MapElement>[][] neighbourEntries = this.renderer.getNeighbourEntries(this, tile.x, tile.y, tile.z);
            for (int i = -1; i <= 1; i++) {
                for (int j = -1; j <= 1; j++) {
                    if (i != 0 || j != 0) {
                        ArrayList<MapElement> src = neighbourEntries[i + 1][j + 1];
                        if (src != null) {
                            // The neighbour's origin in this tile's pixels; for i = -1, j = 1 its
                            // rectangle starts at (-tileSize, tileSize).
                            int neighYPixels = MercatorProjection.tileSize * i;
                            int neighXPixels = MercatorProjection.tileSize * j;
                            int k = 0;
                            while (k < size) {
                                if (!covered[k]) {
                                    // An element of this tile that reaches into a neighbour which
                                    // already has entries is marked covered and never stored here;
                                    // the neighbour's copy wins.
                                    covered[k] = elements.get(k).intersectsRect(neighYPixels, neighXPixels, neighYPixels + MercatorProjection.tileSize, neighXPixels + MercatorProjection.tileSize);
                                }
                                k++;
                            }
                            for (MapElement element : src) {
                                // This tile's rectangle in the neighbour's coordinates, used to
                                // test the neighbour's stored elements.
                                int testLeft = -neighYPixels;
                                int testTop = -neighXPixels;
                                ArrayList<MapElement> dst = null;
                                // Neighbour elements that reach into this tile are copied into the
                                // stored list, shifted by the neighbour offset, so the part that
                                // crosses the border is kept.
                                if (element.intersectsScaledRect(testLeft, testTop, testLeft + MercatorProjection.tileSize, testTop + MercatorProjection.tileSize)) {
                                    dst = rotatedLabels;
                                } else if (i != 0 && j != 0) {
                                    if (element.intersectsScaledRect(testLeft, 0.0f, testLeft + MercatorProjection.tileSize, MercatorProjection.tileSize) || element.intersectsScaledRect(0.0f, testTop, MercatorProjection.tileSize, testTop + MercatorProjection.tileSize)) {
                                        dst = seen;
                                    }
                                } else if (!element.intersectsScaledRect(0.0f, 0.0f, MercatorProjection.tileSize, MercatorProjection.tileSize)) {
                                    dst = seen;
                                }
                                if (dst != null) {
                                    // Comparing unwrapped elements by identity keeps one copy of
                                    // an element that several neighbours report.
                                    MapElement elementUnwrap2 = element.unwrap();
                                    Iterator<MapElement> it2 = dst.iterator();
                                    boolean found = false;
                                    while (true) {
                                        if (!it2.hasNext()) {
                                            break;
                                        }
                                        if (it2.next().unwrap() == elementUnwrap2) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        dst.add(new ScaledElement(element, 1.0f, neighYPixels, neighXPixels, true));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Elements added below are appended after these, so the split stays fixed
            int firstCount = rotatedLabels.size();
            int totalNeigh = seen.size() + firstCount;
            int r = 0;
            while (true) {
                if (r >= size) {
                    break;
                }
                if (!covered[r]) {
                    MapElement mapElement = elements.get(r);
                    MapElement elementUnwrap3 = mapElement.unwrap();
                    boolean overlaps = false;
                    // Rotated text is dropped only when it hits a neighbour copy of the same text;
                    // other elements are dropped when they hit any element that is not rotated
                    // text.
                    if ((elementUnwrap3 instanceof RotatedText) || (elementUnwrap3 instanceof CharRotatedText)) {
                        TextBase text = (TextBase) elementUnwrap3;
                        for (int k2 = 0; k2 < totalNeigh; k2++) {
                            MapElement ne = k2 < firstCount ? rotatedLabels.get(k2) : seen.get(k2 - firstCount);
                            MapElement elementUnwrap4 = ne.unwrap();
                            if (((elementUnwrap4 instanceof RotatedText) || (elementUnwrap4 instanceof CharRotatedText)) && text.isSameText((TextBase) elementUnwrap4) && mapElement.intersectsElement(ne)) {
                                overlaps = true;
                                break;
                            }
                        }
                    } else {
                        for (int idx = 0; idx < totalNeigh; idx++) {
                            MapElement ne2 = idx < firstCount ? rotatedLabels.get(idx) : seen.get(idx - firstCount);
                            MapElement elementUnwrap5 = ne2.unwrap();
                            if (!(elementUnwrap5 instanceof RotatedText) && !(elementUnwrap5 instanceof CharRotatedText) && mapElement.intersectsElement(ne2)) {
                                overlaps = true;
                                break;
                            }
                        }
                    }
                    if (!overlaps) {
                        rotatedLabels.add(mapElement);
                    }
                }
                r++;
            }
            // Stores this tile's own surviving elements together with the copied neighbour labels,
            // tagged with the layer's zoom.
            this.renderer.putEntry(this, tile.x, tile.y, tile.z, rotatedLabels, this.zoom);
        }
    }

    /**
     * Starts renders for queued bodies while fewer than three bitmaps are scheduled or held, and
     * drops queued bodies whose tile is gone.
     */
    private void processPendingTiles() {
        int loaded = this.loadedTiles.size();
        // Walks backwards so removals do not shift unvisited entries; tiles whose bitmap left
        // HAVE_BITMAP stop counting against the budget.
        for (int i = loaded - 1; i >= 0; i--) {
            if (this.loadedTiles.get(i).loadStage != LoadStage.HAVE_BITMAP) {
                this.loadedTiles.remove(i);
                loaded--;
            }
        }
        int position = 0;
        while (position < this.retryTiles.size()) {
            final TileRequest pendingTile = this.retryTiles.get(position);
            if (pendingTile.tile.state == State.GONE) {
                pendingTile.tile.loadStage = LoadStage.INITIAL;
                this.retryTiles.remove(position);
            } else if (this.pendingCount + loaded < 3) {
                this.retryTiles.remove(position);
                // The task is launched from the main thread, where AsyncTask expects execute calls
                // to be made.
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (StyledTileLayer.this.layers) {
                            new AsyncTask<TileRequest, Void, Void>() {
                                @Override
                                protected Void doInBackground(TileRequest... data) {
                                    TileRequest queuedRequest = data[0];
                                    TileTexture tile = queuedRequest.tile;
                                    int currentZoomEpoch;
                                    GlyphRenderer currentStyle;
                                    TileSet tileSet;
                                    // Snapshots the style, tile set and epoch under both locks so
                                    // the slow parse and layout can run with no lock held.
                                    synchronized (StyledTileLayer.this) {
                                        synchronized (StyledTileLayer.this.layers) {
                                            if (tile.state == State.GONE) {
                                                tile.loadStage = LoadStage.INITIAL;
                                                StyledTileLayer.this.pendingCount = StyledTileLayer.this.pendingCount - 1;
                                                StyledTileLayer.this.updateRequests();
                                                return null;
                                            }
                                            tileSet = tile.tileSet;
                                            currentStyle = StyledTileLayer.this.styleData;
                                        }
                                        currentZoomEpoch = StyledTileLayer.this.zoomEpoch;
                                    }
                                    GlyphRenderer.RenderRequest renderRequest;
                                    try {
                                        JSONObject json = new JSONObject(queuedRequest.body);
                                        // An "Error" field makes the tile return to INITIAL and,
                                        // if it is still wanted, drops the style and bumps the
                                        // epoch so updateRequests fetches the style again.
                                        if (json.has("Error")) {
                                            synchronized (StyledTileLayer.this) {
                                                synchronized (StyledTileLayer.this.layers) {
                                                    tile.loadStage = LoadStage.INITIAL;
                                                    if (tile.state != State.GONE) {
                                                        // The style is outdated: start a new epoch and fetch it again
                                                        StyledTileLayer.this.zoomEpoch = StyledTileLayer.this.zoomEpoch + 1;
                                                        StyledTileLayer.this.listener.invalidateLayer(StyledTileLayer.this.layerIndex);
                                                        StyledTileLayer.this.styleData = null;
                                                    }
                                                    StyledTileLayer.this.pendingCount = StyledTileLayer.this.pendingCount - 1;
                                                    StyledTileLayer.this.updateRequests();
                                                }
                                            }
                                            return null;
                                        }
                                        // Missing fields default to a scale of 1 and no offset;
                                        // offsets are negated and scaled by 256, so "ozx": 0.5
                                        // yields -128.
                                        double ozs = json.optDouble("ozs", 1.0d);
                                        double ozx = -json.optDouble("ozx", 0.0d);
                                        double ozy = -json.optDouble("ozy", 0.0d);
                                        renderRequest = new GlyphRenderer.RenderRequest(json, ozs, 256.0d * ozx, 256.0d * ozy);
                                    } catch (Exception ex) {
                                        synchronized (StyledTileLayer.this.layers) {
                                            tile.loadStage = LoadStage.INITIAL;
                                            tile.failed = true;
                                            // Drop the unusable response from the cache
                                            CacheStore cache = StyledTileLayer.this.requestQueue.getCache();
                                            if (cache != null) {
                                                try {
                                                    cache.remove(queuedRequest.url);
                                                } catch (Exception ignored) {
                                                }
                                            }
                                            StyledTileLayer.this.pendingCount = StyledTileLayer.this.pendingCount - 1;
                                            StyledTileLayer.this.updateRequests();
                                            return null;
                                        }
                                    }
                                    BitmapRef bitmap = null;
                                    boolean rendered = false;
                                    try {
                                        bitmap = BitmapRef.obtain();
                                        Canvas canvas = new Canvas(bitmap.getBitmap());
                                        ArrayList<MapElement> elements = currentStyle.layout(renderRequest, canvas);
                                        // Layout runs with the style captured earlier; if the
                                        // epoch moved on meanwhile, drawTile stores nothing, but
                                        // the bitmap is still kept.
                                        StyledTileLayer.this.drawTile(tileSet, canvas, elements, currentZoomEpoch);
                                        rendered = true;
                                    } catch (Exception e) {
                                    }
                                    if (rendered) {
                                        synchronized (StyledTileLayer.this.layers) {
                                            // A tile that went away while rendering gets its
                                            // bitmap released and returns to INITIAL instead of
                                            // taking the result.
                                            if (tile.state == State.GONE) {
                                                bitmap.release();
                                                tile.loadStage = LoadStage.INITIAL;
                                                StyledTileLayer.this.pendingCount = StyledTileLayer.this.pendingCount - 1;
                                                StyledTileLayer.this.updateRequests();
                                                return null;
                                            }
                                            tile.loadStage = LoadStage.HAVE_BITMAP;
                                            tile.bitmap = bitmap;
                                            StyledTileLayer.this.loadedTiles.add(tile);
                                            StyledTileLayer.this.pendingCount = StyledTileLayer.this.pendingCount - 1;
                                            StyledTileLayer.this.listener.onTileLoaded();
                                            return null;
                                        }
                                    }
                                    // Reached when obtaining, laying out or drawing threw; the
                                    // bitmap, if one was obtained, is released and the tile marked
                                    // failed.
                                    if (bitmap != null) {
                                        bitmap.release();
                                    }
                                    synchronized (StyledTileLayer.this.layers) {
                                        tile.loadStage = LoadStage.INITIAL;
                                        tile.failed = true;
                                        StyledTileLayer.this.pendingCount = StyledTileLayer.this.pendingCount - 1;
                                        StyledTileLayer.this.updateRequests();
                                        return null;
                                    }
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pendingTile);
                        }
                    }
                });
                this.pendingCount++;
            } else {
                position++;
            }
        }
    }

    @Override
    public void updateRequests() {
        processPendingTiles();
        // Walks backwards so removal is safe; requests for tiles that are no longer in the
        // foreground are cancelled when the queue allows it, and their tiles return to INITIAL.
        int i = this.inFlightRequests.size() - 1;
        while (i >= 0) {
            Request inFlightRequest = this.inFlightRequests.get(i);
            if (((TileTexture) inFlightRequest.getUserData()).state != State.FOREGROUND && inFlightRequest.cancel()) {
                ((TileTexture) inFlightRequest.getUserData()).loadStage = LoadStage.INITIAL;
                this.inFlightRequests.remove(i);
            }
            i--;
        }
        // Bodies waiting to render reduce the download allowance: with two queued, only one
        // request may be in flight, and with three or more none are sent.
        int requestLimit = 3 - this.retryTiles.size();
        int max = Math.min(3, requestLimit);
        // Nothing is sent while the layer has no valid texture index.
        if (this.inFlightRequests.size() >= max || this.layerIndex < 0) {
            return;
        }
        // Tiles without a foreground texture for this layer are skipped.
        for (TileSet tile : this.layers) {
            TileTexture layer = tile.textures[this.layerIndex];
            if (layer != null && layer.state == State.FOREGROUND) {
                if (!layer.failed && layer.loadStage == LoadStage.INITIAL) {
                    // Without a style no tile can be requested, so the first eligible tile sends
                    // the style request and the method stops.
                    if (this.styleData == null) {
                        if (this.styleRequest == null) {
                            Request request = new Request(createRequest(this.baseUrl + "/styles.json"), this.styleCallback, this.styleErrorCallback, this.handler);
                            this.requestQueue.sendRequest(request);
                            this.styleRequest = request;
                            return;
                        }
                        return;
                    } else {
                        // The URL combines the style token with the tile's x, y and z; responses
                        // may be served from the request queue's cache.
                        Request tileRequest = new Request(createRequest(this.baseUrl + "/tile/ts_" + this.token + "/" + layer.tileSet.x + "/" + layer.tileSet.y + "/" + layer.tileSet.z), this.tileCallback, this.tileErrorCallback, this.handler);
                        tileRequest.setUseCache(true);
                        tileRequest.setUserData(layer);
                        this.requestQueue.sendRequest(tileRequest);
                        // Marking the tile as generating keeps it from being requested again until
                        // a callback or cancellation resets it.
                        layer.loadStage = LoadStage.GENERATING_BITMAP;
                        this.inFlightRequests.add(tileRequest);
                        if (this.inFlightRequests.size() >= max) {
                            return;
                        }
                    }
                }
            }
        }
    }
}
