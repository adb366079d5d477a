/*
 * Holds a duration or date split into units (years, months, weeks, days, hours, minutes, seconds)
 * and turns it into a Date, a total in seconds, JSON, or localized text in long, short and
 * two-line HTML forms. Unit labels come from the nested DurationShortLongWrapper, a static map of
 * string resource ids that init() must fill before any text method runs. Each text form is built
 * once and then cached. The long and short forms fold weeks into days on the object itself, so the
 * order of calls changes what getWeek, getDay, getJSON and getTwoLinesValue see afterwards.
 */
package group.flowbird.mpp.model;

import android.content.Context;

import group.flowbird.mpp.R;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable with all fields, so the cached Calendar and cached text travel with a serialized
 * holder and a deserialized one returns the same text it rendered before.
 */
public class DateHolder implements Serializable {
    private static final long serialVersionUID = -786147999727784319L;

    /**
     * Unit counts; setters store any int without checks, and the text methods only print a unit
     * whose count is above zero.
     */
    private int year;
    private int month;
    private int week;
    private int day;
    private int hour;
    private int minute;
    private int seconds;

    /**
     * Built lazily by getDate from the fields at that moment and never rebuilt, so setters called
     * after the first getDate do not change the returned Date.
     */
    private GregorianCalendar calendar;

    /**
     * Filled on the first call of getLongMode, getShortMode and getTwoLinesValue; no setter clears
     * them, so later field changes never reach the text.
     */
    private String longModeCache;
    private String shortModeCache;
    private String twoLinesCache;

    /**
     * Starts with an HTML line break so a lone value sits on the second line of a two-line
     * display, matching the layout of formatLinePair.
     */
    private String formatLine(int value, String typeSuffix) {
        return String.format("<br/>%d%s", value, typeSuffix);
    }

    /**
     * Puts the larger unit on the first line and the smaller on the second, e.g. 1, a year suffix,
     * 3, a month suffix gives 1 and its suffix, a line break, then 3 and its suffix.
     */
    private String formatLinePair(int value1, String typeSuffix1, int value2, String typeSuffix2) {
        return String.format("%d%s<br/>%d%s", value1, typeSuffix1, value2, typeSuffix2);
    }

    /**
     * Returns null for a null object; each missing key reads as 0. Seconds is read here although
     * getJSON does not write it.
     */
    public static DateHolder fromJSON(JSONObject j) {
        if (j != null) {
            DateHolder d = new DateHolder();
            d.setYear(j.optInt("year", 0));
            d.setMonth(j.optInt("month", 0));
            d.setWeek(j.optInt("week", 0));
            d.setDay(j.optInt("day", 0));
            d.setHour(j.optInt("hour", 0));
            d.setMinute(j.optInt("minute", 0));
            d.setSeconds(j.optInt("seconds", 0));
            return d;
        } else {
            return null;
        }
    }

    /**
     * Used to retrieve the holded value as a {@link java.util.Date} instance.
     *
     * @return The holded value as a {@link java.util.Date} instance.
     */
    public Date getDate() {
        // Week and seconds are not used, and month goes straight to GregorianCalendar, which
        // counts months from 0 for January.
        if (calendar == null) {
            calendar = new GregorianCalendar(year, month, day, hour, minute);
        }
        return calendar.getTime();
    }

    public int getDay() {
        return day;
    }
    /**
     * Used to retrieve the holded value as the total number of seconds contained in the holded value.
     *
     * @return The holded value as the total number of seconds contained in the holded value.
     */
    public long getDurationInSeconds() {
        // Uses 365-day years and 30-day months and leaves seconds out; e.g. day 1, hour 2, minute
        // 30 gives 86400 + 7200 + 1800 = 95400.
        return (year * 365 * 24 * 60 * 60) + 0L + (month * 30 * 24 * 60 * 60) +
                (week * 7 * 24 * 60 * 60) + (day * 24 * 60 * 60) + (hour * 60 * 60) + (minute * 60);
    }

    public int getHour() {
        return hour;
    }

    public String getHourMinuteDisplayDuration(Context context) {
        // Formats with the default locale and pads minutes to two digits, so hour 1 and minute 5
        // give 1, the hour suffix, 05, then the minute suffix.
        return String.format(Locale.getDefault(), "%d%s%02d%s", hour, DurationShortLongWrapper.getHourShort(context), minute, DurationShortLongWrapper.getMinuteShort(context));
    }

    public JSONObject getJSON() {
        try {
            // Writes every unit except seconds, so a round trip through fromJSON brings seconds
            // back as 0.
            return new JSONObject().put("year", year).put("month", month).put("week", week).put("day", day).put("hour", hour).put("minute", minute);
        } catch (JSONException e) {
            e.printStackTrace();
            // On failure the stack trace is printed and the caller gets null instead of an
            // exception.
            return null;
        }
    }

