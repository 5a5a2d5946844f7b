package com.belravan.client.sdk.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.ref.WeakReference;

/**
 * Custom Log Print Stream for altering some elements of the basic PrintStream Class. Lines printed through
 * println(String) go to the logger, which is held through a weak reference.
 */
public class LoggerPrintStream extends PrintStream {

    /** Output Stream that discards everything written to it. */
    private static final OutputStream out = new OutputStream() {
        @Override
        public void write(final int oneByte) throws IOException {
            // Empty on purpose.
        }
    };

    /** Weak Reference to the Logger. */
    private WeakReference<Logger> logger;

    /**
     * Constructor.
     *
     * @param logger
     */
    public LoggerPrintStream(final Logger logger) {
        super(out);
        if (logger != null) {
            this.logger = new WeakReference<Logger>(logger);
        }
    }

    @Override
    public synchronized void println(final String msg) {
        if (logger == null) {
            return;
        }
        final Logger log = logger.get();
        if (log != null) {
            log.i(msg);
        }
    }

}
