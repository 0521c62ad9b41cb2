package it.allianz.bonusdrive.ui.drivingparameters;

import it.allianz.bonusdrive.R;

/**
 * Title and message string resource ids for one info card. The private constructor limits values
 * to the three factories, and each call returns a new instance.
 */
public class DrivingParameterInfo2 {
    public final int titleRes;
    public final int messageRes;

    private DrivingParameterInfo2(int titleRes, int messageRes) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }

    public static DrivingParameterInfo2 distanceInfo() {
        return new DrivingParameterInfo2(R.string.driving_parameters_distance_title, R.string.driving_parameters_distance_message);
    }

    public static DrivingParameterInfo2 drivingStyleInfo() {
        return new DrivingParameterInfo2(R.string.driving_parameters_driving_style_title, R.string.driving_parameters_driving_style_message);
    }

    public static DrivingParameterInfo2 whenAndWhereInfo() {
        return new DrivingParameterInfo2(R.string.driving_parameters_when_and_where_title, R.string.driving_parameters_when_and_where_message);
    }

}
