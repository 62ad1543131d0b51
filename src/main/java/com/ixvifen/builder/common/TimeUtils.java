/*
 * Formats Joda times for display in the default locale and gives the first and last millisecond of
 * a time's day, so a day works as an inclusive range.
 */
package com.ixvifen.builder.common;

import android.content.Context;
import android.text.format.DateUtils;

import org.joda.time.DateTime;

import java.text.DateFormat;

public class TimeUtils {

    /**
     * An open bound of a range (null) shows as nothing.
     */
    public static String formatDate(DateTime dateTime) {
        return dateTime == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(dateTime.toDate());
    }

    public static String formatTime(DateTime dateTime) {
        // Expects a non-null time.
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(dateTime.toDate());
    }

    /**
     * "5 minutes ago" and the like, relative to now.
     */
    public static String formatRelative(DateTime dateTime, Context context) {
        return DateUtils.getRelativeTimeSpanString(dateTime.getMillis(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static DateTime startOfDay(DateTime dateTime) {
        return dateTime.withTimeAtStartOfDay();
    }

    public static DateTime endOfDay(DateTime dateTime) {
        // Last millisecond of the same day: 14:30 becomes 00:00 that day, then 00:00 the next day,
        // then 23:59:59.999.
        return dateTime.withTimeAtStartOfDay().plusDays(1).minusMillis(1);
    }
}
