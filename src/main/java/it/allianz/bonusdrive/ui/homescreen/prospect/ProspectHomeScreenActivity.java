/*
 * Hosts the prospect user's home behind a navigation drawer. onCreate builds the toolbar, menu
 * buttons, drawer width, vehicle header and drawer toggle, then shows HOME. A drawer tap goes
 * through onClick, either to a MenuInterceptor or straight to onMenuItemSelected. That leads to
 * showSection, which highlights the tapped button and replaces the fragment in the main container;
 * journey history, driving parameters, find my car and satellite assistance all get a
 * LockedFeatureFragment. HOME with no prospect in the session opens MonoDeviceOfflineActivity and
 * finishes instead. On each resume the activity may ask about push notifications, posts a
 * LogoutRequestEvent and connects MQTT.
 */
package it.allianz.bonusdrive.ui.homescreen.prospect;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.TextViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.baseandroid.events.EventBus;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.MqttSessionHelper;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.messaging.events.LogoutRequestEvent;
import it.allianz.bonusdrive.model.Prospect;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.ui.authentication.prospect.MonoDeviceOfflineActivity;
import it.allianz.bonusdrive.ui.homescreen.BonusDriveToolBar;
import it.allianz.bonusdrive.ui.homescreen.HomeDestination;
import it.allianz.bonusdrive.ui.homescreen.HomeHostCallbacks;
import it.allianz.bonusdrive.ui.homescreen.MenuAction;
import it.allianz.bonusdrive.ui.homescreen.MenuInterceptor;
import it.allianz.bonusdrive.ui.lockedfeature.LockedFeatureFragment;
import it.allianz.bonusdrive.ui.myjourney.MessageDialogFragment;
import it.allianz.bonusdrive.ui.myjourney.TripActionCallback;
import it.allianz.bonusdrive.ui.myprofile.ProspectMyProfileActivity;
import it.allianz.bonusdrive.ui.settings.SettingsFragment;
import it.allianz.bonusdrive.utilities.TextFormatUtils;

/**
 * The main screen for all prospect users
 */
