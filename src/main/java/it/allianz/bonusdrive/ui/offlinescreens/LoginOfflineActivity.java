/*
 * Offline screen that lists emergency numbers and lets the user dial one. On each resume until the
 * list has loaded, it posts an EmergencyNumbersRequestEvent on the event bus with
 * EmergencyNumbersActivity as its source. The matching EmergencyNumbersResponseEvent fills the
 * list through EmergencyNumbersActivity's adapter and sets emergencyLoaded. Call events from
 * EmergencyView items become dial intents, while the retry button, back and the home button all
 * simply finish the activity.
 */
package it.allianz.bonusdrive.ui.offlinescreens;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.baseandroid.events.EventBus;
import com.baseandroid.events.bus.annotations.Subscribe;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.api.events.EmergencyNumbersRequestEvent;
import it.allianz.bonusdrive.api.events.EmergencyNumbersResponseEvent;
import it.allianz.bonusdrive.ui.EmergencyNumbersActivity;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.widget.EmergencyView;
import it.allianz.bonusdrive.ui.widget.SDListLinearLayout;

/**
 * Offline connectivity screen used for facilitate emergency calls in case of necessity.
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public class LoginOfflineActivity extends BaseActivity implements View.OnClickListener {
    private ActionBarView toolbar;
    private View offlineRootView;
    private SDListLinearLayout emergencyContainer;
    // Set once the numbers arrive, so later onResume calls skip the request; it starts false, so
    // each new instance requests on its first resume.
    private boolean emergencyLoaded = false;
    private Button retryButton;

    private void closeActivity() {
        finish();
    }

    @Override
    public void onBackPressed() { closeActivity(); }

    @Override

    public void onClick(View view) {

        // Retry only closes this screen; nothing here re-checks connectivity.
        if (view == retryButton) {
            this.finish();
        }
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    @Subscribe
    public void onConsumeDataRetrieveCountryEmergencyNumbersRequestEvent(EmergencyNumbersResponseEvent response) {
        // Responses are filtered by source, so only replies tagged with EmergencyNumbersActivity,
        // as the request from onResume is, fill the list.
        if (response.isFrom(EmergencyNumbersActivity.class)) {
            this.emergencyContainer.setAdapter(new EmergencyNumbersActivity.EmergencyNumbersAdapter(response.getEmergencyNumbers()));
            this.emergencyLoaded = true;
        }
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    @Subscribe
    public void onConsumeUIEmergencyCallEvent(EmergencyView.EmergencyCallEvent callEvent) {
        // String.valueOf turns the event's number into the text placed after "tel:" in the dial
        // URI.
        String number = String.valueOf(callEvent.getNumber());

        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));

        // Shows an error snackbar instead of dialing when the number text is empty, the device
        // lacks telephony, or no app handles ACTION_DIAL; ACTION_DIAL only opens the dialer with
        // the number filled in, so no call permission is needed.
        if (TextUtils.isEmpty(number)
                || !packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                || intent.resolveActivity(packageManager) == null)
            this.showSnackbar(offlineRootView, getString(R.string.error_phone_call));
        else
            startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_offline_screen);

        toolbar = findViewById(R.id.no_connectivity_toolbar);
        toolbar.setColors(R.color.allianz_blue, R.color.color_text_common_contrast);
        toolbar.setUpActionBar(getString(R.string.allianz_emergency_numbers_in_emergency_case));
        offlineRootView = this.findViewById(R.id.activity_offline_root_view);
        emergencyContainer = findViewById(R.id.emergency_container);
        retryButton = findViewById(R.id.no_connectivity_retry_button);
        retryButton.setOnClickListener(this);
        this.setupActionBar(R.string.customer_login_regular_toolbar_title, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button closes the screen the same way back does.
        if (item.getItemId() == android.R.id.home) {
            closeActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!this.emergencyLoaded) {
            EmergencyNumbersRequestEvent requestEvent = new EmergencyNumbersRequestEvent();
            requestEvent.setSource(EmergencyNumbersActivity.class);
            requestEvent.setForceReload(false);
            EventBus.post(requestEvent);
        }
    }
}
