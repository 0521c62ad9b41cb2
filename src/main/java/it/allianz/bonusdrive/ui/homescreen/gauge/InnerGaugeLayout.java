/*
 * Base class for the inner gauge layouts; each subclass implements setHomeScreenData to fill its
 * own views. Subclasses can share two helpers: one builds an animator on the drivenDistance
 * property, and the other shows the start date as a last-update line with an info dialog. The
 * animator calls setDrivenDistance on every frame, which formats the number for the app locale and
 * picks the frozen or active wording from the indicator stored by setHomeScreenDataWrapper.
 */
package it.allianz.bonusdrive.ui.homescreen.gauge;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.connectivity.LocaleProvider;
import it.allianz.bonusdrive.model.DrivingIndicator;
import it.allianz.bonusdrive.ui.SimpleDialogBuilder;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

@Deprecated
public abstract class InnerGaugeLayout extends LinearLayout {

    protected ObjectAnimator createDrivenDistanceAnimator(int drivenDistance, long duration) {
        // ObjectAnimator finds the getDrivenDistance and setDrivenDistance pair below by this
        // property name. Given a single target value, it starts from the current getter value,
        // which is initially 0.
        ObjectAnimator distanceAnimator = ObjectAnimator.ofInt(this, "drivenDistance", drivenDistance);
        distanceAnimator.setDuration(duration);

        return distanceAnimator;
    }

    private int drivenDistance = 0;

    private DrivingIndicator homeScreenData;

    //cache
    private TextView distanceTextView;

    public InnerGaugeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public int getDrivenDistance() {
        return drivenDistance;
    }

    public void setDrivenDistance(int drivenDistance) {
        this.drivenDistance = drivenDistance;

        String formattedDistance = NumberFormat.getNumberInstance(LocaleProvider.getLocale(getContext())).format(drivenDistance);

        String activeString = getContext().getString(R.string.gauge_active_distance_driven, formattedDistance);
        String frozenString = getContext().getString(R.string.gauge_frozen_distance_driven, formattedDistance);

        // The view is looked up once and cached, because this setter runs on every animation
        // frame.
        if (distanceTextView == null) {
            distanceTextView = findViewById(R.id.distance_driven_text_view);
        }

        // No text is written until an indicator has been stored through setHomeScreenDataWrapper.
        // Any status other than FROZEN uses the active wording.
        if (distanceTextView != null && homeScreenData != null) {
            if (homeScreenData.getStatus() != DrivingIndicator.Status.FROZEN) {
                distanceTextView.setText(activeString);
            } else {
                distanceTextView.setText(frozenString);
            }
        }
    }
    
    protected void init() { }

    void setHomeScreenDataWrapper(DrivingIndicator data) {
        this.homeScreenData = data;
    }

    public abstract void setHomeScreenData(DrivingIndicator data);


    void setLastUpdateTextAndInfoButton(DrivingIndicator data) {

        Date lastUpdateDate = data.getStartDate();
        DateFormat df = android.text.format.DateFormat.getDateFormat(getContext());
        String lastUpdateString = df.format(lastUpdateDate);

        String lastUpdateText = getContext().getString(R.string.last_update, lastUpdateString);

        final TextView lastUpdate = findViewById(R.id.last_update_text_view);

        lastUpdate.setText(lastUpdateText);

        lastUpdate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                SimpleDialogBuilder.gaugeUpdateInfoDialog(getContext()).show();

            }
        });
    }
}
