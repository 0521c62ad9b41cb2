/*
 * Fills the information tab of the trip detail screen with start and end times, duration, total
 * and per-road-type distances, average speed and the last update time. onCreateView inflates the
 * layout and binds the text views. In onResume, loadJourney pulls the data from the hosting
 * JourneyDetailActivity, so each resume redraws from the activity's current trip. Each row is a
 * two-line text whose first line, the label, is bolded by boldTitle.
 */
package it.allianz.bonusdrive.ui.myjourney;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.model.Trip;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.SimpleDialogBuilder;
import it.allianz.bonusdrive.utilities.DateUtils;
import it.allianz.bonusdrive.utilities.NumberUtils;

import java.util.Date;

public class JourneyInformationFragment extends Fragment {
    private TextView titleView;
    private TextView startView;
    private TextView durationView;
    private TextView endView;
    private TextView distanceView;
    private TextView averageSpeedView;
    private TextView highwayView;
    private TextView extraurbanView;
    private TextView urbanView;
    private TextView updatedView;

    /**
     * Copied from the host activity in loadJourney; null until the activity has received its trip.
     */
    private Trip journey;
    private Date lastUpdated;

    private void bindViews(View v) {
        titleView = v.findViewById(R.id.information_fragment_title);
        startView = v.findViewById(R.id.tv_journey_start);
        durationView = v.findViewById(R.id.tv_journey_duration);
        endView = v.findViewById(R.id.tv_journey_end);
        distanceView = v.findViewById(R.id.tv_journey_distance);
        averageSpeedView = v.findViewById(R.id.tv_journey_average_speed);
        highwayView = v.findViewById(R.id.tv_journey_road_highway);
        extraurbanView = v.findViewById(R.id.tv_journey_road_extraurban);
        urbanView = v.findViewById(R.id.tv_journey_road_urban);
        updatedView = v.findViewById(R.id.footer_updated_text);
    }

    /**
     * Joins label and value with a newline and bolds only the label's characters: a 5-character
     * label with the value 08:30 gives 11 characters, of which indexes 0 to 4 are bold.
     */
    private Spannable boldTitle(String title, String description) {
        String completeText = title + "\n" + description;
        Spannable span = new SpannableString(completeText);

        span.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), 0);

        return span;
    }

    /**
     * Requires journey to be set; it is called only from loadJourney, after that method's null
     * check.
     */
    private void populateViews() {
        // The header combines the start day in "dd.MM.yyyy" form with the start time.
        titleView.setText(getString(
                R.string.journey_history_item_title,
                DateUtils.formatDateOrEmpty(journey.startDate, "dd.MM.yyyy"),
                DateUtils.formatDateCet(journey.startDate, "HH:mm")
        ));

        startView.setText(
                boldTitle(
                        getString(R.string.start),
                        DateUtils.formatDateCet(journey.startDate, "HH:mm")));

        durationView.setText(
                boldTitle(
                        getString(R.string.journey_detail_duration),
                        DateUtils.formatHours(journey.duration.doubleValue())));

        endView.setText(
                boldTitle(
                        getString(R.string.end),
                        DateUtils.formatDateCet(journey.endDate, "HH:mm")
                ));

        distanceView.setText(
                boldTitle(
                        getString(R.string.journey_distance),
                        getString(R.string.distance_value, String.valueOf(NumberUtils.roundTo(journey.distance.doubleValue(), 1)))
                ));
        // Average speed is optional; when it is null, the view keeps the text it already has.
        if (journey.avgSpeed != null) {
            averageSpeedView.setText(
                    boldTitle(
                            getString(R.string.avgSpeed),
                            getString(R.string.speed_value, String.valueOf(NumberUtils.roundTo(journey.avgSpeed.doubleValue(), 1)))));
        }

        // The three road-type rows read the highway, country and city distances from tripDetails
        // and use the same distance format as the total.
        highwayView.setText(
                boldTitle(
                        getString(R.string.highway),
                        getString(R.string.distance_value, String.valueOf(NumberUtils.roundTo(journey.tripDetails.highwayDistance, 1)))));

        extraurbanView.setText(
                boldTitle(
                        getString(R.string.extraurban),
                        getString(R.string.distance_value, String.valueOf(NumberUtils.roundTo(journey.tripDetails.countryDistance, 1)))));

        urbanView.setText(
                boldTitle(
                        getString(R.string.urban),
                        getString(R.string.distance_value, String.valueOf(NumberUtils.roundTo(journey.tripDetails.cityDistance, 1)))));

        // lastUpdated comes from the contract details the activity loaded, not from the trip.
        updatedView.setText(getString(R.string.updated_at, DateUtils.formatDateCet(lastUpdated, "dd.MM.yy")));

        // Tapping the footer opens the dialog built by SimpleDialogBuilder.tripsDetailInfoDialog.
        updatedView.setOnClickListener(v -> SimpleDialogBuilder.tripsDetailInfoDialog(getContext()).show());
    }

    /**
     * Reads data only when hosted by JourneyDetailActivity; in any other host, journey keeps its
     * earlier value, and nothing is drawn if it was never set.
     */
    public void loadJourney() {
        FragmentActivity activity = getActivity();

        if (activity instanceof JourneyDetailActivity) {
            JourneyDetailActivity detailActivity = (JourneyDetailActivity) activity;
            journey = detailActivity.getJourney();
            lastUpdated = detailActivity.getLastUpdated();
        }

        if (journey != null) {
            populateViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_journey_detail_information, container, false);
        bindViews(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadJourney();
    }
}
