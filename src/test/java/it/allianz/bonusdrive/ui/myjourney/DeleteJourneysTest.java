/*
 * Deletes one of three journeys in delete mode and checks the list count both in the open list and
 * in a freshly built home. The list holds two more rows than trips, so three trips give 1 + 3 + 1
 * and two give 1 + 2 + 1. LoggedIn.close runs after the test to destroy every activity it started.
 */
package it.allianz.bonusdrive.ui.myjourney;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.ui.homescreen.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class DeleteJourneysTest {

    @After
    public void close() {
        LoggedIn.close();
    }

    /** Davide deletes one of his three trips; the list, and the server's list read again, keep two. */
    @Test
    public void deletesTheSelectedJourney() {
        HomeActivity home = LoggedIn.home("davide.ferri@example.com", "Davide2024!", R.id.drawer_menu_button_journey_history);
        ListView list = home.findViewById(R.id.journey_history_list_view);
        TestSupport.waitFor(() -> list.getCount() > 0);
        assertEquals(1 + 3 + 1, list.getCount());
        // Robolectric's clickMenuItem selects the toolbar's delete-mode item; the idle lets the
        // list redraw with its checkboxes.
        shadowOf(home).clickMenuItem(R.id.btn_delete_mode);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the checkbox in the third child row is ticked, so exactly one trip is selected.
        list.getChildAt(2).findViewById(R.id.checkbox_delete).performClick();
        home.findViewById(R.id.btn_delete_selected).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is looked up by tag right after idling, with no wait, so it must
        // already be shown when the button's work has run.
        DialogFragment confirm = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("confirm_delete_selected_trips_dialog");
        confirm.getDialog().findViewById(R.id.dialog_fragment_accept_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1 + 2 + 1, list.getCount());

        // A new home, built with no intent, reopens the journey list, so the final count comes
        // from data read again rather than from the first list.
        HomeActivity again = LoggedIn.start(HomeActivity.class, null);
        again.findViewById(R.id.drawer_menu_button_journey_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView reread = again.findViewById(R.id.journey_history_list_view);
        TestSupport.waitFor(() -> reread.getCount() > 0);
        assertEquals(1 + 2 + 1, reread.getCount());
    }
}
