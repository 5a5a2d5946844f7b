/*
 * Provides static log methods that queue lines to one daemon writer thread. Each line is appended
 * to sdk.log under java.io.tmpdir and carries the call time, level and tag. A throwable adds its
 * stack trace after the line. Once the file passes MAX_SIZE, it is renamed to sdk.log.1 before the
 * next write.
 */
package com.belravan.client.sdk.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Appends log lines to sdk.log in the temporary directory, which Android points at the app's
 * cache directory. Lines are written on a background thread. When the file passes MAX_SIZE it is
 * moved to sdk.log.1, replacing the older one.
 */
public class LoggerFile {

    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    private static final long MAX_SIZE = 1024 * 1024;
    /**
     * One thread writes lines in the order calls queued them. Being a daemon, it does not keep the
     * JVM alive.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "LoggerFile");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * SimpleDateFormat is not thread-safe, but only the single writer thread uses it.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    private LoggerFile() {
    }

    public static void v(String tag, String msg) {
        write("V", tag, msg, null);
    }

    public static void d(String tag, String msg) {
        write("D", tag, msg, null);
    }

    public static void i(String tag, String msg) {
        write("I", tag, msg, null);
    }

    public static void w(String tag, String msg) {
        write("W", tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        write("W", tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        write("E", tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        write("E", tag, msg, tr);
    }

    private static void write(final String level, final String tag, final String msg, final Throwable tr) {
        // Taken at the call, so a queue delay does not shift the timestamp.
        final long time = System.currentTimeMillis();
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                String dir = System.getProperty("java.io.tmpdir");
                // With no temporary directory property, the line is dropped.
                if (dir == null) {
                    return;
                }
                File file = new File(dir, "sdk.log");
                // Checked before each write, so the file can grow past MAX_SIZE by the line that
                // crosses it. The result of renameTo is not checked.
                if (file.length() > MAX_SIZE) {
                    file.renameTo(new File(dir, "sdk.log.1"));
                }
                PrintWriter out = null;
                try {
                    // Opened in append mode and closed after each line, so no handle stays open
                    // between writes.
                    out = new PrintWriter(new FileWriter(file, true));
                    out.println(TIME_FORMAT.format(new Date(time)) + " " + level + "/" + tag + ": " + msg);
                    if (tr != null) {
                        tr.printStackTrace(out);
                    }
                } catch (IOException ignored) {
                    // Logging must never fail the caller.
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }
        });
    }
}
