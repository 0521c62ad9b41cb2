package it.allianz.bonusdrive.ui.settings;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PrivacyInfoTest {

    private static RadioButton choice(Activity screen, int item, int choice) {
        return screen.findViewById(item).findViewById(choice);
    }

    /** J22: the consents come from the server; a change is sent back and read again on the next visit. */
    @Test
    public void consentChangeIsKept() {
        CustomerHome c = CustomerHome.openSettings("giulia.bianchi@example.com", "Giulia2024!");
        c.home.findViewById(R.id.settings_norms).performClick();
        Activity consents = c.next(c.home);
        TestSupport.waitFor(() -> choice(consents, R.id.privacy_marketing, R.id.choice_no).isChecked());
        assertTrue(choice(consents, R.id.privacy_allianz, R.id.choice_no).isChecked());
        choice(consents, R.id.privacy_marketing, R.id.choice_yes).performClick();
        TestSupport.waitFor(() -> true);
        consents.onBackPressed();

        c.home.findViewById(R.id.settings_norms).performClick();
        Activity again = c.next(c.home);
        TestSupport.waitFor(() -> choice(again, R.id.privacy_marketing, R.id.choice_yes).isChecked());
        assertTrue(choice(again, R.id.privacy_partners, R.id.choice_no).isChecked());
        c.close();
    }
}
