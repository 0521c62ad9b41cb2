/*
 * Runs the home screen: a navigation drawer whose entries and header all use this activity as
 * click listener, so each click flows through onClick, optionally into an installed
 * MenuInterceptor, then onMenuItemSelected and navigateTo. navigateTo highlights the matching
 * drawer entry and swaps the fragment in the main container. The screen is built only when
 * MainController is initialized; otherwise the user is sent to authentication. When remote
 * notifications are enabled, logout happens in two steps: it posts a LogoutRequestEvent, sets
 * logoutPending, and finishes in the UserSyncResponseEvent handler.
 */
package it.allianz.bonusdrive.ui.homescreen;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.TextViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.baseandroid.events.EventBus;
import com.baseandroid.events.core.annotations.Subscribe;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.MqttSessionHelper;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.messaging.events.LogoutRequestEvent;
import it.allianz.bonusdrive.messaging.events.UserSyncResponseEvent;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.trips.ConnectionInitializer;
import it.allianz.bonusdrive.trips.InitializationListener;
import it.allianz.bonusdrive.model.Contract;
import it.allianz.bonusdrive.model.Customer;
import it.allianz.bonusdrive.model.LoginCredentials;
import it.allianz.bonusdrive.model.SmaasHelper;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;
import it.allianz.bonusdrive.ui.dialogs.XBoxDialog;
import it.allianz.bonusdrive.ui.drivingparameters.DrivingParametersTabFragment;
import it.allianz.bonusdrive.ui.drivingparameters.FrozenDrivingParametersActivity;
import it.allianz.bonusdrive.ui.findmycar.FindMyCarFragment;
import it.allianz.bonusdrive.ui.myjourney.MessageDialogFragment;
import it.allianz.bonusdrive.ui.myjourney.MyJourneyFragment;
import it.allianz.bonusdrive.ui.myjourney.TripActionCallback;
import it.allianz.bonusdrive.ui.myprofile.MyProfileActivity;
import it.allianz.bonusdrive.ui.settings.SettingsFragment;
import it.allianz.bonusdrive.ui.smaas.SmaasTestSettingsActivity;
import timber.log.Timber;

public class HomeActivity extends BaseActivity implements View.OnClickListener, HomeHostCallbacks, MenuAction.MenuListener {

	/**
	 * Kept between calls so showPushNotificationDialog can re-show the same attached dialog
	 * instead of stacking a second one.
	 */
	private MessageDialogFragment pushNotificationDialog;
	/**
	 * When non-null, drawer clicks are handed to it wrapped in a MenuAction instead of being
	 * handled directly; whether and when the action runs is up to the interceptor.
	 */
	private MenuInterceptor clickInterceptor;

	/**
	 * True only between posting a LogoutRequestEvent in the logout branch and the next
	 * UserSyncResponseEvent; the handler ignores responses while it is false.
	 */
	private boolean logoutPending;
	/**
	 * Null until the first navigateTo; selectMenuButton restores this entry's normal style before
	 * highlighting another.
	 */
	private TextView selectedMenuButton;
	/**
	 * Read by navigateTo: when true, DRIVING_PARAMETERS opens a separate activity instead of a
	 * fragment.
	 */
	private boolean drivingParametersFrozen;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private BonusDriveToolBar toolbar;
	private TextView homeButton, drivingParametersButton, findMyCarButton,journeyHistoryButton, settingsButton;

	/**
	 * Runs only on the first home visit. If the contract fetch reports ready, it shows a dialog
	 * whose button opens journey history and clears the flag. If it is not ready, the flag stays
	 * set, so the check repeats on the next onCreate.
	 */
	private void checkJourneysAvailable() {
		if(PersistenceManager.isHomeFirstVisit()) {
			MainController.getInstance().fetchContractInfo(new InitializationListener() {
				@Override
				public void onReady(ConnectionInitializer initializer) {
					if(initializer.isReady()) {
						XBoxDialog.Config config = new XBoxDialog.Config(getString(R.string.my_journey_fragment_title),
								getString(R.string.journeys_available_message),
								getString(R.string.journeys_available_ok));
						XBoxDialog.newInstance(config, v -> navigateTo(HomeDestination.JOURNEY_HISTORY)).show(getSupportFragmentManager(),"dialog");
						PersistenceManager.markHomeFirstVisitDone();
					}
				}
			});
		}
	}

