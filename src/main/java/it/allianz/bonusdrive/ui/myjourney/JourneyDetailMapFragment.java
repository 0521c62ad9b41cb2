/*
 * Draws one trip on a layered map inside a fragment whose host activity supplies the trip.
 * onCreateView sets the tile size and projection zoom levels, then builds the map view and the
 * overlay layer that every drawing method writes to. onResume calls loadJourney, which fetches the
 * trip and runs setUpJourneyMap once per view. Trips with fewer than 100 points get interpolated
 * sub-waypoint markers plus typed pins with speed callouts; longer trips get sampled pins, a route
 * line and a zoom listener, and both paths finish by zooming to the trip's bounding box. The
 * journeyDrawn flag is the shared state: it is set when drawing starts and cleared in
 * onDestroyView so that a new view is drawn again.
 */
package it.allianz.bonusdrive.ui.myjourney;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.model.Trip;
import app.api.model.TripPoint;
import app.map.layer.BitmapTileCache;
import app.map.layer.TextureLayer;

import com.garteren.android.map.core.LayeredMapView;
import com.garteren.android.map.core.ChangeListener;

import geometry.PointD;
import geometry.RectD;

import map.overlay.AnchoredElement;
import map.overlay.BalloonOverlay;
import map.overlay.ImageOverlay;
import map.overlay.PathOverlay;
import map.projection.MercatorProjection;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.utilities.PtvMapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import timber.log.Timber;

public class JourneyDetailMapFragment extends Fragment
{
    private final static String TAG = JourneyDetailMapFragment.class.getSimpleName();

    private LayeredMapView mapView;
    /**
     * Layer that receives every marker, callout and path; it is only assigned in onCreateView, so
     * all drawing must happen after the view exists.
     */
    private BitmapTileCache overlayManager;

    private Trip journey;
    /**
     * Holds raw (longitude, latitude) pairs in degrees for short trips, not projected points;
     * addSubWaypoints projects them after interpolating.
     */
    private List<PointD> markers;
    /**
     * One entry for each point handled, which can be null when no marker could be created for that
     * point.
     */
    private List<ImageOverlay> overlays;
    /**
     * Guards setUpJourneyMap so that repeated onResume calls do not add the same overlays twice.
     */
    private boolean journeyDrawn;

    /**
     * section converts every journey point to a map point; nothing is drawn
     */
    private void drawMarkers() {
        if (mapView!= null) {
            for(int i=0; i< journey.tripPoints.length; i++) {
                double lat = journey.tripPoints[i].latitude;
                double lon = journey.tripPoints[i].longitude;
                PointD mapPoint = toMapPoint(lat, lon);

            }

        }
    }

    private void addJourneyMarkers() {
        if (this.journey != null && this.journey.tripPoints != null && this.journey.tripPoints.length > 0) {
                int pointsCount = this.journey.tripPoints.length;
                int samplingFactor;

                // Thins out long trips: 100–600 points keep every 20th, 601–1199 every 30th,
                // anything else every 60th. For example, 500 points minus a start and a stop
                // leaves 498, and indexes 0, 20, …, 480 give 25 markers.
                if(pointsCount >= 100 && pointsCount <= 600) {
                    samplingFactor = 20;
                } else if (pointsCount > 600 && pointsCount < 1200) {
                    samplingFactor = 30;
                } else {
                    samplingFactor = 60;
                }

                // Works on a copy, so removing the start and stop points here leaves
                // journey.tripPoints whole for getRoutePoints and zoomToAllMarkers.
                List<TripPoint> journeyTripPoints = new CopyOnWriteArrayList<>(this.journey.tripPoints);
                TripPoint startTripPoint = null;
                TripPoint endTripPoint = null;
                ImageOverlay overlay;

                for (int i = 0; i < journeyTripPoints.size(); i++) {
                    TripPoint point = journeyTripPoints.get(i);

                    // remove start and stop markers from list before sampling journeyTripPoints
                    switch (point.pointType) {
                        case "start":
                            journeyTripPoints.remove(point);
                            startTripPoint = point;
                            break;

                        case "stop":
                            journeyTripPoints.remove(point);
                            endTripPoint = point;
                            break;

                        default:
                            break;
                    }
                }

                // The start pin is added before the sampled points and the stop pin after them;
                // each of the two is absent when the trip has no point of that type.
                if (startTripPoint != null) {
                    overlay = createWaypointMarker(startTripPoint);
                    if (overlay != null)
                        overlayManager.addOverlay(overlay);
                    overlays.add(overlay);

                }

                // Sampling starts at index 0, so the first remaining point always gets a marker.
                // Its icon comes from its pointType, and a type that createTypedMarker does not
                // know gives null and no callout.
                for (int i = 0; i < journeyTripPoints.size(); i += samplingFactor) {
                    overlay = createWaypointMarker(journeyTripPoints.get(i));
                    if (overlay != null) {
                        overlayManager.addOverlay(overlay);

                        int speed = (int) journeyTripPoints.get(i).speed;
                        // The callout is anchored at the marker's projected position and receives
                        // the point's speeding flag and its speed truncated to an int.
                        BalloonOverlay balloonOverlay = new CalloutOverlay(getActivity(),
                                R.layout.tooltip,
                                R.id.tooltip_text,
                                overlay.getPosition(),
                                journeyTripPoints.get(i).isSpeeding(), speed);

                        String balloonText;
                        // The speed was truncated by the int cast, so a speed of 0.7 becomes 0 and
                        // shows the no-speed-data text instead of a value.
                        if(speed>0){
                            balloonText = getString(R.string.journey_history_avgSpeed, String.valueOf(speed));

                        } else{
                            balloonText = getString(R.string.journey_history_avgSpeed, "")+"\n\t"+ getString(R.string.no_speed_data_availble);
                        }
                        balloonOverlay.setText(balloonText);
                        overlayManager.addOverlay(balloonOverlay);
                    }
                    overlays.add(overlay);
                }

                if (endTripPoint != null) {
                    overlay = createWaypointMarker(endTripPoint);
                    if (overlay != null)
                        overlayManager.addOverlay(overlay);
                    overlays.add(overlay);

                }


        }
    }

