/*
 * Hosts the test-program request and confirmation fragments in one container and swaps them
 * through showFragment. The boolean extra "show_bottom_button_smass_test_request_activity", true
 * when absent, sets the action bar style, what back does, and what happens after a successful
 * denial. Event-bus handlers pair up: a request event for accept or deny shows the progress
 * indicator, and the matching response event hides it. After hiding it, a response either moves on
 * to the confirmation fragment, opens the profile, or shows a cancelable generic error dialog. A
 * successful accept response sets a flag that later decides how back behaves.
 */
package it.allianz.bonusdrive.ui.smaas;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.baseandroid.events.EventBus;
import com.baseandroid.events.subscriber.annotation.Subscribe;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.ProgressFragment;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.bus.events.SmaasTestAcceptedEvent;
import it.allianz.bonusdrive.bus.events.PrivacyStatus;
import it.allianz.bonusdrive.bus.events.SmaasTestDeniedEvent;
import it.allianz.bonusdrive.bus.events.SmaasTestDenyResponseEvent;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.dialogs.SimpleTwoDialog;
import it.allianz.bonusdrive.ui.myprofile.MyProfileActivity;
import it.allianz.bonusdrive.utilities.DialogFactory;
import androidx.core.content.ContextCompat;

/**
 * Activity where the user can choose to accept or deny the TestSmaas program.
 */
public class SmaasTestActivationActivity extends BaseActivity implements ActionBarListener {

    /**
     * Holds the most recent error dialog. The same field is used for accept and deny failures, and
     * the two are shown under different tags.
     */
    private SimpleTwoDialog acceptDialog;

    /**
     * Becomes true only after a successful PrivacyStatus response, and is never reset here.
     */
    private boolean accepted = false;

    /**
     * Replaces the content with the given fragment, optionally sliding it in from the right.
     */
    private void showFragment(ProgressFragment fragment, String tag, boolean animated) {
        // replace removes whatever fragment is in the container now. The custom animations are set
        // before replace so they apply to that operation.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animated) {
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        }
        transaction.replace(R.id.smaas_test_activation_content, fragment, tag);
        transaction.commit();
    }

    /**
     * Starts the confirmation fragment
     */
    public void showConfirmationFragment() {

        // This is the only call that slides its fragment in from the right.
        showFragment(SmaasTestConfirmationFragment.newInstance(), "SmaasTestActivationConfirmationFragment", true);
    }

    /**
     * Read once in onCreate. SmaasTestSettingsActivity launches this screen with false. A launch
     * without the extra gives true.
     */
    private boolean showBottomButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smaas_test_activation);

        ActionBarView view = findViewById(R.id.smaas_test_actionbar);
        view.setColors(R.color.white, R.color.allianz_blue);
        showBottomButton = getIntent().getBooleanExtra("show_bottom_button_smass_test_request_activity", true);

        // Without the bottom button, the action bar gets a back icon and this activity as
        // listener, so onBackClick closes the screen. Otherwise a plain title is shown and no
        // listener is attached.
        if (!showBottomButton) {
            view.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue), getString(R.string.smaas_test_settings_title));
            view.setOnActionBarClickLister(this);
        } else {
            view.setUpActionBar(getString(R.string.smaas_test_settings_title));
            view.setOnActionBarClickLister(null);
        }


        // The first fragment gets the same flag and appears without animation.
        showFragment(SmaasTestRequestFragment.newInstance(showBottomButton),
                "SmaasTestActivationRequestFragment", false);
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onBackClick() {

        finish();
    }

    /**
     * Start "myProfileActivity"
     */
    public void openProfile() {

        startActivity(new Intent(this, MyProfileActivity.class));
    }

    public void openProfileAndFinish() {
        startActivity(new Intent(this, MyProfileActivity.class));

        finish();
    }

    @Override
    public void onBackPressed() {

        // super is not called. With the bottom button, back after acceptance goes to the profile
        // and closes this screen. Back before acceptance does not leave: it posts a
        // SmaasTestDeniedEvent, which works as a denial request.
        if (showBottomButton) {
            if (accepted) {
                openProfileAndFinish();
            } else {
                EventBus.post(new SmaasTestDeniedEvent());
            }
        } else {
            finish();
        }
    }


    // Event Bus Handler
    //--------------------------------------------------------------------------------------------

    @Subscribe
    public void onConsumeAcceptSmaasTestRequestEvent(final SmaasTestAcceptedEvent smaasTestAcceptedEvent) {

        showProgress();
    }

    @Subscribe
    public void onConsumeAcceptSmaasTestResponseEvent(final PrivacyStatus privacyStatus) {

        // The indicator is hidden before branching, so it is cleared on both the success path and
        // the error path.
        hideProgress();

        if (privacyStatus.isSuccess()) {
            // The flag is set before the fragment swap, so a back press on the confirmation
            // fragment opens the profile.
            accepted = true;
            showConfirmationFragment();
        } else {
            acceptDialog = SimpleTwoDialog
                    .newInstance(DialogFactory.genericErrorDialog(BonusDriveApplication.getInstance(), null));
            acceptDialog.setCancelable(true);
            acceptDialog.show(getSupportFragmentManager(), "acceptDialog");
        }
    }

    @Subscribe
    public void onConsumeDenySmaasTestRequestEvent(final SmaasTestDeniedEvent smaasTesteDeniedEvent) {

        showProgress();
    }

    @Subscribe
    public void onConsumeDenySmaasTestResponseEvent(final SmaasTestDenyResponseEvent smaasTestDenyResponseEvent) {

        hideProgress();

        // On success the profile is always opened. Only with the bottom button is this activity
        // also finished; without it, this screen stays under the profile.
        if (smaasTestDenyResponseEvent.isSuccess()) {

            // The profile opens on top; with the bottom button this activity is finished too.
            if (showBottomButton) {
                openProfileAndFinish();
            } else {
                openProfile();
            }

        } else {

            acceptDialog = SimpleTwoDialog
                    .newInstance(DialogFactory.genericErrorDialog(BonusDriveApplication.getInstance(), null));
            acceptDialog.setCancelable(true);
            acceptDialog.show(getSupportFragmentManager(), "denyDialog");
        }
    }
}