    public String getLongDay(Context context) {
        return String.format("%d%s", day, DurationShortLongWrapper.getDayLong(context));
    }

    public String getLongHour(Context context) {
        return String.format("%d%s", hour, DurationShortLongWrapper.getHourLong(context));
    }

    public String getLongMinute(Context context) {
        return String.format("%d%s", minute, DurationShortLongWrapper.getMinuteLong(context));
    }

    /**
     * Keeps at most two units, largest first. Year and month are added whenever positive; day,
     * hour and minute only while fewer than two are in. Each unit is followed by a space except
     * minute, and month, day, hour and minute switch to the plural label above 1. E.g. month 2,
     * week 1, day 3, hour 5 gives 2 with the months label, then 10 with the days label, and hour
     * is dropped.
     */
    public String getLongMode(Context context) {
        if (longModeCache == null) {
            StringBuilder formatter = new StringBuilder();
            int addedUnits = 0;
            if (year > 0) {
                // Year always uses the singular long label, whatever its count.
                formatter.append(year).append(' ').append(DurationShortLongWrapper.getYearLong(context)).append(' ');
                addedUnits++;
            }
            if (month > 0) {
                formatter.append(month).append(' ');
                if (month > 1) {
                    formatter.append(DurationShortLongWrapper.getMonthLongPlural(context));
                } else {
                    formatter.append(DurationShortLongWrapper.getMonthLong(context));
                }
                formatter.append(' ');
                addedUnits++;
            }
            // Folds weeks into days on the object itself and zeroes week, so the change persists
            // after this call; the total from getDurationInSeconds stays the same.
            if (week > 0) {
                day += (week * 7);
                week = 0;
            }
            // With both year and month present the two-unit cap is already reached, so days, hours
            // and minutes are all dropped.
            if (day > 0 && addedUnits < 2) {
                formatter.append(day).append(' ');
                if (day > 1) {
                    formatter.append(DurationShortLongWrapper.getDayLongPlural(context));
                } else {
                    formatter.append(DurationShortLongWrapper.getDayLong(context));
                }
                formatter.append(' ');
                addedUnits++;
            }
            if (hour > 0 && addedUnits < 2) {
                formatter.append(hour).append(' ');
                if (hour > 1) {
                    formatter.append(DurationShortLongWrapper.getHourLongPlural(context));
                } else {
                    formatter.append(DurationShortLongWrapper.getHourLong(context));
                }
                formatter.append(' ');
                addedUnits++;
            }
            if (minute > 0 && addedUnits < 2) {
                formatter.append(minute).append(' ');
                if (minute > 1) {
                    formatter.append(DurationShortLongWrapper.getMinuteLongPlural(context));
                } else {
                    formatter.append(DurationShortLongWrapper.getMinuteLong(context));
                }
            }
            longModeCache = formatter.toString();
        }
        return longModeCache;
    }

    public String getLongMonth(Context context) {
        return String.format("%d%s", month, DurationShortLongWrapper.getMonthLong(context));
    }

    public String getLongWeek(Context context) {
        return String.format("%d%s", week, DurationShortLongWrapper.getWeekLong(context));

    }

    public String getLongYear(Context context) {
        return String.format("%d%s", year, DurationShortLongWrapper.getYearLong(context));
    }

    public int getMinute() {
        return minute;
    }

    public String getShortDay(Context context) {
        return String.format("%d%s", day, DurationShortLongWrapper.getDayShort(context));
    }

    public String getShortHour(Context context) {
        return String.format("%d%s", hour, DurationShortLongWrapper.getHourShort(context));
    }

    public String getShortMinute(Context context) {
        return String.format("%d%s", minute, DurationShortLongWrapper.getMinuteShort(context));
    }

    public String getShortMode(Context context) {
        return getShortMode(context, false);
    }

