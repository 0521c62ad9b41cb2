/*
 * Covers saving the car's parking spot and its details. A shadow replaces the platform geocoder
 * and returns one address only for the exact simulated coordinates. The test grants fine location,
 * simulates that fix, logs in to the find-my-car section, dismisses the intro with the
 * do-not-show-again box ticked, then saves and displays the position and taps the car's pin. On
 * the detail screen it checks the resolved address, types a note, hands back a camera bitmap,
 * checks the maps link and saves. Reopening with the same intent must show the note and photo, and
 * returning to the section must not show the intro again.
 */
package it.allianz.bonusdrive.ui.findmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.ui.homescreen.HomeActivity;
import it.allianz.bonusdrive.ui.myjourney.LoggedIn;

/**
 * Registering the shadow at class level makes every test here use the fixed geocoder instead of
 * the platform one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FindMyCarFragmentTest.TurinGeocoder.class)
public class FindMyCarFragmentTest {

    /** The platform's geocoder, as a phone in Turin answers it. */
    @Implements(Geocoder.class)
    public static class TurinGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The address is built on every call but returned only on a match.
            Address address = new Address(Locale.ITALY);
            address.setThoroughfare("Via Roma");
            address.setFeatureName("101");
            address.setPostalCode("10121");
            address.setLocality("Torino");
            // The exact double comparison works because the test sets the location from these same
            // literals. Any other point gets an empty list, so no address can be resolved for it.
            return latitude == 45.0677 && longitude == 7.6825 ? Collections.singletonList(address) : Collections.emptyList();
        }
    }

    @After
    public void close() {
        LoggedIn.close();
    }

    /** Giulia parks in Via Roma 101, Torino: she saves the spot, opens its pin, adds a note and a photo. */
    @Test
    public void savesTheCarAndItsDetails() {
        Context app = RuntimeEnvironment.getApplication();
        // Permission is granted before the fix is simulated, so the app's location request is
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.0677);
        here.setLongitude(7.6825);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        HomeActivity home = LoggedIn.home("giulia.bianchi@example.com", "Giulia2024!", R.id.drawer_menu_button_find_my_car);
        DialogFragment intro = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
        // Ticking this box before confirming is what the final assertion relies on: reopening the
        // section must not show the intro again.
        intro.getDialog().findViewById(R.id.find_my_car_not_show_more_intro_dialog_checkbox).performClick();
        intro.getDialog().findViewById(R.id.find_my_car_confirm_intro_dialog_button).performClick();
        // The save button becomes enabled once a location fix is available.
        TestSupport.waitFor(() -> home.findViewById(R.id.find_my_car_save_current_position).isEnabled());
        home.findViewById(R.id.find_my_car_save_current_position).performClick();
        home.findViewById(R.id.find_my_car_display_saved_position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The map's second child holds the marker views. The car's pin is the marker whose first
        // child is a Button.
        ViewGroup overlays = (ViewGroup) ((ViewGroup) home.findViewById(R.id.map)).getChildAt(1);
        View pin = null;
        for (int i = 0; i < overlays.getChildCount(); i++) {
            View child = overlays.getChildAt(i);
            // The loop keeps the last match. If nothing matches, pin stays null and the
            // performClick below throws.
            pin = child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof Button
                    ? ((ViewGroup) child).getChildAt(0) : pin; // the car's pin is a button
        }
        pin.performClick();

        Intent open = LoggedIn.next(home);
        Activity detail = LoggedIn.start(PositionDetailActivity.class, open);
        View addressLayout = detail.findViewById(R.id.find_my_car_adress_info_layout);
        // The shadow's fields are joined as thoroughfare and feature name, then postal code and
        // locality.
        assertEquals("Via Roma 101, 10121 Torino", ((TextView) addressLayout.findViewById(R.id.find_my_car_edit_text_item)).getText().toString());
        View noteLayout = detail.findViewById(R.id.find_my_car_notice_info_layout);
        ((TextView) noteLayout.findViewById(R.id.find_my_car_edit_text_item)).setText("Piano -2, colonna B4");
        detail.findViewById(R.id.find_my_car_photo_info_layout).findViewById(R.id.find_my_car_text_item).performClick();
        Intent camera = shadowOf(detail).getNextStartedActivity();
        // The camera result is delivered by hand, with a small bitmap under the "data" extra, the
        // key used by a thumbnail capture.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        detail.findViewById(R.id.find_my_car_go_to_google_maps_button).performClick();
        // The maps link uses the saved coordinates as the destination.
        assertEquals("https://maps.google.com/maps?daddr=45.0677,7.6825", shadowOf(detail).getNextStartedActivity().getDataString());
        // The right action-bar text saves the details and finishes the screen.
        detail.findViewById(R.id.action_bar_right_text).performClick();
        assertTrue(detail.isFinishing());

        // A new screen is built from the same intent. It can show the note and photo only if they
        // were stored when the first screen saved.
        Activity again = LoggedIn.start(PositionDetailActivity.class, open);
        noteLayout = again.findViewById(R.id.find_my_car_notice_info_layout);
        assertEquals("Piano -2, colonna B4", ((TextView) noteLayout.findViewById(R.id.find_my_car_edit_text_item)).getText().toString());
        assertTrue(again.findViewById(R.id.find_my_car_photo_item).isShown());
        assertTrue(again.findViewById(R.id.find_my_car_map_image).isShown());

        home.findViewById(R.id.drawer_menu_button_home_page).performClick();
        home.findViewById(R.id.drawer_menu_button_find_my_car).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // instanceof is false for null as well, so this passes whether no dialog or some other
        // dialog carries the tag.
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("dialog") instanceof FindMyCarIntroDialog);
    }
}
