package it.allianz.bonusdrive.ui.authentication.prospect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.ui.myprofile.ProspectMyProfileActivity;

@RunWith(RobolectricTestRunner.class)
public class ProspectLoginActivityTest {

    @Test
    public void signsInWithPlateAndBirthDate() {
        TestSupport.startBackend();
        ActivityController<ProspectLoginActivity> controller = Robolectric.buildActivity(ProspectLoginActivity.class).setup();
        ProspectLoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.prospect_login_license_plate)).setText("fb111xy");
        EditText date = activity.findViewById(R.id.prospect_login_date_of_birth);
        date.setText("12");
        date.append("05");
        date.append("1985");
        assertEquals("12/05/1985", date.getText().toString());
        activity.findViewById(R.id.prospect_login_button).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProspectMyProfileActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
