/*
 * Shows contract information for the current customer. onCreate picks the first screen from the
 * contract count: an unavailable notice for none, the detail of contract 0 for one, and a
 * selection list for several. showContractDetail pushes a detail fragment onto the back stack.
 * Back and the toolbar back button both go through handleBack, which returns to the list when
 * there are several contracts and otherwise leaves the screen. When the screen was not opened from
 * the home screen, leaving may post a logout request and wait for a UserSyncResponseEvent,
 * received only between onResume and onPause. Otherwise finishProfile logs the session in again
 * and finishes.
 */
package it.allianz.bonusdrive.ui.myprofile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baseandroid.events.EventBus;
import com.baseandroid.events.bus.annotation.Subscribe;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.model.Customer;
import it.allianz.bonusdrive.model.LoginCredentials;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.messaging.events.LogoutRequestEvent;
import it.allianz.bonusdrive.messaging.events.UserSyncResponseEvent;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;
import it.allianz.bonusdrive.ui.dialogs.m.RegistrationSuccessUnavailableFragment;
import it.allianz.bonusdrive.ui.homescreen.HomeActivity;

public class MyProfileActivity extends BaseActivity implements ActionBarListener, View.OnClickListener {

	private ActionBarView actionBar;
	/**
	 * Read from MainController in onCreate and again in showContractDetail; handleBack uses its
	 * contract count level.
	 */
	private Customer contractSet;
	/**
	 * Set only inside the show methods, which onCreate calls for the NONE, ONE and MULTIPLE
	 * levels.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Read from the COMES_FROM_HOME_SCREEN extra and false when the extra or the intent is
	 * missing.
	 */
	private boolean fromHomeScreen;

	private void handleBack() {

		// The back stack has an entry only after showContractDetail. With several contracts,
		// popping returns to the list and restores the list title. With one contract the detail is
		// the first screen, so back leaves instead.
		if (fragmentManager.getBackStackEntryCount() != 0) {
			if (contractSet.getContractCountLevel() == Customer.ContractCountLevel.MULTIPLE) {
				actionBar.setUpActionBar(getString(R.string.contract_list_title));
				fragmentManager.popBackStack();
			}
			else {
				if (!fromHomeScreen) {
					verifySession();
				}
				else {
					finish();
				}
			}
		}
		else {
			if (!fromHomeScreen) {
				verifySession();
			}
			else {
				finish();
			}
		}
	}

	/**
	 * Logout is requested only when the session has a non-empty username, a stored local
	 * notification setting exists for it, and remote push is enabled. In that case progress is
	 * shown, local notifications are saved as disabled, and a LogoutRequestEvent is posted; the
	 * result arrives in the UserSyncResponseEvent handler. Every other case ends the profile at
	 * once.
	 */
	private void verifySession() {
		UserData userData = SessionManager.getInstance().getSession();
		LoginCredentials loginData = null;
		String username = null;
		if (userData != null && (loginData = userData.getAccountData()) != null) {
			username = loginData.getUsername();
		}
		if (!TextUtils.isEmpty(username) && !PersistenceManager.isLocalNotificationsSettingMissing(username)) {
			boolean remotePush = PersistenceManager.isRemoteNotificationsEnabled(username);
			if (remotePush) {
				showProgress();
				PersistenceManager.saveLocalNotificationsEnabled(username, false);
				EventBus.post(new LogoutRequestEvent());
			}
			else {
				finishProfile(false);
			}
		}
		else {
			finishProfile(false);
		}
	}