    /**
     * Both endpoints are raw degree pairs (x = longitude, y = latitude). The segment is split
     * linearly in degrees and only then projected, and the endpoints themselves get no marker.
     * Example: latitude 45.0 to 45.9 with 8 sub points gives a step of -0.1, and subtracting
     * step*i yields 45.1 through 45.8.
     */
    private void addSubWaypoints(final PointD fromPoint, final PointD toPoint, final int numberOfSubPoints) {
        double startLatitude = fromPoint.getY();
        double startLongitude = fromPoint.getX();
        double endLatitude = toPoint.getY();
        double endLongitude = toPoint.getX();
        double latitudeStepSize = (startLatitude - endLatitude)/ (numberOfSubPoints + 1);
        double longitudeStepSize = (startLongitude - endLongitude)/ (numberOfSubPoints + 1);

        Timber.d("start waypoint: " +startLatitude+", "+startLongitude);
        Timber.d("end waypoint: " +endLatitude+", "+endLongitude);

        for (double i=1; i<=numberOfSubPoints; i++) {
            PointD mapPoint = toMapPoint(startLatitude-(latitudeStepSize*i), startLongitude-(longitudeStepSize*i));
            Timber.d("adding sub point: "+mapPoint.getY()+", "+mapPoint.getX());
            AnchoredElement overlay = createMarker(mapPoint, R.drawable.maps_sub_waypoint);
            if(overlay!=null) {
                overlay.setHorizontalAlignment(AnchoredElement.HorizontalAlignment.CENTER);
                overlay.setVerticalAlignment(AnchoredElement.VerticalAlignment.CENTER);
                overlayManager.addOverlay(overlay);
            }
        }
    }

    /**
     * Returns null when the fragment has no activity, so callers must check before adding the
     * result.
     */
    private ImageOverlay createMarker(final PointD location, int drawable) {
        ImageOverlay markerOverlay = null;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            markerOverlay = new ImageOverlay(activity, drawable, location);
        }

