/*
 * Shows the settings screen and shapes it by the UserType passed in the fragment arguments.
 * Prospects lose the privacy row and the installation tutorial, checklist and LED rows, while
 * customers get a privacy switch that is loaded and written through ContractRepository.
 * onCreateView reads the state, then bindViews fills the view fields, then configureForState hides
 * rows and sets both switches; configureForState needs that order because it uses those fields.
 * Each row tap goes through onClick to one open method, and several of those report analytics only
 * for non-customers. The push switch keeps a per-user flag in PersistenceManager and is reloaded
 * from it on each UserSyncResponseEvent that arrives between onResume and onPause.
 */
package it.allianz.bonusdrive.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.api.model.ContractDetails;

import com.baseandroid.events.EventBus;
import com.baseandroid.events.bus.annotations.Subscribe;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.ExternalIntents;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.ResultCallback;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.contract.ContractRepository;
import it.allianz.bonusdrive.messaging.events.LogoutRequestEvent;
import it.allianz.bonusdrive.messaging.events.UserSyncResponseEvent;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.ui.dialogs.LogoutDialog;
import it.allianz.bonusdrive.ui.homescreen.HomeHostCallbacks;
import it.allianz.bonusdrive.ui.tutorial.InstallationTutorialActivity;
import it.allianz.bonusdrive.ui.tutorial.anomalyCheckList.NotActiveObuCheckListActivity;
import it.allianz.bonusdrive.ui.tutorial.introduction.IntroductionTutorialActivity;
import it.allianz.bonusdrive.ui.tutorial.ledStatus.LEDStatusActivity;

