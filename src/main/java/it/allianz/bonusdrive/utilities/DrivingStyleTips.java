/*
 * Maps driving measurements and traffic-light state codes to localized tip texts. getSpeedLimitTip
 * and getHarshBrakingTip start from the lowest-band texts and replace them when the average passes
 * a threshold. They return the pair as a DrivingStyleTip. getStyleTipText and getProspectTipText
 * turn a pair of light-state codes into a string resource id, and the prospect variant lets policy
 * status flags take precedence. All methods are static and share no state, so they can be called
 * in any order.
 */
package it.allianz.bonusdrive.utilities;

import android.content.Context;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.drivingparameters.drivingstyle.DrivingStyleTip;

/**
 * The driving style tips class..
 */
public class DrivingStyleTips {

    /**
     * The method to get the Speed tip for the driving style section.
     *
     * @param context  Android context.
     * @param overSpeedAverage Average percentage on level difference int.
     * @return a corresponded driving style tip against the overSpeed average.
     */
    public static DrivingStyleTip getSpeedLimitTip(Context context, double overSpeedAverage) {

        // The defaults are the texts for an average of 1 or less, zero and negative values
        // included. A NaN average fails every comparison below, so it also keeps these texts.
        String firstTip = context.getResources().getString(R.string.driving_style_tip_speed_limit_first_text_below_one);
        String secondTip = context.getResources().getString(R.string.driving_style_tip_speed_limit_second_text_below_one);

        // Thresholds are strict and are checked from the highest down, so the first match wins.
        // For example, 16.0 is not above 16 and falls into the above-eight band, while 16.4 takes
        // the top band.
        if (overSpeedAverage > 16D) {
            // The first text embeds the average rounded with Math.round, so 16.4 shows as 16 and
            // 16.5 shows as 17.
            firstTip = context.getResources().getString(R.string.driving_style_tip_speed_limit_first_text_above_sixteen, String.valueOf(NumberUtils.roundToInt(overSpeedAverage)));
            secondTip = context.getResources().getString(R.string.driving_style_tip_speed_limit_second_text_above_sixteen);
        } else if (overSpeedAverage > 8D) {
            firstTip = context.getResources().getString(R.string.driving_style_tip_speed_limit_first_text_above_eighth, String.valueOf(NumberUtils.roundToInt(overSpeedAverage)));
            secondTip = context.getResources().getString(R.string.driving_style_tip_speed_limit_second_text_above_eighth);
        } else if (overSpeedAverage > 3D) {
            // Band for values above 3 up to 8. For example, 8.0 lands here and shows as 8.
            firstTip = context.getResources().getString(R.string.driving_style_tip_speed_limit_first_text_above_three, String.valueOf(NumberUtils.roundToInt(overSpeedAverage)));
            secondTip = context.getResources().getString(R.string.driving_style_tip_speed_limit_second_text_above_three);
        } else if (overSpeedAverage > 1D) {
            // Values in the range 1 to 3, such as 1.2, land here, and their text still shows the
            // rounded number, here 1.
            firstTip = context.getResources().getString(R.string.driving_style_tip_speed_limit_first_text_above_one, String.valueOf(NumberUtils.roundToInt(overSpeedAverage)));
            secondTip = context.getResources().getString(R.string.driving_style_tip_speed_limit_second_text_above_one);
        }

        return new DrivingStyleTip(firstTip, secondTip);
    }

    /**
     * The method to get the braking tip for the driving style section.
     *
     * @param context   Android context.
     * @param averageBrakingValue Average percentage on level difference int.
     * @return a corresponded driving style tip against the braking value.
     */
    public static DrivingStyleTip getHarshBrakingTip(Context context, double averageBrakingValue) {
        // Braking uses only two thresholds, and none of its texts take a format argument. The
        // defaults cover averages of 1 or less.
        String firstTip = context.getResources().getString(R.string.driving_style_tip_harsh_breaking_first_text_below_one);
        String secondTip = context.getResources().getString(R.string.driving_style_tip_harsh_breaking_second_text_below_one);

        // For example, 3.0 is not above 3, so it gets the above-one texts, while 3.01 gets the
        // above-three texts.
        if (averageBrakingValue > 3D) {
            firstTip = context.getResources().getString(R.string.driving_style_tip_harsh_breaking_first_text_above_three);
            secondTip = context.getResources().getString(R.string.driving_style_tip_harsh_breaking_second_text_above_three);
        } else if (averageBrakingValue > 1D) {
            firstTip = context.getResources().getString(R.string.driving_style_tip_harsh_breaking_first_text_above_one);
            secondTip = context.getResources().getString(R.string.driving_style_tip_harsh_breaking_second_text_above_one);
        }

        return new DrivingStyleTip(firstTip, secondTip);
    }

