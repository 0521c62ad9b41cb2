/*
 * Shows the login form for an existing customer, sends the typed credentials to BackendManager and
 * routes the user once the backend answers. onCreate reads the intent extras to pick a login type,
 * which sets the title, message and action bar labels; for a plain login it may prefill stored
 * credentials and submit them at once. Text changes in the two EditTextAuthentication fields
 * recompute loginFormValid, which enables or disables the login button. After a successful login,
 * a light registration opens LightUserActivity; otherwise a ConsumePopupRequestEvent is posted and
 * onConsumePopupResponseEvent either shows a CheckboxDialog, whose dismissal continues to
 * navigateAfterLogin, or navigates straight away.
 */
package it.allianz.bonusdrive.ui.authentication.bonusdrive;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baseandroid.events.EventBus;
import com.baseandroid.events.bus.annotation.Subscribe;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.callbacks2.CancelListener;
import it.allianz.bonusdrive.connectivity.NetworkStateMonitor;
import it.allianz.bonusdrive.events.popup.ConsumePopupRequestEvent;
import it.allianz.bonusdrive.events.popup.ConsumePopupResponseEvent;
import it.allianz.bonusdrive.model.LoginCredentials;
import it.allianz.bonusdrive.model.SmaasHelper;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.ui.LightUserActivity;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.dialogs.CheckboxDialog;
import it.allianz.bonusdrive.ui.dialogs.XBoxDialog;
import it.allianz.bonusdrive.ui.myjourney.MessageDialogFragment;
import it.allianz.bonusdrive.ui.myprofile.MyProfileActivity;
import it.allianz.bonusdrive.ui.offlinescreens.LoginOfflineActivity;
import it.allianz.bonusdrive.ui.smaas.SmaasTestActivationActivity;
import it.allianz.bonusdrive.ui.tutorial.introduction.IntroductionTutorialActivity;
import it.allianz.bonusdrive.utilities.TextFormatUtils;
import timber.log.Timber;
import androidx.core.content.ContextCompat;

/**
 * The activity is its own listener for clicks, text changes, the remember-me checkbox, scroll view
 * layout changes, action bar taps and popup dismissal. It also passes itself to loginCustomer, and
 * onLoginSuccess and onLoginError override the callback methods it implements.
 */
