package it.allianz.bonusdrive.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import app.api.model.CurrentDate;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.model.api.config.Configuration;
import it.allianz.bonusdrive.ui.dialogs.XBoxDialog;

import java.util.Date;
import androidx.fragment.app.FragmentManager;

/**
 *
 * Helper class for SMaaS stuff.
 *
 */
public class SmaasHelper {

    /**
     * Status strings as they arrive in the user session or configuration. getStatusCode compares
     * them ignoring case, but showResultDialog compares them exactly.
     */
    public static final String STATUS_TEST_CANDIDATE = "CANDIDATO_TEST";
    public static final String STATUS_TEST_NON_CANDIDATE = "NON_CANDIDATO_TEST";
    public static final String STATUS_PARTICIPATING = "PARTECIPANTE";
    public static final String STATUS_REVOKED = "REVOCATO";
    public static final String STATUS_NOT_PARTICIPATING = "NON_PARTECIPANTE";
    public static final String STATUS_REWARD_CANDIDATE = "CANDIDATO_VINCITA";
    public static final String STATUS_REWARD_NON_CANDIDATE = "NON_CANDIDATO_VINCITA";
    public static final String STATUS_REWARD_LOSER = "PERDENTE";
    public static final String STATUS_REWARD_WINNER = "VINCITORE";

    /**
     * SharedPreferences file that holds the "dialog already shown" flags.
     */
    private static final String PREFENCE_SMAAS_SETTINGS = "abs_smaas_preferences";

    /**
     * One flag per status. Once a flag is true, showStatusDialog no longer shows that status's
     * dialog.
     */
    public static final String PREF_WINNER_DIALOG_SHOWN = "SMAAS_PREF_VINCITORE_DIALOG_SHOWN";
    public static final String PREF_LOSER_DIALOG_SHOWN = "SMAAS_PREF_PERDENTE_DIALOG_SHOWN";
    public static final String PREF_CANDIDATE_DIALOG_SHOWN = "SMAAS_PREF_CANDIDATO_VINCITA_DIALOG_SHOWN";
    public static final String PREF_NON_CANDIDATE_DIALOG_SHOWN = "SMAAS_PREF_NON_CANDIDATO_VINCITA_DIALOG_SHOWN";


    /**
     * NONE (0) stands for a test candidate. UNDEFINED (1) stands for a missing or unrecognised
     * status.
     */
    public static final int STATUS_CODE_UNDEFINED         = 1;
    public static final int STATUS_CODE_NONE              = 0;
    public static final int STATUS_CODE_PARTICIPATING     = 2;
    public static final int STATUS_CODE_NOT_PARTICIPATING = 3;
    public static final int STATUS_CODE_CANDIDATE         = 4;
    public static final int STATUS_CODE_NON_CANDIDATE     = 5;
    public static final int STATUS_CODE_REVOKED           = 6;
    public static final int STATUS_CODE_LOSER             = 7;
    public static final int STATUS_CODE_WINNER            = 8;


    /**
     * Static, so one value is shared across the whole process and lost when the process ends.
     */
    private static String sessionCode;


    /**
     * Retrieve the participation status from the user session, only for customer users.
     * @param data -  user session
     * @return the ParticipationStatus from user session, or null
     */
    public static ParticipationStatus getParticipationStatus(UserData data){
        // Returns null for null data, a user type other than "user_type_customer", or a missing
        // customer.
        ParticipationStatus result = null;
        if (data != null && "user_type_customer".equals(data.getUserType()) && data.getCustomer() != null) {
            result = data.getCustomer().getSmaas();
        }
        return result;
    }