public class SettingsFragment extends Fragment
	implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	/**
	 * Also used as the log tag by PrivacyModeCallback, so it is package-private.
	 */
	static final String TAG = SettingsFragment.class.getSimpleName();
	private RelativeLayout privacyLayout;
	/**
	 * Package-private so that PrivacyModeCallback can set it after a server reply.
	 */
	SwitchCompat privacySwitch;
	private SwitchCompat pushSwitch;
	private TextView langualeSelectedTextView;
	private TextView installationTutorialTextView;
	private TextView prospectSettingsLogoutTextView;
	private TextView tutorialCheckListTextView;
	private TextView ledStatusTextView;
	/**
	 * Key for the push flag in PersistenceManager, chosen in configureForState; it stays null for
	 * a customer session without account data.
	 */
	private String   pushUserKey;
	/**
	 * Assigned only in the CUSTOMER branch; PrivacyModeCallback reattaches it after it changes the
	 * switch itself.
	 */
	CompoundButton.OnCheckedChangeListener privacyChangeListener;
	private TextView configurationTextView;
	private View     separatorCheckbox;
	private View     separatorLedStatus;
	private View     separatorCheckbox2;

	public enum UserType {
		CUSTOMER,PROSPECT
	}
	// Only actions of non-customer users are tracked
	private void trackProspectAction(String m_3){
		if (!state.equals(UserType.CUSTOMER))AnalyticsTracker.trackSettingsAction(m_3);
	}
	private void bindViews(View settingsFragmenttView){

		pushSwitch = settingsFragmenttView.findViewById(R.id.settings_push_notifications_switch);
		privacyLayout = settingsFragmenttView.findViewById(R.id.settings_privacy_layout);
		privacySwitch = settingsFragmenttView.findViewById(R.id.settings_privacy_switch);
		WebView webView = settingsFragmenttView.findViewById( R.id.web_view );
		TextView aboutTextView = settingsFragmenttView.findViewById(R.id.settings_about);
		aboutTextView.setOnClickListener(this);
		TextView termsTextView = settingsFragmenttView.findViewById(R.id.settings_terms_and_conditions);
		termsTextView.setOnClickListener(this);
		TextView normsTextView = settingsFragmenttView.findViewById(R.id.settings_norms);
		normsTextView.setOnClickListener(this);
		// Customers see the privacy policy title on the norms row; a null or PROSPECT state keeps
		// the layout's own text.
		if (state != null) {
			if (state == UserType.CUSTOMER){
				normsTextView.setText(R.string.privacy_policy_activity_title);
			}
		}

		TextView tutorialsTextView = settingsFragmenttView.findViewById(R.id.settings_introduction_tutorial);
		tutorialsTextView.setOnClickListener(this);
		LinearLayout languageLayout = settingsFragmenttView.findViewById(R.id.settings_language_layout);
		languageLayout.setOnClickListener(this);
		langualeSelectedTextView = settingsFragmenttView.findViewById(R.id.settings_language_language_selected_text);
		installationTutorialTextView = settingsFragmenttView.findViewById(R.id.settings_installation_tutorial);
		installationTutorialTextView.setOnClickListener(this);

		configurationTextView = settingsFragmenttView.findViewById(R.id.prospect_settings_configuration);
		configurationTextView.setOnClickListener(this);

		tutorialCheckListTextView = settingsFragmenttView.findViewById(R.id.settings_allianz_box_check_list);

		tutorialCheckListTextView.setOnClickListener(this);

		ledStatusTextView = settingsFragmenttView.findViewById(R.id.settings_led_status);
		ledStatusTextView.setOnClickListener(this);

		prospectSettingsLogoutTextView = settingsFragmenttView.findViewById(R.id.prospect_settings_logout);
		prospectSettingsLogoutTextView.setOnClickListener(this);

		separatorCheckbox = settingsFragmenttView.findViewById(R.id.separator_checkbox);
		separatorLedStatus = settingsFragmenttView.findViewById(R.id.separator_led_status);
		separatorCheckbox2 = settingsFragmenttView.findViewById(R.id.separator_checkbox2);

	}
	/**
	 * Must run after bindViews. The PROSPECT branch only records a settings view and hides rows,
	 * while the CUSTOMER branch starts the contract fetch and wires the privacy switch.
	 */
	private void configureForState(UserType state){
		switch (state) {
			case PROSPECT:
				AnalyticsTracker.showSettings();
				privacyLayout.setVisibility(View.GONE);

				installationTutorialTextView.setVisibility(View.GONE);
				tutorialCheckListTextView.setVisibility(View.GONE);
				ledStatusTextView.setVisibility(View.GONE);
				separatorCheckbox.setVisibility(View.GONE);
				separatorCheckbox2.setVisibility(View.GONE);
				separatorLedStatus.setVisibility(View.GONE);
				break;
			case CUSTOMER:

				final ContractRepository contractRepository = MainController.getInstance().getSession();
				// The progress indicator shown here is hidden in both fetchContract callbacks, and
				// a failure also shows a generic error snackbar; only a BaseActivity host gets
				// either.
				if(getActivity() instanceof BaseActivity) {
					((BaseActivity) getActivity()).showProgress();
				}
				contractRepository.fetchContract(new ResultCallback<ContractDetails>() {
					@Override
					public void onSuccess(ContractDetails result) {
						privacySwitch.setChecked(result.privacyModeEnabled);
						Activity activity = getActivity();
						if (activity instanceof BaseActivity) {
							((BaseActivity) activity).hideProgress();
						}
					}

					@Override
					public void onResultError() {
						Activity activity = getActivity();
						if (activity instanceof BaseActivity) {
							((BaseActivity) activity).hideProgress();
							((BaseActivity) activity).showSnackbar(getView(), activity.getString(R.string.generic_error_label));
						}
					}
				});
				// Every toggle sends the new value through updateRenewalStatus with a new
				// PrivacyModeCallback holding that value, so the reply can keep or revert the
				// switch.
				privacyChangeListener = (buttonView, isChecked) -> contractRepository.updateRenewalStatus(getContext(), isChecked,
						new PrivacyModeCallback(SettingsFragment.this, isChecked));
				privacySwitch.setOnCheckedChangeListener(privacyChangeListener);
				// The logout row is hidden for customers, and openLogoutDialog ignores customers
				// as well.
				prospectSettingsLogoutTextView.setVisibility(View.GONE);
				break;
		}

		// The push key follows the session's user type string, not the fragment state:
		// "user_type_customer" uses the account username, and any other type uses the device id.
		UserData session = SessionManager.getInstance().getSession();
		if ("user_type_customer".equals(session.getUserType())){
				if (session.getAccountData() != null) {
					pushUserKey = session.getAccountData().getUsername();
				}
		}else{
			pushUserKey = session.getDeviceId();
		}

		pushSwitch.setOnCheckedChangeListener(this);
		pushSwitch.setChecked(PersistenceManager.isLocalNotificationsEnabled(pushUserKey));
	}
	private UserType state;
	/**
	 * The state goes into the arguments Bundle under SETTINGS_STATE_KEY, where onCreateView reads
	 * it back; the framework keeps arguments when it recreates the fragment.
	 */
	public static SettingsFragment newInstance(UserType state){
		SettingsFragment tmp = new SettingsFragment();
		Bundle args = new Bundle();
		args.putSerializable("SETTINGS_STATE_KEY",state);
		tmp.setArguments(args);
		return tmp;
	}
	private void openAbout(){
		trackProspectAction("about");
		startActivity(new Intent(getActivity(), AboutActivity.class));
	}
	private void openCheckList() {
		startActivity(new Intent(getActivity(), NotActiveObuCheckListActivity.class));
	}
	private void openInstallationTutorial(){

		startActivity(new Intent(getActivity(), InstallationTutorialActivity.class));
	}
	private void openIntroductionTutorial(){
		trackProspectAction("introduzione");
		IntroductionTutorialActivity.start(getActivity());
	}
	private void openSelectLanguage() {
		startActivity(new Intent(getActivity(), SelectLanguageActivity.class));
	}
	private void openLedStatus() {

		startActivity(new Intent(getActivity(), LEDStatusActivity.class));
	}
	private void openLogoutDialog(){
		// Only non-customer states open the logout dialog; for CUSTOMER a tap does nothing.
		if (state != UserType.CUSTOMER) {
			trackProspectAction("logout");
			new LogoutDialog().show(getFragmentManager(), "dialog");
		}
	}
	private void openConfiguration() {
		trackProspectAction("consensi_e_configurazione");
		startActivity(new Intent(getActivity(), ConfigurationActivity.class));
	}
	private void openNorms(){
		// Customers open the in-app PrivacyInfoActivity; every other state gets an external URL
		// from a string resource, and the tap is tracked.
		if (state == UserType.CUSTOMER){
			startActivity(new Intent(getActivity(), PrivacyInfoActivity.class));
		}else {
			trackProspectAction("normativa_sulla_privacy");
			ExternalIntents.openUrlFromResource(getActivity(), R.string.prospect_settings_norms_url_fast_quatation);
		}
	}
	private void openTermsAndConditions(){
		// The link resource depends on the state: one for CUSTOMER and another, tracked, for any
		// other state.
		if (state == UserType.CUSTOMER) {
			ExternalIntents.openUrlFromResource(getContext(),R.string.settings_conditions_customer_link);
		} else {
			trackProspectAction("termini_e_condizioni");
			ExternalIntents.openUrlFromResource(getContext(),R.string.settings_conditions_prospect_link);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the push switch reaches this listener; the privacy switch uses
		// privacyChangeListener instead.
		switch (buttonView.getId()){
			case R.id.settings_push_notifications_switch:
				PersistenceManager.saveLocalNotificationsEnabled(pushUserKey,isChecked);
				// After saving, every change posts a LogoutRequestEvent on the EventBus.
				EventBus.post(new LogoutRequestEvent());
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.settings_introduction_tutorial:

				openIntroductionTutorial();
				break;
			case R.id.settings_about:
				openAbout();
				break;
			case R.id.settings_installation_tutorial:

				openInstallationTutorial();
				break;
			case R.id.settings_allianz_box_check_list:

				openCheckList();
				break;

			case R.id.settings_norms:

				openNorms();
				break;
			case R.id.settings_terms_and_conditions:

				openTermsAndConditions();
				break;
			case R.id.settings_led_status:

				openLedStatus();
				break;
			case R.id.prospect_settings_configuration:

				openConfiguration();
				break;
			case R.id.settings_language_layout:
				openSelectLanguage();
				break;
			case R.id.prospect_settings_logout:

				openLogoutDialog();
				break;
		}
	}
	@Subscribe
	public void onConsumeDataPneSyncUserResponseEvent(UserSyncResponseEvent event){
		// The listener is removed while the stored flag is restored, so onCheckedChanged does not
		// save it again or post another LogoutRequestEvent.
		pushSwitch.setOnCheckedChangeListener(null);
		pushSwitch.setChecked(PersistenceManager.isLocalNotificationsEnabled(pushUserKey));
		pushSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View settingsFragmentView = inflater.inflate(R.layout.fragment_settings, container, false);
		// Without arguments, state keeps its current value, which is null on a new instance.
		if (getArguments() != null ){
			state = (UserType)getArguments().get("SETTINGS_STATE_KEY");
		}
		bindViews(settingsFragmentView);
		configureForState(state);
		return settingsFragmentView;


	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The cast requires the host to implement HomeHostCallbacks; the null check only covers a
		// fragment that has no activity.
		HomeHostCallbacks homeHostCallbacks = (HomeHostCallbacks) getActivity();
		if (homeHostCallbacks != null){
			homeHostCallbacks.selectTab(R.string.settings_fragment_title);
		}
		// Registering here and unregistering in onPause limits UserSyncResponseEvent delivery to
		// the resumed fragment.
		EventBus.register(this);
	}
}
