/*
 * Fills the inner gauge before the indicator starts, showing the kilometres still needed to reach
 * the threshold plus the last-update line.
 */
package it.allianz.bonusdrive.ui.homescreen.gauge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.model.DrivingIndicator;

@Deprecated
public class NotStartedInnerGaugeLayout extends InnerGaugeLayout {
    public NotStartedInnerGaugeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setHomeScreenData(DrivingIndicator data) {
        final TextView textView = findViewById(R.id.distance_driven_text_view);

        // Example: a threshold of 300 with 120 km driven gives 180 km left.
        int numberOfKmToStart = data.getThreshold() - data.getDistance();

        textView.setText(getContext().getString(R.string.kilometer, numberOfKmToStart));

        setLastUpdateTextAndInfoButton(data);
    }
}
