/*
 * Checks the reward-result dialogs. After login, the profile screen shows the winner dialog. Push
 * notifications for each status then open the dialog host: the winner result is not shown again,
 * and each of the three other statuses shows its own title. push builds a notification payload,
 * lets the proxy activity turn it into an intent and builds DialogActivity from that intent. shown
 * returns a dialog only while it is actually showing, and text reads a view from a dialog's
 * window.
 */
package it.allianz.bonusdrive.ui.dialogs;

import static it.allianz.bonusdrive.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.PushNotificationProxyActivity;
import it.allianz.bonusdrive.ui.myprofile.MyProfileActivity;
import it.allianz.bonusdrive.ui.smaas.SmaasTestActivationTest;

/** J28: the reward result, once per status, from the contract screen and from a push message. */
@RunWith(RobolectricTestRunner.class)
public class SmaasRewardDialogTest {

    @Test
    public void winnerSeesTheResultOnceThenPushesShowTheOthers() {
        Intent next = SmaasTestActivationTest.login("elena.ricci@example.com", "Elena2024!");
        ActivityController<MyProfileActivity> profile = Robolectric.buildActivity(MyProfileActivity.class, next).setup();
        // The winner dialog appears only after the profile's data arrives, so the test waits until
        // it is showing.
        waitFor(() -> shown(profile.get(), "smaasDialog_SMAAS_PREF_VINCITORE_DIALOG_SHOWN") != null);
        DialogFragment winner = shown(profile.get(), "smaasDialog_SMAAS_PREF_VINCITORE_DIALOG_SHOWN");
        assertEquals("Complimenti!", text(winner, R.id.x_box_dialog_title));
        // The message includes the logged-in account's email.
        assertEquals("Complimenti elena.ricci@example.com, hai vinto il premio del concorso.", text(winner, R.id.x_box_dialog_message));
        winner.getDialog().findViewById(R.id.x_box_dialog_close_button).performClick();
        profile.pause().stop().destroy();

        ActivityController<DialogActivity> again = push("VINCITORE");
        // The winner result was already shown and closed, so a second winner push finishes the
        // host at once and shows no dialog.
        assertTrue(again.get().isFinishing());
        assertNull(shown(again.get(), "smaasDialog_SMAAS_PREF_VINCITORE_DIALOG_SHOWN"));
        again.pause().stop().destroy();
        // Each pair is a status value and the title its dialog must show.
        String[][] others = {{"PERDENTE", "Concorso terminato"}, {"CANDIDATO_VINCITA", "Obiettivo raggiunto"},
                {"NON_CANDIDATO_VINCITA", "Obiettivo non raggiunto"}};
        for (String[] status : others) {
            ActivityController<DialogActivity> dialog = push(status[0]);
            // The host's first fragment is taken as the dialog, because these statuses are not
            // checked by tag.
            DialogFragment shown = (DialogFragment) dialog.get().getSupportFragmentManager().getFragments().get(0);
            assertEquals(status[1], text(shown, R.id.x_box_dialog_title));
            // Tapping the dialog's button must also finish the host.
            shown.getDialog().findViewById(R.id.x_box_dialog_button).performClick();
            assertTrue(dialog.get().isFinishing());
            dialog.pause().stop().destroy();
        }
    }

    /** Taps a push notification whose payload carries the status, as the notification's intent does. */
    private static ActivityController<DialogActivity> push(String status) {
        Bundle extras = new Bundle();
        extras.putString("id", "1");
        extras.putString("body", "SMaaS");
        // The status travels as a JSON string inside the "extra" value, as item.value next to the
        // item name, which is how the notification's intent carries it.
        extras.putString("extra", "{\"item\":{\"name\":\"BEHAVIOUR_USER_PROFILE\",\"value\":\"" + status + "\"}}");
        ActivityController<PushNotificationProxyActivity> proxy = Robolectric.buildActivity(PushNotificationProxyActivity.class,
                new Intent().putExtras(extras)).setup();
        // The proxy shows nothing itself but starts DialogActivity. That intent is captured and
        // the proxy destroyed before the host is built.
        Intent next = shadowOf(proxy.get()).getNextStartedActivity();
        proxy.pause().stop().destroy();
        ActivityController<DialogActivity> dialog = Robolectric.buildActivity(DialogActivity.class, next).setup();
        waitFor(() -> true);
        return dialog;
    }

    private static DialogFragment shown(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Also returns null when the fragment exists but its dialog was dismissed or never shown.
        // This lets callers use it both to wait for a dialog and to assert that none is showing.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }
}
