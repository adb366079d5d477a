package group.flowbird.mpp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import group.flowbird.mpp.model.DateHolder;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reading of the server's date-times and formatting of dates, times and durations for display.
 * The server writes date-times as "yyyy-MM-dd'T'HH:mm:ss'Z'" in UTC; displayed values use the
 * device's zone.
 */
public final class DateUtils {

    /**
     * Date-time patterns accepted from the server, tried in this order. The quoted 'Z' is read as
     * UTC; the X patterns read an explicit offset.
     */
    private static final String[] SERVER_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd"
    };

    private DateUtils() {
    }

    /**
     * Reads a server date-time. A value ending in Z is UTC; a value without a zone is read in the
     * device's zone. Returns null for null or unreadable text.
     */
    public static Date getDateFromString(String date) {
        return getDateFromString(date, null);
    }

    /**
     * Reads a server date-time. A value ending in Z is UTC; a value with an offset uses that
     * offset; a value without a zone is read in the given IANA zone (the device's zone when none
     * is given). Returns null for null or unreadable text.
     */
    public static Date getDateFromString(String date, String timeZone) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        String text = date.trim();
        TimeZone zone = TextUtils.isEmpty(timeZone) ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone);
        for (String pattern : SERVER_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            format.setTimeZone(pattern.endsWith("'Z'") ? TimeZone.getTimeZone("UTC") : zone);
            ParsePosition position = new ParsePosition(0);
            Date parsed = format.parse(text, position);
            // Only a pattern that reads the whole text counts.
            if (parsed != null && position.getIndex() == text.length()) {
                return parsed;
            }
        }
        return null;
    }

    /**
     * True when the date falls on the current day in the device's zone.
     */
    public static boolean isToday(Date date) {
        return date != null && android.text.format.DateUtils.isToday(date.getTime());
    }

    private static String formatTime(Date date, boolean is24HourFormat) {
        return new SimpleDateFormat(is24HourFormat ? "HH:mm" : "h:mm a", Locale.getDefault()).format(date);
    }

    /**
     * The time of the date, preceded by its short date when showDate is set.
     */
    public static String formatDate(Date date, boolean showDate, boolean is24HourFormat) {
        if (date == null) {
            return "";
        }
        String time = formatTime(date, is24HourFormat);
        if (showDate) {
            return java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault()).format(date) + " " + time;
        }
        return time;
    }

    /**
     * Same as formatDate, in the 12 or 24 hour format the device is set to.
     */
    public static String formatDate(Context context, Date date, boolean showDate) {
        return formatDate(date, showDate, DateFormat.is24HourFormat(context));
    }

    /**
     * The date of a long-term ticket: abbreviated weekday, day, abbreviated month and year.
     */
    public static String longTermTicketDateFormatDate(Context context, Date date) {
        if (date == null) {
            return "";
        }
        return android.text.format.DateUtils.formatDateTime(context, date.getTime(),
                android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY | android.text.format.DateUtils.FORMAT_ABBREV_WEEKDAY
                        | android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_ABBREV_MONTH
                        | android.text.format.DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * The date of a long-term ticket followed by its time.
     */
    public static String longTermTicketDateFormat(Context context, Date date, boolean is24HourFormat) {
        if (date == null) {
            return "";
        }
        return longTermTicketDateFormatDate(context, date) + " " + formatTime(date, is24HourFormat);
    }

    /**
     * The date and time of a ticket in its history details.
     */
    public static String longTermTicketDateFormatHistory(Context context, Date date, boolean is24HourFormat) {
        return longTermTicketDateFormat(context, date, is24HourFormat);
    }

    /**
     * The short text of a duration, e.g. "1h30min"; empty for no duration.
     */
    public static String getShortNotEmptyDate(Context context, DateHolder dateHolder) {
        if (dateHolder == null) {
            return "";
        }
        return dateHolder.getShortMode(context);
    }

    /**
     * A duration held in the hour and minute fields of a date, e.g. "2h 05min"; the date is
     * prepended when showDate is set.
     */
    public static String formatDuration(Date date, boolean showDate, boolean is24HourFormat, String hourLabel, String minuteLabel) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        String duration;
        if (hours > 0) {
            duration = String.format(Locale.getDefault(), "%d%s %02d%s", hours, hourLabel, minutes, minuteLabel);
        } else {
            duration = String.format(Locale.getDefault(), "%d%s", minutes, minuteLabel);
        }
        if (showDate) {
            return formatDate(date, true, is24HourFormat) + " " + duration;
        }
        return duration;
    }

    /**
     * The end of a session: its time when it is today, otherwise its date and time.
     */
    public static String getUntilDateStr(Context context, Date date) {
        return formatDate(context, date, !isToday(date));
    }

    /**
     * The end time shown under the duration wheel: the time when it is today, otherwise the
     * abbreviated weekday, day and month before it.
     */
    public static String formatWheelDate(Date date, boolean is24HourFormat) {
        if (date == null) {
            return "";
        }
        String time = formatTime(date, is24HourFormat);
        if (isToday(date)) {
            return time;
        }
        return new SimpleDateFormat("EEE d MMM", Locale.getDefault()).format(date) + " " + time;
    }

    /**
     * A zone offset in milliseconds as "GMT+hh:mm", e.g. 3600000 gives "GMT+01:00".
     */
    public static String createGmtOffsetString(int offsetMillis) {
        int offsetMinutes = Math.abs(offsetMillis) / 60000;
        char sign = offsetMillis < 0 ? '-' : '+';
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    /**
     * An ISO 8601 duration from a number of seconds, e.g. 5400 gives "PT1H30M" and 0 gives "PT0S".
     */
    public static String iso860DurationStringFromSeconds(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        StringBuilder builder = new StringBuilder("PT");
        if (hours > 0) {
            builder.append(hours).append('H');
        }
        if (minutes > 0) {
            builder.append(minutes).append('M');
        }
        if (secs > 0 || (hours == 0 && minutes == 0)) {
            builder.append(secs).append('S');
        }
        return builder.toString();
    }
}