    /**
     * Only the first call builds the text, so that call's shouldBeSeparated decides the spacing
     * for every later call, including calls through the one-argument overload. Same two-unit rule
     * as getLongMode, but short suffixes are glued to the number and units are spaced only when
     * separated.
     */
    public String getShortMode(Context context, boolean shouldBeSeparated) {
        if (shortModeCache == null) {
            StringBuilder formatter = new StringBuilder();
            int addedUnits = 0;
            if (year > 0) {
                formatter.append(year).append(DurationShortLongWrapper.getYearShort(context));
                addedUnits++;
            }
            if (month > 0) {
                if (shouldBeSeparated && formatter.length() > 0) {
                    formatter.append(" ");
                }
                formatter.append(month).append(DurationShortLongWrapper.getMonthShort(context));
                addedUnits++;
            }
            // Same fold of weeks into days as in getLongMode, changing week and day on the object.
            if (week > 0) {
                day += (week * 7);
                week = 0;
            }
            if (day > 0 && addedUnits < 2) {
                if (shouldBeSeparated && formatter.length() > 0) {
                    formatter.append(" ");
                }
                formatter.append(day).append(DurationShortLongWrapper.getDayShort(context));
                addedUnits++;
            }
            if (hour > 0 && addedUnits < 2) {
                if (shouldBeSeparated && formatter.length() > 0) {
                    formatter.append(" ");
                }
                formatter.append(String.format("%d%s", hour, DurationShortLongWrapper.getHourShort(context)));
                addedUnits++;
            }
            if (minute > 0 && addedUnits < 2) {
                if (shouldBeSeparated && formatter.length() > 0) {
                    formatter.append(" ");
                }
                formatter.append(String.format("%d%s", minute, DurationShortLongWrapper.getMinuteShort(context)));
            } else if (formatter.length() == 0) {
                if (seconds > 0) {
                    formatter.append(String.format("%d%s", seconds, DurationShortLongWrapper.getSecondsShort(context)));
                } else {
                    formatter.append(String.format("1%s", DurationShortLongWrapper.getMinuteShort(context)));
                }
            }
            shortModeCache = formatter.toString();
        }
        return shortModeCache;
    }

    /**
     * Chooses the two largest present units in a fixed order: year with month, month with week or
     * day, week with day, day with hour, hour with minute. A unit whose partner is zero goes alone
     * on the second line. Week is read as stored, so after getLongMode or getShortMode the weeks
     * already show up as days.
     */
    public String getTwoLinesValue(Context context) {
        if (twoLinesCache == null) {
            if (year > 0) {
                if (month > 0) {
                    twoLinesCache = formatLinePair(year, DurationShortLongWrapper.getYearShort(context), month, DurationShortLongWrapper.getMonthShort(context));
                } else {
                    twoLinesCache = formatLine(year, DurationShortLongWrapper.getYearShort(context));
                }
            } else if (month > 0) {
                if (week > 0) {
                    twoLinesCache = formatLinePair(month, DurationShortLongWrapper.getMonthShort(context), week, DurationShortLongWrapper.getWeekShort(context));
                } else if (day > 0) {
                    twoLinesCache = formatLinePair(month, DurationShortLongWrapper.getMonthShort(context), day, DurationShortLongWrapper.getDayShort(context));
                } else {
                    twoLinesCache = formatLine(month, DurationShortLongWrapper.getMonthShort(context));
                }
            } else if (week > 0) {
                if (day > 0) {
                    twoLinesCache = formatLinePair(week, DurationShortLongWrapper.getWeekShort(context), day, DurationShortLongWrapper.getDayShort(context));
                } else {
                    twoLinesCache = formatLine(week, DurationShortLongWrapper.getWeekShort(context));
                }
            } else if (day > 0) {
                if (hour > 0) {
                    // A single day uses the short suffix; more than one day uses the long plural
                    // label.
                    if (day == 1) {
                        twoLinesCache = formatLinePair(day, DurationShortLongWrapper.getDayShort(context), hour, DurationShortLongWrapper.getHourShort(context));
                    } else {
                        twoLinesCache = formatLinePair(day, DurationShortLongWrapper.getDayLongPlural(context), hour, DurationShortLongWrapper.getHourShort(context));
                    }
                } else {
                    if (day == 1) {
                        twoLinesCache = formatLine(day, DurationShortLongWrapper.getDayShort(context));
                    } else {
                        twoLinesCache = formatLine(day, DurationShortLongWrapper.getDayLongPlural(context));
                    }
                }
            } else if (hour > 0) {
                if (minute > 0) {
                    String displayHour = DurationShortLongWrapper.getHourShort(context);
                    String displayMinute = DurationShortLongWrapper.getMinuteShort(context);
                    // Hour is space-padded to width 2 and minute zero-padded, e.g. hour 3 and
                    // minute 5 give " 3" and "05".
                    twoLinesCache = String.format("%2d%s<br/>%02d%s", hour, displayHour, minute, displayMinute);
                } else {
                    twoLinesCache = formatLine(hour, DurationShortLongWrapper.getHourShort(context));
                }
            } else {
                // Also covers an all-zero holder, which renders as 0 with the minute suffix on the
                // second line.
                twoLinesCache = formatLine(minute, DurationShortLongWrapper.getMinuteShort(context));
            }
        }
        return twoLinesCache;
    }

    public int getWeek() {
        return week;
    }

