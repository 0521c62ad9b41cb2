/*
 * Drives the contract screens that follow a login against the test backend. Each test logs in
 * through the real login screen, builds the profile activity from the intent that the login
 * started, and checks what that screen shows for an account with one, several or no contracts. The
 * profile controller is held in a field, so loginAs must run in every test before the @After
 * method tears it down. The choose and help helpers either pick a list row and wait for the box's
 * status, or tap a card value and then the help dialog's button, returning the intent this starts.
 */
package it.allianz.bonusdrive.ui.myprofile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;
import it.allianz.bonusdrive.ui.dialogs.XBoxDialog;
import it.allianz.bonusdrive.ui.homescreen.HomeActivity;
import it.allianz.bonusdrive.ui.tutorial.InstallationTutorialActivity;
import it.allianz.bonusdrive.ui.tutorial.anomalyCheckList.NotActiveObuCheckListActivity;

/** J10/J11: after the login, the customer's contracts: none, one, or a list to choose from; the box's help. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    /**
     * Set only by loginAs; close dereferences it after every test, so each test has to log in
     * first.
     */
    private ActivityController<MyProfileActivity> profile;

    @After
    public void close() {
        // Takes the profile activity through pause, stop and destroy once each test ends.
        profile.pause().stop().destroy();
    }

    /** Logs in through the login screen and opens the profile screen it goes on to. */
    private MyProfileActivity loginAs(String email, String password) {
        // The backend is started and the session set up before the login activity is built,
        // because the login button's click below goes to that backend.
        TestSupport.startBackend();
        SessionManager.init();
        ActivityController<AuthenticationActivity> login = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        ((TextView) login.get().findViewById(R.id.login_email_edit_text)).setText(email);
        ((TextView) login.get().findViewById(R.id.login_password_edit_text)).setText(password);
        login.get().findViewById(R.id.login_button).performClick();
        // peek leaves the intent queued, so getNextStartedActivity on the next line can still take
        // it.
        TestSupport.waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        // The profile is built from the very intent the login screen started, so it gets whatever
        // extras the login put in it.
        profile = Robolectric.buildActivity(MyProfileActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup();
        // With the profile up, the login screen is torn down at once; only the profile controller
        // is left for close.
        login.pause().stop().destroy();
        return profile.get();
    }

    /** Chooses the contract at position in the list and waits for its box's status. */
    private View choose(MyProfileActivity a, int position, int status) {
        ListView list = a.findViewById(R.id.my_profile_select_contract_list_view);
        // performItemClick needs a view, so a row freshly built by the adapter is passed as the
        // clicked view, and position is also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // A one-element array lets the lambda hand back the card it found, since a lambda can only
        // capture effectively final locals.
        View[] obu = new View[1];
        // Waits until the box card exists and its first value reads the expected status, for
        // example R.string.obu_not_active for row 1 of the two-contract account.
        TestSupport.waitFor(() -> (obu[0] = a.findViewById(R.id.contract_detail_obu_info)) != null
                && a.getString(status).contentEquals(((TextView) obu[0].findViewById(R.id.contract_info_first_value)).getText()));
        return obu[0];
    }

    /** Taps a value of the box's card, then the button of the help dialog it opens; what that starts. */
    private Intent help(MyProfileActivity a, View obu, int value) {
        obu.findViewById(value).performClick();
        // Idling the main looper runs posted work, so the transaction that adds the XBoxDialog has
        // completed before the dialog is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        XBoxDialog dialog = (XBoxDialog) a.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.x_box_dialog_button).performClick();
        // getNextStartedActivity takes the intent off the queue, so a later help call only sees
        // what its own click started.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void oneContractOpensItsDetail() {
        MyProfileActivity a = loginAs("giulia.bianchi@example.com", "Giulia2024!");
        // With a single contract there is no list: the fragment under the ContractSelection tag
        // has to become the detail.
        TestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("ContractSelection") instanceof ContractDetailFragment);
        // J11: the box is active, so "discover your driving" leads to the home screen
        View home = a.findViewById(R.id.contract_detail_home_button);
        // The click is made only after the button is both visible and enabled.
        TestSupport.waitFor(() -> home.getVisibility() == View.VISIBLE && home.isEnabled());
        home.performClick();
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void severalContractsAreListedAndTheChosenOneDetailed() {
        MyProfileActivity a = loginAs("roberta.galli@example.com", "Roberta2024!");
        ListView list = a.findViewById(R.id.my_profile_select_contract_list_view);
        // Two contracts mean the selection list is shown, one row for each.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // Row 1 carries plate FG121BB; choosing it must show the same plate in the vehicle card
        // and the not-active status in the box card.
        assertEquals("FG121BB", ((TextView) row.findViewById(R.id.contract_list_item_license_plate)).getText().toString());

        choose(a, 1, R.string.obu_not_active);
        View vehicle = a.findViewById(R.id.contract_detail_vehicle_info);
        assertEquals("FG121BB", ((TextView) vehicle.findViewById(R.id.contract_info_second_value)).getText().toString());
    }

    @Test
    public void noContractPageLinksToTheWebsite() {
        MyProfileActivity a = loginAs("stefano.leone@example.com", "Stefano2024!");
        // An account without contracts gets the not-available page; its link must start
        // ACTION_VIEW on the website link string.
        a.findViewById(R.id.dialog_successfully_but_not_available_link_text).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(a.getString(R.string.user_without_contract_website_link), web.getDataString());
    }

    /** J11: the help of a box not installed leads to its tutorial, of one not active to the checklist and the service's phone. */
    @Test
    public void boxHelpDialogsLeadOn() {
        MyProfileActivity a = loginAs("roberta.galli@example.com", "Roberta2024!");
        // Contract 0's box is not installed, so the help behind its status leads to the
        // installation tutorial.
        View obu = choose(a, 0, R.string.obu_not_installed);
        assertEquals(InstallationTutorialActivity.class.getName(), help(a, obu, R.id.contract_info_first_value).getComponent().getClassName());

        // Back returns from the detail to the list, and idling lets that finish before row 1 is
        // chosen.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        obu = choose(a, 1, R.string.obu_not_active);
        assertEquals(NotActiveObuCheckListActivity.class.getName(), help(a, obu, R.id.contract_info_first_value).getComponent().getClassName());
        // The second value of the same card opens another help, whose button dials the service
        // number as a tel: URI.
        Intent dial = help(a, obu, R.id.contract_info_second_value);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.fromParts("tel", a.getString(R.string.customer_service_phone_number), null), dial.getData());
    }
}
