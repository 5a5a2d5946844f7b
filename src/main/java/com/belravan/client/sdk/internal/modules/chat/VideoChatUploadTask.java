/*
 * Prepares a chat video for upload: it compresses the source video into the destination file and
 * builds a JPEG thumbnail next to it, then fills the message's main content item and notifies
 * ChatMediaProxy. processMainBackgroundTask drives the work on the background side. It checks
 * cancellation, lets the base class decide through uploadNextFile whether a file must be created,
 * holds a partial wake lock, copies content uris to a local file, and runs
 * VideoController.convertVideo. Progress is split in two: conversion reports 0–50 and
 * onUploadProgressChanged maps the later upload into 50–100. progressCalculator's finished flag is
 * the state shared with cancellation and with the polling ProgressUpdateThread.
 */
package com.belravan.client.sdk.internal.modules.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.internal.SdkUtils;
import com.belravan.client.sdk.internal.media.GeneralUtils;
import com.belravan.client.sdk.internal.media.LogJNI;
import com.belravan.client.sdk.internal.media.ProgressCalculator;
import com.belravan.client.sdk.internal.modules.chat.videocompressor.VideoController;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Strings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.puremvc.java.multicore.interfaces.IFacade;

/**
 * Video variant of ChatUploadTask whose background step converts the video before the base class
 * uploads it.
 */
class VideoChatUploadTask extends ChatUploadTask {

    private boolean wait;
    /**
     * Directory path with a trailing slash, taken from the proxy's mVideoSentDir in the
     * constructor.
     */
    private String workFolder;
    /**
     * Log file inside workFolder; it is deleted at the start of each run and again when a run is
     * cancelled after conversion.
     */
    private String vkLogPath;

    /**
     * Text that ProgressUpdateThread hands to progressCalculator.calcProgress on every poll.
     */
    private StringBuilder logBuilder;


    /**
     * Its finished flag is what stops ProgressUpdateThread; onCancelled and the finally block of
     * processMainBackgroundTask both set it when it is non-null.
     */
    private ProgressCalculator progressCalculator;

    /**
     * Passed to GeneralUtils.deleteFileUtil so that its messages go to the "ffmpeg" logger.
     */
    private JNILogger jniLogger = new JNILogger();

    /**
     * The facade must already hold a proxy registered as "ChatMediaProxy", since it is resolved
     * here; vkLogPath becomes the sent-video directory plus "/vk.log".
     */
    VideoChatUploadTask(ChatMessage chatMessage, File videoInputFile, Context context, IFacade callbackFacade, Uri vourceUri) {
        super(chatMessage, videoInputFile, context, callbackFacade, vourceUri);

        //compress
        ChatMediaProxy chatMediaProxy = chatMediaProxy();
        workFolder = chatMediaProxy.mVideoSentDir.getAbsolutePath() + "/";
        vkLogPath = workFolder + "vk.log";
    }

    /**
     * Looks the proxy up by name on every call through the weakly held facade; if the reference
     * has been cleared, get() returns null and the call throws.
     */
    private ChatMediaProxy chatMediaProxy() {
        return ((ChatMediaProxy)facadeWeakReference.get().retrieveProxy("ChatMediaProxy"));
    }

    /**
     * Besides the base class handling, marks progress as finished so a polling thread leaves its
     * loop within one sleep interval.
     */
    @Override
    protected void onCancelled(Void chatUploadTaskResult) {
        super.onCancelled(chatUploadTaskResult);
        //to make sure progress update thread will finish too
        if(null != progressCalculator) {
            progressCalculator.setFinished(true);
        }
    }

