/*
 * Fills one shared layout with the text, image and button of whichever of four locked features it
 * was created for. newInstance stores the LockedFeature in the arguments. onCreateView reads it
 * back, binds the views and dispatches to the matching show method. Each show method logs a screen
 * view with AnalyticsTracker and asks the host activity to select a tab. It then sets the
 * description, image, availability message and button label, and wires the button to log an
 * acquire event and open the agency finder.
 */
package it.allianz.bonusdrive.ui.lockedfeature;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.ui.homescreen.HomeHostCallbacks;
import it.allianz.bonusdrive.utilities.FindAAgencyActivity;

public class LockedFeatureFragment extends Fragment {
    private TextView descriptionView;
    private ImageView imageView;
    private TextView availableMessageView;
    private Button button;

    /**
     * Caches the four views that the show methods write to, so it must run before
     * showLockedFeature.
     */
    private void bindViews(View layout) {
        descriptionView = layout.findViewById(R.id.locked_feature_description);
        imageView = layout.findViewById(R.id.locked_feature_image);
        availableMessageView = layout.findViewById(R.id.locked_feature_available_message);
        button = layout.findViewById(R.id.locked_feature_button);
    }

    /**
     * The four show methods differ only in resources and analytics calls. Adding a feature needs a
     * new enum constant, a method like this one, and a case in showLockedFeature.
     */
    private void showDrivingParametersLocked() {
        // The next line casts the host activity to HomeHostCallbacks. This fragment therefore
        // works only inside an activity that implements that interface; in any other activity the
        // cast throws ClassCastException.
        AnalyticsTracker.showLockedAnalysisScreen();
        ((HomeHostCallbacks) getActivity()).selectTab(R.string.locked_feature_driving_parameters_toolbar);
        descriptionView.setText(R.string.locked_feature_driving_parameters_description);
        imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.img_locked_analysis));
        availableMessageView.setText(getString(R.string.locked_feature_driving_parameters_available_message));
        button.setText(getString(R.string.locked_feature_driving_parameters_button));
        // The click handler logs the acquire event before it leaves for the agency finder.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackLockedAnalysisAcquire();
                openFindAAgency();
            }
        });
    }

    private void showMyJourneysLocked() {
        AnalyticsTracker.showLockedTripsScreen();
        ((HomeHostCallbacks) getActivity()).selectTab(R.string.locked_feature_my_journey_toolbar);
        descriptionView.setText(R.string.locked_feature_my_journey_description);
        imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.img_locked_trips));
        availableMessageView.setText(getString(R.string.locked_feature_my_journey_available_message));
        button.setText(getString(R.string.locked_feature_my_journey_button));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackLockedTripsAcquire();
                openFindAAgency();
            }
        });
    }

    private void showFindMyCarLocked() {
        AnalyticsTracker.showLockedFindCarScreen();
        ((HomeHostCallbacks) getActivity()).selectTab(R.string.locked_feature_find_my_car_toolbar);
        descriptionView.setText(R.string.locked_feature_find_my_car_description);
        imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.img_locked_parking));
        availableMessageView.setText(getString(R.string.locked_feature_find_my_car_available_message));
        button.setText(getString(R.string.locked_feature_find_my_car_button));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackLockedFindCarAcquire();
                openFindAAgency();
            }
        });
    }

    private void showSatelliteAssistanceLocked() {
        AnalyticsTracker.showLockedRoadsideScreen();
        ((HomeHostCallbacks) getActivity()).selectTab(R.string.locked_feature_satellite_assistance_toolbar);
        descriptionView.setText(R.string.locked_feature_satellite_assistance_description);
        imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.img_locked_assistance));
        availableMessageView.setText(getString(R.string.locked_feature_satellite_assistance_available_message));
        button.setText(getString(R.string.locked_feature_satellite_assistance_button));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackLockedRoadsideAcquire();
                openFindAAgency();
            }
        });
    }

    /**
     * Enums are Serializable, so the feature fits in the bundle, and the arguments survive the
     * fragment being re-created.
     */
    public static LockedFeatureFragment newInstance(LockedFeature feature) {
        LockedFeatureFragment fragment = new LockedFeatureFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("locked_feature_key", feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Starts FindAAgencyActivity from the host activity; the button of every locked screen leads
     * here.
     */
    private void openFindAAgency() {
        startActivity(new Intent(getActivity(), FindAAgencyActivity.class));
    }

    /**
     * Handles all four constants. A null feature throws NullPointerException at the switch,
     * because Java cannot switch on a null enum.
     */
    private void showLockedFeature(LockedFeature feature) {
        switch (feature) {
            case DRIVING_PARAMETERS_LOCKED:
                showDrivingParametersLocked();
                break;
            case MY_JOURNEYS_LOCKED:
                showMyJourneysLocked();
                break;
            case FIND_MY_CAR_LOCKED:
                showFindMyCarLocked();
                break;
            case SATELLITE_ASSISTANCE_LOCKED:
                showSatelliteAssistanceLocked();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_locked_feature, container, false);
        // The cast holds because newInstance stores only a LockedFeature under this key; arguments
        // must come from newInstance.
        LockedFeature feature = (LockedFeature) getArguments().get("locked_feature_key");
        bindViews(layout);
        showLockedFeature(feature);
        return layout;
    }


    /**
     * Enum constants are serialized by name, so their order does not affect the bundle, and
     * showLockedFeature dispatches by constant.
     */
    public enum LockedFeature {
        FIND_MY_CAR_LOCKED,
        MY_JOURNEYS_LOCKED,
        DRIVING_PARAMETERS_LOCKED,
        SATELLITE_ASSISTANCE_LOCKED
    }
}
