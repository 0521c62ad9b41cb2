/*
 * Immutable display model for one contract card: an icon, a title, two label string resources and
 * the two value strings shown beside those labels. Callers cannot use the constructor, so the
 * three factories fix the icon and label set for vehicle, policy and on-board unit cards. The
 * vehicle and policy factories take only the values. The unit factory reads a loading placeholder
 * from the application's resources, so the application instance must already exist when it is
 * called.
 */
package it.allianz.bonusdrive.ui.myprofile;

import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.R;

public class ContractDetail {

    public final int iconRes;
    public final int titleRes;
    public final int firstLabelRes;
    public final int secondLabelRes;
    public final String firstValue;
    public final String secondValue;

    /**
     * Private so that every instance comes from a factory with a matching icon, title and label
     * set.
     */
    private ContractDetail(int iconRes, int titleRes, int firstLabelRes, int secondLabelRes, String firstValue, String secondValue) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.firstLabelRes = firstLabelRes;
        this.secondLabelRes = secondLabelRes;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    /**
     * The first value sits under the model label and the second under the license plate label, so
     * callers must pass them in that order.
     */
    public static ContractDetail forVehicle(String firstValue, String secondValue) {
        return new ContractDetail(
                R.drawable.ic_car,
                R.string.contract_info_vehicle_title,
                R.string.contract_info_vehicle_model,
                R.string.contract_info_vehicle_license_plate,
                firstValue,
                secondValue
        );
    }

    /**
     * The first value is the policy number and the second is the deadline text, in label order.
     */
    public static ContractDetail forPolicy(String firstValue, String secondValue) {
        return new ContractDetail(
                R.drawable.ic_policy,
                R.string.contract_info_policy_title,
                R.string.contract_info_policy_number,
                R.string.contract_info_policy_deadline,
                firstValue,
                secondValue
        );
    }

    public static ContractDetail forObu() {
        // The single placeholder string fills both the status and the days-left values.
        String progress = BonusDriveApplication.getInstance().getResources().getString(R.string.contract_info_obu_loading_placeholder);

        return new ContractDetail(
                R.drawable.ic_allianz_box,
                R.string.contract_info_obu_title,
                R.string.contract_info_obu_status,
                R.string.contract_info_obu_days_left,
                progress,
                progress
        );
    }

}