    /**
     * Returns true only after a successful conversion and content item update. Failure paths call
     * uploadFailed, while cancellation paths delete partial output and return false without
     * reporting a failure.
     */
    @Override
    protected boolean processMainBackgroundTask() {
        if (isCancelled()) {
            logger.d("-doInBackground cancelled- isCancelled on start of doInBackground");
            return false;
        }

        ChatMediaProxy chatMediaProxy = chatMediaProxy();

        // Clears a stale vk.log before anything else runs.
        GeneralUtils.deleteFileUtil(vkLogPath, jniLogger);

        PowerManager.WakeLock wl = null;

        // Declared outside the try so the finally block can close it if an exception interrupts
        // thumbnail writing.
        FileOutputStream thumbnail_out = null;

        try {
            logger.d("-doInBackground before compress process-");

            // only go on when a new file has to be created
            UploadReturnState uploadReturnState = uploadNextFile();
            // Any state other than UPLOAD_CREATE_FILE ends the task with false; only
            // UPLOAD_FAILURE is also reported to the proxy.
            if(uploadReturnState != UploadReturnState.UPLOAD_CREATE_FILE) {
                if(uploadReturnState == UploadReturnState.UPLOAD_FAILURE) {
                    chatMediaProxy.uploadFailed(chatMessage);
                }
                return false;
            }


            // Output goes to storage that must be writable; if it is not, the upload is failed
            // before any work starts.
            File sdCard = Environment.getExternalStorageDirectory();
            if (!sdCard.canWrite()) {
                chatMediaProxy.uploadFailed(chatMessage);
                return false;
            }
            logger.d("-doInBackground delete old vk: " + vkLogPath);
            GeneralUtils.deleteFileUtil(vkLogPath, jniLogger);

            // A partial wake lock keeps the CPU running through a long conversion; the finally
            // block releases it only when it is held.
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");

            logger.d("-doInBackground acquire wake lock-");
            wl.acquire();

            // create thumbnail
            ContentItem contentItem = chatMessage.mainContentItem();
            // A recorded thumbnail path whose file no longer exists is reset, with zero sizes, so
            // the next block regenerates it.
            if(!Strings.isNullOrEmpty(contentItem.getLocalThumbnailFilePath()) &&
                    !new File(contentItem.getLocalThumbnailFilePath()).exists()) {
                logger.d("-doInBackground thumbnail is not empty, but no file " + contentItem.getLocalThumbnailFilePath());
                contentItem.setLocalThumbnailFilePath(null);
                contentItem.setThumbnailHeight(0);
                contentItem.setThumbnailWidth(0);
            }

            if(Strings.isNullOrEmpty(contentItem.getLocalThumbnailFilePath())) {
                logger.d("-doInBackground create thumbnail2- " + fileUri.toString());
                // The frame is taken from the source uri, not the converted file, so the thumbnail
                // can exist before compression finishes.
                Bitmap thumbnailBitmap = SdkUtils.generateVideoThumbnailBitmap(mContext, fileUri, logger);

                logger.d("-doInBackground create thumbnail2- thumbnailBitmap is " + thumbnailBitmap);
                thumbnailBitmap = createThumbnailBitmap(thumbnailBitmap);
                logger.d("-doInBackground create thumbnail2- thumbnailBitmap2 is " + thumbnailBitmap);

                // The sizes are read after createThumbnailBitmap, so the stored dimensions match
                // the image actually saved.
                float thumbnailHeight = thumbnailBitmap.getHeight();
                float thumbnailWidth = thumbnailBitmap.getWidth();

                // The thumbnail sits in the destination's directory under the name
                // SdkUtils.thumbnailNameFromFileName derives from the destination file name.
                String path = destination.getAbsolutePath().replace(destination.getName(), SdkUtils.thumbnailNameFromFileName(destination.getName()));
                File thumbnailFile = new File(path);

                // remove an old thumbnail with the same name
                if (thumbnailFile.exists()) {
                    logger.d("-doInBackground thumbnailFile.exists() -> delete for " + chatMessage.getId());
                    thumbnailFile.delete();
                }

                thumbnail_out = new FileOutputStream(thumbnailFile);

                // JPEG at quality 70. If compress returns false, thumbnailFile is nulled so the
                // content item keeps no thumbnail.
                if (thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 70, thumbnail_out)) {
                    logger.d("-doInBackground thumbnailFile compress -> success for " + chatMessage.getId());
                    //flush
                    thumbnail_out.flush();
                } else {
                    thumbnailFile = null;
                }
                // Closed right after writing so the file is complete before the exists check
                // below.
                closeOutputStream(thumbnail_out, logger);

                if (thumbnailFile != null && thumbnailFile.exists()) {
                    contentItem.setLocalThumbnailFilePath(thumbnailFile.getAbsolutePath());
                    contentItem.setThumbnailHeight(thumbnailHeight);
                    contentItem.setThumbnailWidth(thumbnailWidth);

                    // Announces the thumbnail before the slow conversion starts.
                    chatMediaProxy.uploadMessageUpdated(chatMessage);
                }

                // thumbnail_out is nulled so the finally block does not close the already closed
                // stream again.
                if (isCancelled()) {
                    logger.d("-doInBackground cancelled- isCancelled after creating thumbnail");
                    thumbnail_out = null;

                    destination.delete();
                    return false;
                }
            }

            // Defaults to the uri's path; content uris have no usable file path, so they are
            // copied to a local file first.
            String sourcePath = fileUri.getPath();

            // content uris are copied to a local file first
            if(fileUri.getScheme() != null && fileUri.getScheme().equalsIgnoreCase("content")) {
                // A single fixed file in the sent directory, replaced on each run.
                File tempInputFile = new File(chatMediaProxy.mVideoSentDir, "vk_conversion.log");

                if(tempInputFile.exists()) {
                    tempInputFile.delete();
                }

                sourcePath = tempInputFile.getPath();

                InputStream in = mContext.getContentResolver()
                        .openInputStream(fileUri);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(tempInputFile);

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in 1 KB chunks until read returns -1; the finally block closes both
                    // streams even when the copy throws.
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    closeOutputStream(out, logger);
                    if (in != null) {
                        in.close();
                    }
                }

            }


