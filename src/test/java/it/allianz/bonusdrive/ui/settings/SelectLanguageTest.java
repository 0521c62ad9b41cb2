/*
 * Checks the settings language row: a customer signed in through CustomerHome.openSettings clicks
 * the row, and the activity that opens next must show the text "Italiano". The CustomerHome helper
 * is closed at the end.
 */
package it.allianz.bonusdrive.ui.settings;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.allianz.bonusdrive.R;

@RunWith(RobolectricTestRunner.class)
public class SelectLanguageTest {

    /** J25: the settings' language row shows the app's language. */
    @Test
    public void languageRowShowsItalian() {
        CustomerHome c = CustomerHome.openSettings("giulia.bianchi@example.com", "Giulia2024!");
        c.home.findViewById(R.id.settings_language_layout).performClick();
        Activity language = c.next(c.home);
        assertTrue(CustomerHome.shows(language, "Italiano"));
        c.close();
    }
}