public class ProspectHomeScreenActivity extends BaseActivity implements HomeHostCallbacks, View.OnClickListener,
    MenuAction.MenuListener {

  private BonusDriveToolBar toolBar;
  private DrawerLayout drawerLayout;
  private ActionBarDrawerToggle drawerToggle;
  /**
   * When non-null, onClick routes drawer taps through it as a MenuAction instead of calling
   * onMenuItemSelected directly.
   */
  private MenuInterceptor menuInterceptor;
  /**
   * Request code for the profile screen; onActivityResult acts only on results carrying it.
   */
  private static final int TO_HOMESCREEN_RESULT_CODE = 789;
  private static final String DIALOG_CODE = "show_push_notification_dialog";
  private TextView homePageButton;
  private TextView satelliteAssistantButton;
  private TextView settingsButton;
  private TextView drivingParametersButton;
  private TextView journeyHistoryButton;

  private TextView findMyCarButton;
  /**
   * The button currently drawn as selected, kept so the next selection can restore its plain
   * style.
   */
  private TextView selectedMenuButton;

  private TextView vehicleHeader;
  private TextView plateHeader;
  private MessageDialogFragment pushNotificationDialog;
  /**
   * True from the moment the push notification dialog is shown until the user confirms or cancels.
   */
  private boolean pushNotificationShown;

  //region Initialization
  private void initMenuButtons() {

    final View myProfile = findViewById(R.id.drawer_menu_profile_button);
    homePageButton = findViewById(R.id.drawer_menu_button_home_page);
    drivingParametersButton = findViewById(R.id.drawer_menu_button_driving_parameters);
    journeyHistoryButton = findViewById(R.id.drawer_menu_button_journey_history);
    findMyCarButton = findViewById(R.id.drawer_menu_button_find_my_car);
    satelliteAssistantButton = findViewById(R.id.drawer_menu_button_satellite_assistant);
    settingsButton = findViewById(R.id.drawer_menu_button_settings);
    vehicleHeader = findViewById(R.id.drawer_prospect_menu_header_vehicle);
    plateHeader = findViewById(R.id.drawer_prospect_menu_header_plate);

    myProfile.setOnClickListener(this);
    homePageButton.setOnClickListener(this);
    drivingParametersButton.setOnClickListener(this);
    journeyHistoryButton.setOnClickListener(this);
    findMyCarButton.setOnClickListener(this);
    satelliteAssistantButton.setOnClickListener(this);
    settingsButton.setOnClickListener(this);
  }

  /**
   * With no prospect in the session, the header keeps whatever text the layout gives it.
   */
  private void fillVehicleHeader() {

    final Prospect prospect = SessionManager.getInstance().getSession().getProspect();

    if (prospect != null) {

      vehicleHeader.setText(prospect.getModel());
      plateHeader.setText(TextFormatUtils.formatPlateCode(prospect.getPlate()));
    }
  }

  /**
   * Resets the previous selection to the regular grey style, then makes the new button bold blue.
   * Passing the button that is already selected leaves it bold.
   */
  private void selectMenuButton(@NonNull final TextView menuButton) {

    if (selectedMenuButton != null) {

      TextViewCompat.setTextAppearance(selectedMenuButton, R.style.AppTheme_TextAppearance);
      selectedMenuButton.setTextColor(ContextCompat.getColor(this, R.color.light_grey));
    }

    TextViewCompat.setTextAppearance(menuButton, R.style.AppTheme_TextAppearance_Bold);
    menuButton.setTextColor(ContextCompat.getColor(this, R.color.allianz_blue));
    selectedMenuButton = menuButton;
  }

  /**
   * The drawer content takes 80% of the screen width, truncated to whole pixels. For example, a
   * 1080 px screen gives 1080 × 0.8 = 864 px.
   */
  private void resizeDrawerContent() {

    final double screenWidth = getResources().getDisplayMetrics().widthPixels;
    final View content = findViewById(R.id.drawer_content);
    final DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) content.getLayoutParams();
    params.width = (int) (screenWidth * 0.8);
    content.setLayoutParams(params);
  }

  /**
   * Started for a result so that a RESULT_OK from the profile brings the user back to HOME through
   * onActivityResult.
   */
  private void openProfile() {

    final Intent intent = new Intent(ProspectHomeScreenActivity.this, ProspectMyProfileActivity.class);
    intent.putExtra("COMING_FROM_HOME_SCREEN_ACTIVITY", true);
    startActivityForResult(intent, TO_HOMESCREEN_RESULT_CODE);
  }

  /**
   * If the dialog fragment already has a dialog, it is shown again only when that dialog is not
   * already showing. Otherwise a new dialog is built and shown. It is not cancelable, so it closes
   * only through its two buttons.
   */
  private void showPushNotificationDialog() {

    if (pushNotificationDialog != null && pushNotificationDialog.getDialog() != null) {

      if (!pushNotificationDialog.getDialog().isShowing()) {

        pushNotificationDialog.show(getSupportFragmentManager(), DIALOG_CODE);
        pushNotificationShown = true;
      }

    } else {

      pushNotificationDialog = MessageDialogFragment.createActivateNotificationsDialog(this).build();
      pushNotificationDialog.setCancelable(false);
      // Both answers dismiss the dialog, clear the flag, store the choice and return to HOME; they
      // differ only in the stored value.
      pushNotificationDialog.setListener(new TripActionCallback() {
        @Override
        public void onConfirm() {
          pushNotificationDialog.dismiss();
          pushNotificationShown = false;
          setNotificationsEnabled(true);
          showSection(HomeDestination.HOME);
        }

        @Override
        public void onCancel() {
          pushNotificationDialog.dismiss();
          pushNotificationShown = false;
          setNotificationsEnabled(false);
          showSection(HomeDestination.HOME);
        }
      });
      pushNotificationDialog.show(getSupportFragmentManager(), DIALOG_CODE);
      pushNotificationShown = true;
    }
  }

  /**
   * The choice is stored under the device id of the last persisted session, which is what
   * isLocalNotificationsSettingMissing is later asked about in onResume.
   */
  private void setNotificationsEnabled(boolean enabled) {

    PersistenceManager.saveLocalNotificationsEnabled(PersistenceManager.getLastSession().getDeviceId(), enabled);
    EventBus.post(new LogoutRequestEvent());
  }

  //endregion

  //region Properties
  public boolean isPushNotificationShown() {
    return pushNotificationShown;
  }

  /**
   * True once this screen has handed over to another one (no prospect: MonoDeviceOfflineActivity)
   * and is finishing.
   */
  public boolean isRedirecting() {
    // Returns true for any finishing of the activity, not only the redirect in showSection.
    return isFinishing();
  }
  //endregion

  //region Functionalities
  /**
   * The home fragment has shown the trial's state: the loading indicator goes.
   */
  public void onHomeStateLoaded() {
    hideProgress();
  }

  public void setDrawerIndicatorEnabled(final boolean enable) {

    drawerToggle.setDrawerIndicatorEnabled(enable);
  }

  /**
   * Each case highlights its drawer button and builds the fragment for that destination. Unknown
   * destinations fall into HOME.
   */
  public void showSection(@NonNull final HomeDestination destination) {

    Fragment main;

    switch (destination) {

      case DRIVING_PARAMETERS:
        selectMenuButton(drivingParametersButton);
        main = LockedFeatureFragment.newInstance(LockedFeatureFragment.LockedFeature.DRIVING_PARAMETERS_LOCKED);
        break;
      case JOURNEY_HISTORY:
        selectMenuButton(journeyHistoryButton);
        main = LockedFeatureFragment.newInstance(LockedFeatureFragment.LockedFeature.MY_JOURNEYS_LOCKED);
        break;
      case FIND_MY_CAR:
        selectMenuButton(findMyCarButton);
        main = LockedFeatureFragment.newInstance(LockedFeatureFragment.LockedFeature.FIND_MY_CAR_LOCKED);
        break;
      case SATELLITE_ASSISTANCE:
        selectMenuButton(satelliteAssistantButton);
        main = LockedFeatureFragment.newInstance(LockedFeatureFragment.LockedFeature.SATELLITE_ASSISTANCE_LOCKED);
        break;
      case SETTINGS:
        selectMenuButton(settingsButton);
        main = SettingsFragment.newInstance(SettingsFragment.UserType.PROSPECT);
        break;
      case HOME:
      default:
        selectMenuButton(homePageButton);
        // The redirect returns before any transaction, so no fragment is replaced and the drawer
        // indicator is not touched.
        if (SessionManager.getInstance().getSession().getProspect() == null) {
          startActivity(new Intent(this, MonoDeviceOfflineActivity.class));
          finish();
          return;
        }
        main = new ProspectHomeScreenFragment();
        break;
    }

    final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // Replacing under the "main_fragment" tag keeps a single main fragment in the container.
    // commit applies the change asynchronously.
    ft.replace(R.id.prospect_home_screen_main_layout, main, "main_fragment");
    ft.commit();

    // Runs after every section change, so an earlier setDrawerIndicatorEnabled(false) never
    // outlives the section that made it.
    setDrawerIndicatorEnabled(true);
  }
  //endregion

  //region Object overrides
  @Override
  public void onMenuItemSelected(final int menuItem) {

    // Ids not listed here are ignored. Driving parameters sends no analytics event. Home tracks
    // before switching, while the other tracked sections switch first.
    switch (menuItem) {

      case R.id.drawer_menu_profile_button:
        openProfile();
        break;
      case R.id.drawer_menu_button_home_page:
        AnalyticsTracker.trackMenuAction("La_mia_analisi_di_guida");
        showSection(HomeDestination.HOME);
        break;
      case R.id.drawer_menu_button_journey_history:
        showSection(HomeDestination.JOURNEY_HISTORY);
        AnalyticsTracker.trackMenuAction("i_miei_viaggi");
        break;
      case R.id.drawer_menu_button_driving_parameters:
        showSection(HomeDestination.DRIVING_PARAMETERS);
        break;
      case R.id.drawer_menu_button_find_my_car:
        showSection(HomeDestination.FIND_MY_CAR);
        AnalyticsTracker.trackMenuAction("trova_la_mia_auto");
        break;
      case R.id.drawer_menu_button_satellite_assistant:
        showSection(HomeDestination.SATELLITE_ASSISTANCE);
        AnalyticsTracker.trackMenuAction("assistenza_satellitare");
        break;
      case R.id.drawer_menu_button_settings:
        showSection(HomeDestination.SETTINGS);
        AnalyticsTracker.trackMenuAction("impostazioni");
        break;
    }
  }

  /**
   * Replaces the logo and title with a subtitle carrying the alert's title and message; it does
   * nothing before toolBar is set.
   */
  @Override
  public void showAlert(final String title, final String message) {

    if (toolBar != null) {
      toolBar.showLogo(false);
      toolBar.showTitle(false, "");
      toolBar.showSubtitle(true, title, message);
    }
  }

  @Override
  public void selectTab(@StringRes int tabId) {
    if (toolBar != null) {
      toolBar.showLogo(false);
      toolBar.showTitle(true, getString(tabId));
    }
  }

  /**
   * Restores the plain look for a fragment: logo shown, title hidden, no up arrow.
   */
  @Override
  public void prepareFragment() {

    if (toolBar != null) {

      toolBar.showLogo(true);
      toolBar.showTitle(false, "");
    }

    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(false);
    }
  }

  /**
   * Order matters. The toolbar must be the support action bar before the drawer toggle is built on
   * it, and the menu buttons and toggle must exist before showSection calls selectMenuButton and
   * setDrawerIndicatorEnabled.
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_prospect_home_screen);

    toolBar = findViewById(R.id.prospect_home_screen_toolbar);
    setSupportActionBar(toolBar);

    initMenuButtons();

    drawerLayout = findViewById(R.id.prospect_drawer_layout);
    resizeDrawerContent();
    fillVehicleHeader();

    drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolBar, R.string.app_name, R.string.app_name);
    drawerLayout.addDrawerListener(drawerToggle);

    showSection(HomeDestination.HOME);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {

    // The toggle consumes taps on the toolbar's drawer indicator; other items go to the
    // superclass.
    if (drawerToggle.onOptionsItemSelected(item)) {
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == TO_HOMESCREEN_RESULT_CODE && resultCode == RESULT_OK) {
      showSection(HomeDestination.HOME);
    }
  }

  @Override
  protected void onPostCreate(final Bundle savedInstanceState) {

    super.onPostCreate(savedInstanceState);
    // Syncs the indicator with the drawer's open or closed state once the drawer layout has
    // restored it.
    drawerToggle.syncState();
  }

  /**
   * super.onBackPressed is never called, so back never leaves this activity from here.
   */
  @Override
  public void onBackPressed() {

    // Back toggles the drawer instead of leaving the screen
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawers();

    } else {
      drawerLayout.openDrawer(GravityCompat.START);
    }
  }

  @Override
  public void onConfigurationChanged(final Configuration configuration) {

    super.onConfigurationChanged(configuration);
    drawerToggle.onConfigurationChanged(configuration);
  }

  @Override
  public void onClick(final View view) {
    // The drawer closes before the action runs, whichever route handles the tap.
    drawerLayout.closeDrawers();
    if (menuInterceptor != null) {
      AnalyticsTracker.showMenu();
      menuInterceptor.intercept(new MenuAction(view.getId(), this));
    } else {
      onMenuItemSelected(view.getId());
    }
  }

  @Override
  protected void onResume() {

    super.onResume();

    // A missing session or empty device id skips both the dialog check and the event, but MQTT
    // still connects.
    final UserData session = SessionManager.getInstance().getSession();
    final String deviceId = session != null ? session.getDeviceId() : null;

    if (!TextUtils.isEmpty(deviceId)) {

      if (PersistenceManager.isLocalNotificationsSettingMissing(deviceId)) {

        showPushNotificationDialog();
      }

      // Posted on every resume that has a device id, whether or not the dialog was shown.
      EventBus.post(new LogoutRequestEvent());
    }

    MqttSessionHelper.connect();
  }
  //endregion
}
