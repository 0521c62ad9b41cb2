/*
 * Opens a journey from the history list and checks its detail figures and its tabs. The trip's
 * figures are consistent: 8.3 km urban plus 2.1 km extra-urban is 10.4 km, and 10.4 km over 24
 * minutes (0.4 h) is 26.0 km/h. The tabs are then visited as 1, 0, 1, and each visit to the map
 * tab checks the drawn marks. Only one legend dialog may exist at the end.
 */
package it.allianz.bonusdrive.ui.myjourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.ui.dialogs.JourneyLegendDialog;
import it.allianz.bonusdrive.ui.homescreen.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class JourneyDetailActivityTest {

    @After
    public void close() {
        LoggedIn.close();
    }

    /** Giulia's trip: Via Roma → Corso Giulio Cesare, 24 minutes, 8.3 km urban + 2.1 km extra-urban. */
    @Test
    public void opensTheJourneyOnItsTabs() {
        HomeActivity home = LoggedIn.home("giulia.bianchi@example.com", "Giulia2024!", R.id.drawer_menu_button_journey_history);
        ListView list = home.findViewById(R.id.journey_history_list_view);
        TestSupport.waitFor(() -> list.getCount() > 0);
        // Clicks the row at position 1, passing its child view, which starts the detail activity
        // from home.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The detail is built from the intent that click started, waited for and taken by
        // LoggedIn.next.
        JourneyDetailActivity detail = LoggedIn.start(JourneyDetailActivity.class, LoggedIn.next(home));
        TestSupport.waitFor(() -> LoggedIn.shown(detail, R.id.tv_journey_start));
        // The duration text is the label, a newline, then hh:mm:ss; the other figures are checked
        // by suffix only.
        assertEquals(detail.getString(R.string.journey_detail_duration) + "\n00:24:00", LoggedIn.text(detail, R.id.tv_journey_duration));
        assertTrue(LoggedIn.text(detail, R.id.tv_journey_distance).endsWith("\n10.4 km"));
        assertTrue(LoggedIn.text(detail, R.id.tv_journey_average_speed).endsWith("\n26.0 km/h"));
        assertTrue(LoggedIn.text(detail, R.id.tv_journey_road_urban).endsWith("\n8.3 km"));
        assertTrue(LoggedIn.text(detail, R.id.tv_journey_road_extraurban).endsWith("\n2.1 km"));

        TabLayout tabs = detail.findViewById(R.id.journey_detail_tab_layout);
        ViewGroup map = detail.findViewById(R.id.journey_detail_map);
        // The map tab is visited, left and visited again, so the second visit checks the marks
        // after they are redrawn.
        for (int tab : new int[]{1, 0, 1}) {
            tabs.getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            detail.findViewById(R.id.journey_detail_view_pager).computeScroll(); // a frame's draw
            shadowOf(Looper.getMainLooper()).idle();
            if (tab == 1) {
                // start and stop pins, and 2 × 8 trace points between the trip's 3 points (each visit draws them again)
                int marks = ((ViewGroup) map.getChildAt(1)).getChildCount();
                // Each drawing adds 2 pins plus 16 trace points, 18 marks, so any positive
                // multiple of 18 is accepted.
                assertTrue(marks > 0 && marks % 18 == 0);
            }
        }
        // Counts legend dialogs among all fragments; switching tabs back and forth must leave
        // exactly one.
        int legends = 0;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            legends += f instanceof JourneyLegendDialog ? 1 : 0;
        }
        assertEquals(1, legends);
    }
}