    /**
     * Retrieve the code representing the promotion status in user session
     * @param data - user session
     * @return a code representing:
     *  STATUS_CODE_NONE - user is a test candidate
     *  STATUS_CODE_UNDEFINED - no status or an unknown status
     *  STATUS_CODE_PARTICIPATING - user is participating
     *  STATUS_CODE_NOT_PARTICIPATING - user is not participating
     *  STATUS_CODE_CANDIDATE - user is candidate for the reward
     *  STATUS_CODE_NON_CANDIDATE - user is not candidate for the reward
     *  STATUS_CODE_REVOKED - user participation has been revoked
     *  STATUS_CODE_LOSER - user has lost the reward
     *  STATUS_CODE_WINNER - user has won the reward
     */
    public static int getStatusCode(UserData data) {
        // The first matching status wins. A null status, an unknown one, and NON_CANDIDATO_TEST
        // all fall through to UNDEFINED.
        ParticipationStatus status = getParticipationStatus(data);
        if (null != status) {
            String statusName = status.getStatus();
            if (STATUS_TEST_CANDIDATE.equalsIgnoreCase(statusName)){
                return STATUS_CODE_NONE;
            } else if (STATUS_PARTICIPATING.equalsIgnoreCase(statusName)) {
                return STATUS_CODE_PARTICIPATING;
            } else if (STATUS_NOT_PARTICIPATING.equalsIgnoreCase(statusName)) {
                return STATUS_CODE_NOT_PARTICIPATING;
            } else if (STATUS_REWARD_CANDIDATE.equalsIgnoreCase(statusName)) {
                return STATUS_CODE_CANDIDATE;
            } else if (STATUS_REWARD_NON_CANDIDATE.equalsIgnoreCase(statusName)) {
                return STATUS_CODE_NON_CANDIDATE;
            } else if (STATUS_REVOKED.equalsIgnoreCase(statusName)) {
                return STATUS_CODE_REVOKED;
            } else if (STATUS_REWARD_LOSER.equalsIgnoreCase(statusName)) {
                return STATUS_CODE_LOSER;
            } else if (STATUS_REWARD_WINNER.equalsIgnoreCase(statusName)) {
                return STATUS_CODE_WINNER;
            }
        }
        return STATUS_CODE_UNDEFINED;
    }

    /**
     * Set status to parameter
     *
     * @param data   - user session data
     * @param status - status string
     */
    public static void setStatus(UserData data, String status) {
        // Writes the same status into the session object and into every StatusCatalog entry.
        // Nothing changes when the session has no participation status.
        ParticipationStatus currentPartStatus = getParticipationStatus(data);
        if (currentPartStatus != null) {
            currentPartStatus.setStatus(status);
            StatusCatalog.candidateTest.setStatus(status);
            StatusCatalog.nonCandidateTest.setStatus(status);
            StatusCatalog.participant.setStatus(status);
            StatusCatalog.nonParticipant.setStatus(status);
            StatusCatalog.candidateReward.setStatus(status);
            StatusCatalog.nonCandidateReward.setStatus(status);
            StatusCatalog.revoked.setStatus(status);
            StatusCatalog.loser.setStatus(status);
            StatusCatalog.winner.setStatus(status);
        }
    }

    public static void setSessionCode(String sessionCode) {
        SmaasHelper.sessionCode = sessionCode;
    }

    public static void clearSessionCode(String sessionCode) {
    }

    public static String getSessionCode() {
        return sessionCode;
    }


    /**
     * Check if the user status is PARTECIPANTE.
     *
     * @param data - user session data
     * @return true if the user is participating
     */
    public static boolean isParticipating(UserData data) {
        // Gives the same result as isParticipant.
        ParticipationStatus status = getParticipationStatus(data);
        if (null != status) {
            return (SmaasHelper.STATUS_PARTICIPATING.equalsIgnoreCase(status.getStatus()));
        } else {
            return false;
        }
    }

    /**
     * Check if the user is participating or has a reward status (candidate, loser or winner).
     *
     * @param data - user session data
     * @return true if the user is enrolled in the reward
     */
    public static boolean isEnrolledInReward(UserData data) {
        // NON_CANDIDATO_VINCITA, REVOCATO, NON_PARTECIPANTE and both test statuses count as not
        // enrolled.
        ParticipationStatus status = getParticipationStatus(data);
        if (null != status) {
            String statusName = status.getStatus();
            return (SmaasHelper.STATUS_PARTICIPATING.equalsIgnoreCase(statusName)
                    || SmaasHelper.STATUS_REWARD_CANDIDATE.equalsIgnoreCase(statusName)
                    || SmaasHelper.STATUS_REWARD_LOSER.equalsIgnoreCase(statusName)
                    || SmaasHelper.STATUS_REWARD_WINNER.equalsIgnoreCase(statusName));
        } else {
            return false;
        }
    }