    /**
     * The method to get the driving style tip message.
     *
     * @param speedLimitLightsState State of the traffic light of the speed.
     * @param harshBrakingLightsState State of the traffic light of the braking.
     * @return the corresponded tip message.
     */
    public static int getStyleTipText(int speedLimitLightsState, int harshBrakingLightsState) {

        // The default is returned for any pair not matched below, for example a mixed pair such as
        // (0, 1) or (4, 1).
        int tipMessage = R.string.driving_style_tips_off_off;

        // Pairs match only on exact equality of both codes. States 0, 4 and 5 are recognised only
        // when both lights share the same code.
        if (speedLimitLightsState == 0 && harshBrakingLightsState == 0) {
            tipMessage = R.string.driving_style_tips_off_off;
        } else if (speedLimitLightsState == 4 && harshBrakingLightsState == 4) {
            tipMessage = R.string.driving_style_tips_accieent_accident;
        } else if (speedLimitLightsState == 5 && harshBrakingLightsState == 5) {
            tipMessage = R.string.driving_style_tips_obu_obu;
        } else if (speedLimitLightsState == 1 && harshBrakingLightsState == 1) {
            // Codes 1 to 3 are combined in all nine pairs. The first argument picks the speed
            // colour and the second the braking colour, so (2, 3) gives the yellow_red text.
            tipMessage = R.string.driving_style_tips_green_green;
        } else if (speedLimitLightsState == 1 && harshBrakingLightsState == 2) {
            tipMessage = R.string.driving_style_tips_green_yellow;
        } else if (speedLimitLightsState == 1 && harshBrakingLightsState == 3) {
            tipMessage = R.string.driving_style_tips_green_red;
        } else if (speedLimitLightsState == 2 && harshBrakingLightsState == 1) {
            tipMessage = R.string.driving_style_tips_yellow_green;
        } else if (speedLimitLightsState == 2 && harshBrakingLightsState == 2) {
            tipMessage = R.string.driving_style_tips_yellow_yellow;
        } else if (speedLimitLightsState == 2 && harshBrakingLightsState == 3) {
            tipMessage = R.string.driving_style_tips_yellow_red;
        } else if (speedLimitLightsState == 3 && harshBrakingLightsState == 1) {
            tipMessage = R.string.driving_style_tips_red_green;
        } else if (speedLimitLightsState == 3 && harshBrakingLightsState == 2) {
            tipMessage = R.string.driving_style_tips_red_yellow;
        } else if (speedLimitLightsState == 3 && harshBrakingLightsState == 3) {
            tipMessage = R.string.driving_style_tips_red_red;
        }

        return tipMessage;
    }

    /**
     * The method to get the driving style tip message.
     *
     * @param speedLimitLightsState State of the traffic light of the speed.
     * @param harshBrakingLightsState State of the traffic light of the braking.
     * @return the corresponded tip message.
     */
    public static int getProspectTipText(int speedLimitLightsState, int harshBrakingLightsState, boolean isPolicySuspended,
                                         boolean isSystemAvailable, boolean isPolicyFreezed, boolean isPolicyExpiringIn7Days,
                                         boolean isBetweenPolicyExpiredAnd30Days, boolean isBetweenPolicyExpiredAnd30DaysAndNoSufficientDam) {
        // The expired-window flags are checked before the light states and override them
        // completely. If both flags are true, the discount-reached text wins because it is tested
        // first.
        if (isBetweenPolicyExpiredAnd30Days) {
            return R.string.prospect_between_policy_expired_and_thirty_days_after_and_discount_reached;
        } else if (isBetweenPolicyExpiredAnd30DaysAndNoSufficientDam) {
            return R.string.prospect_between_policy_expired_and_thirty_days_after_and_discount_not_reached;
        } else if (speedLimitLightsState == 0 && harshBrakingLightsState == 0) {
            // When both lights are 0, the status flags choose the text. A suspended policy takes
            // precedence over system availability, and within it the seven-day expiry flag
            // decides.
            if (isPolicySuspended) {
                if (isPolicyExpiringIn7Days) {
                    return R.string.prospect_seven_days_before_policy_expired_driving_style_tips_off_off;
                } else {
                    return R.string.prospect_driving_style_tips_off_off;
                }
            } else if (isSystemAvailable) {
                // The frozen flag is consulted only when the policy is not suspended and the
                // system is available.
                if (isPolicyFreezed) {
                    return R.string.prospect_frozen_driving_style_tips_off_off;
                } else {
                    return R.string.prospect_monitoring_disabled_driving_style_tips_off_off;
                }
            } else {
                // This is reached for the 0/0 pair only when the policy is not suspended and the
                // system is unavailable.
                return R.string.prospect_system_not_available_tips_off_off;
            }
        }
        // The same nine-pair colour table as in getStyleTipText, but it yields prospect texts.
        // States 4 and 5 have no prospect text here.
        if (speedLimitLightsState == 1 && harshBrakingLightsState == 1) {
            return R.string.prospect_driving_style_tips_green_green;
        } else if (speedLimitLightsState == 1 && harshBrakingLightsState == 2) {
            return R.string.prospect_driving_style_tips_green_yellow;
        } else if (speedLimitLightsState == 1 && harshBrakingLightsState == 3) {
            return R.string.prospect_driving_style_tips_green_red;
        } else if (speedLimitLightsState == 2 && harshBrakingLightsState == 1) {
            return R.string.prospect_driving_style_tips_yellow_green;
        } else if (speedLimitLightsState == 2 && harshBrakingLightsState == 2) {
            return R.string.prospect_driving_style_tips_yellow_yellow;
        } else if (speedLimitLightsState == 2 && harshBrakingLightsState == 3) {
            return R.string.prospect_driving_style_tips_yellow_red;
        } else if (speedLimitLightsState == 3 && harshBrakingLightsState == 1) {
            return R.string.prospect_driving_style_tips_red_green;
        } else if (speedLimitLightsState == 3 && harshBrakingLightsState == 2) {
            return R.string.prospect_driving_style_tips_red_yellow;
        } else if (speedLimitLightsState == 3 && harshBrakingLightsState == 3) {
            return R.string.prospect_driving_style_tips_red_red;
        }
        // This is the fallback for every unmatched pair, for example (4, 4) or (0, 2). It ignores
        // all the status flags.
        return R.string.prospect_driving_style_tips_off_off;
    }
}
