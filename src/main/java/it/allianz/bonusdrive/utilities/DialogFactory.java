/*
 * Builds the DialogData descriptions of the app's dialogs, one static factory per situation, plus
 * one ParcelableTokenInfo for the SSO error. Most factories use the resource-id form of
 * DialogData: title, first text, a second text id that several factories give as 0, a flag and a
 * code string. The others resolve the strings from a Context first, which lets messages carry
 * format arguments such as a licence plate or a date. The final string is either a code such as
 * "GENERIC_ERROR" or empty.
 */
package it.allianz.bonusdrive.utilities;

import android.content.Context;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.model.DialogData;
import it.allianz.bonusdrive.model.ParcelableTokenInfo;

import java.util.Date;

public class DialogFactory {

    /**
     * Two-paragraph dialog: both description ids are set and no code string is attached.
     */
    public static DialogData afterSevenConsecutiveDaysDialog() {
        return new DialogData(R.string.after_seven_consecutive_days_dialog_title,
                                R.string.after_seven_consecutive_days_dialog_first_description,
                                R.string.after_seven_consecutive_days_dialog_second_description,
                                                        false, "");
    }

    /**
     * Same two-description layout as the seven-consecutive-days dialog, with its own resource ids.
     */
    public static DialogData afterSevenDaysUnder300kmDialog() {
        return new DialogData(R.string.after_seven_days_under_threehundred_kilometers_dialog_title,
                                R.string.after_seven_days_under_threehundred_kilometers_dialog_first_description,
                                R.string.after_seven_days_under_threehundred_kilometers_dialog_second_description,
                                                        false, "");
    }

    public static DialogData afterTwentyOneDaysUnder300kmDialog(final String licensePlate) {
        return new DialogData(R.string.after_twentyone_days_under_threehundred_kilometers_dialog_title,
                                R.string.after_twentyone_days_under_threehundred_kilometers_dialog_first_description,
                                R.string.after_twentyone_days_under_threehundred_kilometers_dialog_second_description,
                                                        false, "");
    }

    public static DialogData policyExpiredTwentyDaysDialog() {
        return new DialogData(R.string.prospect_between_policy_expired_and_twenty_days_after_dialog_title,
                                R.string.prospect_policy_policy_expired_and_twenty_days_after_dialog_first_description,
                                0, false, "");
    }

    /**
     * Resolves the strings here so the plate can be formatted into the message. It uses the
     * four-argument string form, with no third text, and carries the code
     * DATE_OF_BIRTH_NOT_MATCHING.
     */
    public static DialogData dateOfBirthNotMatchingDialog(final Context context, final String licensePlate) {
        return new DialogData(context.getString(R.string.dialog_prospect_date_of_birth_doesnt_work_title),
                                context.getString(R.string.dialog_prospect_date_of_birth_doesnt_work_message, licensePlate),
                                false, "DATE_OF_BIRTH_NOT_MATCHING");
    }

    /**
     * Uses resource ids with no second description and the code DATE_OF_BIRTH_WRONG_FORMAT. The
     * mismatch case above resolves its strings because it needs the plate.
     */
    public static DialogData dateOfBirthWrongFormatDialog() {
        return new DialogData(R.string.dialog_prospect_date_of_birth_wrong_format_title,
                                R.string.dialog_prospect_date_of_birth_wrong_format_message,
                                0, false, "DATE_OF_BIRTH_WRONG_FORMAT");
    }

    /**
     * One of only two factories in this class that pass true for the flag; the other is
     * policyExpiredLessThanSevenDaysDialog.
     */
    public static DialogData firstAccessHomescreenDialog() {
        return new DialogData(R.string.first_access_homescreen_dialog_title,
                                R.string.first_access_homescreen_dialog_first_description,
                                R.string.first_access_homescreen_dialog_second_description,
                                                        true, "");
    }

    /**
     * Uses the five-argument string form with an empty third text and the code GENERIC_ERROR.
     */
    public static DialogData genericErrorDialog(final Context context, final String licensePlate) {
        return new DialogData(context.getString(R.string.generic_error_dialog_title),
                                context.getString(R.string.generic_error_dialog_message),
                                "", false, "GENERIC_ERROR");
    }

    public static DialogData policyNumberInfoDialog() {
        return new DialogData(R.string.dialog_info_policy_number_title,
                                R.string.dialog_info_policy_number_message,
                                0, false, "");
    }

    /**
     * The caller's text is inserted into the information_dialog_message template as its format
     * argument, and the dialog is tagged INFORMATION_DIALOG.
     */
    public static DialogData informationDialog(final Context context, final String message) {
        return new DialogData(context.getString(R.string.information_dialog_title),
                                context.getString(R.string.information_dialog_message, message),
                                false, "INFORMATION_DIALOG");
    }

