/*
 * Shows a map with the device's current position and a parked-car marker, and lets the user save
 * the current position as the car's location and open that location in a detail screen.
 * onCreateView sets up the map and buttons and, only when fine-location permission is granted, a
 * fused location client. onResume reloads the stored car and asks for a fix. The location callback
 * takes one fix, stops updates and calls onLocationReady, which sets hasLocation and re-runs
 * updateButtonStates and refreshOverlays. Tapping the car marker renders the map plus its overlays
 * to a PNG, then starts PositionDetailActivity with the car coordinates.
 */
package it.allianz.bonusdrive.ui.findmycar;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garteren.android.map.core.LayeredMapView;

import geometry.PointD;
import app.map.layer.BitmapTileCache;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.ui.findmycar.location.CarLocation;
import it.allianz.bonusdrive.ui.homescreen.HomeHostCallbacks;
import it.allianz.bonusdrive.utilities.PtvMapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import androidx.core.content.ContextCompat;

public class FindMyCarFragment extends Fragment implements View.OnClickListener {

    private FusedLocationProviderClient locationClient;
    private LayeredMapView mapView;
    private BitmapTileCache mapController;
    private Button saveButton;
    private Button displayButton;
    private FloatingActionButton currentPositionButton;
    private Fragment mapFragment;

    /**
     * Set only by onLocationReady, and true only when a fix converted to a map point. It decides
     * which buttons are enabled and whether the detail screen opens in manual mode.
     */
    private boolean hasLocation;

    private LocationRequest locationRequest;
    private double currentLat, currentLng;
    private PointD currentPoint;
    private String carImagePath;

    /**
     * Reloaded from persistence on each onResume and replaced by saveCurrentPosition. When it is
     * non-null, the display button stays enabled.
     */
    private CarLocation savedCar;
    /**
     * Copied from CarStorage when the view is created, so a later CarStorage.setSaveKey only takes
     * effect here once the view is created again.
     */
    private String saveKey;
    /**
     * Last car coordinates read from storage. They stay 0.0 until a stored location with
     * coordinates is loaded, and openDetailActivity falls back to them.
     */
    private double carLat;
    private double carLng;

