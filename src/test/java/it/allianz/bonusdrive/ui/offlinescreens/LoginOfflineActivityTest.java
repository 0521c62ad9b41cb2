package it.allianz.bonusdrive.ui.offlinescreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LoginOfflineActivityTest {

    @Test
    public void offlineScreenListsTheEmergencyNumbersAndRetryCloses() {
        ActivityController<LoginOfflineActivity> controller = Robolectric.buildActivity(LoginOfflineActivity.class).setup();
        LoginOfflineActivity offline = controller.get();
        ViewGroup list = offline.findViewById(R.id.emergency_container);
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        TextView second = list.getChildAt(1).findViewById(R.id.emergency_view_number_view);
        assertEquals(offline.getString(R.string.customer_service_for_complaints_and_login_problem), second.getText().toString());

        offline.findViewById(R.id.no_connectivity_retry_button).performClick();
        assertTrue(offline.isFinishing());
        controller.pause().stop().destroy();
    }
}