    public static DialogData sameDeviceLoginDialog() {
        return new DialogData(R.string.login_with_another_plate_on_the_same_device_dialog_title,
                                R.string.login_with_another_plate_on_the_same_device_dialog_message,
                                0,false, "");
    }

    /**
     * Returns a ParcelableTokenInfo rather than DialogData, built from the common_warning title,
     * the SSO error message, a button label and an empty final string.
     */
    public static ParcelableTokenInfo ssoErrorDialog(final Context context) {
        return new ParcelableTokenInfo(context.getString(R.string.common_warning),
                                context.getString(R.string.dialog_message_login_with_sso_error),
                                context.getString(R.string.dialog_button_login_with_sso_error),"");
    }

    /**
     * Title and first description only; the second description id is 0.
     */
    public static DialogData monitoringDisabledDialog() {
        return new DialogData(R.string.monitoring_disabled_dialog_title,
                                R.string.monitoring_disabled_dialog_first_description,
                                0, false, "");
    }

    public static DialogData wrongRegistrationPasswordDialog() {
        return new DialogData(R.string.password_wrong_registration_dialog_title,
                                R.string.password_wrong_registration_dialog_message,
                                            0, false, "");
    }

    /**
     * Carries the code PLATE_NOT_AVAILABLE.
     */
    public static DialogData plateNotAvailableDialog() {
        return new DialogData(R.string.dialog_prospect_plate_not_available_title,
                                R.string.dialog_prospect_plate_not_available_message,
                                            0, false, "PLATE_NOT_AVAILABLE");
    }

    /**
     * Carries the same code string, PLATE_UNIDENTIFIABLE, as plateUnidentifiableDialog, so only
     * the resource ids differ between the two.
     */
    public static DialogData plateNotRecognizableDialog() {
        return new DialogData(R.string.dialog_prospect_plate_not_recognizable_title,
                                R.string.dialog_prospect_plate_not_recognizable_message,
                                            0, false, "PLATE_UNIDENTIFIABLE");
    }

    public static DialogData plateUnidentifiableDialog() {
        return new DialogData(R.string.dialog_prospect_plate_unidentificable_title,
                                R.string.dialog_prospect_plate_unidentificable_message,
                                            0, false, "PLATE_UNIDENTIFIABLE");
    }

    /**
     * The second factory with the flag set to true; it has no second description.
     */
    public static DialogData policyExpiredLessThanSevenDaysDialog() {
        return new DialogData(R.string.prospect_policy_expired_in_less_than_seven_days_dialog_title,
                                R.string.prospect_policy_expired_in_less_than_seven_days_dialog_first_description,
                                            0, true, "");
    }

    /**
     * timestamp is in epoch milliseconds.
     */
    public static DialogData preEndDialog(final Context context, long timestamp) {

        // Renders only the day and month, two digits each separated by a slash, in CET with the
        // Italian locale. The same string fills both the title and the message templates.
        String shutdownDateFormattedString = DateUtils.formatDateCet(new Date(timestamp), "dd/MM");


        return new DialogData(context.getString(R.string.pre_end_dialog_title, shutdownDateFormattedString),
                context.getString(R.string.pre_end_dialog_message, shutdownDateFormattedString),
                false, "");

    }

    /**
     * emailInUseDialog and emailIncorrectDialog differ only in their resource ids, and neither
     * carries a code.
     */
    public static DialogData emailInUseDialog() {
        return new DialogData(R.string.email_in_use_registration_dialog_title,
                                R.string.email_in_use_registration_dialog_message,
                                0, false, "");
    }

    public static DialogData emailIncorrectDialog() {
        return new DialogData(R.string.email_incorrect_registration_dialog_title,
                                R.string.email_incorrect_registration_dialog_message,
                                0, false, "");
    }

    /**
     * Same shape as genericErrorDialog, with a resolved title and message and an empty third text,
     * but no code string.
     */
    public static DialogData systemUnavailableDialog(final Context context, String licensePlate) {
        return new DialogData(context.getString(R.string.homescreen_system_unavailable_dialog_title),
                                context.getString(R.string.homescreen_system_unavailable_dialog_message),
                                "", false, "");
    }

    /**
     * Plain title-and-message dialog with no second description and no code.
     */
    public static DialogData theEndDialog() {
        return new DialogData(R.string.the_end_dialog_title,
                                R.string.the_end_dialog_message,
                                0,false, "");
    }

}
