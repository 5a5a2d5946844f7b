package com.belravan.client.sdk.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Utility Class for converting back and forth between Date and a String. Also includes various common date formats.
 */
@SuppressWarnings("HardCoded")
public final class DateFormatUtils {

    /** Common Date Format. */
    public static final String FORMAT_DEFAULT = "yyyy-MM-dd";

    public static final String FORMAT_DEFAULT_CLEAN = "yyyyMMdd";

    public static final String FORMAT_DATETIME_DEFAULT = "yyyy-MM-dd HH:mm:ss";

    /** Common Date Format. */
    public static final String FORMAT_FULL_HOUR = "HH:mm:ss.SSS";

    /** Common Date Format. */
    public static final String FORMAT_FULL_DAY = "EEE, MMM dd, yyyy";

    public static final String FORMAT_SHORT = "MMM d";

    public static final String FORMAT_SHORTENED = "EEE, MMM d";

    /** Common Date Format. */
    public static final String FORMAT_HOUR_SMALL = "h:mm a";

    /** Common Date Format. */
    public static final String FORMAT_HOUR = "hh:mm a";

    /** Common Date Format. */
    public static final String FORMAT_HOUR_FULL = "HH:mm";

    /** Common Date Format. */
    public static final String FORMAT_DATETIME_TIMEZONE = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /** Common Date Format. */
    public static final String FORMAT_DATETIME_TIMEZONE_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /** Collection of Date Format Objects that can be repurposed for multiple different Instances in each Thread. */
    private static final Map<String, ThreadLocal<DateFormat>> FORMATS = Collections
            .synchronizedMap(new HashMap<String, ThreadLocal<DateFormat>>());

    /**
     * Private Constructor.
     */
    private DateFormatUtils() {
        throw new UnsupportedOperationException(); // prevents calling from reflection
    }

    /**
     * Converts the date into the Default Format String: yyyy-MM-dd.
     */
    public static String format(final Date date) {
        return format(FORMAT_DEFAULT, date);
    }

    /**
     * Converts the milliseconds into the Default Format String: yyyy-MM-dd.
     */
    public static String format(final long milliseconds) {
        return format(FORMAT_DEFAULT, new Date(milliseconds));
    }

    /**
     * Converts the date into the given format.
     */
    public static String format(final String format, final long milliseconds) {
        return getDateFormat(format).format(new Date(milliseconds));
    }

    /**
     * Converts the date into the given format.
     */
    public static String format(final String format, final Date date) {
        return getDateFormat(format).format(date);
    }

    /**
     * Converts the string into a Date Object from the Default Format String: yyyy-MM-dd.
     *
     * @throws ParseException
     */
    public static Date parse(final String date) throws ParseException {
        return parse(FORMAT_DEFAULT, date);
    }

    /**
     * Converts the string into a Date Object from the given format.
     *
     * @throws ParseException
     */
    public static Date parse(final String format, final String date) throws ParseException {
        return getDateFormat(format).parse(date);
    }

    /**
     * Retrieves the appropriate DateFormat Object from the thread local format map. If the date format doesn't exist
     * in the map, it will be created from the format string.
     */
    public static DateFormat getDateFormat(final String format) {
        final DateFormat result;
        if (FORMATS.containsKey(format)) {
            result = FORMATS.get(format).get();
        }
        else {
            final ThreadLocal<DateFormat> localDateFormat = new ThreadLocalDateFormat(format);
            FORMATS.put(format, localDateFormat);
            result = localDateFormat.get();
        }
        return result;
    }

    /**
     * Creates a new Date Format from the format String.
     */
    private static DateFormat createDateFormat(final String format) {
        // The locale and time zone are read when a thread first uses the pattern. Changing the
        // default afterwards does not affect formatters already created.
        return new SimpleDateFormat(format, Locale.getDefault());
    }

    /**
     * Thread Local Object for holding the Date Format Objects created.
     */
    private static class ThreadLocalDateFormat extends ThreadLocal<DateFormat> {
        /** String representing the format the Date Format Objects are supposed to be in. */
        private final String format;

        ThreadLocalDateFormat(final String format) {
            this.format = format;
        }

        @Override
        protected DateFormat initialValue() {
            return createDateFormat(format);
        }
    }

}
