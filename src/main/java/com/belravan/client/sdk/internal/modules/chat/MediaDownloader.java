/*
 * Downloads a chat message's media from its server url into a given file on AsyncTask's shared
 * pool, and reports completion, errors and progress through OnImageLoaderListener. A file that
 * already exists is reused unless the message's delivery status is FAILED_TO_SEND. Urls in
 * progress are kept in a plain HashSet that is touched only from AsyncTask's pre-, post- and
 * cancel callbacks. ImageError carries a numeric code with a failure.
 */
package com.belravan.client.sdk.internal.modules.chat;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.group.GroupId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/* package local */ class MediaDownloader {

    /**
     * Keyed by server url, so two messages with the same url share one in-progress mark.
     */
    private Set<String> mUrlsInProgress = new HashSet<>();

    private final String TAG = getClass().getSimpleName();

    private OnImageLoaderListener mImageLoaderListener;

    MediaDownloader(@NonNull OnImageLoaderListener listener) {
        mImageLoaderListener = listener;
    }

    /**
     * path must be non-null. Its existence decides whether an existing file is reused or
     * downloaded again.
     */
    public void download(@NonNull final GroupId groupId, @NonNull final ChatMessage chatMessage, final File path) {
        // if a download for this url is already running, no further download will be started
        final String imageUrl = chatMessage.getServerUrl();
        if (mUrlsInProgress.contains(imageUrl)) {
            Log.w(TAG, "a download for this url is already running, no further download will be started");

        } else if (path.exists()
                   && chatMessage.getDeliveryStatus() != ChatMessage.DeliveryStatus.FAILED_TO_SEND) {

            ContentItem media = chatMessage.mainContentItem();

            media.setLocalFilePath(path.getAbsolutePath());
            mImageLoaderListener.onComplete(groupId, chatMessage);

        } else {
            new AsyncTask<Void, Integer, String>() {
                private ImageError error;

                @Override
                protected void onPreExecute() {
                    // onPreExecute runs synchronously inside executeOnExecutor, so the url is
                    // marked before download returns and a repeated call sees it.
                    mUrlsInProgress.add(imageUrl);
                    Log.d(TAG, "starting download");
                }

                @Override
                protected void onCancelled() {
                    // Reached after the catch block calls cancel(true). It deletes the partial
                    // file and reports the ImageError recorded there.
                    mUrlsInProgress.remove(imageUrl);
                    path.delete();
                    mImageLoaderListener.onError(error, groupId, chatMessage);
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                }

                @Override
                protected String doInBackground(Void... nothing) {
                    InputStream input = null;
                    OutputStream output = null;
                    HttpURLConnection connection = null;

                    try {
                        URL url = new URL(imageUrl);
                        connection = (HttpURLConnection) url.openConnection();
                        int fileLength = connection.getContentLength();

                        // download the file
                        input = connection.getInputStream();
                        output = new FileOutputStream(path);

                        long total = 0;
                        int count;
                        byte data[] = new byte[1024];
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            output.write(data, 0, count);

                            // Reports an integer percentage on the background thread after each
                            // chunk, even when it has not changed. For example, 300 of 1200 bytes
                            // gives 25. With an unknown length (-1), nothing is reported.
                            if (fileLength > 0) {
                                mImageLoaderListener.onProgressChange(chatMessage.getId(), (int) (total * 100 / fileLength));
                            }
                        }
                    } catch (Throwable t) {
                        if (!isCancelled()) {
                            error = new ImageError(t).setErrorCode(ImageError.ERROR_GENERAL_EXCEPTION);
                            cancel(true);
                        }
                    } finally {
                        try {
                            if (connection != null) {
                                connection.disconnect();
                            }

                            if (output != null) {
                                output.flush();
                                output.close();
                            }
                            if (input != null) {
                                input.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return "file://" + path.getAbsolutePath();
                }

                @Override
                protected void onPostExecute(String result) {
                    if (result == null) {
                        Log.e(TAG, "factory returned a null result");
                        mImageLoaderListener.onError(
                                new ImageError("downloaded file could not be decoded as bitmap")
                                        .setErrorCode(ImageError.ERROR_DECODE_FAILED),
                                groupId, chatMessage);
                    } else {
                        Log.d(TAG, "download complete, " + result);

                        ContentItem media = chatMessage.mainContentItem();
                        media.setLocalFilePath(result);

                        mImageLoaderListener.onComplete(groupId, chatMessage);
                    }

                    // Runs after the listener callback, so the url stays marked while onComplete
                    // or onError executes.
                    mUrlsInProgress.remove(imageUrl);
                    System.gc();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Sends a HEAD request and returns the Content-Length header's value, or -1 when the header is
     * absent or an IOException occurs.
     */
    private int tryGetFileSize(URL url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("HEAD");
            conn.getInputStream();
            return conn.getContentLength();
        } catch (IOException e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    interface OnImageLoaderListener {
        void onComplete(GroupId groupId, ChatMessage chatMessage);
        void onError(ImageError error, GroupId groupId, ChatMessage chatMessage);
        void onProgressChange(String chatMessageId, float progress);
    }

    /**
     * contains optional error data in case the image download failed
     */
    public static final class ImageError extends Throwable {

        // error codes

        public static final int ERROR_INVALID_FILE = 0;
        /**
         * An error whose code is never set keeps the int default of 0, the same as
         * ERROR_INVALID_FILE.
         */
        public static final int ERROR_DECODE_FAILED = 1;
        public static final int ERROR_FILE_EXISTS = 2;
        public static final int ERROR_PERMISSION_DENIED = 3;
        public static final int ERROR_IS_DIRECTORY = 4;
        public static final int ERROR_GENERAL_EXCEPTION = -1;

        private int errorCode;

        public ImageError(@NonNull String detailMessage) {
            super(detailMessage);
        }

        /**
         * Copies the wrapped exception's message and stack trace. The cause set here is the
         * wrapped exception's own cause, not the exception itself.
         */
        public ImageError(@NonNull Throwable exception) {
            super(exception.getMessage(), exception.getCause());
            setStackTrace(exception.getStackTrace());
        }

        /**
         * Returns this so the code can be chained onto the constructor.
         */
        public ImageError setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
