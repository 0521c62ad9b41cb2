/*
 * Immutable bundle of Android resource ids (result title, distance title, schedule title and
 * colour) used to style a driven-distance card. Instances come only from the two static factories,
 * because the constructor is private.
 */
package it.allianz.bonusdrive.ui.drivingparameters;

import it.allianz.bonusdrive.R;

public class DrivingParameterInfo {

    public final int titleRes;
    public final int distanceTitleRes;
    public final int scheduleTitleRes;
    public final int colorRes;

    private DrivingParameterInfo(int titleRes, int distanceTitleRes, int scheduleTitleRes, int colorRes) {
        this.titleRes = titleRes;
        this.distanceTitleRes = distanceTitleRes;
        this.scheduleTitleRes = scheduleTitleRes;
        this.colorRes = colorRes;
    }

    /**
     * Pairs the first set of result strings with the main blue colour. The activity below uses it
     * for the driven-distance card.
     */
    public static DrivingParameterInfo standardInfo() {
        return new DrivingParameterInfo(R.string.driving_parameters_result_detail_info_result_title,
                R.string.driving_parameters_result_detail_info_distance_title,
                R.string.driving_parameters_result_detail_info_distance_schedule_title,
                R.color.allianz_blue);
    }

    /**
     * Pairs the second set of result strings with the ultra-light blue colour. The activity below
     * uses it for the distance-target card.
     */
    public static DrivingParameterInfo ultraLightInfo() {
        return new DrivingParameterInfo(R.string.driving_parameters_result2_detail_info_result_title,
                R.string.driving_parameters_result2_detail_info_distance_title,
                R.string.driving_parameters_result2_detail_info_distance_schedule_title,
                R.color.allianz_blue_ultra_light);
    }
}