	/**
	 * The lookup key is the device id when the prospect-to-customer switch status is 1, otherwise
	 * the username. An empty key, including the case where there is no session, gives false, so no
	 * prompt is shown.
	 */
	private boolean isPushNotificationNeeded() {
		UserData data = SessionManager.getInstance().getSession();
		String username = "";
		String deviceId = "";
		if (data != null) {
			LoginCredentials loginCredentials = data.getAccountData();
			if (loginCredentials != null) {
				username = loginCredentials.getUsername();
			}
			deviceId = data.getDeviceId();
		}
		boolean isProspect = PersistenceManager.getProspectToCustomerSwitchStatus() == 1;
		return isProspect
				? (!TextUtils.isEmpty(deviceId) && PersistenceManager.isLocalNotificationsSettingMissing(deviceId))
				: (!TextUtils.isEmpty(username) && PersistenceManager.isLocalNotificationsSettingMissing(username));
	}

	/**
	 * Order matters: the stored credentials are read before MainController.reset. The notification
	 * settings for that username are cleared, then authentication starts, and finishAffinity
	 * closes this activity and those beneath it with the same affinity, so Back cannot return
	 * here.
	 */
	private void logout() {
		AnalyticsTracker.trackLogoutTapped();
		PersistenceManager.saveEnterFirstTimeCustomerRcaControl(true);
		UserData userData = SessionManager.getInstance().getSession();
		if (userData != null && userData.getAccountData() != null) {
			Customer customer = userData.getCustomer();
			String email = userData.getAccountData().getUsername();
			String password = userData.getAccountData().getPassword();
			PersistenceManager.clearNotificationSettingsFor(email);
			// Passes the stored email, password and customer back to SessionManager.login with
			// false as the last argument.
			SessionManager.getInstance().login(email, password, customer, false);
		}
		MainController.reset();
		openAuthentication();
		PersistenceManager.clearLoginType();
		// Clearing this lets checkJourneysAvailable show its dialog again after the next login.
		PersistenceManager.clearHomeFirstVisit();
		finishAffinity();
	}

	/**
	 * The colour is set after setTextAppearance so the explicit colour wins over any colour the
	 * style applies; the previous entry goes back to regular light grey, the new one to bold blue.
	 */
	private void selectMenuButton(TextView button) {
		if (selectedMenuButton != null) {
			TextViewCompat.setTextAppearance(selectedMenuButton, R.style.AppTheme_TextAppearance);
			selectedMenuButton.setTextColor(ContextCompat.getColor(this, R.color.light_grey));
		}
		TextViewCompat.setTextAppearance(button, R.style.AppTheme_TextAppearance_Bold);
		button.setTextColor(ContextCompat.getColor(this, R.color.allianz_blue));
		selectedMenuButton = button;
	}

	private void setupDrawer() {
		// For example, 1080 px of screen width gives a drawer of 864 px after the int cast.
		double containerWidth = getResources().getDisplayMetrics().widthPixels * 0.8D;
		// set the width to be 80% of the screen width
		View drawerContent = findViewById(R.id.drawer_content);
		// This empty listener consumes taps on blank drawer areas so they do not reach the views
		// behind the drawer.
		drawerContent.setOnClickListener(v -> {
			//nothing to do;
		});
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerContent.getLayoutParams();
		params.width = (int) containerWidth;
		drawerContent.setLayoutParams(params);
	}

	private void openProfile() {
		openMyProfile();
	}

	private void showPushNotificationDialog() {
		// A new dialog is built when none exists, its Dialog is not created, or it is not
		// attached; an attached one that is only hidden is shown again.
		if (pushNotificationDialog == null || pushNotificationDialog.getDialog() == null || !pushNotificationDialog.isAdded()) {
			pushNotificationDialog = MessageDialogFragment.createActivateNotificationsDialog(this).build();
			pushNotificationDialog.setListener(new TripActionCallback() {
				@Override
				public void onConfirm() {
					// Both buttons dismiss first and then store the choice, which also posts a
					// LogoutRequestEvent.
					pushNotificationDialog.dismiss();
					updatePushPreference(true);
				}

				@Override
				public void onCancel() {
					pushNotificationDialog.dismiss();
					updatePushPreference(false);
				}
			});
			pushNotificationDialog.show(getSupportFragmentManager(), "show_push_notification_dialog");
		} else if (!pushNotificationDialog.getDialog().isShowing()) {
			pushNotificationDialog.show(getSupportFragmentManager(), "show_push_notification_dialog");
		}
	}

	private void openAuthentication() {
		startActivity(new Intent(this, AuthenticationActivity.class));
	}

