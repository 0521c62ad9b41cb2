/*
 * Checks the journey history of a customer whose trips are 100 and 130 days old. The list first
 * widens to six months and shows a footer saying so, along with yesterday as its update date. A
 * date range of 140 to 120 days ago is then set through the filter activity and handed back to
 * home, after which the list and toolbar subtitle change. day formats today shifted by some days,
 * so expected texts follow the test's run date.
 */
package it.allianz.bonusdrive.ui.myjourney;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.ui.homescreen.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class MyJourneyFragmentTest {

    @After
    public void close() {
        LoggedIn.close();
    }

    /** Chiara's trips are 100 and 130 days old: the last 3 months are empty, so the list widens to 6. */
    @Test
    public void browseWidensThenFilters() {
        HomeActivity home = LoggedIn.home("chiara.moretti@example.com", "Chiara2024!", R.id.drawer_menu_button_journey_history);
        ListView list = home.findViewById(R.id.journey_history_list_view);
        TestSupport.waitFor(() -> list.getCount() > 0);
        // 2 trips plus 3 more rows; the last row, at index 4, is built by the adapter below and is
        // expected to hold the footer label.
        assertEquals(2 + 2 + 1, list.getCount());
        // The footer label is formatted with 6, the widened range.
        assertEquals(home.getString(R.string.journey_list_no_trips_selected_footer_label, 6),
                ((android.widget.TextView) list.getAdapter().getView(4, null, list)).getText().toString());
        assertEquals(home.getString(R.string.updated_at, day(-1, "dd.MM.yy")), LoggedIn.text(home, R.id.footer_updated_text));

        // The date-picker menu item starts the filter activity, whose intent next takes from home.
        shadowOf(home).clickMenuItem(R.id.btn_date_picker);
        Intent pick = LoggedIn.next(home);
        Activity filter = LoggedIn.start(SetFilterActivity.class, pick);
        // A range from 140 to 120 days ago contains the 130-day-old trip and excludes the
        // 100-day-old one.
        pickDate(filter, R.id.start_date_layout, -140);
        pickDate(filter, R.id.end_date_layout, -120);
        filter.findViewById(R.id.set_date_done).performClick();
        // Robolectric does not pass results between activities, so the filter's result intent is
        // handed to home as a RESULT_OK reply to the same request intent.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // The list is waited on until it reaches 2 rows after the filtered reload.
        TestSupport.waitFor(() -> list.getCount() == 2);
        assertEquals(day(-140, "dd.MM.yy") + " - " + day(-120, "dd.MM.yy"), LoggedIn.text(home, R.id.toolbar_subtitle));
    }

    /**
     * Clicks a date field, sets its picker to today shifted by days and confirms it with the
     * positive button; the idle lets the filter take the date before the next step.
     */
    private static void pickDate(Activity filter, int field, int days) {
        filter.findViewById(field).performClick();
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, days);
        // getLatestDialog returns the picker the field's click just opened.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        dialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Formats today shifted by days with SimpleDateFormat in the default locale and time zone, so
     * day(-1, "dd.MM.yy") is yesterday in that pattern.
     */
    static String day(int days, String pattern) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern).format(cal.getTime());
    }
}