    /**
     * The overlays currently on the map are kept so they can be removed before a replacement is
     * added. Without this, repeated refreshes would stack markers.
     */
    private map.overlay.ButtonOverlay carMarker;
    private map.overlay.ImageOverlay journeyTrace;

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            boolean success = false;
            if (locationResult != null) {
                if (locationClient != null) {
                    // The callback unregisters itself on the first result, so each
                    // startLocationUpdates call yields a single fix rather than a stream at the
                    // 2-second interval.
                    locationClient.removeLocationUpdates(this);
                }
                final Location location = locationResult.getLastLocation();
                currentLat = location.getLatitude();
                currentLng = location.getLongitude();
                currentPoint =  PtvMapUtils.toMapPoint(currentLat, currentLng);
                Timber.d("LocationApi Connected. Got Location: %s", currentPoint);
                // The fix counts as a success only if the map conversion produced a point;
                // receiving coordinates alone is not enough.
                success = currentPoint != null;
            } else {
                Timber.e("LocationApi failed.");
            }
            onLocationReady(success);
        }
    };

    private void captureMapScreen() {
        ViewGroup mapRoot = mapView;
        // The cast assumes the map view's first child is a ViewGroup whose first child is the
        // TextureView; a different layout makes the casts throw.
        TextureView firstChild = (TextureView) ((ViewGroup) mapRoot.getChildAt(0)).getChildAt(0);
        int width = mapRoot.getWidth();
        int height = mapRoot.getHeight();

        // The map content comes from the TextureView's bitmap, while draw() renders the view
        // hierarchy, including the overlays, into a second bitmap of the same size.
        Bitmap snapshot = firstChild.getBitmap();
        Bitmap overlaysBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas overlaysBitmapCanvas = new Canvas(overlaysBitmap);
        mapRoot.draw(overlaysBitmapCanvas);

        Bitmap finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas finalBitmapCanvas = new Canvas(finalBitmap);
        // The snapshot is painted first and the overlay layer on top, so the markers appear over
        // the map tiles.
        finalBitmapCanvas.drawBitmap(snapshot, 0f, 0f, null);
        finalBitmapCanvas.drawBitmap(overlaysBitmap, 0f, 0f, null);

        // The intermediate bitmaps are freed as soon as they are composited into finalBitmap.
        snapshot.recycle();
        overlaysBitmap.recycle();

        try {
            resolveImagePath();
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                String mapSnapshotPath = CarStorage.getMapSnapshotPath(activity);
                File snapshotPath = new File(mapSnapshotPath);
                // try-with-resources closes the stream before the detail screen opens. For PNG,
                // Bitmap.compress ignores the quality value of 90.
                try (FileOutputStream ostream = new FileOutputStream(snapshotPath)) {
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, ostream);
                }
                // The detail screen starts only after the file is written. Any exception on the
                // way is logged, and the screen is then not opened.
                openDetailActivity();
                Timber.d("Snapshot Saved Success in Path: %s", snapshotPath);
            }
        } catch (Exception e) {
            Timber.e(e, "captureMapScreen: ");
        }
    }

    /**
     * Returns a tappable ButtonOverlay when hasButtonListener is true, otherwise an ImageOverlay.
     * It returns null when the fragment has no activity. Callers cast the result, so the flag must
     * match the type they cast to.
     */
    private map.overlay.AnchoredView createOverlay(PointD point, int icon, boolean hasButtonListener) {

        final FragmentActivity activity = getActivity();
        if (activity != null) {
            return hasButtonListener ? new map.overlay.ButtonOverlay(activity, icon, point)
                    : new map.overlay.ImageOverlay(activity, icon, point);
        } else {
            return null;
        }
    }

    /**
     * Stores the last fix as the car location with empty text fields and deletes the old car image
     * first. Without a map point it only logs and keeps the previous saved car.
     */
    private void saveCurrentPosition() {
        if (currentPoint != null) {
            savedCar = new CarLocation(currentLat, currentLng, "", "");
            CarStorage.deleteFile(carImagePath);
            PersistenceManager.saveFindMyCarData(saveKey, savedCar);
        } else {
            Timber.d("createMyCarDataAndSaveToPrefs failed. Location is null");
        }
    }

    /**
     * Reads the car from storage rather than from savedCar. With coordinates, it adds a tappable
     * pin anchored at its bottom edge and zooms to it. Otherwise it removes any pin and disables
     * the display button.
     */
    private void displaySavedPosition() {
        final CarLocation carLoc = loadCarPosition();
        if (carLoc != null && carLoc.hasCoordinates()) {
            carLat = carLoc.latitude;
            carLng = carLoc.longitude;

            PointD carLocMap = PtvMapUtils.toMapPoint(carLat, carLng);

            map.overlay.ButtonOverlay carIcon = (map.overlay.ButtonOverlay) createOverlay(carLocMap, R.drawable.ic_pin_car_parking, true);
            if (carIcon != null) {
                carIcon.setVerticalAlignment(map.overlay.AnchoredElement.VerticalAlignment.BOTTOM);
                carIcon.setListener(v -> captureMapScreen());
                mapController.addOverlay(carIcon);
                carMarker = carIcon;
            }
            fitMapToPoints(carLocMap);
        } else {
            Timber.d("getCarCurrentPositionOnMap data: %s", carLoc);
            // failed
            removeOverlay(carMarker);
            // onClick calls updateButtonStates right after this, which enables the button again
            // whenever savedCar is non-null.
            setButtonEnabled(displayButton, false);
        }
    }

    private CarLocation loadCarPosition() {
        return PersistenceManager.getFindMyCarData(saveKey);
    }

    private void resolveImagePath() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            carImagePath = CarStorage.getCarImagePath(activity);
        }
    }

    private void removeOverlay(map.overlay.AnchoredView overlay) {
        if (overlay != null) {
            overlay.remove();
        }
    }

    /**
     * Disabled buttons are drawn at half opacity.
     */
    private void setButtonEnabled(Button button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1 : .5f);
    }

    private void onLocationReady(boolean success) {
        // The dialog appears only when both a fix and a saved car are missing. For example, with
        // no fix but a stored car, the screen just updates its buttons.
        if (!success && savedCar == null) {
            showNoLocationDialog();
        }
        hasLocation = success;

        // mapView is assigned only in onCreateView, so button updates wait until the view exists.
        if (mapView != null) {
            updateButtonStates();
        }
    }

    private void showNoLocationDialog() {
        // This enables the display button without changing its alpha. The positive choice opens
        // the detail screen; the negative choice only closes the dialog.
        displayButton.setEnabled(true);
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            AlertDialog missingLocationDialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.find_my_car_without_location_dialog_title)
                    .setCancelable(true)
                    .setPositiveButton(R.string.find_my_car_without_location_dialog_positive,
                            (dialog, which) -> openDetailActivity())
                    .setNegativeButton(R.string.find_my_car_without_location_dialog_negative,
                            (dialog, which) -> {
                            })
                    .create();
            missingLocationDialog.show();
        }
    }

    /**
     * All three buttons send their clicks to this fragment's onClick.
     */
    private void bindButtons(View view) {
        saveButton = view.findViewById(R.id.find_my_car_save_current_position);
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            saveButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        saveButton.setOnClickListener(this);

        displayButton = view.findViewById(R.id.find_my_car_display_saved_position);
        if (activity != null) {
            displayButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        displayButton.setOnClickListener(this);

        currentPositionButton = view.findViewById(R.id.find_my_car_current_position_button);
        currentPositionButton.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        currentPositionButton.setOnClickListener(this);
    }

    private void findMapFragment() {
        if (mapFragment == null) {
            // The child fragment is looked up only once and then kept.
            mapFragment = getChildFragmentManager().findFragmentById(R.id.map);
        }
    }

    private void showIntroDialog() {
        if (FindMyCarIntroDialog.isIntroNeeded(getActivity())) {
            new FindMyCarIntroDialog().show(getFragmentManager(), "dialog");
        }
    }

    /**
     * The detail screen gets manual mode set to !hasLocation and the coordinates as [lat, lng].
     * For example, with no fix and a stored car at 45.1, 9.2, it receives manual=true and [45.1,
     * 9.2]. With nothing ever loaded, it receives [0.0, 0.0].
     */
    private void openDetailActivity() {
        Intent intent = new Intent(getActivity(), PositionDetailActivity.class);
        Bundle bundle = new Bundle();
        CarLocation carLoc = loadCarPosition();
        if (carLoc != null && carLoc.hasCoordinates()) {
            carLat = carLoc.latitude;
            carLng = carLoc.longitude;
        }
        double[] data = new double[]{carLat, carLng};
        bundle.putBoolean("DETAIL_MANUAL_MODUS", !hasLocation);
        bundle.putDoubleArray("DOUBLE_ARRAY_COORDINATES", data);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Replaces the car pin, which is drawn only when savedCar has coordinates, and the
     * current-position marker, which is drawn only when there is a fix, then frames both.
     */
    private void refreshOverlays() {
        if (mapView != null) {
            PointD carLoc = null;
            if (savedCar != null && savedCar.hasCoordinates()) {
                carLoc = PtvMapUtils.toMapPoint(savedCar.latitude, savedCar.longitude);
                removeOverlay(carMarker);
                map.overlay.ButtonOverlay carMarkerAdded = (map.overlay.ButtonOverlay) createOverlay(carLoc, R.drawable.ic_pin_car_parking, true);
                if (carMarkerAdded != null) {
                    carMarkerAdded.setVerticalAlignment(map.overlay.AnchoredElement.VerticalAlignment.BOTTOM);
                    carMarkerAdded.setListener(v -> captureMapScreen());
                    mapController.addOverlay(carMarkerAdded);
                    carMarker = carMarkerAdded;
                }
            }
            // carLoc stays null when there is no saved car with coordinates, so fitMapToPoints
            // then frames only the current position.
            PointD finalCarMarker = carLoc;
            if (currentPoint != null) {
                removeOverlay(journeyTrace);
                map.overlay.ImageOverlay journeyAdded = (map.overlay.ImageOverlay) createOverlay(currentPoint, R.drawable.ic_journey_trace, false);
                if (journeyAdded != null) {
                    mapController.addOverlay(journeyAdded);
                    journeyTrace = journeyAdded;
                }
            }
            fitMapToPoints(finalCarMarker);
        }
    }

    /**
     * Save and current-position buttons follow hasLocation. The display button is enabled when a
     * car is saved or when there is no fix, because it then opens the detail screen in manual
     * mode. For example, with a fix but no saved car, only save and current-position are enabled.
     */
    private void updateButtonStates() {
        if (hasLocation) {
            setButtonEnabled(saveButton, true);
            currentPositionButton.setEnabled(true);
            currentPositionButton.setAlpha(1f);
        } else {
            setButtonEnabled(saveButton, false);
            currentPositionButton.setEnabled(false);
            currentPositionButton.setAlpha(0.5f);
        }

        if (savedCar != null || !hasLocation) {
            setButtonEnabled(displayButton, true);
        } else {
            setButtonEnabled(displayButton, false);
        }

        refreshOverlays();
    }

    private void fitMapToPoints(PointD points) {
        if (mapView != null) {
            // Posted so the zoom runs after pending layout. It collects up to two locations and
            // leaves the zoom unchanged when both are absent.
            mapView.post(() -> {
                mapView.refresh();
                List<Location> overlayLocations = new ArrayList<>();
                if (currentPoint != null) {
                    final Location currentLocation = PtvMapUtils.fromMapPoint(currentPoint);
                    overlayLocations.add(currentLocation);
                }
                if (points != null) {
                    final Location pointLocation = PtvMapUtils.fromMapPoint(points);
                    overlayLocations.add(pointLocation);
                }
                if (!overlayLocations.isEmpty()) {
                    final geometry.RectD boundingBox = PtvMapUtils.computeBoundingBox(overlayLocations.toArray(new Location[overlayLocations.size()]));
                    mapView.getTargetView().zoomToBox(boundingBox);
                }
            });
        }
    }

    /**
     * Each click ends with a full button and overlay refresh once the view exists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_my_car_display_saved_position:
                removeOverlay(carMarker);
                // Without a fix, this button opens the detail screen in manual mode instead of
                // drawing the pin.
                if (hasLocation) {
                    displaySavedPosition();
                } else {
                    openDetailActivity();
                }
                break;
            case R.id.find_my_car_current_position_button:
                startLocationUpdates();
                break;
            case R.id.find_my_car_save_current_position:
                saveCurrentPosition();
                break;
        }

        if (mapView != null) {
            updateButtonStates();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        if (activity instanceof HomeHostCallbacks) {
            ((HomeHostCallbacks) activity).selectTab(R.string.toolbar_find_my_car_title);
        }
        if (activity != null) {
            // Tile size and projection levels are set before the layout with the map is inflated.
            app.map.layer.TextureLayer.setTileSize(activity, false);
        }

        map.projection.MercatorProjection.initLevels(4, 18);

        View view = inflater.inflate(R.layout.fragment_find_my_car, container, false);

        mapView = view.findViewById(R.id.map);
        mapController = PtvMapUtils.setUpMap(activity, mapView).getLayer();

        bindButtons(view);
        resolveImagePath();
        saveKey = CarStorage.getSaveKey();
        Timber.d(CarStorage.getSaveKey());

        showIntroDialog();

        // Without permission, no client is created and onLocationReady(false) runs at once. On a
        // first creation savedCar is still null here, so the no-location dialog appears.
        if (activity == null || ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            onLocationReady(false);
        } else {
            // Requests high accuracy every 2000 ms, though the callback stops updates after the
            // first result.
            locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(2000).setFastestInterval(2000);
            locationClient = LocationServices.getFusedLocationProviderClient(activity);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The client is cleared with the view. A later onResume asks for updates only if
        // onCreateView has created a new client.
        mapView.close();
        locationClient = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        findMapFragment();
        // Picks up whatever is stored under saveKey each time the fragment returns to the
        // foreground.
        savedCar = loadCarPosition();
        if (locationClient != null) {
            startLocationUpdates();
        }
        final FragmentActivity activity = getActivity();
        if (activity instanceof HomeHostCallbacks) {
            ((HomeHostCallbacks) activity).selectTab(R.string.toolbar_find_my_car_title);
        }
        if (mapView != null) {
            updateButtonStates();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationClient != null) {
            // Pairs with the request made in onResume, so no updates arrive while the fragment is
            // paused.
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    public void startLocationUpdates() {
        final FragmentActivity activity = getActivity();
        if (activity != null && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Expects locationClient to be set, which onCreateView does only when permission was
            // granted there. Callbacks run on the looper of the calling thread.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        }
    }
}
