/*
 * Formats a Date or an epoch-millisecond timestamp into a locale-dependent string, using either
 * java.text.DateFormat styles or an Android skeleton that is turned into a best-fit pattern. Each
 * Long overload wraps the timestamp in a Date and hands off to its Date counterpart. The get*Date
 * helpers fix the style and all route to formatDate. A null locale falls back to
 * Locale.getDefault(), and a null timeZone leaves the formatter's default zone in place. Each call
 * builds its own formatter, so no state is kept between calls.
 */
package group.flowbird.mpp.utils

import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object LocalizedDateFormatUtils {

    @JvmStatic
    fun formatDate(
        date: Date,
        timeZone: TimeZone? = null,
        locale: Locale? = null,
        style: Int? = null
    ): String {
        // A null style falls back to MEDIUM, so formatDate(date) and getMediumDate(date) give the
        // same text; getShortDate reaches here with SHORT.
        val df = java.text.DateFormat.getDateInstance(
            style ?: java.text.DateFormat.MEDIUM,
            locale ?: Locale.getDefault()
        )
        // The zone is only overridden when one is given, so the same instant can print as
        // different calendar days for different zones.
        if (timeZone != null) {
            df.timeZone = timeZone
        }
        return df.format(date)
    }

    @JvmStatic
    fun formatDate(
        timestamp: Long,
        timeZone: TimeZone? = null,
        locale: Locale? = null,
        style: Int? = null
    ): String {
        val date = Date(timestamp)
        return formatDate(date, timeZone, locale, style)
    }

    @JvmStatic
    fun getFullDate(date: Date, timeZone: TimeZone? = null, locale: Locale? = null): String {
        return formatDate(date, timeZone, locale, java.text.DateFormat.FULL)
    }

    @JvmStatic
    fun getFullDate(timestamp: Long, timeZone: TimeZone? = null, locale: Locale? = null): String {
        val date = Date(timestamp)
        return getFullDate(date, timeZone, locale)
    }

    @JvmStatic
    fun getLongDate(date: Date, timeZone: TimeZone? = null, locale: Locale? = null): String {
        return formatDate(date, timeZone, locale, java.text.DateFormat.LONG)
    }

    @JvmStatic
    fun getLongDate(timestamp: Long, timeZone: TimeZone? = null, locale: Locale? = null): String {
        val date = Date(timestamp)
        return getLongDate(date, timeZone, locale)
    }

    @JvmStatic
    fun getMediumDate(date: Date, timeZone: TimeZone? = null, locale: Locale? = null): String {
        return formatDate(date, timeZone, locale, java.text.DateFormat.MEDIUM)
    }

    @JvmStatic
    fun getMediumDate(timestamp: Long, timeZone: TimeZone? = null, locale: Locale? = null): String {
        val date = Date(timestamp)
        return getMediumDate(date, timeZone, locale)
    }

    @JvmStatic
    fun getShortDate(date: Date, timeZone: TimeZone? = null, locale: Locale? = null): String {
        return formatDate(date, timeZone, locale, java.text.DateFormat.SHORT)
    }

    @JvmStatic
    fun getShortDate(timestamp: Long, timeZone: TimeZone? = null, locale: Locale? = null): String {
        val date = Date(timestamp)
        return getShortDate(date, timeZone, locale)
    }

    /**
     * Unlike formatDate, both styles have no default and must be passed, which also forces Kotlin
     * callers to name them after the defaulted timeZone and locale arguments.
     */
    @JvmStatic
    fun formatDateTime(
        date: Date,
        timeZone: TimeZone? = null,
        locale: Locale? = null,
        dateStyle: Int,
        timeStyle: Int
    ): String {

        // apply dateStyle and timeStyle to locale
        val df = java.text.DateFormat.getDateTimeInstance(
            dateStyle,
            timeStyle,
            locale ?: Locale.getDefault()
        )

        // apply timezone
        if (timeZone != null) {
            df.timeZone = timeZone
        }

        // use result
        return df.format(date)

    }

    @JvmStatic
    fun formatDateTime(
        timestamp: Long,
        timeZone: TimeZone? = null,
        locale: Locale? = null,
        dateStyle: Int,
        timeStyle: Int
    ): String {
        val date = Date(timestamp)
        return formatDateTime(date, timeZone, locale, dateStyle, timeStyle)
    }

    /** Will output localized skeleton */
    @JvmStatic
    fun formatWithSkeleton(
        date: Date,
        skeleton: String,
        timeZone: TimeZone? = null,
        locale: Locale? = null
    ): String {
        val l = locale ?: Locale.getDefault()
        // getBestDateTimePattern keeps the requested fields but orders them and adds separators as
        // the locale expects, so one skeleton gives locale-correct output in every locale.
        val pattern: String = DateFormat.getBestDateTimePattern(l, skeleton)
        // The pattern is applied with the same locale it was built for, so month and day names
        // match the field order.
        return SimpleDateFormat(pattern, l).run {
            if (timeZone != null) {
                this.timeZone = timeZone
            }
            format(date)
        }
    }

}
