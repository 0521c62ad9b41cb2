package it.allianz.bonusdrive.utilities;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.R;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * The Text Format Utils Class.
 */
@SuppressWarnings("ALL")
public class TextFormatUtils {

    private static String capitalizeFirst(String text) {
        boolean isNullOrEmpty = (text == null || text.isEmpty());
        text = isNullOrEmpty ? "" : (Character.isUpperCase(text.charAt(0)) ? text : (Character.toUpperCase(text.charAt(0)) + text.substring(1)));
        return text;
    }

    /**
     * Span number with label span.
     *
     * @param number the number
     * @param label the label
     * @return the span
     */
    public static SpannableString spanNumberWithLabel(int number, String label) {
        return spanValueWithLabel(number + "", label);
    }

    /**
     * Span value with label spannable string.
     *
     * @param value the value
     * @param label the label
     * @return the string
     */
    public static SpannableString spanValueWithLabel(String value, String label) {
        String numberWLabel = value + ' ' + label;
        SpannableString spannableString = new SpannableString(numberWLabel);

        CharacterStyle span = new RelativeSizeSpan(1.5f); // 1.5x
        spannableString.setSpan(span, 0 // Start
                , value.length() // End
                , 0 // Flags
                );

        span = new StyleSpan(android.graphics.Typeface.BOLD);
        spannableString.setSpan(span, 0 // Start
                , value.length() // End
                , 0 // Flags
                );

        return spannableString;
    }

    private static String truncateText(String text) {
        return text.length() > 20 ? text.substring(0, 20) : text;
    }

    /**
     * Formatted string.
     *
     * @param stringInput the string input
     * @return the string
     */
    public static String formatKilometres(String stringInput) {
        int inputNmbr = Integer.valueOf(stringInput);
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(inputNmbr / 1000f);
    }

    /**
     * The format plate code.
     *
     * @param plateCode the plate code string.
     * @return the plate string.
     */
    public static String formatPlateCode(String plateCode) {
        StringBuilder builder = new StringBuilder(plateCode);
        if (plateCode.length() >= 3) {
            builder.insert(2, " ");
        }
        if (plateCode.length() >= 6 && Character.isDigit(plateCode.charAt(4))) {
            builder.insert(6, " ");
        }

        return builder.toString().toUpperCase();
    }

    /**
     * Gets device name.
     *
     * @return the device name
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeFirst(truncateText(model));
        } else {
            return capitalizeFirst(truncateText(manufacturer + " " + model));
        }
    }

    /**
     * Gets footer button label.
     *
     * @param policyEndDate the policy end date
     * @return the footer button label
     */
    public static String getFooterButtonLabel(Date policyEndDate) {
        int labelRes = !DateUtils.isAfter90DaysFromNow(policyEndDate)
                ? R.string.prospect_home_screen_footer_button_find_a_agency
                : R.string.prospect_home_screen_footer_button_buy_in_agency;
        return BonusDriveApplication.getInstance().getString(labelRes);
    }

    /**
     * The Spanned from HTML.
     *
     * @param html The html string
     * @return  the spanned text.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, 0);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Unescape escaped new line sequences.
     *
     * @param s A String to unescape.
     * @return unescaped String
     */
    public static String unescapeNewlines(String s) {
        return TextUtils.isEmpty(s) ? s : s.replace("\\n", "\n");
    }
}