	private void openMyProfile() {
		Intent myProfileIntent = new Intent(this, MyProfileActivity.class);
		myProfileIntent.putExtra("COMES_FROM_HOME_SCREEN", true);
		// Request code 30 is matched in onActivityResult, where RESULT_OK returns to the home
		// fragment.
		startActivityForResult(myProfileIntent, 30);
	}

	/**
	 * Uses the same key rule as isPushNotificationNeeded, but reads the last persisted session.
	 * The preference is saved only for a non-empty key, yet the event is posted whenever a session
	 * exists.
	 */
	private void updatePushPreference(boolean pushEnabled) {
		UserData data = PersistenceManager.getLastSession();
		if (data != null) {
			boolean isProspect = PersistenceManager.getProspectToCustomerSwitchStatus() == 1;
			LoginCredentials credentials = data.getAccountData();
			String key = isProspect ? data.getDeviceId() : (credentials != null ? credentials.getUsername() : null);
			if (!TextUtils.isEmpty(key)) {
				PersistenceManager.saveLocalNotificationsEnabled(key, pushEnabled);
			}
			EventBus.post(new LogoutRequestEvent());
		}
	}

	/**
	 * Drawer clicks go back to direct handling in onMenuItemSelected.
	 */
	public void clearClickInterceptor() {
		clickInterceptor = null;
	}

	/**
	 * Requires onCreate to have created drawerToggle. navigateTo calls this with true after every
	 * fragment swap.
	 */
	public void setDrawerIndicatorEnabled(boolean enabled) {
		drawerToggle.setDrawerIndicatorEnabled(enabled);
	}

	public void setClickInterceptor(MenuInterceptor interceptor) {
		clickInterceptor = interceptor;
	}

	/**
	 * Does nothing before onCreate assigns the button. A disabled button is drawn at 30% opacity
	 * and ignores clicks.
	 */
	public void setDrivingParametersEnabled(boolean enabled) {
		if (drivingParametersButton != null) {
			if (enabled) {
				drivingParametersButton.setAlpha(1.0f);
				drivingParametersButton.setEnabled(true);
			} else {
				drivingParametersButton.setAlpha(0.3f);
				drivingParametersButton.setEnabled(false);
			}
		}
	}

	/**
	 * Takes effect on the next navigation to driving parameters.
	 */
	public void setDrivingParametersFrozen(boolean frozen) {
		this.drivingParametersFrozen = frozen;
	}

	private View smaasTestContainer;

	/**
	 * The test entry is shown only when SmaasHelper reports the current session as enrolled in
	 * reward, and is refreshed on every resume.
	 */
	private void updateSmaasTestVisibility() {
		UserData data = SessionManager.getInstance().getSession();
		smaasTestContainer.setVisibility(SmaasHelper.isEnrolledInReward(data) ? View.VISIBLE : View.GONE);
	}

