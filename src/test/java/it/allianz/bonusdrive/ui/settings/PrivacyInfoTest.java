/*
 * Tests the consents screen opened from the settings, where choice finds one row's yes or no radio
 * button. One test turns the marketing consent on, leaves, opens the screen again and expects yes
 * there, with the partners consent still no. The other makes the local server refuse privacy
 * updates for the user before the screen opens, then expects the partners choice back on no, an
 * alert with the system-unavailable title, and the alert's button finishing the screen. The
 * refusal is switched off again before closing.
 */
package it.allianz.bonusdrive.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import localserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyInfoTest {

    private static RadioButton choice(Activity screen, int item, int choice) {
        // The row is found first and the radio button inside it second, since each row uses the
        // same choice_yes and choice_no ids.
        return screen.findViewById(item).findViewById(choice);
    }

    /** J22: the consents come from the server; a change is sent back and read again on the next visit. */
    @Test
    public void consentChangeIsKept() {
        CustomerHome c = CustomerHome.openSettings("giulia.bianchi@example.com", "Giulia2024!");
        c.home.findViewById(R.id.settings_norms).performClick();
        Activity consents = c.next(c.home);
        // The initial no is awaited rather than read at once, because the values come from the
        // server.
        TestSupport.waitFor(() -> choice(consents, R.id.privacy_marketing, R.id.choice_no).isChecked());
        assertTrue(choice(consents, R.id.privacy_allianz, R.id.choice_no).isChecked());
        choice(consents, R.id.privacy_marketing, R.id.choice_yes).performClick();
        TestSupport.waitFor(() -> true);
        // Back leaves the consents; the next tap on the home's row builds a new screen that must
        // read yes from the server.
        consents.onBackPressed();

        c.home.findViewById(R.id.settings_norms).performClick();
        Activity again = c.next(c.home);
        TestSupport.waitFor(() -> choice(again, R.id.privacy_marketing, R.id.choice_yes).isChecked());
        assertTrue(choice(again, R.id.privacy_partners, R.id.choice_no).isChecked());
        c.close();
    }

    /** J22: when the server refuses a change, an error dialog shows and the choice goes back; its OK closes the screen. */
    @Test
    public void refusedChangeRestoresTheChoice() {
        CustomerHome c = CustomerHome.openSettings("giulia.bianchi@example.com", "Giulia2024!");
        // The refusal is set before the screen opens, so the very first change is refused.
        BackendServer.get().failPrivacyUpdates("giulia.bianchi@example.com", true);
        c.home.findViewById(R.id.settings_norms).performClick();
        BaseActivity consents = (BaseActivity) c.next(c.home);
        TestSupport.waitFor(() -> choice(consents, R.id.privacy_partners, R.id.choice_no).isChecked());
        choice(consents, R.id.privacy_partners, R.id.choice_yes).performClick();
        TestSupport.waitFor(() -> consents.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        // Once the alert exists, the yes that was clicked has already gone back to no.
        assertTrue(choice(consents, R.id.privacy_partners, R.id.choice_no).isChecked());
        DialogFragment alert = (DialogFragment) consents.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(consents.getString(R.string.homescreen_system_unavailable_dialog_title),
                ((TextView) alert.getDialog().findViewById(R.id.simple_two_dialog_title)).getText().toString());
        alert.getDialog().findViewById(R.id.simple_two_dialog_button).performClick();
        assertTrue(consents.isFinishing());
        BackendServer.get().failPrivacyUpdates("giulia.bianchi@example.com", false);
        c.close();
    }
}