    /**
     * Seconds are not checked, so a holder with only seconds set counts as empty.
     */
    public boolean isEmpty() {
        return year == 0 && month == 0 && week == 0 && day == 0 && hour == 0 && minute == 0;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setSeconds(int seconds){
        this.seconds = seconds;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Classes whose names are in the form XXXShortLong do possess at least the short and long
     * representations of this XXX type, and optionally the long plural variant.
     */
    public static final class DurationShortLong {
        /**
         * String resource ids for one unit's short, long and long plural labels.
         */
        private int shortRes;
        private int longRes;
        private int longPluralRes;

        /**
         * Any failure, such as an id with no matching resource, yields an empty string rather than
         * an exception, so text falls back to bare numbers.
         */
        private String getStringOrEmpty(Context c, int resId) {
            try {
                return c.getString(resId);
            } catch (Exception e) {
                return "";
            }
        }

        DurationShortLong(int shortRes, int longRes, int longPluralRes) {
            this.shortRes = shortRes;
            this.longRes = longRes;
            this.longPluralRes = longPluralRes;
        }

        String getLong(Context c) {
            return getStringOrEmpty(c, longRes);
        }

        String getLongPlural(Context c) {
            return getStringOrEmpty(c, longPluralRes);
        }

        String getShort(Context c) {
            return getStringOrEmpty(c, shortRes);
        }
    }

    /**
     * Gives access to the short and long representations of the various time durations,
     * keyed by unit. {@link #init()} must be called before any lookup.
     */
    public static final class DurationShortLongWrapper {
        /**
         * Shared by all holders and filled only by init. Before init every getter finds no entry
         * and throws NullPointerException. Keys are the unit names used by the getters.
         */
        private static final Map<String, DurationShortLong> durationsByUnit = new HashMap<>(5);

        public static String getDayLong(Context c) {
            return durationsByUnit.get("day").getLong(c);
        }

        public static String getDayLongPlural(Context c) {
            return durationsByUnit.get("day").getLongPlural(c);
        }

        public static String getDayShort(Context c) {
            return durationsByUnit.get("day").getShort(c);
        }

        public static String getHourLong(Context c) {
            return durationsByUnit.get("hour").getLong(c);
        }

        public static String getHourLongPlural(Context c) {
            return durationsByUnit.get("hour").getLongPlural(c);
        }

        public static String getHourShort(Context c) {
            return durationsByUnit.get("hour").getShort(c);
        }

        public static String getMinuteLong(Context c) {
            return durationsByUnit.get("minute").getLong(c);
        }

        public static String getMinuteLongPlural(Context c) {
            return durationsByUnit.get("minute").getLongPlural(c);
        }

        public static String getMinuteShort(Context c) {
            return durationsByUnit.get("minute").getShort(c);
        }

        public static String getMonthLong(Context c) {
            return durationsByUnit.get("month").getLong(c);
        }

        public static String getMonthLongPlural(Context c) {
            return durationsByUnit.get("month").getLongPlural(c);
        }

        public static String getMonthShort(Context c) {
            return durationsByUnit.get("month").getShort(c);
        }

        public static String getSecondsShort(Context c){
            return durationsByUnit.get("second").getShort(c);
        }

        public static String getWeekLong(Context c) {
            return durationsByUnit.get("week").getLong(c);
        }

        public static String getWeekShort(Context c) {
            return durationsByUnit.get("week").getShort(c);
        }

        public static String getYearLong(Context c) {
            return durationsByUnit.get("year").getLong(c);
        }

        public static String getYearLongPlural(Context c) {
            return durationsByUnit.get("year").getLongPlural(c);
        }

        public static String getYearShort(Context c) {
            return durationsByUnit.get("year").getShort(c);
        }

        /**
         * Calling init again only replaces each entry with an equal one. Year and week reuse their
         * long label as the plural, and second uses one resource for all three forms.
         */
        public static void init() {
            durationsByUnit.put("year", new DurationShortLong(R.string.general_year, R.string.general_long_year, R.string.general_long_year));
            durationsByUnit.put("month", new DurationShortLong(R.string.general_month, R.string.general_long_month, R.string.general_long_months));
            durationsByUnit.put("week", new DurationShortLong(R.string.general_week, R.string.general_long_week, R.string.general_long_week));
            durationsByUnit.put("day", new DurationShortLong(R.string.general_day, R.string.general_long_day, R.string.general_long_days));
            durationsByUnit.put("hour", new DurationShortLong(R.string.general_hour, R.string.general_long_hour, R.string.general_long_hours));
            durationsByUnit.put("minute", new DurationShortLong(R.string.general_minute, R.string.general_long_minute, R.string.general_long_minutes));
            durationsByUnit.put("second", new DurationShortLong(R.string.general_second, R.string.general_second, R.string.general_second));
        }
    }
}
