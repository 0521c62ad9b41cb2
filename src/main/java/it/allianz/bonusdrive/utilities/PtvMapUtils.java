package it.allianz.bonusdrive.utilities;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteren.android.map.core.LayeredMapView;

import it.allianz.bonusdrive.R;
import timber.log.Timber;

/**
 * Utility Class to handle PTV stuff
 */
public class PtvMapUtils {

    private static final int copyrightViewId = View.generateViewId();

    private static Location toLocation(f.e.a.b.a.b projectedPos) {
        Location l = new Location("");
        l.setLatitude(projectedPos.b);
        l.setLongitude(projectedPos.a);
        return l;
    }

    /**
     * Method helper to compute the BoundingBox relative to an array of markers (location)
     *
     * @param locations the input location markers
     * @return the corresponding bounding box.
     */
    public static f.e.a.b.a.c_2 computeBoundingBox(Location[] locations) {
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
        f.e.a.b.a.b topLeft = toMapPoint(northernmostLat, westernmostLong);
        f.e.a.b.a.b bottomRight = toMapPoint(southernmostLat, easternmostLong);
        return new f.e.a.b.a.c_2(topLeft.a, bottomRight.b, bottomRight.a - topLeft.a, topLeft.b - bottomRight.b);
    }

    /**
     * Transformation from projected MapView coordinates to latitude/longitude.
     *
     * @param projectedPos position in projected coordinates
     * @return geographical longitude/latitude position
     */
    public static Location fromMapPoint(f.e.a.b.a.b projectedPos) {
        f.e.a.b.a.b pd = f.e.a.b.e.a.m(projectedPos);
        pd = new f.e.a.b.a.b(pd.a / 100000.0, pd.b / 100000.0);
        return toLocation(pd);
    }

    /**
     * Transformation from latitude/longitude to MapView coordinates.
     *
     * @param latitude Latitude coordinate in degree.
     * @param longitude Longitude coordinate in degree.
     * @return the projected point
     */
    public static f.e.a.b.a.b toMapPoint(double latitude, double longitude) {
        return f.e.a.b.e.a.c(new f.e.a.b.a.b(longitude * 100000.0, latitude * 100000.0));
    }

    /**
     * Map view utility holder.
     */
    public static final class MapViewHolder {

        final LayeredMapView mapView;
        final f.e.a.b.b.c_2 layer;

        /**
         * Instantiates a new Map view holder.
         *
         * @param mapView The input map view.
         * @param layer The input tile cache layer.
         */
        public MapViewHolder(LayeredMapView mapView, f.e.a.b.b.c_2 layer) {
            this.mapView = mapView;
            this.layer = layer;
        }

        /**
         * Gets layer.
         *
         * @return the layer
         */
        public f.e.a.b.b.c_2 getLayer() {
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

        f.e.a.b.b.c_2 tilecache = null;

        if (mapView != null) {
            // First, add a layer allowing for zooming and scaling
            f.e.a.b.b.d_2 zoomLayer = new f.e.a.b.b.d_2(context);
            mapView.r(zoomLayer, "move");

            // Second, add a layer implementing the tiling mechanism
            f.e.a.b.b.b textureLayer = new f.e.a.b.b.b();
            mapView.r(textureLayer, "glTextureLayer");

            tilecache = new f.e.a.b.b.c_2(mapView);
            String mapStyleName = context.getString(R.string.ptv_tile_server);
            textureLayer.U(new f.e.a.c.c_2(context, new f.e.a.a.a("Android Map"), mapStyleName, tilecache, 0));
            textureLayer.U(tilecache);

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
