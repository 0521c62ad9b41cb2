/*
 * Lists the destinations of the home screen and pairs each one with the fragment class shown for
 * it. The constructor stores that class in typeof for whatever code navigates to a destination.
 * HomeFragment passes DRIVING_PARAMETERS to HomeActivity.navigateTo when the driving style button
 * is tapped in last-year mode.
 */
package it.allianz.bonusdrive.ui.homescreen;

import it.allianz.bonusdrive.ui.drivingparameters.DrivingParametersTabFragment;
import it.allianz.bonusdrive.ui.findmycar.FindMyCarFragment;
import it.allianz.bonusdrive.ui.lockedfeature.LockedFeatureFragment;
import it.allianz.bonusdrive.ui.myjourney.MyJourneyFragment;
import it.allianz.bonusdrive.ui.settings.SettingsFragment;

public enum HomeDestination {
    HOME(HomeFragment.class),
    DRIVING_PARAMETERS(DrivingParametersTabFragment.class),
    JOURNEY_HISTORY(MyJourneyFragment.class),
    FIND_MY_CAR(FindMyCarFragment.class),
    SETTINGS(SettingsFragment.class),
    SATELLITE_ASSISTANCE(LockedFeatureFragment.class);
    
    public final Class typeof;
    
    HomeDestination(Class type) {
        this.typeof = type;
    }
}
