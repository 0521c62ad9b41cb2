package it.allianz.bonusdrive.utilities;

import java.text.DecimalFormat;

/**
 * The number utils class.
 */
public class NumberUtils {

    /**
     * Round to a float by a scale factor.
     *
     * @param value Float value to round.
     * @param scale integer scale of the value to round(Tenth, Hundredth, thousand, etc.).
     * @return return the rounded float value.
     */
    public static float roundTo(double value, int scale) {
        value = value * (scale * 10);
        return (float) Math.round(value) / (scale * 10.0F);
    }

    /**
     * From float to int.
     *
     * @param number Number to convert.
     * @return int rounded number.
     */
    public static int roundToInt(double number) {
        return (int) Math.round(number);
    }

    /**
     * From float to formatted integer string.
     *
     * @param number Number to convert.
     * @return the formatted rounded number.
     */
    public static String formatRounded(double number) {
        DecimalFormat format = new DecimalFormat();
        return format.format(Math.round(number));
    }
}
