/*
 * Compound layout showing three distance figures, each with a title: average per day, driven
 * distance and forecast distance. It inflates one layout into itself. bindInfo sets the titles and
 * colour from a DrivingParameterInfo and resets every value to "-". setIndicatorValues later fills
 * the values in. showInvalidState clears the values and marks the average value with a warning
 * colour and icon. Any negative input to the distance setters means "no value" and shows "-".
 */
package it.allianz.bonusdrive.ui.drivingparameters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.model.DrivenDistanceIndicatorValues;
import it.allianz.bonusdrive.utilities.NumberUtils;
import it.allianz.bonusdrive.utilities.TextFormatUtils;

public class DrivingParametersDrivenDistanceInfoLayout extends LinearLayout {
    /**
     * A colour resource id, not a resolved colour. setIndicatorValues resolves it, so bindInfo
     * needs to run before setIndicatorValues or showInvalidState.
     */
    private int currentColor;
    /**
     * An already resolved colour int, unlike currentColor.
     */
    private int invalidColor;

    private TextView avgDistanceTitle;
    private TextView avgDistanceValue;
    private TextView drivenDistanceTitle;
    private TextView drivenDistanceValue;
    private TextView forecastDistanceTitle;
    private TextView forecastDistanceValue;

    public DrivingParametersDrivenDistanceInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(final Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children are added directly to this layout and the
        // findViewById calls below find them.
        inflater.inflate(R.layout.driving_parameter_detail_info, DrivingParametersDrivenDistanceInfoLayout.this, true);
        invalidColor = ContextCompat.getColor(getContext(), R.color.set_target_invalid_state);
        avgDistanceTitle = findViewById(R.id.driving_parameters_target_avg_distance_title);
        avgDistanceValue = findViewById(R.id.driving_parameters_target_avg_distance_value);
        drivenDistanceTitle = findViewById(R.id.driving_parameters_target_driven_distance_title);
        drivenDistanceValue = findViewById(R.id.driving_parameters_target_driven_distance_value);
        forecastDistanceTitle = findViewById(R.id.driving_parameters_target_forecast_distance_title);
        forecastDistanceValue = findViewById(R.id.driving_parameters_target_forecast_distance_value);
    }

    public void showInvalidState() {
        // The reset has to come first. It restores the normal colour and removes the icon, and the
        // two lines after it then apply the warning style. In the reverse order, the reset would
        // undo the warning.
        setIndicatorValues(null);
        avgDistanceValue.setTextColor(invalidColor);
        final Drawable warningIcon = ContextCompat.getDrawable(getContext(), R.drawable.alert_orange);
        avgDistanceValue.setCompoundDrawablesWithIntrinsicBounds(null, null,
                warningIcon, null);
    }

    public void bindInfo(DrivingParameterInfo userInfo, boolean isTargetTraveledDistanceMissing) {
        currentColor = userInfo.colorRes;
        setTextColor(userInfo.colorRes);
        avgDistanceTitle.setText(userInfo.titleRes);
        drivenDistanceTitle.setText(userInfo.distanceTitleRes);
        forecastDistanceTitle.setText(userInfo.scheduleTitleRes);

        // Nothing in this class makes these views visible again. A later call with false leaves
        // them hidden.
        if (isTargetTraveledDistanceMissing) {
            drivenDistanceTitle.setVisibility(View.GONE);
            drivenDistanceValue.setVisibility(View.GONE);
            forecastDistanceTitle.setVisibility(View.GONE);
            forecastDistanceValue.setVisibility(View.GONE);
        }
        // -1 is the "no value" marker, so every figure shows "-" until real values arrive.
        setDrivenDistance(-1);
        setAverageDistance(-1);
        setForecastDistance(-1);
    }

    public void setAverageDistance(double averageDailyDistance) {
        SpannableString avgDistanceKpiValue;
        if (averageDailyDistance < 0) {
            avgDistanceKpiValue = TextFormatUtils.spanValueWithLabel("-", getResources().getString(R.string.driving_parameters_result_detail_info_km_per_day));
        } else {
            // The value is rounded to a whole number, so 12.6 is shown as 13 with the per-day
            // label.
            avgDistanceKpiValue = TextFormatUtils.spanNumberWithLabel((int) Math.round(averageDailyDistance),
                    getResources().getString(R.string.driving_parameters_result_detail_info_km_per_day));
        }
        avgDistanceValue.setText(avgDistanceKpiValue);
    }

    public void setDrivenDistance(double drivenDistance) {
        String drivenDistanceValueText;
        if (drivenDistance < 0) {
            drivenDistanceValueText = getResources().getString(R.string.kilometer, "-");
        } else {
            drivenDistanceValueText = getResources().getString(R.string.kilometer, NumberUtils.formatRounded(drivenDistance));
        }
        drivenDistanceValue.setText(drivenDistanceValueText);
    }

    public void setForecastDistance(double forecastDistance) {
        String forecastDistanceValueText;
        if (forecastDistance < 0) {
            forecastDistanceValueText = getResources().getString(R.string.driving_parameters_result_detail_info_km_to_end_of_contract, "-");
        } else {
            forecastDistanceValueText = getResources().getString(R.string.driving_parameters_result_detail_info_km_to_end_of_contract,
                    NumberUtils.formatRounded(forecastDistance));

        }
        forecastDistanceValue.setText(forecastDistanceValueText);
    }

    public void setIndicatorValues(DrivenDistanceIndicatorValues indicatorValues) {
        // Undoes the warning colour and icon that showInvalidState may have applied, before the
        // new values are written.
        setTextColor(currentColor);
        avgDistanceValue.setCompoundDrawablesWithIntrinsicBounds(null, null,
                null, null);
        if (indicatorValues == null) {
            setDrivenDistance(-1);
            setAverageDistance(-1);
            setForecastDistance(-1);
        } else {
            setDrivenDistance(indicatorValues.drivenDistance);
            setAverageDistance(indicatorValues.avgDistance);
            setForecastDistance(indicatorValues.forecastDistance);
        }
    }

    /**
     * Takes a colour resource id and resolves it here, so a resolved colour int cannot be passed
     * in.
     */
    public void setTextColor(int colorID) {
        final int textColor = ContextCompat.getColor(getContext(), colorID);
        avgDistanceTitle.setTextColor(textColor);
        avgDistanceValue.setTextColor(textColor);
        drivenDistanceTitle.setTextColor(textColor);
        drivenDistanceValue.setTextColor(textColor);
        forecastDistanceTitle.setTextColor(textColor);
        forecastDistanceValue.setTextColor(textColor);
    }
}
