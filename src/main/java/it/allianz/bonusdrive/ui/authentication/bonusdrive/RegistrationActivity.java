/*
 * Hosts either the customer registration form or the prospect-to-customer form, chosen by the
 * boolean extra that start writes. The chosen form is the first back-stack entry. The
 * RecoveryListener callbacks move to the UI thread and replace it with a success or failure
 * fragment. Back pops one entry while more than one remains and otherwise closes the activity.
 */
package it.allianz.bonusdrive.ui.authentication.bonusdrive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.ExternalIntents;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.callbacks2.RecoveryListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.authentication.prospect.ProspectToCustomerRegistrationFragment;
import it.allianz.bonusdrive.ui.dialogs.SimpleTwoDialog;
import it.allianz.bonusdrive.ui.dialogs.m.RegistrationFailureFragment;
import it.allianz.bonusdrive.ui.dialogs.m.RegistrationSuccessFragment;
import it.allianz.bonusdrive.utilities.DialogFactory;

/**
 * Backend results reach this activity through the RecoveryListener methods. Those methods post the
 * fragment swaps with runOnUiThread, so they work whatever thread calls them.
 */
public class RegistrationActivity extends BaseActivity implements RecoveryListener, ActionBarListener {

    private FragmentManager fragmentManager;
    public ActionBarView actionBar;

    /**
     * Builds the transaction without committing it; onCreate commits whichever form it chooses.
     */
    private FragmentTransaction createRegistrationTransaction() {
        Fragment registrationFragment = new CustomerRegistrationFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.registration_activity, registrationFragment, "REGISTRATION_FRAGMENT");
        fragmentTransaction.addToBackStack("REGISTRATION_FRAGMENT");
        return fragmentTransaction;
    }

    private FragmentTransaction createProspectTransaction() {
        Fragment prospectFragment = new ProspectToCustomerRegistrationFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.registration_activity, prospectFragment, "PROSPECT_TO_CUSTOMER_REGISTRATION_FRAGMENT");
        fragmentTransaction.addToBackStack("PROSPECT_TO_CUSTOMER_REGISTRATION_FRAGMENT");
        return fragmentTransaction;
    }

    /**
     * The first form counts as one entry, so with a result screen on top (count 2) back pops to
     * the form and restores the action bar. At count 1, back closes the activity.
     */
    private void goBack() {
        int backStackCount = fragmentManager.getBackStackEntryCount();
        if (backStackCount > 1) {
            fragmentManager.popBackStack();
            setupActionBar(R.string.toolbar_registration_title, true);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * true shows CustomerRegistrationFragment and false shows the prospect-to-customer form. A missing
     * extra counts as false.
     */
    public static void start(Context context, boolean customerRegistration) {
        Intent intent = new Intent(context, RegistrationActivity.class);
        intent.putExtra("show_customer_registration", customerRegistration);
        context.startActivity(intent);
    }

    /**
     * Network errors are ignored; no screen change follows.
     */
    @Override
    public void onNetworkError() { //not used
    }

    @Override
    public void onBackClick() {
        goBack();
    }

    @Override
    public void onRightClick() { //do nothing
    }

    /**
     * The error text travels to RegistrationFailureFragment as the ERROR_STATE_KEY argument.
     * replace plus addToBackStack lets back return to the form. Because this uses plain commit, it
     * must run before the activity saves its state, or commit throws IllegalStateException.
     */
    public void showFailure(String error) {
        actionBar.setUpActionBar(getString(R.string.toolbar_registration_title));
        Fragment registrationFailureFragment = new RegistrationFailureFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("ERROR_STATE_KEY", error);
        registrationFailureFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.registration_activity, registrationFailureFragment, "REGISTRATION_FAILURE_TAG");
        fragmentTransaction.addToBackStack("REGISTRATION_FAILURE_TAG");
        fragmentTransaction.commit();
    }

    /**
     * Opens the address held in the privacy_conditions_new string resource through
     * ExternalIntents.
     */
    public void openPrivacyConditions() {
        ExternalIntents.openUrlFromResource(this, R.string.privacy_conditions_new);
    }

    /**
     * Records the analytics tap, then shows the policy number info dialog built by DialogFactory.
     */
    public void showContactDialog() {
        AnalyticsTracker.trackPolicyNumberInfoTapped();
        SimpleTwoDialog.newInstance(DialogFactory.policyNumberInfoDialog()).show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Same pattern as showFailure, without arguments: replace, push onto the back stack and commit
     * immediately.
     */
    public void showSuccess() {
        actionBar.setUpActionBar(getString(R.string.toolbar_registration_title));
        Fragment registrationSuccessFragment = new RegistrationSuccessFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.registration_activity, registrationSuccessFragment, "REGISTRATION_SUCCESSFULLY_TAG");
        fragmentTransaction.addToBackStack("REGISTRATION_SUCCESSFULLY_TAG");
        fragmentTransaction.commit();
    }

    /**
     * Posted to the UI thread because fragment transactions must run on the main thread.
     */
    @Override
    public void onRegistrationSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSuccess();
            }
        });
    }

    @Override
    public void onRegistrationError(String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFailure(error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        actionBar = findViewById(R.id.registration_action_bar);
        actionBar.setColors(R.color.white, R.color.allianz_blue);
        actionBar.setOnActionBarClickLister(this);
        fragmentManager = getSupportFragmentManager();

        actionBar.setBackTextAndTitle(getString(R.string.action_bar_cancel), getString(R.string.toolbar_registration_title));

		// A missing extra reads as false and shows the prospect-to-customer form.
		boolean showCustomerRegistration = getIntent().getBooleanExtra("show_customer_registration", false);
		if (showCustomerRegistration) {
			createRegistrationTransaction().commit();
		} else {
			createProspectTransaction().commit();
		}

		BackendManager.getInstance();
		// Reports the registration screen view to analytics after the first form has been
		// committed.
		AnalyticsTracker.showRegistrationScreen();
    }
}
