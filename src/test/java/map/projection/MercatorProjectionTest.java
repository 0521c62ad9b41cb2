package map.projection;

import static org.junit.Assert.assertEquals;

import geometry.PointD;

import org.junit.Test;

/** The map's projection: latitude/longitude to pixels at a zoom is Web Mercator, and back. */
public class MercatorProjectionTest {

    @Test
    public void coordinatesToPixelsAndBack() {
        MercatorProjection.initLevels(4, 18);
        double lat = 45.4642, lon = 9.19;
        for (double zoom : new double[] {0, 4, 9.5, 14}) {
            PointD pixel = MercatorProjection.worldToPixel(MercatorProjection.toMercator(new PointD(lon * 1e5, lat * 1e5)), zoom);
            // Zoom z shows tile level 18 - z: pixels from the world's north-west corner.
            double worldPixels = 256 * Math.pow(2, 18 - zoom);
            PointD corner = MercatorProjection.worldToPixel(MercatorProjection.minPoint, zoom);
            double latRad = Math.toRadians(lat);
            assertEquals((lon + 180) / 360 * worldPixels, pixel.x - corner.x, 1.0);
            assertEquals((1 - Math.log(Math.tan(latRad) + 1 / Math.cos(latRad)) / Math.PI) / 2 * worldPixels, pixel.y - corner.y, 1.0);

            PointD back = MercatorProjection.normalizedToLatLon(MercatorProjection.pixelToWorld(pixel, zoom));
            assertEquals(lon, back.x / 1e5, 1e-9);
            assertEquals(lat, back.y / 1e5, 1e-9);
        }
    }
}
