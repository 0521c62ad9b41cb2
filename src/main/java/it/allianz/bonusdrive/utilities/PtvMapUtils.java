package it.allianz.bonusdrive.utilities;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteren.android.map.core.LayeredMapView;

import app.glyph.StyledTileLayer;
import app.http.queue.RequestQueue;
import app.map.layer.BitmapTileCache;
import app.map.layer.PinchZoomLayer;
import app.map.layer.TextureLayer;
import geometry.PointD;
import geometry.RectD;
import map.projection.MercatorProjection;

import it.allianz.bonusdrive.R;
import timber.log.Timber;

/**
 * Utility Class to handle PTV stuff
 */
public class PtvMapUtils {

    private static final int copyrightViewId = View.generateViewId();

    private static Location toLocation(PointD projectedPos) {
        Location l = new Location("");
        l.setLatitude(projectedPos.y);
        l.setLongitude(projectedPos.x);
        return l;
    }

    /**
     * Method helper to compute the BoundingBox relative to an array of markers (location)
     *
     * @param locations the input location markers
     * @return the corresponding bounding box.
     */
    public static RectD computeBoundingBox(Location[] locations) {
        double northernmostLat = -90;
        double westernmostLong = 180;
        double easternmostLong = -180;
        double southernmostLat = 90;

        if (locations != null && locations.length > 0) {
            for (Location location : locations) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                if (latitude > northernmostLat) {
                    northernmostLat = latitude;
                }

                if (longitude < westernmostLong) {
                    westernmostLong = longitude;
                }

                if (latitude < southernmostLat) {
                    southernmostLat = latitude;
                }

                if (longitude > easternmostLong) {
                    easternmostLong = longitude;
                }
            }
        } else {
            Timber.tag("PTVUtils").d("setUpZoomToSeeAllMarkers: no Markers were provided.");
        }
        PointD topLeft = toMapPoint(northernmostLat, westernmostLong);
        PointD bottomRight = toMapPoint(southernmostLat, easternmostLong);
        return new RectD(topLeft.x, bottomRight.y, bottomRight.x - topLeft.x, topLeft.y - bottomRight.y);
    }

    /**
     * Transformation from projected MapView coordinates to latitude/longitude.
     *
     * @param projectedPos position in projected coordinates
     * @return geographical longitude/latitude position
     */
    public static Location fromMapPoint(PointD projectedPos) {
        PointD pd = MercatorProjection.normalizedToLatLon(projectedPos);
        pd = new PointD(pd.x / 100000.0, pd.y / 100000.0);
        return toLocation(pd);
    }

    /**
     * Transformation from latitude/longitude to MapView coordinates.
     *
     * @param latitude Latitude coordinate in degree.
     * @param longitude Longitude coordinate in degree.
     * @return the projected point
     */
    public static PointD toMapPoint(double latitude, double longitude) {
        return MercatorProjection.toMercator(new PointD(longitude * 100000.0, latitude * 100000.0));
    }

    /**
     * Map view utility holder.
     */
    public static final class MapViewHolder {

        final LayeredMapView mapView;
        final BitmapTileCache layer;

        /**
         * Instantiates a new Map view holder.
         *
         * @param mapView The input map view.
         * @param layer The input tile cache layer.
         */
        public MapViewHolder(LayeredMapView mapView, BitmapTileCache layer) {
            this.mapView = mapView;
            this.layer = layer;
        }

        /**
         * Gets layer.
         *
         * @return the layer
         */
        public BitmapTileCache getLayer() {
            return layer;
        }
    }

    /**
     * Set up map map view holder.
     *
     * @param context the context
     * @param mapView the map view
     * @return the map view holder
     */
    public static MapViewHolder setUpMap(Context context, LayeredMapView mapView) {

        BitmapTileCache tilecache = null;

        if (mapView != null) {
            // First, add a layer allowing for zooming and scaling
            PinchZoomLayer zoomLayer = new PinchZoomLayer(context);
            mapView.addLayer(zoomLayer, "move");

            // Second, add a layer implementing the tiling mechanism
            TextureLayer textureLayer = new TextureLayer();
            mapView.addLayer(textureLayer, "glTextureLayer");

            tilecache = new BitmapTileCache(mapView);
            String mapStyleName = context.getString(R.string.ptv_tile_server);
            textureLayer.addLayer(new StyledTileLayer(context, new RequestQueue("Android Map"), mapStyleName, tilecache, 0));
            textureLayer.addLayer(tilecache);

            // Third, add the little piece of code displaying the copyright message
            addCopyrightLabel(context, mapView);
        }

        return new MapViewHolder(mapView, tilecache);
    }

    /**
     * Add copyright label to the map view.
     *
     * @param context the context
     * @param mapView the map view
     */
    public static void addCopyrightLabel(Context context, RelativeLayout mapView) {
        TextView view = mapView.findViewById(copyrightViewId);

        if (view == null) {
            view = new TextView(context);
            view.setId(copyrightViewId);
            view.setText(R.string.ptv_copyright);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            mapView.addView(view, lp);
        }
    }
}