public class AuthenticationActivity
        extends BaseActivity
        implements
        CancelListener,
        View.OnClickListener,
        TextWatcher,
        CompoundButton.OnCheckedChangeListener,
        View.OnLayoutChangeListener,
        ActionBarListener,
        CheckboxDialog.DismissCallback {

    private static final String TAG = AuthenticationActivity.class.getSimpleName();

    /**
     * Intent extra keys. LOGIN_TYPE_KEY carries CUSTOMER_LOGIN_ALREADY_A_CUSTOMER or
     * CUSTOMER_LOGIN_PROSPECT_TO_CUSTOMER from the static starters. CUSTOMER_LOGIN_CUSTOMER is
     * never sent as an extra: onCreate assigns it when the extra is absent.
     */
    private static final String LOGIN_TYPE_KEY = "login_type";
    private static final String IS_ACCOUNT_SAVED_KEY = "is_account_saved";
    /**
     * Only startWithSavedAccount puts this extra. onCreate defaults it to true, so the other
     * starters reopen the tutorial when the user goes back.
     */
    private static final String ON_BACK_BUTTON_RELAUNCH_TUTORIAL = "ON_BACK_RELAUNCH_TUTORIAL";
    private static final String CUSTOMER_LOGIN_ALREADY_A_CUSTOMER = "already_a_customer";
    private static final String CUSTOMER_LOGIN_PROSPECT_TO_CUSTOMER = "prospect_to_customer";
    private static final String CUSTOMER_LOGIN_CUSTOMER = "customer";

    /**
     * Error codes that onLoginError compares against. Any other value sends the user to the
     * offline login screen.
     */
    private static final int LOGIN_ERROR_SERVICE_DISCONTINUED = 0;
    private static final int LOGIN_ERROR_WRONG_CREDENTIALS = 1;

    /**
     * Set once in onCreate and read by onClick to pick the analytics event and by openRegistration
     * to pick the registration form.
     */
    private String loginType;
    private ImageView bottomIcon;
    private ImageView topIcon;
    private TextView titleView;
    private TextView messageView;
    private Button registrationButton;
    private TextView recoveryPasswordView;
    private Button loginButton;
    private EditTextAuthentication emailEditText;
    private EditTextAuthentication passwordEditText;
    private CheckBox saveLoginCheckBox;
    private ScrollView scrollView;
    /**
     * Stays false until the first afterTextChanged. Because initViews adds the text watchers
     * before onCreate prefills saved credentials, the prefill itself recomputes this flag and can
     * enable the button.
     */
    private boolean loginFormValid;
    /**
     * Read by goBack. It is true unless the launching intent explicitly set the tutorial extra to
     * false.
     */
    private boolean relaunchTutorial;

    /**
     * Keeps the button's enabled state and alpha in step with loginFormValid.
     */
    private void updateLoginButtonState() {
        if (loginFormValid) {
            setLoginButtonEnabled(true);
        } else {
            setLoginButtonEnabled(false);
        }
    }

    /**
     * System back, the action bar back button and the home menu item all end here. With
     * relaunchTutorial set, the tutorial is started on its last page before this screen finishes,
     * so the user lands on the tutorial instead of the previous task entry.
     */
    private void goBack() {
        Timber.d("Pressed back button");
        if (relaunchTutorial) {
            IntroductionTutorialActivity.startWithLastPage(this, true);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Hides the soft keyboard using the focused view's window token. When no view has focus, it
     * does nothing.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = this.getCurrentFocus();
        if (currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated layout. The checkbox is
     * restored from the session's remember-me flag. The touch listener returns false, so touches
     * still reach the child views after the keyboard is hidden.
     */
    private void initViews() {
        bottomIcon = findViewById(R.id.customer_login_icon_bottom);
        topIcon = findViewById(R.id.customer_login_icon_top);

        titleView = findViewById(R.id.customer_login_title);
        messageView = findViewById(R.id.customer_login_message);
        registrationButton = findViewById(R.id.login_registration_button);
        recoveryPasswordView = findViewById(R.id.login_recovery_password_textview);
        loginButton = findViewById(R.id.login_button);
        emailEditText = findViewById(R.id.login_email_edit_text);
        passwordEditText = findViewById(R.id.login_password_edit_text);
        saveLoginCheckBox = findViewById(R.id.login_save_login_data_checkbox);
        UserData userData = SessionManager.getInstance().getSession();
        boolean loginCheckboxIsChecked = userData.isRememberMe();
        // The checkbox is checked before its listener is attached at the next step below, so
        // restoring the saved value does not write it back through onCheckedChanged.
        saveLoginCheckBox.setChecked(loginCheckboxIsChecked);
        scrollView = findViewById(R.id.scrollview);
        // Each time the scroll view's bounds change, onLayoutChange scrolls so the login button
        // stays visible.
        scrollView.addOnLayoutChangeListener(this);
        LinearLayout linLayout = findViewById(R.id.authenticationLayout);
        linLayout.setOnTouchListener((v, event) -> {
            Timber.d("onTouch Method");
            hideKeyboard();
            return false;
        });

        saveLoginCheckBox.setOnCheckedChangeListener(this);
        loginButton.setTextColor(ContextCompat.getColor(this, R.color.white));

        // loginFormValid is still false here, so the button starts disabled at half opacity.
        updateLoginButtonState();

        emailEditText.addTextChangedListener(this);

        passwordEditText.addTextChangedListener(this);

        registrationButton.setOnClickListener(this);

        loginButton.setOnClickListener(this);

        recoveryPasswordView.setOnClickListener(this);

        hideKeyboard();
    }

    /**
     * Saves the remember-me choice before the request goes out. The field text is sent exactly as
     * typed; only the validation in EditTextAuthentication trims it.
     */
    private void performLogin() {
        SessionManager.getInstance().setRememberMe(saveLoginCheckBox.isChecked());

        String username = emailEditText.getText().toString();

        String password = passwordEditText.getText().toString();

        // The persisted login type is changed only when isLoginTypeCustomer reports false.
        if (!PersistenceManager.isLoginTypeCustomer()) {
            PersistenceManager.setLoginType();
        }

        this.login(username, password);
    }

    /**
     * Wrapped in runOnUiThread because it can be reached from an event callback. The login button
     * is re-enabled first, since onClick disabled it. A session whose SmaasHelper status is
     * STATUS_CODE_NONE goes to the activation screen; any other status opens MyProfileActivity.
     * This activity is not finished, so back returns here.
     */
    private void navigateAfterLogin() {
        runOnUiThread(() -> {
            Timber.d("Login Success, starting my profile");
            loginButton.setEnabled(true);
            if (SmaasHelper.getStatusCode(SessionManager.getInstance().getSession()) == SmaasHelper.STATUS_CODE_NONE) {
                startActivity(new Intent(this, SmaasTestActivationActivity.class));
            } else {
                Intent myProfileIntent = new Intent(this, MyProfileActivity.class);
                startActivity(myProfileIntent);
            }
        });
    }

    /**
     * getLaunchIntentForPackage returns an intent that opens the app itself when it is installed.
     * Each fallback is checked with queryIntentActivities before use, so startActivity is reached
     * only when some activity can handle the intent; otherwise a toast is shown.
     */
    private void openStoreForPackage(String appName) {
        PackageManager pm = getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(appName);

        // Falls back from the installed app to the Play Store app, then to the Play Store website
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + appName));

            if (pm.queryIntentActivities(intent, 0).isEmpty()) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appName));
                if (pm.queryIntentActivities(intent, 0).isEmpty()) {
                    Toast.makeText(this, "Impossibile avviare il Google Play", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        startActivity(intent);
    }

    /**
     * A disabled button is drawn at 0.5 alpha, an enabled one at full opacity.
     */
    private void setLoginButtonEnabled(boolean enabled) {
        loginButton.setEnabled(enabled);
        loginButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    private void setMessageHtml(Spanned message) {
        messageView.setText(message);
    }

    private void setMessageText(String text) {
        messageView.setText(text);
    }

    private void setTitleText(String text) {
        titleView.setText(text);
    }

    private void showBottomIcon() {
        bottomIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Sends no tutorial extra, so onCreate's default of true applies and back reopens the
     * tutorial.
     */
    public static void startForCustomerLogin(Context context) {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra(LOGIN_TYPE_KEY, CUSTOMER_LOGIN_ALREADY_A_CUSTOMER);
        context.startActivity(intent);
    }

    /**
     * Sends no login type, so onCreate treats this as a regular customer login. Passing
     * isAccountSaved true makes onCreate log in immediately when remember-me credentials are
     * stored.
     */
    public static void startWithSavedAccount(Context context, boolean isAccountSaved, boolean allowTutorialBackAction) {
        AnalyticsTracker.trackLoginPage();
        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra(IS_ACCOUNT_SAVED_KEY, isAccountSaved);
        intent.putExtra(ON_BACK_BUTTON_RELAUNCH_TUTORIAL, allowTutorialBackAction);
        context.startActivity(intent);
    }

    /**
     * With this login type, openRegistration starts the prospect-to-customer form instead of the
     * customer form.
     */
    public static void startForProspectToCustomer(Context context) {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra(LOGIN_TYPE_KEY, CUSTOMER_LOGIN_PROSPECT_TO_CUSTOMER);
        context.startActivity(intent);
    }

    /**
     * A customer whose registrationType equals "REGISTRAZIONE_LIGHT" goes straight to
     * LightUserActivity and skips the popup step. Everyone else waits for the popup lookup, whose
     * answer arrives in onConsumePopupResponseEvent.
     */
    @Override
    public void onLoginSuccess() {
        hideProgress();
        UserData userData = SessionManager.getInstance().getSession();
        if (userData.getCustomer().registrationType != null && userData.getCustomer().registrationType.equals("REGISTRAZIONE_LIGHT")) {
            Intent intent = new Intent(this, LightUserActivity.class);
            startActivity(intent);
        } else {
            EventBus.post(new ConsumePopupRequestEvent());
        }
    }

    @Override
    public void onBackClick() {
        goBack();
    }

    @Override
    public void onRightClick() { //do nothing
    }

    /**
     * Shows progress before the backend call; onLoginSuccess and onLoginError hide it. The
     * auto-login in onCreate calls this directly, bypassing performLogin, so there the remember-me
     * flag and the login type are not rewritten.
     */
    public void login(String username, String password) {
        this.showProgress();
        BackendManager.getInstance().loginCustomer(username, password, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A prospect-to-customer login opens the prospect form (false). Both other login types open
     * the customer registration form (true).
     */
    public void openRegistration() {
        if (loginType.equals(CUSTOMER_LOGIN_PROSPECT_TO_CUSTOMER)) {
            RegistrationActivity.start(this, false);
        } else {
            RegistrationActivity.start(this, true);
        }
    }

    /**
     * Dismissing the login popup, whichever way it closes, continues the navigation that a missing
     * popup would have triggered at once.
     */
    @Override
    public void onDismissed() {
        navigateAfterLogin();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Both fields share this watcher, so validity is recomputed from both whichever one changed.
     * For example, a valid email with an empty password yields false, because an empty field is
     * never valid, and the button stays disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        loginFormValid = emailEditText.isValid() && passwordEditText.isValid();
        updateLoginButtonState();
    }

    public void openPasswordRecovery() {
        Intent intent = new Intent(this, PasswordRecoveryActivity.class);
        startActivity(intent);
    }

    /**
     * hideProgress runs before the UI work is posted. Inside, the button is re-enabled for a
     * retry. Dialog shows are wrapped because showing a fragment after the activity has saved its
     * state throws IllegalStateException.
     */
    @Override
    public void onLoginError(int error) {
        hideProgress();
        runOnUiThread(() -> {
            Timber.d("Login Failed");
            loginButton.setEnabled(true);
            switch (error) {
                case LOGIN_ERROR_WRONG_CREDENTIALS: {
                    MessageDialogFragment.DialogBuilder builder = new MessageDialogFragment.DialogBuilder();
                    builder.setTitle(getString(R.string.dialog_login_incorrect_data_title));
                    builder.setMessage(getString(R.string.dialog_login_incorrect_data_message));
                    builder.setAcceptText(getString(R.string.ok));
                    MessageDialogFragment dialog = builder.build();
                    try {
                        dialog.show(getSupportFragmentManager(), "Dialog");
                    } catch (IllegalStateException e) {
                        Timber.tag(TAG).e(e, "run: ");
                    }
                    break;
                }
                // The dialog's button calls openStoreForPackage with a fixed package name, opening
                // that app or its store page.
                case LOGIN_ERROR_SERVICE_DISCONTINUED: {
                    XBoxDialog xBoxDialog = XBoxDialog.newInstance(new XBoxDialog.Config(
                            getString(R.string.common_warning),
                            getString(R.string.dialog_service_discontinued_message),
                            getString(R.string.dialog_service_discontinued_button_label)),
                            v -> openStoreForPackage("com.example.insurance.mobile")
                    );
                    try {
                        xBoxDialog.show(getSupportFragmentManager(), "AZNowDialog");
                    } catch (IllegalStateException e) {
                        Timber.tag(TAG).e(e, "run: ");
                    }
                    break;
                }

                // Any error code other than the two constants opens the offline login screen.
                default: {
                    Intent loginOfflineIntent = new Intent(this, LoginOfflineActivity.class);
                    startActivity(loginOfflineIntent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Persists the remember-me flag as soon as it is toggled. performLogin stores it again at
     * submit time.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SessionManager.getInstance().setRememberMe(isChecked);
    }

    /**
     * The views are matched by identity against the stored fields. The login button disables
     * itself before the request so repeated taps cannot send overlapping logins;
     * navigateAfterLogin or onLoginError re-enable it.
     */
    @Override
    public void onClick(View view) {
        if (view == registrationButton) {
            AnalyticsTracker.trackRegisterTapped();
            openRegistration();
        }

        if (view == recoveryPasswordView) {
            AnalyticsTracker.trackForgotCredentialsTapped();
            openPasswordRecovery();
        }

        if (view == loginButton) {
            loginButton.setEnabled(false);
            // The analytics event depends on the login type; the prospect-to-customer path tracks
            // nothing.
            switch (loginType) {
                case CUSTOMER_LOGIN_ALREADY_A_CUSTOMER:
                    AnalyticsTracker.trackIntroLoginTapped();
                    break;
                case CUSTOMER_LOGIN_PROSPECT_TO_CUSTOMER:
                    break;
                default:
                    AnalyticsTracker.trackLoginTapped();
                    break;
            }
            performLogin();
        }
    }

    /**
     * The dialog's cancelable flag is the inverse of isPopupBlocking, so a blocking popup gets
     * false. The dismiss callback is set before show so that closing the dialog reaches
     * onDismissed.
     */
    @Subscribe
    public void onConsumePopupResponseEvent(ConsumePopupResponseEvent event) {
        if (event.hasPopup()) {
            CheckboxDialog dialog = CheckboxDialog.newInstance(event.getPopupTitle(), event.getPopupMessage(), !event.isPopupBlocking());
            dialog.setDismissCallback(this);
            try {
                dialog.show(getSupportFragmentManager(), "PopupDialog");
            } catch (IllegalStateException e) {
                Timber.tag(TAG).e(e, "run: ");
            }
        } else {
            navigateAfterLogin();
        }
    }

    /**
     * Registers with the network monitor, inflates the layout and calls initViews before reading
     * the session. initViews needs the inflated views, and the text watchers it attaches must
     * exist before the prefill below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NetworkStateMonitor.getInstance().register(this);

        setContentView(R.layout.activity_authentication);
        ActionBarView actionBar = findViewById(R.id.authentication_action_bar);
        actionBar.setColors(R.color.white, R.color.allianz_blue);
        actionBar.setOnActionBarClickLister(this);

        initViews();

        UserData userData = SessionManager.getInstance().getSession();
        String plate = userData.getProspectAccountData().getLicensePlate();
        String userName = userData.getName();
        // Launches from startWithSavedAccount with true trigger the automatic login further down;
        // the default is false.
        boolean fromSmaasToDos = getIntent().getBooleanExtra(IS_ACCOUNT_SAVED_KEY, false);
        if (getIntent() != null) {
            relaunchTutorial = getIntent().getBooleanExtra(ON_BACK_BUTTON_RELAUNCH_TUTORIAL, true);
            // A login-type extra selects the customer or prospect texts, both showing the
            // formatted license plate. Without the extra, this is a regular login with optional
            // prefilled credentials.
            if (getIntent().hasExtra(LOGIN_TYPE_KEY)) {
                loginType = getIntent().getStringExtra(LOGIN_TYPE_KEY);
                if (loginType.equals(CUSTOMER_LOGIN_ALREADY_A_CUSTOMER)) {
                    showBottomIcon();
                    setTitleText(getString(R.string.customer_login_already_customer_title, userName));
                    setMessageHtml(Html.fromHtml("Sulla tua targa <b>" + TextFormatUtils.formatPlateCode(plate) + "</b> risulta già attiva la polizza <b>Exampla SafeRide</b>. Puoi accedere a tutte le funzionalità esclusive dell'app inserendo le tue credenziali dell'<b>Area Personale Exampla.</b>"));
                    actionBar.setBackTextAndTitle(getString(R.string.action_bar_cancel), getString(R.string.customer_login_already_customer_toolbar_title));
                } else if (loginType.equals(CUSTOMER_LOGIN_PROSPECT_TO_CUSTOMER)) {
                    showBottomIcon();
                    setTitleText(getString(R.string.customer_login_prospect_to_customer_title));
                    String plateFormatted = TextFormatUtils.formatPlateCode(plate);
                    setMessageText(getString(R.string.customer_login_prospect_to_customer_message, userName, plateFormatted));
                    actionBar.setBackTextAndTitle(getString(R.string.action_bar_cancel), getString(R.string.customer_login_prospect_to_customer_toolbar_title));
                }
            } else {
                // Prefills only when remember-me is on and stored credentials exist. Setting the
                // text fires afterTextChanged, which can enable the login button.
                loginType = CUSTOMER_LOGIN_CUSTOMER;
                actionBar.setBackTextAndTitle(getString(R.string.action_bar_cancel), getString(R.string.customer_login_regular_toolbar_title));
                LoginCredentials credentials = userData.getAccountData();
                if (userData.isRememberMe() & credentials != null) {
                    String username = credentials.getUsername();
                    String password = credentials.getPassword();

                    emailEditText.setText(username);
                    passwordEditText.setText(password);

                    // Submits the prefilled credentials without a tap, but only for launches that
                    // asked for it through IS_ACCOUNT_SAVED_KEY.
                    if (fromSmaasToDos) login(username, password);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Scrolls so the login button's bottom edge plus the main padding sits at the scroll view's
     * lower edge. Example: button bottom 900, padding 32, view height 600 gives a target of 332. A
     * negative target, which happens when the button already fits, leaves the view at the top
     * because ScrollView clamps the scroll position.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int mainPadding = getResources().getDimensionPixelSize(R.dimen.authentication_main_padding);
        int bottomOfButton = loginButton.getBottom();
        int viewHeight = v.getHeight();
        scrollView.smoothScrollTo(0, bottomOfButton + mainPadding - viewHeight);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item shares goBack with the other back paths, so the tutorial relaunch rule
        // applies here too.
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