            logger.d("-doInBackground LoadJNI created-");
            long started = System.currentTimeMillis();
            logger.d("-compress- started time: " + started);
            // Blocking call that returns true on success and writes the compressed video to
            // destination.
            boolean result = VideoController.getInstance().convertVideo(sourcePath,
                    destination.getPath(), 3, new VideoController.CompressProgressListener() {
                // Last forwarded value, used to drop reports that are too close together.
                float currentProgress = 0f;

                @Override
                public void onProgress(float progress) {
                    // Forwards only values strictly between 0 and 100 that moved by at least 0.2,
                    // halved into the 0–50 range. For example, 40 after 39.7 is sent as 20, while
                    // 39.8 after 39.7 is dropped.
                    if (progress > 0f && progress < 100f && Math.abs(progress - currentProgress) >= 0.2) {
                        currentProgress = progress;
                        logger.d("-compress- progress: " + currentProgress);
                        chatMediaProxy.onUploadProgressChange(VideoChatUploadTask.this.chatMessage, currentProgress / 2);
                    }
                }
            });

            // On failure the partial destination is removed before reporting, so no half-written
            // file is picked up later.
            if(result) {
                long endCompressTime = System.currentTimeMillis();
                logger.d("-compress- success time: " +endCompressTime);
                logger.d("-compress- total time: " + ((System.currentTimeMillis()-started)/1000));
            } else {
                logger.d("-compress- Failed!");
                destination.delete();
                chatMediaProxy.uploadFailed(chatMessage);
                return false;
            }
            logger.d("-doInBackground LoadJNI done - " +
                    "onUploadProgressChange = 0.5");
            // Pins progress at exactly the halfway mark, since the listener never forwards 100.
            chatMediaProxy.onUploadProgressChange(chatMessage, 50f);

            // Cancellation during conversion is seen only here, after it returns, so the finished
            // output is discarded.
            if (isCancelled()) {
                logger.d("-doInBackground cancelled- isCancelled after creating to video");

                GeneralUtils.deleteFileUtil(vkLogPath, jniLogger);
                destination.delete();
                return false;
            }

            if(!destination.exists()) {
                logger.d("-doInBackground after compression destination doent exist -> failed");
                chatMediaProxy.uploadFailed(chatMessage);
                return false;
            }

