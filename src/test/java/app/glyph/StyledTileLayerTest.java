/*
 * Starts an HTTP tile server on a port the system picks, builds a 256×256 map view whose texture
 * layer stacks a styled tile layer over a bitmap tile cache, and centres it at zoom 4. It then
 * pumps the main looper until the rendered surface shows the expected colours at the centre and
 * near a corner. Finally it places an image overlay at the centre and checks its screen position
 * before and after the centre moves. The server is stopped in the finally block whether or not the
 * checks pass.
 */
package app.glyph;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import app.http.queue.RequestQueue;
import app.map.layer.BitmapTileCache;
import app.map.layer.TextureLayer;
import com.garteren.android.map.core.LayeredMapView;
import com.sun.net.httpserver.HttpServer;
import geometry.PointD;
import localserver.TileHandler;
import map.overlay.ImageOverlay;
import map.projection.MercatorProjection;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The map's tile layer fetches a tile through the app's own request queue from the local tile
 * server and draws it where its coordinates are: the park in the view's centre, town around it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyledTileLayerTest {

    @Test
    public void drawsTheFetchedTileInPlace() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL. A backlog of 0 leaves the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/tiles/", new TileHandler());
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // These static projection and tile-size settings are made before any map object is
            // created.
            MercatorProjection.initLevels(4, 18);
            TextureLayer.setTileSize(context, false);
            LayeredMapView mapView = new LayeredMapView(context, null);
            // Measuring and laying out at exactly 256×256 gives the view a fixed size without a
            // window, so pixel (128, 128) is its centre.
            mapView.measure(View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.EXACTLY));
            mapView.layout(0, 0, 256, 256);
            TextureLayer textureLayer = new TextureLayer();
            mapView.addLayer(textureLayer, "glTextureLayer");
            BitmapTileCache cache = new BitmapTileCache(mapView);
            String base = "http://localhost:" + server.getAddress().getPort() + "/tiles";
            // The styled layer fetches from base through its own RequestQueue. It is handed the
            // same cache that is added next as the texture layer's second layer.
            textureLayer.addLayer(new StyledTileLayer(context, new RequestQueue("Android Map"), base, cache, 0));
            textureLayer.addLayer(cache);
            // Parco Sempione, Milano, at tile level 14
            mapView.getTargetView().setZoom(4);
            mapView.getTargetView().setCenter(MercatorProjection.toMercator(new PointD(9.1762 * 1e5, 45.4728 * 1e5)));

            // The drawing surface is reached by index: the first child of the view's first child.
            TextureView surface = (TextureView) ((ViewGroup) mapView.getChildAt(0)).getChildAt(0);
            int park = Color.rgb(197, 226, 179);
            int town = Color.rgb(232, 226, 216);
            // The corner lies in another tile, which may arrive later than the centre's.
            Bitmap map = surface.getBitmap();
            // Up to 3000 rounds of idling the main looper and sleeping 20 ms, about a minute,
            // re-read the bitmap until both pixels match. The asserts after the loop then report
            // whichever colour never arrived.
            for (int i = 0; i < 3000 && (map.getPixel(128, 128) != park || map.getPixel(5, 5) != town); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                map = surface.getBitmap();
            }
            assertEquals(park, map.getPixel(128, 128));
            assertEquals(town, map.getPixel(5, 5));

            // A pin on the park's point sits over the view's centre, and follows the map when it moves.
            ImageOverlay pin = new ImageOverlay(context, android.R.drawable.star_on, mapView.getTargetView().getCenter());
            cache.addOverlay(pin);
            // The overlay's view is the first child of the map view's second child.
            View pinView = ((ViewGroup) mapView.getChildAt(1)).getChildAt(0);
            // The pin's left edge sits half its measured width left of x = 128, so its middle is
            // on the centre. A tolerance of 1 pixel absorbs rounding.
            assertEquals(128 - pinView.getMeasuredWidth() / 2, pinView.getTranslationX(), 1);
            PointD moved = MercatorProjection.worldToPixel(pin.getPosition(), 4);
            // The new centre lies 50 pixels left of the pin at zoom 4. The map shifts right, so
            // the pin must now be at 128 + 50 = 178.
            mapView.getTargetView().setCenter(MercatorProjection.pixelToWorld(new PointD(moved.x - 50, moved.y), 4));
            assertEquals(178 - pinView.getMeasuredWidth() / 2, pinView.getTranslationX(), 1);
        } finally {
            // stop(0) closes the server without waiting for open exchanges to finish.
            server.stop(0);
        }
    }
}
