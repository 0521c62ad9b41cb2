/*
 * Holds the title and message string resources of each of the three driving-parameter info cards,
 * built only through the static factories below.
 */
package it.allianz.bonusdrive.ui.drivingparameters;

import it.allianz.bonusdrive.R;

public class DrivingParameterCardInfo {
    /**
     * Both fields are R.string resource ids, which must be resolved against a Context to get the
     * text.
     */
    public final int titleRes;
    public final int messageRes;

    /**
     * Private, so each instance pairs a card's title with its own message.
     */
    private DrivingParameterCardInfo(int titleRes, int messageRes) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }

    public static DrivingParameterCardInfo distanceInfo() {
        return new DrivingParameterCardInfo(R.string.driving_parameters_distance_title, R.string.driving_parameters_distance_message);
    }

    public static DrivingParameterCardInfo drivingStyleInfo() {
        return new DrivingParameterCardInfo(R.string.driving_parameters_driving_style_title, R.string.driving_parameters_driving_style_message);
    }

    public static DrivingParameterCardInfo whenAndWhereInfo() {
        return new DrivingParameterCardInfo(R.string.driving_parameters_when_and_where_title, R.string.driving_parameters_when_and_where_message);
    }

}
