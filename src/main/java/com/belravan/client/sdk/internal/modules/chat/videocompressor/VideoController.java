/*
 * Runs a blocking pipeline from extractor to decoder, then through the encoder's input surface and
 * the encoder, to the muxer. convertVideo builds these stages in that order, transcode pumps the
 * video samples through them, and copyAudio then writes the source's audio samples unchanged into
 * the same file. The muxer starts only when the encoder reports its output format, and encoded
 * frames that arrive before that are dropped. convertVideo's finally block releases the codecs,
 * the surface, the extractor and the muxer, and deletes the output on failure.
 */
package com.belravan.client.sdk.internal.modules.chat.videocompressor;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Re-encodes a video as H.264 in an MP4 file at a lower bit rate, keeping its frame size, its
 * rotation and its audio track. The decoder draws straight into the encoder's input surface.
 * Quality 1 keeps the most detail, 3 the least.
 */
public class VideoController {

    public interface CompressProgressListener {
        void onProgress(float percent);
    }

    private static final String OUTPUT_MIME = "video/avc";
    /**
     * The frame rate requested from the encoder, also used in the bit rate calculation.
     */
    private static final int FRAME_RATE = 25;
    private static final int I_FRAME_INTERVAL = 2;
    private static final long TIMEOUT_US = 10000;
    /**
     * Rounds in a row without any codec moving before the conversion is given up.
     */
    private static final int MAX_IDLE_ROUNDS = 2000;
    /**
     * Indexed by quality minus one: quality 1 gives 0.2 bits per pixel per frame and quality 3
     * gives 0.07.
     */
    private static final float[] BITS_PER_PIXEL = {0.2f, 0.12f, 0.07f};

    private static VideoController instance;

    public static synchronized VideoController getInstance() {
        if (instance == null) {
            instance = new VideoController();
        }
        return instance;
    }

