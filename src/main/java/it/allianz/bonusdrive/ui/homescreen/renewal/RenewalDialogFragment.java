/*
 * Shows a renewal dialog that needs two asynchronous results, both requested in onCreateView:
 * discount data delivered to onLoaded and contract details delivered to onSuccess. Whichever
 * arrives second calls updateContent, which picks a wording from the session's renewal phase. That
 * phase is overridden when the second discount entry's driven distance is below its target. The
 * checkbox saves a not-show-again flag through RenewalReminders, and the buttons close the dialog
 * or dial the agency.
 */
package it.allianz.bonusdrive.ui.homescreen.renewal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;

import app.api.model.ContractDetails;
import app.api.model.Discount;
import it.allianz.bonusdrive.ExternalIntents;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.ResultCallback;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.discount.DiscountCallback;
import it.allianz.bonusdrive.discount.DiscountProvider;
import it.allianz.bonusdrive.ui.homescreen.RenewalPhase;
import it.allianz.bonusdrive.utilities.DateUtils;
import it.allianz.bonusdrive.utilities.NumberUtils;

import java.util.Locale;

public class RenewalDialogFragment extends AppCompatDialogFragment implements View.OnClickListener, DiscountCallback, CompoundButton.OnCheckedChangeListener, ResultCallback<ContractDetails> {


    private TextView titleView;
    private TextView firstSectionView;
    private TextView secondSectionView;
    private TextView thirdSectionView;
    private TextView discountTextView;
    private TextView drivenDistanceTextView;

    private DiscountProvider dataSource;
    //cache
    private ContractDetails contract;

    /**
     * This is the phase used to fill the text. It stays null until updateContent runs, so checkbox
     * changes made before then are not saved.
     */
    private RenewalPhase renewalStatus;

    public RenewalDialogFragment() {
    }

    public static RenewalDialogFragment newInstance() {
        RenewalDialogFragment fragment = new RenewalDialogFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No title bar is shown, because the layout supplies its own title view.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bonus_drive_dialog_theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_renewal_dialog, container, false);
        titleView = v.findViewById(R.id.renewal_dialog_title);
        firstSectionView = v.findViewById(R.id.renewal_dialog_first_section);
        secondSectionView = v.findViewById(R.id.renewal_dialog_second_section);
        thirdSectionView = v.findViewById(R.id.renewal_dialog_third_section);

        discountTextView = v.findViewById(R.id.renewal_dialog_discount_text_view);
        drivenDistanceTextView = v.findViewById(R.id.renewal_dialog_driven_distance_text_view);

        final View callAgentButton = v.findViewById(R.id.renewal_dialog_call_agent_button);
        final View closeButton = v.findViewById(R.id.renewal_dialog_close_button);

        final CheckBox checkbox = v.findViewById(R.id.renewal_dialog_checkbox);
        checkbox.setOnCheckedChangeListener(this);

        closeButton.setOnClickListener(this);
        callAgentButton.setOnClickListener(this);

        // Both requests start every time the view is created. Their callbacks can arrive in either
        // order, so each callback checks for the other's result before filling the text.
        MainController.getInstance().fetchQuote(this);
        MainController.getInstance().getSession().fetchContract(this);