    /**
     * Check if the user status is PARTECIPANTE.
     *
     * @param data - user session data
     * @return true if the user is a participant
     */

    public static boolean isParticipant(UserData data) {
        ParticipationStatus status = getParticipationStatus(data);
        if (null != status) {
            return (SmaasHelper.STATUS_PARTICIPATING.equalsIgnoreCase(status.getStatus()));
        } else {
            return false;
        }
    }

    /**
     * Converts once to CurrentDate and pushes the date to the session status and all catalog
     * entries. The setters copy again, so no two entries share a date object. Null clears every
     * one.
     */
    public static void setExpirationDate(UserData data, Date expirationDate) {
        ParticipationStatus status = getParticipationStatus(data);
        if (null != status) {
            CurrentDate currentDate = null != expirationDate ? new CurrentDate(expirationDate.getTime()) : null;
            status.setExpirationDate(currentDate);
            StatusCatalog.candidateTest.setExpirationDate(currentDate);
            StatusCatalog.nonCandidateTest.setExpirationDate(currentDate);
            StatusCatalog.participant.setExpirationDate(currentDate);
            StatusCatalog.nonParticipant.setExpirationDate(currentDate);
            StatusCatalog.candidateReward.setExpirationDate(currentDate);
            StatusCatalog.nonCandidateReward.setExpirationDate(currentDate);
            StatusCatalog.revoked.setExpirationDate(currentDate);
            StatusCatalog.loser.setExpirationDate(currentDate);
            StatusCatalog.winner.setExpirationDate(currentDate);
        }
    }

    /**
     * Same propagation as setExpirationDate, applied to the acceptance date.
     */
    public static void setAcceptanceDate(UserData data, Date acceptanceDate) {
        ParticipationStatus status = getParticipationStatus(data);
        if (null != status) {
            CurrentDate currentDate = null != acceptanceDate ? new CurrentDate(acceptanceDate.getTime()) : null;
            status.setAcceptanceDate(currentDate);
            StatusCatalog.candidateTest.setAcceptanceDate(currentDate);
            StatusCatalog.nonCandidateTest.setAcceptanceDate(currentDate);
            StatusCatalog.participant.setAcceptanceDate(currentDate);
            StatusCatalog.nonParticipant.setAcceptanceDate(currentDate);
            StatusCatalog.candidateReward.setAcceptanceDate(currentDate);
            StatusCatalog.nonCandidateReward.setAcceptanceDate(currentDate);
            StatusCatalog.revoked.setAcceptanceDate(currentDate);
            StatusCatalog.loser.setAcceptanceDate(currentDate);
            StatusCatalog.winner.setAcceptanceDate(currentDate);
        }
    }

    /**
     * Same propagation as setExpirationDate, applied to todayDate.
     */
    public static void setTodayDate(UserData data, Date todayDate) {
        ParticipationStatus status = getParticipationStatus(data);
        if (null != status) {
            CurrentDate currentDate = null != todayDate ? new CurrentDate(todayDate.getTime()) : null;
            status.setTodayDate(currentDate);
            StatusCatalog.candidateTest.setTodayDate(currentDate);
            StatusCatalog.nonCandidateTest.setTodayDate(currentDate);
            StatusCatalog.participant.setTodayDate(currentDate);
            StatusCatalog.nonParticipant.setTodayDate(currentDate);
            StatusCatalog.candidateReward.setTodayDate(currentDate);
            StatusCatalog.nonCandidateReward.setTodayDate(currentDate);
            StatusCatalog.revoked.setTodayDate(currentDate);
            StatusCatalog.loser.setTodayDate(currentDate);
            StatusCatalog.winner.setTodayDate(currentDate);
        }
    }

