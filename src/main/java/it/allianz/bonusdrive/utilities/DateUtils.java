package it.allianz.bonusdrive.utilities;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Utility date formatter
 */
public class DateUtils {

    private static final String TAG = "d";

    /**
     * @param date until need to check  date if it is After Now
     * @return if yes / no
     */
    public static boolean isNowAfter(Date date) {
        // True only when date lies strictly before the current instant. An equal instant gives
        // false.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, 0);

        Date newDate = calendar.getTime();
        Timber.d("%s", newDate);
        return newDate.after(date);
    }

    /**
     * @param date until need to check  date if it is within 30 days After Now
     * @return if yes / no
     */
    public static boolean isWithin30DaysAfter(Date date) {

        // True when now is strictly after date and strictly before date plus 30 days. A date 10
        // days ago gives true, and one 40 days ago gives false.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        Date newDate = calendar.getTime();

        Calendar after30DaysCalendar = Calendar.getInstance();
        after30DaysCalendar.setTime(date);
        after30DaysCalendar.add(Calendar.DAY_OF_YEAR, 30);
        Date after30Date = after30DaysCalendar.getTime();

        Timber.d("%s Now ", newDate);
        Timber.d("%s after 30", after30Date);

        return newDate.after(date) && newDate.before(after30Date);
    }

    /**
     * @param date until need to check  date if it is within  15 days After Now
     * @return if yes / no
     */
    public static boolean isAfter15DaysFromNow(Date date) {
        // True for any date earlier than now plus 15 days, including all past dates. 10 days ahead
        // gives true, 20 days ahead gives false.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, 15);
        Date newDate = calendar.getTime();
        Timber.d("%s", newDate);

        return newDate.after(date);
    }

    /**
     * @param date1 from data
     * @param date2 until need to check  date if it is within  7 days After specific date
     * @return if yes / no
     */
    public static boolean isAfter7DaysFrom(Date date1, Date date2) {
        // True when date2 is earlier than date1 plus 7 days. date2 five days after date1 gives
        // true, nine days after gives false.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        calendar.add(Calendar.DAY_OF_YEAR, 7);
        Date newDate1 = calendar.getTime();
        Timber.d("%s", newDate1);
        return newDate1.after(date2);
    }

    /**
     * @param date checks  date if it is within  30 days After Now
     * @return if yes or no
     */
    public static boolean isAfter30DaysFromNow(Date date) {
        // True for any date earlier than now plus 30 days, past dates included.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, 30);
        Date newDate = calendar.getTime();
        Timber.d("%s", newDate);

        return newDate.after(date);
    }

    /**
     * @param date checks  if 30 days older than now
     * @return if yes / no
     */
    public static boolean isOlderThan30Days(Date date) {
        // True when date is earlier than now minus 30 days. 31 days ago gives true, 29 days ago
        // gives false.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, -30);
        Date newDate = calendar.getTime();

        Timber.d("%s", newDate);

        return newDate.after(date);
    }

    /**
     * Function that formats a time in hours as hours, minutes and seconds
     *
     * @param d time in hours
     * @return the time as hh:mm:ss
     */
    public static String formatHours(double d) {
        // Every part is truncated, not rounded. 1.5 gives 01:30:00 and 0.25 gives 00:15:00.
        int hour = (int) d;
        int minutes = (int) ((d - hour) * 60);
        int seconds = (int) (((d - hour) - minutes / 60.0) * 60 * 60);
        return String.format(Locale.getDefault(), "%1$02d:%2$02d:%3$02d", hour, minutes, seconds);
    }

    /**
     * Converts a String to a date
     *
     * @param string  text of the date
     * @param pattern specific date format
     * @return Data object
     */
    public static Date parseDate(String string, String pattern) {
        Date date = null;
        // Month and day names are read in Italian, in the device default time zone. Returns null
        // when the text does not match the pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ITALY);
        try {
            date = sdf.parse(string);
        } catch (ParseException e) {
            Timber.e(e, "could not parse string");
        }
        return date;
    }

    /**
     * Calculates the difference in days between two dates
     *
     * @param date1 the date from
     * @param date2 the date to
     * @return the difference in days
     */
    public static int daysBetween(Date date1, Date date2) {
        // A null on either side yields 0. The result is positive when date2 is later than date1.
        if (date1 == null || date2 == null) {
            return 0;
        }
        long differenceMillis = date2.getTime() - date1.getTime();
        return millisToDays(differenceMillis);
    }

