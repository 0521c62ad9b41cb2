/*
 * Asks the user to confirm using this device, showing a device name received in the intent. Accept
 * tracks the tap, shows progress and asks BackendManager to update the device id, with this
 * activity as the callback listener. Success hides progress and finishes with RESULT_OK. Failure
 * hides progress and shows a system-unavailable dialog while keeping the screen open. Cancel
 * finishes with RESULT_CANCELED, so the launching screen learns the choice from the result code.
 */
package it.allianz.bonusdrive.ui.authentication.prospect;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.dialogs.SimpleTwoDialog;
import it.allianz.bonusdrive.utilities.DialogFactory;
import timber.log.Timber;

public class MonoDeviceActivity extends BaseActivity implements View.OnClickListener, BackendManager.DeviceIdUpdateListener {

    /**
     * Read from the intent in onCreate, defaulting to an empty string, and sent to the backend
     * when the user accepts.
     */
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_mono_device );

        ActionBarView toolBar = findViewById( R.id.mono_device_toolbar );

        // The toolbar is treated as optional; colours and title are set only if the layout
        // contains it.
        if (toolBar != null) {
            toolBar.setColors( R.color.white, R.color.allianz_blue );
            toolBar.setUpActionBar( getString( R.string.mono_device_toolbar_title ) );
        }

        // Missing extras only fall back to "", but getExtras() itself must be non-null or this
        // line throws.
        deviceId = getIntent().getExtras().getString( "device_id_key", "" );
        String deviceName = getIntent().getExtras().getString( "device_name_key", "" );
        AnalyticsTracker.showMonoDeviceScreen(deviceName);

        TextView deviceNameTextView = findViewById( R.id.mono_device_device_name_text_view );
        deviceNameTextView.setText( deviceName );

        Button acceptButton = findViewById( R.id.mono_device_accept_button );
        Button cancelButton = findViewById( R.id.mono_device_cancel_button );

        acceptButton.setOnClickListener( this );
        cancelButton.setOnClickListener( this );
    }

    private void registerDevice() {
        showProgress();
        BackendManager.getInstance().updateDeviceId( deviceId, this );
    }

    private void showErrorDialog(String errorCode) {
        SimpleTwoDialog dialog = SimpleTwoDialog.newInstance( DialogFactory.systemUnavailableDialog( this, errorCode ) );
        dialog.show( getSupportFragmentManager(), "dialog" );
    }

    @Override
    public void onDeviceIdUpdated() {
        hideProgress();
        // RESULT_OK tells the caller that the device id update succeeded before this screen
        // closes.
        setResult( RESULT_OK );
        finish();
    }

    @Override
    public void onDeviceIdUpdateFailed() {
        Timber.d("onDeviceUpdateFailed");
        hideProgress();
        // The dialog gets an empty error code, and the activity stays open so the user can press
        // accept again.
        showErrorDialog( "" );
    }

    @Override
    public void onClick(View v) {
        if( v.getId() == R.id.mono_device_accept_button ) {
            AnalyticsTracker.trackDeviceLogin();
            registerDevice();
        } else {
            AnalyticsTracker.trackDeviceCancel();
            setResult( RESULT_CANCELED );
            finish();
        }
    }
}
