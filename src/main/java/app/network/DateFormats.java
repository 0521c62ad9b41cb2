/*
 * Formats a Date as text with milliseconds and a literal trailing Z, using the default time zone
 * and locale.
 */
package app.network;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateFormats {

    public static String formatTimestamp(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS'Z'");
        return dateFormat.format(date);
    }

}
