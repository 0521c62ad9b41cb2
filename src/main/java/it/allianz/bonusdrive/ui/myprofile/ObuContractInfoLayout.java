/*
 * A contract card for the on-board unit. bind fills the base layout with the ContractDetail.forObu
 * preset, then sets up the status value, the days-left row and the action button from the unit's
 * state. An active unit shows only a green-styled active status. Otherwise both values get info
 * icons and become tappable, and the button text depends on the installed and not-active flags.
 * onClick sends button and value taps to ObuActionListener callbacks chosen from the same flags,
 * so bind must run before any tap.
 */
package it.allianz.bonusdrive.ui.myprofile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.api.model.ContractDetails;

import it.allianz.bonusdrive.R;
import timber.log.Timber;

public class ObuContractInfoLayout extends ContractInfoLayout implements View.OnClickListener {

		public interface ObuActionListener {
			void onNotInstalledValueClick();

			void openInstallationHelp();
			void openInstallationTutorial();
			void openActivationGuide();
			void openActivationInfo();
			void openChecklistInfo();
			void openVerificationChecklist();

			void openDaysLeftDetails();
		}

		private ObuActionListener listener;
		private ContractDetails obuInfo;
		private TextView daysLeftValueView;
		private TextView daysLeftCaptionView;

		public ObuContractInfoLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}


		/**
		 * Puts the icon on the right side of the text, adds the dimension-based padding, and
		 * registers this view as the click listener so the value becomes tappable.
		 */
		private void applyValueIcon(TextView textView, int resId) {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
			textView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.contract_info_compund_drawable_padding));
			textView.setOnClickListener(this);
		}

		/**
		 * The row is hidden only when delayed is true and days is above 7. For example, days 10
		 * with delayed hides it, days 5 with delayed shows it, and days 10 without delayed shows
		 * it. The text is set in all cases.
		 */
		private void updateDaysLeft(int days, boolean delayed) {

			String daysLeftString = getContext().getString(R.string.contract_info_days_left, days);
			if (delayed == true && days > 7) {
				daysLeftCaptionView.setVisibility(GONE);
				daysLeftValueView.setVisibility(GONE);
			}
			else {
				daysLeftCaptionView.setVisibility(VISIBLE);
				daysLeftValueView.setVisibility(VISIBLE);
			}
			daysLeftValueView.setText(daysLeftString);
		}

		public void resetDetail() {
			ContractDetail detail = ContractDetail.forObu();
			setDetail(detail);
		}

		/**
		 * Reuses the base layout's second caption and value as the days-left row and its first
		 * value as the status.
		 */
		public void bind(ContractDetails obuInfo, int verifyDays, final ObuActionListener listener) {

			this.listener = listener;
			this.obuInfo = obuInfo;

			ContractDetail detail = ContractDetail.forObu();
			setDetail(detail);

			Button actionButton =  findViewById(R.id.contract_info_button);
			daysLeftCaptionView = findViewById(R.id.contract_info_second_caption);
			daysLeftValueView =  findViewById(R.id.contract_info_second_value);
			TextView statusValue = findViewById(R.id.contract_info_first_value);
			statusValue.setAllCaps(true);


			if (obuInfo != null && !TextUtils.isEmpty(obuInfo.status)) {
				Timber.d(obuInfo.status);
			}

			// A null obuInfo returns after only the preset is applied, so the button and the
			// days-left row keep their state from an earlier bind.
			if (obuInfo == null) {
				return;
			}

			if (this.obuInfo.isActive()) {

				// hide all non-relevant fields
				actionButton.setVisibility(GONE);
				daysLeftCaptionView.setVisibility(GONE);
				daysLeftValueView.setVisibility(GONE);

				// show Obu status as active
				statusValue.setText(R.string.obu_active);
				statusValue.setTextColor(ContextCompat.getColor(getContext(), R.color.allianz_box_active));


			} else {

				// display fields used only for not active obu
				actionButton.setVisibility(VISIBLE);
				statusValue.setTextColor(ContextCompat.getColor(getContext(), R.color.allianz_box_inactive));
				applyValueIcon(statusValue, R.drawable.info_red);
				applyValueIcon(daysLeftValueView, R.drawable.info_dark_grey);
				actionButton.setOnClickListener(this);

				updateDaysLeft(verifyDays, this.obuInfo.isNotActive());

				if (this.obuInfo.isInstalled()) {
					statusValue.setText(R.string.obu_not_active);
					actionButton.setText(R.string.contract_info_verification_check_list_button);
				} else {
					statusValue.setText(R.string.obu_not_installed);
					actionButton.setText(R.string.contract_info_installation_tutorial_button);
				}

				// Not-active overrides the installed choice made above. For example, a unit that
				// is not installed but flagged not active gets the not-active text and the
				// checklist button label.
				if (this.obuInfo.isNotActive()) {
					statusValue.setText(R.string.obu_not_active);
					actionButton.setText(R.string.contract_info_verification_check_list_button);
				}

			}

		}


		@Override
		public void onClick(View view) {
			// For the button: installed and not active opens the verification checklist, installed
			// otherwise opens the activation guide, and not installed opens the installation
			// tutorial.
			if (view.getId() == R.id.contract_info_button) {

				if (obuInfo.isInstalled()) {
					// if obu is already installed
					if (obuInfo.isNotActive()) {
						listener.openVerificationChecklist();
					} else {
						listener.openActivationGuide();
					}

				} else {
					// not installed
					listener.openInstallationTutorial();

				}

			} else if (view.getId() == R.id.contract_info_first_value) {

				// A status tap opens the checklist info when the unit is installed but not active,
				// the activation info when it is installed otherwise, and the not-installed
				// callback when it is not installed.
				if (obuInfo.isInstalled()) {
					if (obuInfo.isNotActive()) {
						listener.openChecklistInfo();
					} else {
						listener.openActivationInfo();
					}

				} else {
					// not installed
					listener.onNotInstalledValueClick();
				}

			} else if (view.getId() == R.id.contract_info_second_value) {

				// A days-left tap opens the days-left details when the unit is installed, and
				// installation help otherwise.
				if (obuInfo.isInstalled()) {
					listener.openDaysLeftDetails();
				} else {
					// not installed
					listener.openInstallationHelp();
				}


			}
		}
}