    /**
     * Blocks until the file is written. Returns false, leaving no output file, when the source
     * has no video track or any step fails.
     */
    public boolean convertVideo(String sourcePath, String destinationPath, int quality, CompressProgressListener listener) {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        Surface surface = null;
        Muxer muxer = null;
        boolean success = false;
        try {
            extractor.setDataSource(sourcePath);
            int videoTrack = findTrack(extractor, "video/");
            // Returning here still runs the finally block, which deletes any file at the
            // destination path.
            if (videoTrack < 0) {
                return false;
            }
            MediaFormat inputFormat = extractor.getTrackFormat(videoTrack);
            int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // Zero when the track has no duration, which turns off progress reports.
            long durationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION) ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0;

            MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, width, height);
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate(inputFormat, width, height, quality));
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface must be created after configure and before start; the decoder
            // renders into it.
            surface = encoder.createInputSurface();
            encoder.start();

            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            // The muxer's orientation hint carries the rotation, so the decoder must draw frames unrotated.
            inputFormat.setInteger("rotation-degrees", 0);
            decoder.configure(inputFormat, surface, null, 0);
            decoder.start();

            int audioTrack = findTrack(extractor, "audio/");
            // The rotation is read from the file's metadata and handed to the muxer as its
            // orientation hint.
            muxer = new Muxer(destinationPath, rotation(sourcePath),
                    audioTrack >= 0 ? extractor.getTrackFormat(audioTrack) : null);
            // Only the video track is selected, so this extractor never returns audio samples;
            // copyAudio reads audio with a second extractor.
            extractor.selectTrack(videoTrack);
            // Audio is copied only after transcode succeeds, when the muxer has started; && skips
            // the copy if the video failed.
            success = transcode(extractor, decoder, encoder, muxer, durationUs, listener)
                    && (audioTrack < 0 || copyAudio(sourcePath, audioTrack, muxer));
        } catch (IOException | RuntimeException e) {
            // Media framework errors become a false result, never an exception to the caller.
            success = false;
        } finally {
            extractor.release();
            release(decoder);
            release(encoder);
            if (surface != null) {
                surface.release();
            }
            // A muxer that fails to stop leaves an unusable file, so this also counts as failure.
            if (muxer != null && !muxer.close()) {
                success = false;
            }
            if (!success) {
                // Removes partial output, and also any older file at that path.
                new File(destinationPath).delete();
            }
        }
        return success;
    }

    private static boolean transcode(MediaExtractor extractor, MediaCodec decoder, MediaCodec encoder, Muxer muxer,
                                     long durationUs, CompressProgressListener listener) {
        ByteBuffer[] decoderInputs = decoder.getInputBuffers();
        ByteBuffer[] encoderOutputs = encoder.getOutputBuffers();
        MediaCodec.BufferInfo decoded = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo encoded = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean decoderDone = false;
        int idleRounds = 0;
        // Each round feeds the decoder one sample, passes one decoded frame on and drains one
        // encoded buffer. The loop ends at the encoder's end of stream or after too many idle
        // rounds.
        while (idleRounds < MAX_IDLE_ROUNDS) {
            // Reset whenever a codec takes or hands over a buffer. With up to three 10 ms waits
            // per round, 2000 idle rounds means roughly 20 to 60 seconds without progress.
            idleRounds++;
            if (!inputDone) {
                int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    idleRounds = 0;
                    int size = extractor.readSampleData(decoderInputs[index], 0);
                    // A negative size means the track is exhausted, so the end flag is sent to the
                    // decoder in an empty buffer.
                    if (size < 0) {
                        decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            if (!decoderDone) {
                int index = decoder.dequeueOutputBuffer(decoded, TIMEOUT_US);
                if (index >= 0) {
                    idleRounds = 0;
                    // Empty buffers, such as the bare end marker, are released without drawing a
                    // frame.
                    boolean render = decoded.size > 0;
                    decoder.releaseOutputBuffer(index, render);
                    if (render && durationUs > 0 && listener != null) {
                        // For example, a frame at 2,500,000 µs in a 10,000,000 µs video reports
                        // 25; the cap holds later timestamps at 100.
                        listener.onProgress(Math.min(100f, decoded.presentationTimeUs * 100f / durationUs));
                    }
                    if ((decoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // An encoder fed from a surface cannot take an end flag in a buffer, so
                        // the end is signalled on the encoder itself.
                        encoder.signalEndOfInputStream();
                        decoderDone = true;
                    }
                }
            }
            int index = encoder.dequeueOutputBuffer(encoded, TIMEOUT_US);
            // Older codec versions can swap their output buffer array, and later indexes refer to
            // the new array.
            if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputs = encoder.getOutputBuffers();
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer can add the video track only once it has the encoder's real output
                // format, which carries the codec setup data.
                muxer.start(encoder.getOutputFormat());
            } else if (index >= 0) {
                idleRounds = 0;
                // Codec config buffers are skipped because that data already reaches the muxer
                // through the output format.
                if ((encoded.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && encoded.size > 0) {
                    muxer.writeVideo(encoderOutputs[index], encoded);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((encoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // An end of stream with no format change before it means nothing was written,
                    // which counts as failure.
                    return muxer.isStarted();
                }
            }
        }
        // Only a stall ends up here, and the conversion fails.
        return false;
    }

    private static boolean copyAudio(String sourcePath, int audioTrack, Muxer muxer) throws IOException {
        // The muxer may have rejected the audio format; the video is then kept without sound, and
        // this still counts as success.
        if (!muxer.hasAudio()) {
            return true;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(sourcePath);
            extractor.selectTrack(audioTrack);
            MediaFormat format = extractor.getTrackFormat(audioTrack);
            // Falls back to a 256 KiB buffer when the track gives no maximum sample size.
            int bufferSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // readSampleData returns -1 once the track is exhausted, which ends the loop.
            while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                info.offset = 0;
                info.presentationTimeUs = extractor.getSampleTime();
                // Sync samples are marked as key frames in the muxed track.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeAudio(buffer, info);
                extractor.advance();
            }
            return true;
        } finally {
            extractor.release();
        }
    }

    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            // The first track whose MIME type starts with the prefix is chosen; -1 if no track
            // matches.
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Bits per pixel of the quality, never above the source's own bit rate when it is known.
     */
    private static int bitRate(MediaFormat inputFormat, int width, int height, int quality) {
        // Clamps quality to 1..3 and turns it into an index, so 0 behaves like 1 and 7 like 3.
        int level = Math.max(1, Math.min(BITS_PER_PIXEL.length, quality)) - 1;
        // Example: 1280x720 at quality 2 gives 921600 x 25 x 0.12 = 2,764,800 bits per second; a
        // source running at 2,000,000 keeps 2,000,000.
        int bitRate = (int) (width * height * FRAME_RATE * BITS_PER_PIXEL[level]);
        if (inputFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
            bitRate = Math.min(bitRate, inputFormat.getInteger(MediaFormat.KEY_BIT_RATE));
        }
        return bitRate;
    }

    private static int rotation(String sourcePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(sourcePath);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Missing metadata means 0 degrees; a value that is not a number throws and also
            // yields 0.
            return value != null ? Integer.parseInt(value) : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    private static void release(MediaCodec codec) {
        if (codec == null) {
            return;
        }
        try {
            codec.stop();
        } catch (RuntimeException ignored) {
            // Not started or already failed; it is released below anyway.
        }
        codec.release();
    }

    /**
     * The output file. It starts once the encoder's format is known, with the source's audio
     * track added too when the MP4 container can hold it.
     */
    private static class Muxer {
        private final MediaMuxer mediaMuxer;
        private final MediaFormat audioFormat;
        /**
         * Track indexes stay -1 until start adds them.
         */
        private int videoTrack = -1;
        private int audioTrack = -1;
        private boolean started;

        Muxer(String path, int rotation, MediaFormat audioFormat) throws IOException {
            mediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            mediaMuxer.setOrientationHint(rotation);
            this.audioFormat = audioFormat;
        }

        void start(MediaFormat videoFormat) {
            // Only the first format change starts the muxer; later ones are ignored.
            if (started) {
                return;
            }
            videoTrack = mediaMuxer.addTrack(videoFormat);
            if (audioFormat != null) {
                try {
                    // addTrack throws for a format that MP4 cannot hold, and the file then
                    // continues without audio.
                    audioTrack = mediaMuxer.addTrack(audioFormat);
                } catch (RuntimeException e) {
                    audioTrack = -1;
                }
            }
            // All tracks must be added before start, because MediaMuxer accepts no new tracks once
            // it has started.
            mediaMuxer.start();
            started = true;
        }

        boolean isStarted() {
            return started;
        }

        boolean hasAudio() {
            return audioTrack >= 0;
        }

        void writeVideo(ByteBuffer buffer, MediaCodec.BufferInfo info) {
            if (started) {
                buffer.position(info.offset);
                buffer.limit(info.offset + info.size);
                mediaMuxer.writeSampleData(videoTrack, buffer, info);
            }
        }

        void writeAudio(ByteBuffer buffer, MediaCodec.BufferInfo info) {
            // Called only when hasAudio is true, which means the track was added and the muxer has
            // started.
            mediaMuxer.writeSampleData(audioTrack, buffer, info);
        }

        /**
         * Returns false when the file could not be finished.
         */
        boolean close() {
            boolean closed = true;
            try {
                if (started) {
                    // A muxer that never started has nothing to stop and is only released.
                    mediaMuxer.stop();
                }
            } catch (RuntimeException e) {
                closed = false;
            }
            mediaMuxer.release();
            return closed;
        }
    }
}