    /**
     * This method is called to display the dialog depending on the status in the configuration.
     *
     * @param activity             activity to be finished if finishActivityOnClose is true
     * @param fm                   used to open the dialog
     * @param finishActivityOnClose close the activity when dialog is hidden
     * @param configuration        configuration carrying the user profile status
     * @return true if the configuration carries a status handled by a dialog
     */
    public static boolean showResultDialog(Activity activity, FragmentManager fm, boolean finishActivityOnClose, Configuration configuration) {
        // Acts only when the property is named "BEHAVIOUR_USER_PROFILE" and has a value. Any
        // status other than the four reward outcomes returns false and shows nothing.
        if (configuration != null && configuration.getDetail() != null && configuration.getDetail().getItem() != null && "BEHAVIOUR_USER_PROFILE".equals(configuration.getDetail().getItem().getName()) && configuration.getDetail().getItem().getValue() != null) {
            String smaasStatus = configuration.getDetail().getItem().getValue();
            if (smaasStatus.equals(STATUS_REWARD_WINNER)) {
                showStatusDialog(activity, fm, STATUS_CODE_WINNER, finishActivityOnClose);
                return true;
            } else if (smaasStatus.equals(STATUS_REWARD_LOSER)) {
                showStatusDialog(activity, fm, STATUS_CODE_LOSER, finishActivityOnClose);
                return true;
            } else if (smaasStatus.equals(STATUS_REWARD_CANDIDATE)) {
                showStatusDialog(activity, fm, STATUS_CODE_CANDIDATE, finishActivityOnClose);
                return true;
            } else if (smaasStatus.equals(STATUS_REWARD_NON_CANDIDATE)) {
                showStatusDialog(activity, fm, STATUS_CODE_NON_CANDIDATE, finishActivityOnClose);
                return true;
            }
        }
        return false;
    }

    /**
     * This method is called to display the dialog depending on the status and display it if it's the first time to view the dialog for this status.
     *
     * @param activity             activity to be finished if finishActivityOnClose is true
     * @param fm                   used to open the dialog
     * @param finishActivityOnClose close the activity when dialog is hidden
     */
    public static void showDialogIfNeeded(Activity activity, FragmentManager fm, boolean finishActivityOnClose) {
        // The session comes from SessionManager. Only the four reward outcome codes lead to a
        // dialog; every other code does nothing.
        int statusCode = getStatusCode(SessionManager.getInstance().getSession());
        if (STATUS_CODE_WINNER == statusCode || STATUS_CODE_LOSER == statusCode || STATUS_CODE_CANDIDATE == statusCode || STATUS_CODE_NON_CANDIDATE == statusCode) {
            showStatusDialog(activity, fm, statusCode, finishActivityOnClose);
        }
    }