        return markerOverlay;
    }

    /**
     * section calculate and draw the route line
     */
    private void addRouteLine() {
        // The path runs through every trip point, start and stop included, with a stroke width of
        // 5; the blue color is only applied when a context is available.
        PathOverlay overlay = new PathOverlay();
        overlay.setStrokeWidth(5);

        Context context = getContext();
        if(context!=null) {
            overlay.setColor(ContextCompat.getColor(context, R.color.set_target_blue));
        }

        overlay.setPoints(getRoutePoints());
        overlayManager.addOverlay(overlay);
    }

    // convert gps journeyTripPoints to map journeyTripPoints
    private List<PointD> getRoutePoints(){
        // Keeps the array order of tripPoints, which is the order in which the path connects the
        // points.
        List<PointD> points = new ArrayList<>();
        for (TripPoint journeyTripPoint : journey.tripPoints) {
            points.add(toMapPoint(journeyTripPoint.latitude, journeyTripPoint.longitude));
        }
        return points;
    }

    /**
     * section listen to map events
     */
    private ChangeListener createZoomListener() {
        // Runs on each change of the rendered view but acts only when the zoom level is above 13.
        return state -> {
            if (mapView.getRenderedView().getZoom() > 13d) {
                drawMarkers();
            }
        };
    }

    private void measureDisplay() {
        Activity activity = getActivity();
        if (activity != null) {
            Point size = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(size);
        }
    }

    private ImageOverlay createWaypointMarker(TripPoint point) {
        return createTypedMarker(point.pointType, point.latitude, point.longitude);
    }

    private PointD toMapPoint(final double latitude, final double longitude) {
        // NOTE: the coordinates are in reversed order! first longitude, then latitude
        PointD gpsPoint = new PointD(longitude * 100000.0, latitude * 100000.0);
        return MercatorProjection.toMercator(gpsPoint);
    }

    /**
     * Pairs each point with the one after it, so n points give n-1 segments. With 10 points and 8
     * sub points that makes 72 sub-waypoint markers.
     */
    private void addInterpolatedSegments(List<PointD> journeyTripPoints, int numberOfSubPoints) {
        PointD firstWaypoint = null;
        for(PointD nextWaypoint : journeyTripPoints) {
            if (firstWaypoint!=null) {
                addSubWaypoints(firstWaypoint, nextWaypoint, numberOfSubPoints);
            }
            firstWaypoint = nextWaypoint;
        }
    }

    /**
     * Creates a map overlay from bitmap data
     * @param type start | stop | via
     * @param latitude of point
     * @param longitude of point
     * @return ImageOverlay, or null without an activity or for any other type
     */
    private ImageOverlay createTypedMarker(final String type, double latitude, double longitude) {
        ImageOverlay markerOverlay = null;
        PointD location = toMapPoint(latitude, longitude);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The type must be non-null, because a switch on a null String throws
            // NullPointerException.
            switch (type) {
                case "start":
                    markerOverlay = new ImageOverlay(activity, R.drawable.ic_journey_pin_start, location);
                    // Bottom alignment puts the pin's tip on the location, while via markers are
                    // centred on it.
                    markerOverlay.setVerticalAlignment(AnchoredElement.VerticalAlignment.BOTTOM);
                    break;

                case "via":
                    markerOverlay = new ImageOverlay(activity, R.drawable.ic_journey_trace, location);
                    markerOverlay.setVerticalAlignment(AnchoredElement.VerticalAlignment.CENTER);
                    markerOverlay.setHorizontalAlignment(AnchoredElement.HorizontalAlignment.CENTER);
                    break;

                case "stop":
                    markerOverlay = new ImageOverlay(activity, R.drawable.ic_journey_pin_end, location);
                    markerOverlay.setVerticalAlignment(AnchoredElement.VerticalAlignment.BOTTOM);

                default:
                    break;
            }
        }
        return markerOverlay;
    }

    /**
     * set the map zoom level to see all the markers
     */
    private void zoomToAllMarkers() {
        if(this.journey == null || this.journey.tripPoints ==null || this.journey.tripPoints.length <=0) {
            Timber.d("setUpZoomToSeeAllMarkers: no Markers were provided.");
            return;
        }

        // rightmost and lowest track the largest and smallest latitude, and leftmost and highest
        // track the smallest and largest longitude. Each starting value lies at the far end of its
        // range, so the first point replaces all four.
        double rightmost = -90.0;
        double leftmost = 180.0;
        double lowest = 90.0;
        double highest = -180.0;

        for(int i=0; i<this.journey.tripPoints.length; i++){
            TripPoint payPoint = this.journey.tripPoints[i];
            double point_lat = payPoint.latitude;
            double point_lon = payPoint.longitude;

            if (point_lat > rightmost) rightmost = point_lat;
            if (point_lon < leftmost)  leftmost = point_lon;
            if (point_lat < lowest) lowest = point_lat;
            if (point_lon > highest)  highest = point_lon;
        }

        /*
         * These lines of code create a rectangle/bounding box to surround the desired geographic area.
         * It's important to note that geographic points (such as latitude and  longitude) are not linearly related to map coordinates.
         * So the code below will define two points on a projected map to represent the two desired geographic positions.
         */
        PointD startCorner = toMapPoint(rightmost, leftmost);       // the top-left corner is first in this list and therefore defines the rectangle's left & top
        // A trip whose points all share one position yields a box of zero width and height.
        PointD endCorner = toMapPoint(lowest, highest);     //  the bottom-right corner is second in this list and therefore it defines the rectangle's right & bottom

        // Then we create a bounding-box (RectD object) with the left of the first point and the bottom of the second point as the origin.
        // The horizontal distance is the width and the vertical distance is the height.
        RectD mapRect = new RectD(startCorner.x, endCorner.y, endCorner.x-startCorner.x, startCorner.y-endCorner.y);

        // These lines of code update the map view to show the bounding-box on screen
        mapView.refresh();
        mapView.getTargetView().zoomToBox(mapRect); // set map's current view

    }

    /**
     * Short trips get interpolated sub waypoints and a marker for every typed point,
     * long trips get sampled markers and a route line.
     */
    private void setUpJourneyMap() {
        if (this.journey != null && this.journey.tripPoints != null) {
            // Set before drawing and even when tripPoints is empty; that case reaches
            // zoomToAllMarkers, which returns early.
            journeyDrawn = true;
            if (this.journey.tripPoints.length < 100) {

                // we have all the journeyTripPoints to draw a smooth line
                String pointTypeFound;

                for (int i = 0; i < this.journey.tripPoints.length; i++) {
                    //get data about waypoint
                    Timber.tag(TAG).d(this.journey.tripPoints[i].pointType);
                    double latitude  = this.journey.tripPoints[i].latitude;
                    double longitude = this.journey.tripPoints[i].longitude;

                    // Stored unprojected on purpose, because addSubWaypoints interpolates in
                    // degrees and projects each sub point itself.
                    PointD kmlPoint = new PointD(longitude, latitude);
                    markers.add(kmlPoint);
                }

                // draw a smooth line from journeyTripPoints
                int numberOfSubPoints = 8;
                // markers is recreated in every loadJourney, so it only ever holds this trip's
                // points when it reaches addInterpolatedSegments.
                addInterpolatedSegments(markers, numberOfSubPoints);

                // parse points to add icons
                
                ImageOverlay overlay;
                // Unlike the long-trip path, every point is passed to createTypedMarker, so each
                // start, via and stop point gets a pin and a callout.
                for (int i = 0; i < this.journey.tripPoints.length; i++) {
                    //get data about waypoint
                    Timber.tag(TAG).d(this.journey.tripPoints[i].pointType);
                    double latitude  = this.journey.tripPoints[i].latitude;
                    double longitude = this.journey.tripPoints[i].longitude;
                    double avgSpeed = this.journey.tripPoints[i].speed;

                    pointTypeFound = this.journey.tripPoints[i].pointType;
                    overlay = createTypedMarker(pointTypeFound, latitude, longitude);
                    if (overlay != null) {
                        overlayManager.addOverlay(overlay);

                        int speed = (int) avgSpeed;
                        BalloonOverlay balloonOverlay = new CalloutOverlay(getActivity(),
                                R.layout.tooltip,
                                R.id.tooltip_text,
                                overlay.getPosition(),
                                this.journey.tripPoints[i].isSpeeding(), speed);

                        String balloonText;
                        if (speed > 0) {
                            balloonText = getString(R.string.journey_history_avgSpeed, String.valueOf(speed));

                        } else {
                            balloonText = getString(R.string.journey_history_avgSpeed, "") + "\n\t" + getString(R.string.no_speed_data_availble);
                        }
                        balloonOverlay.setText(balloonText);
                        overlayManager.addOverlay(balloonOverlay);
                    }
                    overlays.add(overlay);
                }

                zoomToAllMarkers();

            } else { // long trip path
                addJourneyMarkers();
                addRouteLine();
                zoomToAllMarkers();
                // The zoom listener is registered only for long trips, once per drawn view.
                mapView.getRenderedView().addChangeListener(createZoomListener());
            }
        }
    }

    public void loadJourney()
    {
        // The journey is refreshed only when the host is JourneyDetailActivity; otherwise it keeps
        // its previous value, which is null at first, and nothing gets drawn.
        if(getActivity() instanceof JourneyDetailActivity)
        {
            measureDisplay();
            journey = ((JourneyDetailActivity)getActivity()).getJourney();
        }

        // loadJourney runs on every onResume, so these lists are recreated each time; the map
        // itself is drawn once per view.
        markers = new ArrayList<>();
        new SparseArray<BalloonOverlay>();
        overlays = new ArrayList<>();

        if (!journeyDrawn) {
            setUpJourneyMap();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FragmentActivity activity  = getActivity();
        if(activity!=null) {
            TextureLayer.setTileSize(activity, false);
        }
        // Sets the projection's zoom range to levels 4 through 18 before the map is set up.
        MercatorProjection.initLevels(
                4, //  z_min
                18 // z_max
        );

        View view = inflater.inflate(R.layout.fragment_journey_detail_map, container, false);

        // load XML map view
        mapView = view.findViewById(R.id.journey_detail_map);

        overlayManager = PtvMapUtils.setUpMap(activity, mapView).getLayer();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag makes the next view, which gets a fresh mapView and overlayManager,
        // draw the trip again on its next onResume.
        journeyDrawn = false;
        mapView.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadJourney();

        // The refresh is skipped when there is no trip or the view has not been created.
        if(this.journey !=null && this.mapView !=null )
            this.mapView.refresh();
    }
}
