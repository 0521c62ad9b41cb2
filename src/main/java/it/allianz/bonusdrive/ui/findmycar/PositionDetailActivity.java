/*
 * Shows and edits the details of a parked-car position: an address reverse-geocoded from
 * coordinates in the launching intent, a note restored from saved data, a camera photo kept at a
 * fixed file path and, outside manual mode, a stored map snapshot. onCreate sets up the action
 * bar, reads the storage paths and save key, then builds each field. A text watcher keeps the
 * right-hand save action enabled only while the address field has text. Saving stores a
 * CarLocation under the save key through PersistenceManager and closes the screen.
 */
package it.allianz.bonusdrive.ui.findmycar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.findmycar.location.CarLocation;
import it.allianz.bonusdrive.utilities.PtvMapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import timber.log.Timber;
import androidx.core.content.ContextCompat;

/**
 * Acts as the text watcher for both edit fields and as the action bar listener for back and save.
 */
public class PositionDetailActivity extends BaseActivity implements TextWatcher, ActionBarListener {

    private static final String TAG = PositionDetailActivity.class.getSimpleName();

    private ActionBarView actionBar;
    private Button mapsButton;
    private TextView photoHintText;
    private ImageView photoView;
    private EditText addressEdit;
    private EditText noteEdit;
    private PositionDetailInfoLayout addressInfoLayout;
    private PositionDetailInfoLayout noticeInfoLayout;
    private PositionDetailInfoLayout photoInfoLayout;
    private ImageView mapImageView;

    /**
     * Recomputed by every watcher callback, always from the address field, so edits to the note
     * never change it.
     */
    private boolean hasAddress;

    /**
     * Key used both to read the saved note and to write the new position, so the two must match.
     */
    private String positionKey;
    private String mapImagePath;

    /**
     * Written by savePhoto and read by showPhoto, so a captured photo shows up again on the next
     * visit.
     */
    private String photoPath;

    /**
     * Enables the right-hand section, the save action, exactly when an address is present.
     */
    private void updateSaveButton() {
        if (hasAddress) {
            actionBar.setSectionEnabled(ActionBarView.Section.RIGHT, true);
        } else {
            actionBar.setSectionEnabled(ActionBarView.Section.RIGHT, false);
        }
    }

    /**
     * Coordinates are appended with Java's default double formatting, for example 45.5 and 9.2
     * give "daddr=45.5,9.2" as the destination.
     */
    private String buildMapsUrl(double latitude, double longitude) {
        return "https://maps.google.com/maps?daddr=" + latitude + "," + longitude;
    }

