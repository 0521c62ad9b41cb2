/*
 * Saves and reads a not-show-again flag per renewal phase through PersistenceManager. The flag is
 * keyed by phase, contract voucher id and the year of the subscription end.
 */
package it.allianz.bonusdrive.ui.homescreen.renewal;

import android.content.Context;

import app.api.model.ContractDetails;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.ui.homescreen.RenewalPhase;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A tiny class that controls the renewal reminders
 * Encapsulates persistence methods
 */

public class RenewalReminders {

    private static String buildReminderKey(RenewalPhase renewal, ContractDetails contract) {

        // The phase name, voucher id and end year are joined without separators. So the same phase
        // and contract get a fresh key, and the dialog can show again, in a new subscription year.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(contract.subscriptionEnd);

        return renewal.toString() + (contract.voucherId) + cal.get(Calendar.YEAR);
    }

    public static void setReminderShown(Context context, RenewalPhase renewal, ContractDetails contract, boolean notShow) {

        String reminderKey = buildReminderKey(renewal, contract);

        PersistenceManager.saveNotShowAgainDialog(notShow, reminderKey);

    }

    public static boolean isReminderShown(Context context, RenewalPhase renewal, ContractDetails contract) {

        String reminderKey = buildReminderKey(renewal, contract);
        // Returns PersistenceManager's shouldShowDialog result for the same key that
        // setReminderShown writes.
        return PersistenceManager.shouldShowDialog(reminderKey);
    }

}