            // Records size, name, mime type and path of the converted file. An empty thumbnail
            // path is then normalised to null with zero sizes.
            this.fillContentItemFromDestinationFile(contentItem);
            if(Strings.isNullOrEmpty(contentItem.getLocalThumbnailFilePath())) {
                contentItem.setLocalThumbnailFilePath(null);
                contentItem.setThumbnailHeight(0);
                contentItem.setThumbnailWidth(0);
            }

            logger.d("-doInBackground update message on compression success");
            chatMediaProxy.uploadMessageUpdated(chatMessage);

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            logger.e("Exception on converting video : " + e.getMessage());
            chatMediaProxy.uploadFailed(chatMessage);
        } finally {

            // Runs on every exit, including the early returns, so the polling thread, the
            // thumbnail stream and the wake lock are always settled.
            if(null != progressCalculator) {
                progressCalculator.setFinished(true);
            }

            closeOutputStream(thumbnail_out, logger);

            if (null != wl && wl.isHeld()) {
                wl.release();
            }
        }

        return false;
    }

    /**
     * Does nothing when destination is missing. Otherwise the title always ends up as the
     * destination's file name, and the mime type is fixed to video/mp4.
     */
    @Override
    protected void fillContentItemFromDestinationFile(ContentItem contentItem) {
        // update file in chat message
        if (destination.exists()) {
            contentItem.setSize(destination.length());
            if(Strings.isNullOrEmpty(contentItem.getTitle())) {
                contentItem.setTitle(destination.getName());
            }
            contentItem.setTitle(destination.getName());
            contentItem.setMimeType("video/mp4");
            contentItem.setLocalFilePath(destination.getAbsolutePath());
        }
    }

    /**
     * Same thumbnail steps as processMainBackgroundTask, but the frame comes from the content
     * item's local file uri. Errors are only logged, there is no cancellation check, and the proxy
     * is notified only when the file was written.
     */
    void createThumbnail() {
        logger.d("-doInBackground create thumbnail1 for " + chatMessage.getId());
        ContentItem contentItem = chatMessage.mainContentItem();
        if(!Strings.isNullOrEmpty(contentItem.getLocalThumbnailFilePath()) &&
                !new File(contentItem.getLocalThumbnailFilePath()).exists()) {
            contentItem.setLocalThumbnailFilePath(null);
            contentItem.setThumbnailHeight(0);
            contentItem.setThumbnailWidth(0);
        }

        if (Strings.isNullOrEmpty(contentItem.getLocalThumbnailFilePath())) {
            logger.d("-doInBackground no thumbnail1 -> create for " + chatMessage.getId());

            FileOutputStream thumbnail_out = null;

            try {
                Bitmap thumbnailBitmap = SdkUtils.generateVideoThumbnailBitmap(mContext, contentItem.getLocalFileUri(), logger);

                thumbnailBitmap = createThumbnailBitmap(thumbnailBitmap);

                float thumbnailHeight = thumbnailBitmap.getHeight();
                float thumbnailWidth = thumbnailBitmap.getWidth();

                String path = destination.getAbsolutePath().replace(destination.getName(), SdkUtils.thumbnailNameFromFileName(destination.getName()));
                File thumbnailFile = new File(path);

                // remove an old thumbnail with the same name
                if (thumbnailFile.exists()) {
                    thumbnailFile.delete();
                }

                thumbnail_out = new FileOutputStream(thumbnailFile);

                boolean wasCompressionSuccess = thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 70, thumbnail_out);

                if (wasCompressionSuccess) {
                    //flush
                    thumbnail_out.flush();
                } else {
                    thumbnailFile = null;
                }

                if (thumbnailFile != null && thumbnailFile.exists()) {
                    contentItem.setLocalThumbnailFilePath(thumbnailFile.getAbsolutePath());
                    contentItem.setThumbnailHeight(thumbnailHeight);
                    contentItem.setThumbnailWidth(thumbnailWidth);

                    ChatMediaProxy chatMediaProxy = chatMediaProxy();
                    chatMediaProxy.uploadMessageUpdated(chatMessage);
                }

            } catch (Exception e) {
                logger.e("-doInBackground create thumbnail error  " + e.getMessage());
            } finally {
                closeOutputStream(thumbnail_out, logger);
            }
        }
    }

    /**
     * For VIDEO messages, upload progress fills the second half: an upload value of 40 becomes 50
     * + 20 = 70. Other media types pass through unchanged.
     */
    @Override
    public void onUploadProgressChanged(float progress) {
        //use only second part of task for videos, the first part is the conversion
        if (this.chatMessage.getMediaType() == ChatMessage.MediaType.VIDEO) {
            progress = 50 + (progress / 2);
        }

        super.onUploadProgressChanged(progress);
    }

    /**
     * Polls every 300 ms, turning progressCalculator's reading of logBuilder into 0–50 progress.
     * progressCalculator and logBuilder must be set before the thread starts.
     */
    private class ProgressUpdateThread extends Thread {

        private final ChatMediaProxy chatMediaProxy;

        ProgressUpdateThread(ChatMediaProxy chatMediaProxy) {
            this.chatMediaProxy = chatMediaProxy;
        }

        @Override
        public void run() {
            logger.d("Progress update started");
            // Integer percent last sent, so a repeated value is not reported twice.
            int currentProgress = 0;

            try {
                while (true) {
                    sleep(300);
                    // The finished check comes before calculating, so cancellation ends the loop
                    // after at most one sleep.
                    if (progressCalculator.isFinished()) {
                        progressCalculator.initCalcParamsForNextInter();
                        return;
                    }

                    int percent = progressCalculator.calcProgress(logBuilder.toString());

                    // Sends half of each new percent in (0, 100): 60 becomes 30.0. At 100 or more,
                    // the calculator is reset and marked finished, and the thread ends.
                    if (percent > 0 && percent < 100 && percent != currentProgress) {
                        currentProgress = percent;
                        logger.d("video convert progress = " + currentProgress);

                        //start from 0
                        chatMediaProxy.onUploadProgressChange(VideoChatUploadTask.this.chatMessage, percent / 2.0f);
                    } else if (percent >= 100) {
                        progressCalculator.initCalcParamsForNextInter();
                        progressCalculator.setFinished(true);
                        return;
                    }


                }
            } catch (Exception e) {
                logger.e("Exception on calc progress : " + e.getMessage());
            }
        }
    }


    /**
     * Adapts LogJNI calls to a Logger named "ffmpeg". The tag argument is ignored, and each method
     * returns 0.
     */
    private class JNILogger extends LogJNI {
        protected Logger logger = new Logger("ffmpeg");

        @Override
        public int v(String tag, String msg) {
            logger.v(msg);
            return 0;
        }

        /**
         * A throwable is appended to the message as text, except in the error variant below.
         */
        @Override
        public int v(String tag, String msg, Throwable tr) {
            logger.v(msg + ": " + tr);
            return 0;
        }

        @Override
        public int d(String tag, String msg) {
            logger.d(msg);
            return 0;
        }

        @Override
        public int d(String tag, String msg, Throwable tr) {
            logger.d(msg + ": " + tr);
            return 0;
        }

        @Override
        public int i(String tag, String msg) {
            logger.i(msg);
            return 0;
        }

        @Override
        public int i(String tag, String msg, Throwable tr) {
            logger.i(msg + ": " + tr);
            return 0;
        }

        @Override
        public int w(String tag, String msg) {
            logger.w(msg);
            return 0;
        }

        @Override
        public int w(String tag, String msg, Throwable tr) {
            logger.w(msg + ": " + tr);
            return 0;
        }

        /**
         * With no message, only the throwable's text is logged.
         */
        @Override
        public int w(String tag, Throwable tr) {
            logger.w("Throwable = " + tr);
            return 0;
        }

        @Override
        public int e(String tag, String msg) {
            logger.e(msg);
            return 0;
        }

        /**
         * Unlike the other variants, the throwable is passed to the logger separately rather than
         * joined into the message.
         */
        @Override
        public int e(String tag, String msg, Throwable tr) {
            logger.e(msg, tr);
            return 0;
        }
    }
}