	/**
	 * The highlight always changes first. When driving parameters are frozen, no fragment is
	 * replaced and the drawer indicator is left as it is. replace keeps a single fragment in the
	 * container under the tag "main_fragment", and commit is scheduled rather than run at once.
	 */
	public void navigateTo(HomeDestination destination) {
		Fragment newFragment;
		switch (destination) {
			case DRIVING_PARAMETERS:
				selectMenuButton(drivingParametersButton);
				if (drivingParametersFrozen) {
					startActivity(new Intent(this, FrozenDrivingParametersActivity.class));
					newFragment = null;
				} else {
					newFragment = new DrivingParametersTabFragment();
				}
				break;
			case JOURNEY_HISTORY:
				selectMenuButton(journeyHistoryButton);
				newFragment = new MyJourneyFragment();
				break;
			case FIND_MY_CAR:
				selectMenuButton(findMyCarButton);
				newFragment = new FindMyCarFragment();
				break;
			case SETTINGS:
				selectMenuButton(settingsButton);
				newFragment = SettingsFragment.newInstance(SettingsFragment.UserType.CUSTOMER);
				break;
			default:
				selectMenuButton(homeButton);
				newFragment = new HomeFragment();
				break;
		}
		if (newFragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.home_screen_main_layout, newFragment, "main_fragment");
			transaction.commit();
			// Fragments may turn the indicator off through setDrawerIndicatorEnabled, so each
			// section swap turns it back on.
			setDrawerIndicatorEnabled(true);
		}
	}

	// Drawer interactions

	@Override
	public void onMenuItemSelected(int itemId) {
		// Reached either directly from onClick or later through MenuAction.dispatch or
		// openSettings, so all drawer behaviour lives here.
		switch (itemId) {
			case R.id.drawer_menu_button_home_page:
				navigateTo(HomeDestination.HOME);
				break;
			case R.id.drawer_menu_button_driving_parameters:
				navigateTo(HomeDestination.DRIVING_PARAMETERS);
				break;
			case R.id.drawer_menu_button_journey_history:
				navigateTo(HomeDestination.JOURNEY_HISTORY);
				break;
			case R.id.drawer_menu_button_find_my_car:
				navigateTo(HomeDestination.FIND_MY_CAR);
				break;
			case R.id.drawer_menu_button_settings:
				navigateTo(HomeDestination.SETTINGS);
				break;
			// Both the profile name and the select-car button open the profile screen.
			case R.id.drawer_menu_header_profile:
			case R.id.drawer_menu_header_select_car_button:
				openProfile();
				break;
			case R.id.drawer_menu_button_logout:
				// Check for "save notification" in background before logout
				UserData userData = SessionManager.getInstance().getSession();
				// Stays null when there is no session or no credentials, which leads to an
				// immediate logout below.
				String username = null;

				if (userData != null) {
					LoginCredentials credentials = userData.getAccountData();
					if (credentials != null) {
						username = credentials.getUsername();
					}
				}

                // Because && binds tighter than ?:, the result is true only when the username is
                // non-empty, a local setting exists, and remote notifications are enabled; for
                // example, a stored setting with remote disabled gives false and an immediate
                // logout.
                boolean shouldDisconnectFromMqtt = !TextUtils.isEmpty(username)
                        && !PersistenceManager.isLocalNotificationsSettingMissing(username)
                        ? PersistenceManager.isRemoteNotificationsEnabled(username)
                        : false;

                // The two-step path: recording stops, local notifications are stored as off, and
                // logout waits for the sync response handled in
                // onConsumeDataPneSyncUserResponseEvent.
                if (shouldDisconnectFromMqtt) {
					MqttSessionHelper.terminateRecording();
					PersistenceManager.saveLocalNotificationsEnabled(username, false);
					EventBus.post(new LogoutRequestEvent());
					logoutPending = true;

				} else {
					logout();
				}

				break;
			case R.id.drawer_menu_smaas_test_button:
				startActivity(new Intent(this, SmaasTestSettingsActivity.class));
				break;
		}
	}

	@Override
	public void prepareFragment() {
		if(toolbar != null) {
			toolbar.showLogo(true);
			toolbar.showTitle(false, "");
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the profile screen started with request code 30 and finishing with RESULT_OK
		// triggers this.
		if (requestCode == 30 && resultCode == RESULT_OK) {
			navigateTo(HomeDestination.HOME);
		}
	}

	@Override
	public void onBackPressed() {
		// super is never called, so Back never finishes this activity here. An open drawer is
		// closed. When the first fragment is one of the four section fragments, the app goes home;
		// any other fragment does nothing, and an empty fragment list opens the drawer.
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawers();
		} else {
			if (getSupportFragmentManager().getFragments().size() > 0) {
				Fragment fragment = getSupportFragmentManager().getFragments().get(0);
				if (fragment instanceof DrivingParametersTabFragment || fragment instanceof MyJourneyFragment
						|| fragment instanceof FindMyCarFragment || fragment instanceof SettingsFragment) {
					navigateTo(HomeDestination.HOME);
				}
			} else {
				drawerLayout.openDrawer(GravityCompat.START);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The drawer closes on every click, even when the interceptor delays the action.
		drawerLayout.closeDrawers();
		if (clickInterceptor != null) {
			// The MenuAction carries this activity as listener, so its dispatch follows the same
			// path as the direct call below.
			clickInterceptor.intercept(new MenuAction(v.getId(), this));
		} else {
			onMenuItemSelected(v.getId());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle must see configuration changes to redraw its indicator.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Subscribe
	public void onConsumeDataPneSyncUserResponseEvent(UserSyncResponseEvent e) {
		Timber.tag(HomeActivity.class.getSimpleName()).e("onConsumeDataPneSyncUserResponseEvent: ");
		// The flag is cleared on both success and failure, so a later sync response cannot trigger
		// an unexpected logout.
		if (logoutPending) {
			hideProgress();
			if (e.isSuccess()) {
				logout();
			} else {
				View view = findViewById(R.id.home_screen_main_layout);
				if (null != view) {
					showSnackbar(view, getString(R.string.generic_error_label));
				}
			}
			logoutPending = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without an initialized MainController the layout is never set; the user goes to
		// authentication and this activity finishes.
		if (MainController.isInitialized()) {
			setContentView(R.layout.activity_home);

			toolbar = findViewById(R.id.home_screen_toolbar);
			setSupportActionBar(toolbar);

			drawerLayout = findViewById(R.id.drawer_layout);
			setupDrawer();

			// The same string resource serves as both the open and close description.
			drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name,
					R.string.app_name);
			drawerLayout.addDrawerListener(drawerToggle);
			Customer quoteOptions = MainController.getInstance().getQuoteOptions();

			TextView profileName = findViewById(R.id.drawer_menu_header_profile);
			TextView vehicle = findViewById(R.id.drawer_menu_header_vehicle);
			TextView plate = findViewById(R.id.drawer_menu_header_plate);
			TextView selectCarButton = findViewById(R.id.drawer_menu_header_select_car_button);

			// The select-car button appears only for customers with multiple contracts.
			if (quoteOptions.getContractCountLevel() == Customer.ContractCountLevel.MULTIPLE) {
				selectCarButton.setVisibility(View.VISIBLE);
				selectCarButton.setOnClickListener(this);
			} else {
				selectCarButton.setVisibility(View.GONE);
			}

			Contract contract = MainController.getInstance().getSession().getContractData();
			// The header text is formatted from the quote options' name and surname using the
			// string resource.
			String profile = getString(R.string.drawer_menu_header_profile,
					quoteOptions.name,
					quoteOptions.surname);

			vehicle.setText(contract.model);
			plate.setText(contract.licensePlate);
			profileName.setText(profile);
			profileName.setOnClickListener(this);

			homeButton = findViewById(R.id.drawer_menu_button_home_page);
			drivingParametersButton = findViewById(R.id.drawer_menu_button_driving_parameters);
			journeyHistoryButton = findViewById(R.id.drawer_menu_button_journey_history);
			findMyCarButton = findViewById(R.id.drawer_menu_button_find_my_car);
			settingsButton = findViewById(R.id.drawer_menu_button_settings);
			smaasTestContainer = findViewById(R.id.drawer_menu_smaas_test_container);
			TextView smaasTestButton = findViewById(R.id.drawer_menu_smaas_test_button);
			TextView logout = findViewById(R.id.drawer_menu_button_logout);

			// Every drawer entry shares this listener, so onClick sees each of their ids.
			homeButton.setOnClickListener(this);
			drivingParametersButton.setOnClickListener(this);
			journeyHistoryButton.setOnClickListener(this);
			findMyCarButton.setOnClickListener(this);
			settingsButton.setOnClickListener(this);
			smaasTestButton.setOnClickListener(this);
			logout.setOnClickListener(this);

			// Home is shown before the first-visit check, so the journeys dialog appears over the
			// home fragment.
			navigateTo(HomeDestination.HOME);
			checkJourneysAvailable();
		} else {
			startActivity(new Intent(this, AuthenticationActivity.class));
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Analytics is recorded only when the toggle itself consumed the tap.
		if (drawerToggle.onOptionsItemSelected(item)) {
			AnalyticsTracker.trackHomeMenuTapped();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after state restoration so the indicator matches the drawer's open or closed
		// state.
		drawerToggle.syncState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateSmaasTestVisibility();
		// On every resume the prompt may appear again while no setting is stored; a
		// LogoutRequestEvent is always posted, and MQTT connects only for SmaasHelper
		// participants.
		if (isPushNotificationNeeded()) {
			showPushNotificationDialog();
		}
		EventBus.post(new LogoutRequestEvent());

		if (SmaasHelper.isParticipant(SessionManager.getInstance().getSession())) {
			MqttSessionHelper.connect();
		}
	}

	@Override
	public void showAlert(String title, String content) {
		// Does nothing before the toolbar exists. The logo and title are hidden so the subtitle
		// shows the title and content.
		if(toolbar != null) {
			toolbar.showLogo(false);
			toolbar.showTitle(false, "");
			toolbar.showSubtitle(true, title, content);
		}
	}

	@Override
	public void selectTab(int titleResId) {
		// Shows the given string resource as the toolbar title in place of the logo.
		if(toolbar != null) {
			toolbar.showLogo(false);
			toolbar.showTitle(true, getString(titleResId));
		}
	}
}
