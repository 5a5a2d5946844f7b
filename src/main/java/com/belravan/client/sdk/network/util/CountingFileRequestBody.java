/*
 * Streams a file into an OkHttp request body and reports the running byte total after each chunk
 * is copied into the sink and flushed.
 */
package com.belravan.client.sdk.network.util;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Request body streaming a file, telling the listener how many bytes have been written so far.
 * The listener may be null.
 */
public class CountingFileRequestBody extends RequestBody {

    /**
     * Upper bound on each read, so a 5000-byte file is reported in steps of at most 2048 bytes,
     * for example 2048, 4096 and 5000.
     */
    private static final int SEGMENT_SIZE = 2048;

    private final File file;
    private final String contentType;
    private final ProgressListener listener;

    public CountingFileRequestBody(File file, String contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        // Read from the file on each call; File.length gives 0 for a missing file.
        return file.length();
    }

    @Override
    public MediaType contentType() {
        // With no content type given, the body has no media type.
        return contentType != null ? MediaType.parse(contentType) : null;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                // Flushing before reporting makes each total count bytes pushed out of the buffer,
                // not only read.
                sink.flush();
                if (listener != null) {
                    listener.transferred(total);
                }
            }
        } finally {
            // Still null when Okio.source threw, so there is nothing to close.
            if (source != null) {
                source.close();
            }
        }
    }

    public interface ProgressListener {
        void transferred(long num);
    }
}