	private void showContractList() {
		actionBar.setUpActionBar(getString(R.string.contract_list_title));
		ContractSelectionFragment fragment = new ContractSelectionFragment();
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.my_profile_root_layout, fragment, "ContractDetail");
		ft.commit();
	}

	/**
	 * Logs in again with the session's current username, password and customer, if an account is
	 * present, before showing the unavailable fragment.
	 */
	private void showBonusDriveNotAvailable() {
		actionBar.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue), getString(R.string.toolbar_registration_but_not_available_title));
		actionBar.setOnActionBarClickLister(this);
		UserData userData = SessionManager.getInstance().getSession();
		if (userData != null && userData.getAccountData() != null) {
			Customer customer = userData.getCustomer();
			String username = userData.getAccountData().getUsername();
			String password = userData.getAccountData().getPassword();
			SessionManager.getInstance().login(username, password, customer, false);
		}
		RegistrationSuccessUnavailableFragment fragment = new RegistrationSuccessUnavailableFragment();
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.my_profile_root_layout, fragment, "BonusDriveNotAvailable");
		ft.commit();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onBackClick() {
		handleBack();
	}

	public boolean isFromHomeScreen() {
		return fromHomeScreen;
	}

	/**
	 * With remember-me on, login is called again with the same customer and credentials; with it
	 * off, the same call gets nulls. The home first-visit flag is cleared only when a session with
	 * account data exists. postActivationFlow additionally starts AuthenticationActivity with the
	 * saved account, and the activity finishes in every case.
	 */
	public void finishProfile(boolean postActivationFlow) {

		UserData userData = SessionManager.getInstance().getSession();

		if (userData != null && userData.getAccountData() != null) {

			boolean rememberLast = userData.isRememberMe();
			Customer customer = rememberLast ? userData.getCustomer() : null;
			String username = rememberLast ? userData.getAccountData().getUsername() : null;
			String password = rememberLast ? userData.getAccountData().getPassword() : null;
			SessionManager.getInstance().login(username, password, customer, false);

			PersistenceManager.clearHomeFirstVisit();
		}

		if (postActivationFlow) {
			AuthenticationActivity.startWithSavedAccount(this, false, true);
		}

		finish();
	}

	/**
	 * Reloads the quote options, passes the position to the fragment as SELECTED_POSITION and adds
	 * the transaction to the back stack so handleBack can pop it. With several contracts the
	 * toolbar gets a back arrow and this activity as its listener.
	 */
	public void showContractDetail(int position) {

		contractSet = MainController.getInstance().getQuoteOptions();
		if (contractSet.getContractCountLevel() == Customer.ContractCountLevel.MULTIPLE) {
			actionBar.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue), getString(R.string.contract_detail_title));
			actionBar.setOnActionBarClickLister(this);
		}
		else {
			actionBar.setUpActionBar(getString(R.string.contract_detail_title));
		}

		Fragment fragment = new ContractDetailFragment();
		Bundle args = new Bundle(1);
		args.putInt("SELECTED_POSITION", position);
		fragment.setArguments(args);
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.my_profile_root_layout, fragment, "ContractSelection");
		ft.addToBackStack("ContractSelection");
		ft.commit();
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	/**
	 * Opens HomeActivity on top; this activity is not finished.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
	}

	/**
	 * Hides the progress in both outcomes. Success ends the profile; failure leaves the activity
	 * open with an error snackbar, shown only if the root layout is found.
	 */
	@Subscribe
	public void onConsumeDataPneSyncUserResponseEvent(UserSyncResponseEvent event) {
		hideProgress();
		if (event.isSuccess()) {
			finishProfile(false);
		} else {
			View rootView = findViewById(R.id.my_profile_root_layout);
			if (rootView != null) {
				showSnackbar(rootView, getString(R.string.generic_error_label));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			fromHomeScreen = intent.getBooleanExtra("COMES_FROM_HOME_SCREEN", false);
		}

		// Without an initialized MainController, the activity closes before any content view is
		// set.
		if (MainController.isInitialized()) {
			setContentView(R.layout.activity_my_profile);

			actionBar = findViewById(R.id.my_profile_actionbar);
			if (actionBar != null) {
				actionBar.setColors(R.color.white, R.color.allianz_blue);
			}

			contractSet = MainController.getInstance().getQuoteOptions();
			Customer.ContractCountLevel contractCountLevel = contractSet.getContractCountLevel();
			switch (contractCountLevel) {
				case NONE:
					showBonusDriveNotAvailable();
					break;
				case ONE:
					showContractDetail(0);
					break;
				case MULTIPLE:
					showContractList();
					break;

				default: break;
			}

		} else {
			finish();
		}
	}

	/**
	 * Together with onResume, this limits the event bus subscription to the time the activity is
	 * in the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		EventBus.unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.register(this);
	}
}