    /**
     * This methods is called to show a dialog with the status parameter. If this status's dialog has not been displayed, it will displays it and set a flag in preference.
     *
     * @param activity             activity to be finished if finishActivityOnClose is true
     * @param fm                   used to open the dialog
     * @param status               status code, STATUS_CODE_CANDIDATE, STATUS_CODE_NON_CANDIDTATE, STATUS_CODE_LOSER or STATUS_CODE_WINNER
     * @param finishActivityOnHide close the activity when dialog is hidden
     */
    public static void showStatusDialog(Activity activity, FragmentManager fm, int status, boolean finishActivityOnHide) {
        // A null activity means no dialog is shown and nothing is finished.
        if (null == activity) {
            return;
        }

        Resources resources = activity.getResources();
        String title = null;
        String message = null;
        String buttonText = null;
        String prefKey = null;

        if (STATUS_CODE_WINNER == status) {
            title = resources.getString(R.string.smaas_test_winner_popup_title);
            // Any exception while reading the username or formatting the message falls back to the
            // generic winner text.
            try {
                message = resources.getString(R.string.smaas_test_winner_popup_message_android, SessionManager.getInstance().getSession().getAccountData().getUsername());
            } catch (Exception e) {
                message = resources.getString(R.string.smaas_test_winner_popup_message);
            }
            buttonText = resources.getString(R.string.smaas_test_winner_popup_button);
            prefKey = PREF_WINNER_DIALOG_SHOWN;
        } else if (STATUS_CODE_LOSER == status) {
            title = resources.getString(R.string.smaas_test_looser_popup_title);
            message = resources.getString(R.string.smaas_test_looser_popup_message);
            buttonText = resources.getString(R.string.smaas_test_looser_popup_button);
            prefKey = PREF_LOSER_DIALOG_SHOWN;
        } else if (STATUS_CODE_CANDIDATE == status) {
            title = resources.getString(R.string.smaas_test_candidate_for_reward_popup_title);
            message = resources.getString(R.string.smaas_test_candidate_for_reward_popup_message);
            buttonText = resources.getString(R.string.smaas_test_candidate_for_reward_popup_button);
            prefKey = PREF_CANDIDATE_DIALOG_SHOWN;
        } else if (STATUS_CODE_NON_CANDIDATE == status) {
            title = resources.getString(R.string.smaas_test_not_candidate_for_reward_popup_title);
            message = resources.getString(R.string.smaas_test_not_candidate_for_reward_popup_message);
            buttonText = resources.getString(R.string.smaas_test_not_candidate_for_reward_popup_button);
            prefKey = PREF_NON_CANDIDATE_DIALOG_SHOWN;
        }

        // If the dialog was already shown, the activity is still finished when requested. The
        // caller's flow then ends the same way as after a dismiss.
        if (null != prefKey && getPreferenceFlag(activity, prefKey)) {
            //the dialog for this status has already been shown
            if (finishActivityOnHide) {
                activity.finish();
            }
            return;
        }
        XBoxDialog.Config config = new XBoxDialog.Config(title, message, buttonText);
        // Lambdas need an effectively final variable, and prefKey is reassigned above.
        String pk = prefKey;
        // The button and the close action both run dismissDialog, so either one marks the dialog
        // as shown.
        XBoxDialog dialog = XBoxDialog.newInstanceWithListeners(config, v -> {
            dismissDialog(activity, pk, finishActivityOnHide);
        }, () -> {
            dismissDialog(activity, pk, finishActivityOnHide);
        });
        // The tag includes the preference key, so each status gets its own fragment tag.
        dialog.show(fm, "smaasDialog_" + prefKey);
    }

    /**
     * Called when closeListener (X) or confirmListener (button) have been clicked:
     * sets the pref to true in the preference and finishes the activity if requested.
     */
    private static void dismissDialog(Activity activity, String prefKey, boolean finishActivityOnFalse) {
        // commit() writes synchronously, so the flag is stored before the activity is finished.
        putPreference(activity, prefKey, true);
        if (finishActivityOnFalse && activity != null) {
            activity.finish();
        }
    }