    private void fillAddressFromLocation() {
        double[] coordinates = readCoordinates(true);
        Timber.d(Arrays.toString(coordinates));
        Geocoder gcd = new Geocoder(this);
        List<Address> addresses = null;

        try {
            // Asks for at most one result; an IOException leaves the list null and the address
            // empty.
            addresses = gcd.getFromLocation(coordinates[0], coordinates[1],
                1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String address = "";
        // An empty address set on the field fires the watcher, which then disables saving.
        if (addresses != null && addresses.size() > 0) {
            // Joins street, feature name, a comma, postal code and locality from the first result.
            address =
                addresses.get(0).getThoroughfare() + " " + addresses.get(0).getFeatureName() + ", "
                    + addresses.get(0).getPostalCode() + " " + addresses.get(0).getLocality();
        }
        addressEdit.setText(address);
    }

    private double[] readCoordinates(boolean maps) {
        // Requires the launching intent to carry extras; a missing coordinate array falls back to
        // 0.0, 0.0.
        double[] coordinates = getIntent().getExtras().getDoubleArray("DOUBLE_ARRAY_COORDINATES");
        if (coordinates != null) {
            // Passing true returns the raw latitude and longitude; passing false converts them
            // first.
            if (maps) {
                return new double[] {
                    coordinates[0], coordinates[1]
                };
            } else {
                return convertCoordinates(coordinates[0], coordinates[1]);
            }
        }
        return new double[] {
            0.0, 0.0
        };
    }

    private CarLocation loadSavedPosition() {
        return PersistenceManager.getFindMyCarData(positionKey);
    }

    private double[] convertCoordinates(double latitude, double longitude) {
        // Latitude and longitude are passed as y and x, then read back in latitude-first order,
        // each divided by 100000.
        geometry.PointD pointD = map.projection.MercatorProjection.normalizedToLatLon(new geometry.PointD(longitude, latitude));
        return new double[] {
            pointD.getY() / 100000.0, pointD.getX() / 100000.0
        };
    }

    private boolean hasText(EditText editText) {
        return !editText.getText().toString().isEmpty();
    }

    /**
     * Each info layout inflates the same item layout, so the same ids are looked up inside a
     * specific layout to reach its own views.
     */
    private void bindViews() {
        photoInfoLayout = findViewById(R.id.find_my_car_photo_info_layout);
        photoHintText = photoInfoLayout.findViewById(R.id.find_my_car_text_item);
        photoView = photoInfoLayout.findViewById(R.id.find_my_car_photo_item);
        noticeInfoLayout = findViewById(R.id.find_my_car_notice_info_layout);
        noteEdit = noticeInfoLayout.findViewById(R.id.find_my_car_edit_text_item);
        addressInfoLayout = findViewById(R.id.find_my_car_adress_info_layout);
        addressEdit = addressInfoLayout.findViewById(R.id.find_my_car_edit_text_item);
        mapsButton = findViewById(R.id.find_my_car_go_to_google_maps_button);
        mapImageView = findViewById(R.id.find_my_car_map_image);
    }

    private void loadStoragePaths() {
        photoPath = CarStorage.getCarImagePath(this);
        mapImagePath = CarStorage.getMapSnapshotPath(this);
    }

    private void savePhoto(Bitmap thumbnail) {
        try {
            // Overwrites any earlier photo at the same path; the try-with-resources closes the
            // stream even if compressing throws.
            try (FileOutputStream output = new FileOutputStream(photoPath)) {
                // PNG is lossless, so the quality value of 90 has no effect on the output.
                thumbnail.compress(Bitmap.CompressFormat.PNG, 90, output);
            }
        } catch (IOException e) {
            // A write failure is only logged; showPhoto then shows whatever file, if any, is
            // already there.
            Timber.tag(TAG).e("Bitmap could not be saved to File: %s", photoPath);
        }
    }

    private void savePosition() {
        // Saves the raw, unconverted coordinates together with whatever the two fields hold at
        // save time.
        double[] coordinates = readCoordinates(true);
        CarLocation carLocation;
        if (coordinates != null) {
            carLocation =
                new CarLocation(coordinates[0], coordinates[1], addressEdit.getText().toString(),
                    noteEdit.getText().toString());
        } else {
            carLocation = new CarLocation(addressEdit.getText().toString(), noteEdit.getText().toString());
        }

        Timber.d(carLocation.latitude
            + " "
            + carLocation.longitude
            + " "
            + carLocation.address
            + " "
            + carLocation.notice);

        PersistenceManager.saveFindMyCarData(positionKey, carLocation);
    }

    private void setupViews() {
        // Views must be bound first, because every setup step below uses them.
        bindViews();
        setupAddressField();
        setupNoteField();
        setupPhotoField();
        setupMapsButton();
    }

    /**
     * Only the note is restored; the address is always derived again from the intent's
     * coordinates.
     */
    private void loadNoteFromSaved() {
        CarLocation carLocation = loadSavedPosition();
        if (carLocation != null) {
            noteEdit.setText(carLocation.notice);
        }
    }

    private void hideMapControls() {
        mapsButton.setVisibility(View.GONE);
        mapImageView.setVisibility(View.GONE);
        TextView title = findViewById(R.id.position_title);
        title.setText(R.string.find_my_car_position_title);
    }

    private void showMapImage() {
        // Decodes the snapshot file written elsewhere at mapImagePath; nothing here creates it.
        BitmapDrawable background = new BitmapDrawable(getResources(), mapImagePath);
        mapImageView.setImageDrawable(background);
        // The image's parent must be a RelativeLayout or this cast throws.
        PtvMapUtils.addCopyrightLabel(this, (RelativeLayout) mapImageView.getParent());
    }

    private void showPhoto() {
        // Runs on create and after each capture; if no file exists yet, the photo view is hidden.
        File file = new File(photoPath);
        Timber.d(file.getAbsolutePath());
        if (file.isFile()) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), photoPath);
            // Fits the photo within 400 high by 600 wide, following scaleBitmap's parameter order.
            Bitmap scaledBitmap = scaleBitmap(drawable, 400, 600);
            photoView.setVisibility(View.VISIBLE);
            photoView.setImageBitmap(scaledBitmap);
        } else {
            photoView.setVisibility(View.GONE);
        }
    }

    private void setupAddressField() {
        addressInfoLayout.setIcon(R.drawable.ic_position, false);
        // The listener is attached before any text is set, so each setText below updates the save
        // state; the geocoded text is set last.
        addressEdit.addTextChangedListener(this);
        addressEdit.setVisibility(View.VISIBLE);
        addressEdit.setHint(getResources().getString(R.string.find_my_car_position_info_hint_address));
        addressEdit.setText("test");
        fillAddressFromLocation();
    }

    private void setupMapsButton() {
        mapsButton.setOnClickListener(view -> {
            // Uses the raw coordinates, the same values that savePosition stores.
            double[] coordinates = readCoordinates(true);
            Timber.d(Arrays.toString(coordinates));

            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(buildMapsUrl(coordinates[0], coordinates[1]))));
        });
    }

    private void setupNoteField() {
        noticeInfoLayout.setIcon(R.drawable.ic_note, false);
        noteEdit.addTextChangedListener(this);
        noteEdit.setVisibility(View.VISIBLE);
        noteEdit.setHint(getResources().getString(R.string.find_my_car_position_info_hint_notice));
        loadNoteFromSaved();
    }

    private void setupPhotoField() {
        photoInfoLayout.setIcon(R.drawable.ic_camera, true);
        photoHintText.setVisibility(View.VISIBLE);
        // Tapping the photo hint opens the camera; the result comes back in onActivityResult.
        photoHintText.setOnClickListener(view -> capturePhoto());
        photoHintText.setHint(getResources().getString(R.string.find_my_car_position_info_hint_photo));
    }

    @Override public void onBackClick() {
        finish();
    }

    public Bitmap scaleBitmap(Drawable drawable, int boundBoxInDp, int boundBoxInDp1) {
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        // Picks the smaller of the width and height ratios so the whole image fits the box, for
        // example 1200x800 gives min(600/1200, 400/800) = 0.5, so 600x400, while 300x100 gives
        // min(2.0, 4.0) = 2.0, so 600x200, which is an enlargement.
        float factor = Math.min((float) boundBoxInDp1 / source.getWidth(),
            (float) boundBoxInDp / source.getHeight());
        return Bitmap.createScaledBitmap(source,
            Math.round((float) source.getWidth() * factor),
            Math.round((float) source.getHeight() * factor), true);
    }

    /**
     * Runs after the edit is applied, so the state it leaves reflects the final text.
     */
    @Override public void afterTextChanged(Editable editable) {
        hasAddress = hasText(addressEdit);
        updateSaveButton();
    }

    /**
     * Sees the text before the edit; afterTextChanged runs later and sets the final state.
     */
    @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        hasAddress = hasText(addressEdit);
        updateSaveButton();
    }

    public void capturePhoto() {
        // No output URI is given, so the camera returns a thumbnail bitmap in the "data" extra;
        // request code 1 is matched in onActivityResult.
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, 1);
    }

    @Override public void onRightClick() {
        Timber.d("save button pressed");
        AnalyticsTracker.trackFindMyCarSaveTapped();
        // Saves before finish so the data is stored before the screen closes.
        savePosition();
        finish();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Any failure, such as missing extras or a bad cast, is swallowed and the earlier
            // photo stays on screen.
            try {
                Bitmap thumbnail = (Bitmap) intent.getExtras().get("data");
                savePhoto(thumbnail);
                showPhoto();
            } catch (Exception e) {
                //do nothing
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_detail);
        // Assigned before setupViews, because setting the address text fires the watcher, which
        // uses the action bar.
        actionBar =
            (ActionBarView) findViewById(R.id.find_my_car_position_details_and_manually_actionbar);
        // Paths must be known before showPhoto and showMapImage read them.
        loadStoragePaths();
        // Set before setupViews, because loadNoteFromSaved reads the saved entry under this key.
        positionKey = CarStorage.getSaveKey();
        setupViews();

        // Manual mode uses inverted colours, a blue back icon and no map controls; otherwise the
        // map snapshot is shown.
        if (getIntent().getExtras().getBoolean("DETAIL_MANUAL_MODUS")) {
            actionBar.setColors(R.color.white, R.color.allianz_blue);
            actionBar.setBackImageTitleAndRightText(ContextCompat.getDrawable(this, R.drawable.ic_back_blue),
                getString(R.string.toolbar_find_my_car_position_manually_title),
                getString(R.string.find_my_car_save_toolbar_button));
            actionBar.setOnActionBarClickLister(this);
            hideMapControls();
        } else {
            actionBar.setColors(R.color.allianz_blue, R.color.white);
            actionBar.setBackImageTitleAndRightText(ContextCompat.getDrawable(this, R.drawable.ic_back_white),
                getString(R.string.toolbar_find_my_car_info_details_title),
                getString(R.string.find_my_car_save_toolbar_button));
            actionBar.setOnActionBarClickLister(this);
            showMapImage();
        }

        showPhoto();
    }

    /**
     * Runs during each edit with the same update as the other two callbacks.
     */
    @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        hasAddress = hasText(addressEdit);
        updateSaveButton();
    }
}
