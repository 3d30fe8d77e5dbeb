/*
 * Formats and parses times in milliseconds with SimpleDateFormat, building a new formatter on
 * every call so no formatter is shared between threads. The default pattern uses the device's
 * default locale and time zone. formatDeviceTime uses a given zone, and formatServerTime turns an
 * HTTP date into the default pattern.
 */
package app.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Date texts for the UI and the analytics events; all times are in milliseconds. */
public final class DateFormatter {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateFormatter() {
    }

    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDefault(long millis) {
        return format(DEFAULT_PATTERN, millis);
    }

    public static String formatCurrentTime() {
        return formatDefault(System.currentTimeMillis());
    }

    /** The current time in the given zone, with its offset, e.g. "2024-05-01 10:00:00 +0800". */
    public static String formatDeviceTime(TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(DEFAULT_PATTERN + " Z", Locale.US);
        format.setTimeZone(timeZone);
        return format.format(new Date());
    }

    /** An HTTP "Date" header in the default form; "" when it is missing or unreadable. */
    public static String formatServerTime(String httpDate) {
        if (TextUtils.isEmpty(httpDate)) {
            return "";
        }
        try {
            // The RFC 1123 pattern is parsed with Locale.US, so English day and month names are
            // read whatever the device language; the result is then shown in the device zone.
            Date date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(httpDate);
            return date == null ? "" : formatDefault(date.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isSameYear(long first, long second) {
        // Both calendars use the default zone, so two instants near New Year are compared by the
        // device's local year.
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
    }
}
