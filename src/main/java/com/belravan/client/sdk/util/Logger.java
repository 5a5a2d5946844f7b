/*
 * Each logging call first writes the tagged message to LoggerFile and then to one of two sinks,
 * chosen per call by ConfigurationConstants.DEBUG: the Android log when it is true, Crashlytics
 * otherwise. Because DEBUG is a mutable static that is read on every call, changing it at runtime
 * redirects output for loggers that already exist.
 */
package com.belravan.client.sdk.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Centralize debug logging in this class to make it easier to filter the logs.
 */
public class Logger {

    public static final boolean GENERIC_LOGGING_ENABLED = true;

    /** Logging Log Tag Format. */
    private static final String INFO_PREFIX = "I/%s %s";

    /** Logging Log Tag Format. */
    private static final String DEBUG_PREFIX = "D/%s %s";

    /** Logging Log Tag Format. */
    private static final String VERBOSE_PREFIX = "V/%s %s";

    /** The Log-tag for this particular class, used for filtering the logs. */
    private final String mLogTag;

    public Logger(final String logTag) {
        mLogTag = logTag;
    }

    /**
     * The tag comes from the runtime class of the creator, so a subclass instance gets its own
     * class name rather than the declaring class's.
     */
    public Logger(final Object creator) {
        mLogTag = getLogTag(creator.getClass());
    }

    /**
     * Retrieves the logger tag for the given class.
     *
     * @param clazz
     * @return A string for the given class Log Tag.
     */
    public static String getLogTag(final Class clazz) {
        return clazz.getSimpleName();
    }

    public void v(final String msg) {
        LoggerFile.v(mLogTag, msg);
        // The file write above happens on both branches, so it is independent of the DEBUG switch.
        if (ConfigurationConstants.DEBUG) {
            Log.v(mLogTag, msg);
        } else {
            Crashlytics.log(Log.VERBOSE, mLogTag, msg);
        }
    }

    public void d(final String msg) {
        LoggerFile.d(mLogTag, msg);
        if (ConfigurationConstants.DEBUG) {
            Log.d(mLogTag, msg);
        } else {
            Crashlytics.log(Log.DEBUG, mLogTag, msg);
        }
    }

    public void i(final String msg) {
        LoggerFile.i(mLogTag, msg);
        if (ConfigurationConstants.DEBUG) {
            Log.i(mLogTag, msg);
        } else {
            Crashlytics.log(Log.INFO, mLogTag, msg);
        }
    }

    public void w(final String msg) {
        LoggerFile.w(mLogTag, msg);
        if (ConfigurationConstants.DEBUG) {
            Log.w(mLogTag, msg);
        } else {
            Crashlytics.log(Log.WARN, mLogTag, msg);
        }
    }

    public void w(final String msg, final Throwable tr) {
        LoggerFile.w(mLogTag, msg, tr);
        if (ConfigurationConstants.DEBUG) {
            Log.w(mLogTag, msg, tr);
        } else {
            // Outside debug mode the throwable is not reported as an exception; its message and
            // each top-level stack frame are logged as separate WARN lines, and any cause chain is
            // not included.
            Crashlytics.log(Log.WARN, mLogTag, msg);
            for (final StackTraceElement element : tr.getStackTrace()) {
                Crashlytics.log(Log.WARN, mLogTag, element.toString());
            }
        }
    }

    public void e(final String msg) {
        LoggerFile.e(mLogTag, msg);
        if (ConfigurationConstants.DEBUG) {
            Log.e(mLogTag, msg);
        } else {
            Crashlytics.log(Log.ERROR, mLogTag, msg);
        }
    }

    public void e(final String msg, final Throwable tr) {
        LoggerFile.e(mLogTag, msg, tr);
        if (ConfigurationConstants.DEBUG) {
            Log.e(mLogTag, msg, tr);
        } else {
            // Unlike w, errors also record the throwable itself with Crashlytics, in addition to
            // the logged message.
            Crashlytics.log(Log.ERROR, mLogTag, msg);
            Crashlytics.logException(tr);
        }
    }

    public void wtf(final String msg) {
        // wtf reuses the file's error level, since the file logger has no assert level here.
        LoggerFile.e(mLogTag, msg);
        if (ConfigurationConstants.DEBUG) {
            Log.wtf(mLogTag, msg);
        } else {
            Crashlytics.log(Log.ASSERT, mLogTag, msg);
            // A new exception is created only so that a report with the current call stack is
            // recorded, as no throwable is passed in.
            Crashlytics.logException(new IllegalStateException("WTF Situation"));
        }
    }
}