    /**
     * put key in preference, sets the given value, return when done
     */
    private static void putPreference(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFENCE_SMAAS_SETTINGS, Context.MODE_PRIVATE);
            pref.edit().putBoolean(key, value).commit();
        }
    }

    /**
     * get flag for the given key
     *
     * @return false if no key
     */
    private static boolean getPreferenceFlag(Context context, String key) {
        // A null context or a missing key reads as false, which means the dialog will be shown.
        boolean value = false;
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFENCE_SMAAS_SETTINGS, Context.MODE_PRIVATE);
            value = pref.getBoolean(key, false);
        }
        return value;
    }

    /**
     * One sample ParticipationStatus per status. All are built once, when the class is first used,
     * from a single shared today.
     */
    public static class StatusCatalog {
        public static ParticipationStatus candidateTest;
        public static ParticipationStatus nonCandidateTest;
        public static ParticipationStatus participant;
        public static ParticipationStatus nonParticipant;
        public static ParticipationStatus candidateReward;
        public static ParticipationStatus nonCandidateReward;
        public static ParticipationStatus revoked;
        public static ParticipationStatus loser;
        public static ParticipationStatus winner;

        static {
            // Entries that take today directly share this same CurrentDate instance as their
            // todayDate.
            final CurrentDate today = new CurrentDate();
            createCandidateTest(today);
            createNonCandidateTest(today);
            createParticipant(today);
            createNonParticipant(today);
            createCandidateReward(today);
            createNonCandidateReward(today);
            createRevoked(today);
            createLoser(today);
            createWinner(today);
        }

        private static void createCandidateTest(CurrentDate today) {
            // One day is 86,400,000 ms. It is widened to long before multiplying, because 90 days
            // is 7,776,000,000 ms, which is beyond int range.
            CurrentDate expirationDate = new CurrentDate(today.getTime() + ((long) (24 * 60 * 60 * 1000)) * 90);
            candidateTest = new ParticipationStatus(null, expirationDate, today, SmaasHelper.STATUS_TEST_CANDIDATE);
        }

        private static void createCandidateReward(CurrentDate today) {
            // Accepted 20 days ago, expiring in 70 days. todayDate is moved 80 days ahead, which
            // is 10 days past expiration.
            CurrentDate acceptanceDate = new CurrentDate(today.getTime() - ((long) (24 * 60 * 60 * 1000)) * 20);
            CurrentDate expirationDate = new CurrentDate(today.getTime() + ((long) (24 * 60 * 60 * 1000)) * 70);
            CurrentDate todayChanged = new CurrentDate(today.getTime() + ((long) (24 * 60 * 60 * 1000)) * 80);
            candidateReward = new ParticipationStatus(acceptanceDate, expirationDate, todayChanged, SmaasHelper.STATUS_REWARD_CANDIDATE);
        }

        private static void createNonCandidateTest(CurrentDate today) {
            // No acceptance or expiration date, only today.
            nonCandidateTest = new ParticipationStatus(null, null, today, SmaasHelper.STATUS_TEST_NON_CANDIDATE);
        }

        private static void createNonCandidateReward(CurrentDate today) {
            CurrentDate acceptanceDate = new CurrentDate(today.getTime() - ((long) (24 * 60 * 60 * 1000)) * 20);
            CurrentDate expirationDate = new CurrentDate(today.getTime() + ((long) (24 * 60 * 60 * 1000)) * 70);
            CurrentDate todayChanged = new CurrentDate(today.getTime() + ((long) (24 * 60 * 60 * 1000)) * 80);
            nonCandidateReward = new ParticipationStatus(acceptanceDate, expirationDate, todayChanged, SmaasHelper.STATUS_REWARD_NON_CANDIDATE);
        }

        private static void createNonParticipant(CurrentDate today) {
            nonParticipant = new ParticipationStatus(null, null, today, SmaasHelper.STATUS_NOT_PARTICIPATING);
        }

        private static void createParticipant(CurrentDate today) {
            CurrentDate acceptanceDate = new CurrentDate(today.getTime() - ((long) (24 * 60 * 60 * 1000)) * 20);
            CurrentDate expirationDate = new CurrentDate(today.getTime() + ((long) (24 * 60 * 60 * 1000)) * 70);
            participant = new ParticipationStatus(acceptanceDate, expirationDate, today, SmaasHelper.STATUS_PARTICIPATING);
        }

        private static void createLoser(CurrentDate today) {
            CurrentDate acceptanceDate = new CurrentDate(today.getTime() - ((long) (24 * 60 * 60 * 1000)) * 20);
            CurrentDate expirationDate = new CurrentDate(today.getTime() + ((long) (24 * 60 * 60 * 1000)) * 70);
            // todayDate is 120 days ahead, 50 days past the 70-day expiration. The winner entry
            // uses the same layout.
            CurrentDate todayChanged = new CurrentDate(today.getTime() + ((long) (24 * 60 * 60 * 1000)) * 120);
            loser = new ParticipationStatus(acceptanceDate, expirationDate, todayChanged, SmaasHelper.STATUS_REWARD_LOSER);
        }

        private static void createRevoked(CurrentDate today) {
            revoked = new ParticipationStatus(null, null, today, SmaasHelper.STATUS_REVOKED);
        }

        private static void createWinner(CurrentDate today) {
            CurrentDate acceptanceDate = new CurrentDate(today.getTime() - ((long) (24 * 60 * 60 * 1000)) * 20);
            CurrentDate expirationDate = new CurrentDate(today.getTime() + ((long) (24 * 60 * 60 * 1000)) * 70);
            CurrentDate todayChanged = new CurrentDate(today.getTime() + ((long) (24 * 60 * 60 * 1000)) * 120);
            winner = new ParticipationStatus(acceptanceDate, expirationDate, todayChanged, SmaasHelper.STATUS_REWARD_WINNER);
        }

    }

}
