/*
 * Card layout with a title, a message, an optional detail button and a
 * DrivingParameterProgressView, all inflated into itself. The setters forward their values to the
 * progress view. The percentage is also kept here, so getPercentage returns the float exactly as
 * given rather than the progress view's truncated int.
 */
package it.allianz.bonusdrive.ui.drivingparameters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.allianz.bonusdrive.R;

public class DrivingParametersInfoLayout extends RelativeLayout {
    private TextView titleView;
    private TextView messageView;
    private DrivingParameterProgressView progressView;
    private float percentage;

    public DrivingParametersInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.fragment_driving_parameter_layout_with_detail_button, DrivingParametersInfoLayout.this, true);

        titleView = findViewById(R.id.driving_parameters_title);
        messageView = findViewById(R.id.driving_parameters_message);
        progressView = findViewById(R.id.driving_parameters_progress_view);
    }

    public float getPercentage() {
        return this.percentage;
    }

    public void setDetailButtonClickListener(View.OnClickListener drivingParametersDetailClickListener) {
        // The button is looked up on every call and made visible only here. Until a listener is
        // set, it keeps the visibility declared in the layout.
        final TextView parametersButton = findViewById(R.id.driving_parameters_button);
        parametersButton.setVisibility(VISIBLE);
        parametersButton.setOnClickListener(drivingParametersDetailClickListener);
    }

    public void setDrivingParameterInfo(DrivingParameterCardInfo userInfo) {
        titleView.setText(userInfo.titleRes);
        messageView.setText(userInfo.messageRes);
    }

    public void setMaximumReachableTarget(int maximumReachableDiscount) {
        // The progress view shades from this position to the right edge. A value of 0 draws no
        // shading.
        progressView.setUnreachablePercentage(maximumReachableDiscount);
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
        // The progress view truncates the value, so 6.7 is drawn at tick 6 while getPercentage
        // still returns 6.7.
        progressView.setPercentage(percentage);
    }

    public void setTargetDiscount(int score) {
        // Any negative score hides the target cursor.
        progressView.setTargetPercentage(score);
    }
}