    /**
     * Calculates the difference in days from the actual date
     *
     * @param date1 the date to compare
     * @return difference in days from the actual date
     */
    public static int daysFromToday(Date date1) {

        Calendar calendar1 = Calendar.getInstance();
        // A null date counts as today, giving 0. Future dates give positive results.
        if (date1 == null) {
            date1 = new Date();
        }
        calendar1.setTime(date1);
        calendar1.clear(Calendar.HOUR);
        calendar1.clear(Calendar.MINUTE);
        calendar1.clear(Calendar.SECOND);
        calendar1.clear(Calendar.MILLISECOND);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(new Date());
        calendar2.clear(Calendar.HOUR);
        calendar2.clear(Calendar.MINUTE);
        calendar2.clear(Calendar.SECOND);
        calendar2.clear(Calendar.MILLISECOND);

        long difference = calendar1.getTime().getTime() - calendar2.getTime().getTime();
        return millisToDays(difference);
    }

    public static int millisToDays(long differenceMillis) {
        // One day is 86,400,000 ms, which still fits in int arithmetic. Division truncates toward
        // zero, so 36 hours gives 1 and minus 36 hours gives -1.
        return (int) (differenceMillis / (24 * 60 * 60 * 1000));
    }

    /**
     * Calculates the difference in days from the actual date
     *
     * @param date1 the date to compare
     * @return difference in days from the actual date
     */
    public static int daysSince(Date date1) {

        Calendar calendar1 = Calendar.getInstance();
        // A null date counts from the epoch start. Past dates give positive results.
        if (date1 == null) {
            date1 = new Date(0);
        }
        calendar1.setTime(date1);
        calendar1.clear(Calendar.HOUR);
        calendar1.clear(Calendar.MINUTE);
        calendar1.clear(Calendar.SECOND);
        calendar1.clear(Calendar.MILLISECOND);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(new Date());
        calendar2.clear(Calendar.HOUR);
        calendar2.clear(Calendar.MINUTE);
        calendar2.clear(Calendar.SECOND);
        calendar2.clear(Calendar.MILLISECOND);

        long difference = calendar2.getTime().getTime() - calendar1.getTime().getTime();
        return millisToDays(difference);
    }

    public static long getShutdownDateMillis() {
        int year = 0;
        int month = 0;
        int day = 0;
        String shutdownDate = "20191015";

        // The digits are read by position: 0-4 year, 4-6 month, 6-8 day. If parsing fails, the
        // fields stay 0.
        if (!TextUtils.isEmpty(shutdownDate)) {
            try {
                year = Integer.parseInt(TextUtils.substring(shutdownDate, 0, 4));
                month = Integer.parseInt(TextUtils.substring(shutdownDate, 4, 6));
                day = Integer.parseInt(TextUtils.substring(shutdownDate, 6, 8));

            } catch (NumberFormatException e) {
                Timber.tag(TAG).e(e, "getProspectShutdownDateInMillis: ");
            }
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    public static String formatDateOrEmpty(Date date, String pattern) {
        // Null and the epoch instant both format as an empty string.
        if (date == null || date.equals(new Date(0)))
            return "";

        // Output uses Italian month names in CET, whatever the device zone or locale.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ITALY);
        sdf.setTimeZone(TimeZone.getTimeZone("CET"));

        if (date.toString().equals("0")) {
            date = new Date(0);
        }
        return sdf.format(date);
    }

    public static String formatLocalizedDate(final Date date, int format) {
        // format is a DateFormat style constant such as DateFormat.LONG. The wording is Italian.
        final DateFormat formatter = DateFormat.getDateInstance(format, Locale.ITALY);
        formatter.setTimeZone(TimeZone.getTimeZone("CET"));
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(date);
    }

    public static String formatDateCet(Date date, String pattern) {

        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ITALY);
        // Output is always CET with Italian names, independent of device settings.
        sdf.setTimeZone(TimeZone.getTimeZone("CET"));
        return sdf.format(date);

    }

    public static boolean isAfterShutdownDate() {
        long shutdownDate = getShutdownDateMillis();
        long today = System.currentTimeMillis();
        // Inclusive: true from the shutdown instant itself onward.
        return today >= shutdownDate;
    }

    public static boolean isAfter90DaysFromNow(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, 90);
        Date newDate = calendar.getTime();

        // True for any date earlier than now plus 90 days, past dates included.
        return newDate.after(date);
    }

    /**
     * Formats a date from contract expirancy date. Adds 1 year and removes 3 months
     *
     * @param date date that will be formatted (mandatory)
     */
    public static String formatExpiryDate(final Date date) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The net shift is plus nine months, so 15 March becomes 15 December. Month ends clamp, so
        // 31 May ends on the last day of the following February. Output goes through
        // formatDateOrEmpty, which means CET and Italian month names.
        cal.add(Calendar.YEAR, 1);
        cal.add(Calendar.MONTH, -3);
        return DateUtils.formatDateOrEmpty(cal.getTime(), "dd MMMM yyyy");
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Negative days subtract. Month and year rollover are handled, so 30 January plus 3 gives
        // 2 February.
        calendar.add(Calendar.DATE, days);  // number of days to add, can also use Calendar.DAY_OF_MONTH in place of Calendar.DATE
        return calendar.getTime();
    }
}