        return v;

    }

    /**
     * Runs only once both dataSource and contract are set. With fewer than two discount entries
     * there is nothing to show, so the dialog closes itself. The state-loss variant allows
     * dismissing after state is saved, and any exception from dismissing is ignored.
     */
    private void updateContent() {

        DiscountProvider provider = dataSource;

        Discount[] trips = provider.getTrips();

        if (trips == null || trips.length < 2) {
            try { dismissAllowingStateLoss(); } catch (Exception e) {}
            return;
        }

        //data access
        Discount discount = trips[1];

        // Shows the rounded discount with a percent sign, so 12 becomes "12%".
        discountTextView.setText(String.format(Locale.getDefault(), "%d%%", discount.getRoundedDiscount()));
        drivenDistanceTextView.setText(getString(R.string.kilometer, NumberUtils.formatRounded(provider.getDrivenDistance())));

        // Both dates are formatted as day.month.year. The second adds 15 days to the subscription
        // end, so an end on the 1st of a month yields the 16th.
        final String contractEndDate = DateUtils.formatDateOrEmpty(contract.subscriptionEnd, "dd.MM.yyyy");
        final String contractEndDatePlus15Days = DateUtils.formatDateOrEmpty(DateUtils.addDays(contract.subscriptionEnd, 15), "dd.MM.yyyy");

        // The session's phase is only the default. The check below replaces it whenever driven
        // distance is under target, whatever the date.
        renewalStatus = MainController.getInstance().getSession().getRenewalState();
        //special case of <300km, overriding the renewal phase
        if (discount.drivenDistance < discount.targetDistance)
            renewalStatus = RenewalPhase.LESS_THAN_THREEHUNDRED_KILOMETERS;

        // Three phases hide views: forty-five days before, under fifteen days after, and twenty
        // days before. No branch sets a view back to VISIBLE, and a phase without a case leaves
        // the layout's own text in place.
        switch (renewalStatus) {

            case LESS_THAN_THREEHUNDRED_KILOMETERS:
                titleView.setText(R.string.renewal_dialog_less_than_threehundred_km_title);
                firstSectionView.setText(R.string.renewal_dialog_less_than_threehundred_km_first_section);
                secondSectionView.setText(R.string.renewal_dialog_less_than_threehundred_km_second_section);
                final String lessThanThreehundredKmFormatable = getString(R.string.renewal_dialog_less_than_threehundred_km_third_section, contractEndDate);
                thirdSectionView.setText(lessThanThreehundredKmFormatable);
                break;
            case FOURTY_FIVE_DAYS_BEFORE:
                titleView.setText(R.string.renewal_dialog_fourty_five_days_before_title);
                final String firstSectionFortyFiveDaysBefore = getString(R.string.renewal_dialog_fourty_five_days_before_first_section, contractEndDate);
                firstSectionView.setText(firstSectionFortyFiveDaysBefore);
                drivenDistanceTextView.setVisibility(View.GONE);
                secondSectionView.setVisibility(View.GONE);
                thirdSectionView.setVisibility(View.GONE);
                break;
            case LESS_THAN_FIFTEEN_DAYS_AFTER:
                // In this phase the end date goes into the title, and the third section gets the
                // end date plus 15 days.
                final String lessThanFifteenDaysAfterFormat = getString(R.string.renewal_dialog_fifteen_days_after_before_title, contractEndDate);
                titleView.setText(lessThanFifteenDaysAfterFormat);
                firstSectionView.setText(R.string.renewal_dialog_fifteen_days_after_first_section);
                secondSectionView.setVisibility(View.GONE);
                drivenDistanceTextView.setVisibility(View.GONE);
                final String thirdSectionlessThanFifteenDaysAfterFormat = getString(R.string.renewal_dialog_fifteen_days_after_second_section, contractEndDatePlus15Days);
                thirdSectionView.setText(thirdSectionlessThanFifteenDaysAfterFormat);

                break;
            case TWO_MONTH_BEFORE:
                titleView.setText(R.string.renewal_dialog_two_month_before_title);
                firstSectionView.setText(R.string.renewal_dialog_two_month_before_first_section);
                secondSectionView.setText(R.string.renewal_dialog_two_month_before_second_section);
                final String twoMonthBeforeFormatString = getString(R.string.renewal_dialog_two_month_before_third_section, contractEndDate);
                thirdSectionView.setText(twoMonthBeforeFormatString);

                break;
            case TWENTY_DAYS_BEFORE:
                final String twentydaysbeforefirstSection = getString(R.string.renewal_dialog_twenty_days_before_first_section);
                final String twentydaysbeforeTitle = getString(R.string.renewal_dialog_twenty_days_before_title, contractEndDate);
                titleView.setText(twentydaysbeforeTitle);
                firstSectionView.setText(twentydaysbeforefirstSection);
                drivenDistanceTextView.setVisibility(View.GONE);
                secondSectionView.setVisibility(View.GONE);
                thirdSectionView.setVisibility(View.GONE);
                break;

        }

    }

    @Override
    public void onFailure(VolleyError error) {
        // Volley failures are passed only to the certificate-error handler; the dialog's content
        // is left as it is.
        BackendManager.handleCertificateError(error);
    }

    @Override
    public void onResultError() {

    }

    @Override
    public void onSuccess(ContractDetails data) {
        // Keeps the contract, which the checkbox handler also uses later, and fills the text only
        // if discount data has already arrived.
        contract = data;
        if (dataSource != null) updateContent();
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        if (manager != null) {
            try {
                final FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, tag);
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
            }
        }
    }

    @Override
    public void onLoaded(DiscountProvider provider) {
        // Mirrors onSuccess: it stores the provider and fills the text only once the contract is
        // also known.
        dataSource = provider;
        if (contract != null) updateContent();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checked state is saved as the not-show flag for the current phase and contract.
        // Nothing is saved until updateContent has set the phase.
        if (renewalStatus != null) RenewalReminders.setReminderShown(getContext(), renewalStatus, contract, isChecked);
    }

    @Override
    public void onClick(View view) {

        // Close dismisses the dialog, while the call button dials the agency and leaves the dialog
        // open.
        if (view.getId() == R.id.renewal_dialog_close_button) {
            dismiss();
        } else if (view.getId() == R.id.renewal_dialog_call_agent_button) {
            ExternalIntents.dialAgencyPhone(getContext());
        }
    }

}
