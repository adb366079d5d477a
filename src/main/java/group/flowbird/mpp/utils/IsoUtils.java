package group.flowbird.mpp.utils;

import group.flowbird.mpp.model.DateHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Reading of ISO 8601 durations ("P1DT2H30M", "PT15M") into DateHolders, and of times written in
 * a given zone.
 */
public final class IsoUtils {

    private static final Pattern DURATION = Pattern.compile(
            "^P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)(?:[.,]\\d+)?S)?)?$");

    private IsoUtils() {
    }

    private static int group(Matcher matcher, int index) {
        String value = matcher.group(index);
        return value != null ? Integer.parseInt(value) : 0;
    }

    /**
     * Each unit of the duration goes to its own field, e.g. "P1DT2H30M" gives day 1, hour 2,
     * minute 30. Returns null for null text; text that is not a duration gives an empty holder.
     */
    public static DateHolder formatDate(String duration) {
        if (duration == null) {
            return null;
        }
        DateHolder dateHolder = new DateHolder();
        Matcher matcher = DURATION.matcher(duration.trim());
        if (matcher.matches()) {
            dateHolder.setYear(group(matcher, 1));
            dateHolder.setMonth(group(matcher, 2));
            dateHolder.setWeek(group(matcher, 3));
            dateHolder.setDay(group(matcher, 4));
            dateHolder.setHour(group(matcher, 5));
            dateHolder.setMinute(group(matcher, 6));
            dateHolder.setSeconds(group(matcher, 7));
        }
        return dateHolder;
    }

    /**
     * Reads the duration held as the text of the element; null for a null element.
     */
    public static DateHolder formatDate(Element element) {
        return element != null ? formatDate(element.getTextContent()) : null;
    }

    /**
     * An hourly reminder delay is kept in minutes only, e.g. "PT1H15M" gives minute 75.
     */
    public static DateHolder formatDateForHourlyReminder(String duration) {
        DateHolder parsed = formatDate(duration);
        if (parsed == null) {
            return null;
        }
        DateHolder dateHolder = new DateHolder();
        dateHolder.setMinute((int) (parsed.getDurationInSeconds() / 60));
        return dateHolder;
    }

    /**
     * A long-term reminder delay is kept in days and hours, e.g. "PT36H" gives day 1, hour 12.
     */
    public static DateHolder formatDateForLongReminder(String duration) {
        DateHolder parsed = formatDate(duration);
        if (parsed == null) {
            return null;
        }
        long hours = parsed.getDurationInSeconds() / 3600;
        DateHolder dateHolder = new DateHolder();
        dateHolder.setDay((int) (hours / 24));
        dateHolder.setHour((int) (hours % 24));
        return dateHolder;
    }

    /**
     * Reads a time written with the given format in the given zone, e.g. "GMT". The zone is set on
     * the format itself.
     */
    public static Date getLocalizedTime(String time, SimpleDateFormat format, String timeZone) throws ParseException {
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.parse(time);
    }

    /**
     * Splits a span of milliseconds into years, months, days, hours and minutes, counted on the
     * calendar of the given zone from the epoch. A negative span counts as zero.
     */
    public static DateHolder parseTimeCount(long millis, String timeZone) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        calendar.setTimeInMillis(Math.max(millis, 0L) - TimeZone.getTimeZone(timeZone).getOffset(0L));
        DateHolder dateHolder = new DateHolder();
        dateHolder.setYear(calendar.get(Calendar.YEAR) - 1970);
        dateHolder.setMonth(calendar.get(Calendar.MONTH));
        dateHolder.setDay(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        dateHolder.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        dateHolder.setMinute(calendar.get(Calendar.MINUTE));
        dateHolder.setSeconds(calendar.get(Calendar.SECOND));
        return dateHolder;
    }
}
