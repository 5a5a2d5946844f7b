/*
 * Downloads two kinds of chat content for the SDK's PureMVC facade: thumbnails, which go through
 * the Fresco image pipeline into its bitmap cache, and FILE or MEDIA content items, which are
 * streamed to a local file by DownloadAsyncTask on a shared bounded thread pool. Running thumbnail
 * prefetches are tracked by url, and running item downloads are tracked twice, by ContentItem in
 * downloadingItemsQueue and by a group-plus-url key in downloadingTasks. The task clears both
 * entries when it finishes or is cancelled. Callers learn the outcome through
 * OnContentLoadListener, and the proxies this class needs are looked up through the facade.
 */
package com.belravan.client.sdk.internal.modules.chat;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.internal.ApiProxy;
import com.belravan.client.sdk.internal.OkPhotosHttpDownloader;
import com.belravan.client.sdk.util.Logger;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.puremvc.java.multicore.patterns.proxy.Proxy;

public class ContentDownloader extends Proxy {

    /**
     * With a core of 3 threads, a maximum of 7 and a 1-second keep-alive, ThreadPoolExecutor adds
     * threads past 3 only once the 256-slot queue is full. When 7 threads are busy and 256 tasks
     * wait, execute throws RejectedExecutionException, which downloadContentItem handles.
     */
    private static final int CORE_POOL_SIZE = 3;
    private static final int MAXIMUM_POOL_SIZE = 7;
    private static final int KEEP_ALIVE = 1;
    public static final String NAME = "ContentDownloader";
    private static final String THUMBNAILS_CACHE = "content-thumbnails";

    /**
     * Static, so all ContentDownloader instances share this queue and pool.
     */
    private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<>(256);
    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR;

    static {
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                TimeUnit.SECONDS, sWorkQueue);
    }

    private Logger mLogger = new Logger(this);

    private Picasso picassoThumbnailsLoader;
    private OkPhotosHttpDownloader thumbnailsDownloader;
    private Context context;

    /**
     * Thumbnail url to its running Fresco prefetch. An entry is removed when the prefetch
     * finishes, fails or is cancelled.
     */
    private final Map<String, DataSource> downloadThumbnailsTable = Collections.synchronizedMap(new HashMap<String, DataSource>());
    /**
     * Items whose file download is queued or running. Membership depends on ContentItem equality.
     */
    private final Set<ContentItem> downloadingItemsQueue = Collections.synchronizedSet(new HashSet<ContentItem>());
    /**
     * Keyed by taskUniqueId, so progress and cancellation can find the running task for an item.
     */
    private final Map<String, DownloadAsyncTask> downloadingTasks = Collections.synchronizedMap(new HashMap<String, DownloadAsyncTask>());

    public ContentDownloader(Context context) {
        super(NAME);

        this.context = context;
    }

    public Picasso getPicassoThumbnailsLoader() {
        return picassoThumbnailsLoader;
    }

    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                inFiles.addAll(getListFiles(file));
            } else {
                inFiles.add(file);
            }
        }
        return inFiles;
    }

    /**
     * A null or empty thumbnail url clears the item's local thumbnail path and starts nothing.
     * Calling this twice for one url replaces the earlier DataSource in the table.
     */
    void preloadThumbnailForItem(final ContentItem contentItem) {
        final String urlString = contentItem.getThumbnailUrl();

        if (Strings.isNullOrEmpty(urlString)) {
            contentItem.setLocalThumbnailFilePath(null);
            return;
        }

        // Prefetch the thumbnail into the bitmap cache and track the running request by its url.

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(urlString))
                .setRequestPriority(Priority.MEDIUM)
                .build();
        DataSource<Void> dataSource = imagePipeline.prefetchToBitmapCache(imageRequest, null);

        downloadThumbnailsTable.put(urlString, dataSource);

        // Runs on the thread that delivers the result, because of CallerThreadExecutor. Either
        // terminal outcome drops the url from the table.
        DataSubscriber<Void> dataSubscriber = new BaseDataSubscriber<Void>() {
            @Override
            protected void onNewResultImpl(DataSource<Void> dataSource) {
                // onNewResult can also fire for intermediate results, so the entry is kept until
                // the source reports it is finished.
                if (dataSource.isFinished()) {
                    downloadThumbnailsTable.remove(urlString);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<Void> dataSource) {
                downloadThumbnailsTable.remove(urlString);
            }
        };
        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
    }

    /**
     * Does nothing if the url is null or no prefetch for it is tracked. Otherwise it untracks the
     * DataSource and closes it.
     */
    public void cancelDownloadingThumbnail(ContentItem contentItem) {
        String urlString = contentItem.getThumbnailUrl();
        if (urlString == null) {
            return;
        } else if (downloadThumbnailsTable.containsKey(urlString)) {
            DataSource<Void> prevDownloadImageDataSource = downloadThumbnailsTable.get(urlString);
            if (prevDownloadImageDataSource != null) {
                downloadThumbnailsTable.remove(urlString);
                prevDownloadImageDataSource.close();
            }
        }
    }

    /**
     * Fresco's clearCaches empties both its memory and disk caches, so this affects every image
     * loaded through the pipeline, not only thumbnails.
     */
    public void clearDownloadedThumbnailsFromDisk() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearCaches();
    }

    /**
     * Builds the key from the group identifier and the content url, so the same url in two groups
     * gives two tasks. For example, identifier 42 and url u give "42_u". A missing group or url
     * throws NullPointerException.
     */
    private String taskUniqueId(ContentItem contentItem) {
        if(contentItem.getGroupId() == null || Strings.isNullOrEmpty(contentItem.getUrl())) {
            throw new NullPointerException("contentItem has wrong data");
        }

        return contentItem.getGroupId().getIdentifier() + "_" + contentItem.getUrl();
    }

    /**
     * Reuses the item's recorded local file if it still exists. A stale path is cleared, and then
     * ChatMediaProxy supplies a target file, which may not exist yet or may be null.
     */
    private File receiveFileTemplateForContentItem(ContentItem contentItem) {
        File file;

        if (!Strings.isNullOrEmpty(contentItem.getLocalFilePath())) {
            file = new File(contentItem.getLocalFilePath());
            if (file.exists()) {
                return file;
            } else {
                contentItem.setLocalFilePath(null);
            }
        }

        ChatMediaProxy chatMediaProxy = (ChatMediaProxy)getFacade().retrieveProxy("ChatMediaProxy");
        file = chatMediaProxy.receiveFileTemplateForContentItem(contentItem);

        return file;
    }

    /**
     * Reports the outcome in one of four ways. An invalid item (no url, or a type other than FILE
     * or MEDIA) gets onError at once. An item already downloading only gets a warning and no
     * callback to this listener. An existing file gets onComplete synchronously. Otherwise a
     * DownloadAsyncTask is queued and reports later.
     */
    void downloadContentItem(ContentItem contentItem, OnContentLoadListener listener) {
        String url = null;

        if (contentItem != null) {
            url = contentItem.getUrl();
        }

        if (Strings.isNullOrEmpty(url)
                || (contentItem.getType() != ContentItem.Type.FILE && contentItem.getType() != ContentItem.Type.MEDIA)) {
            if (contentItem != null) {
                contentItem.setLocalFilePath(null);
                if (listener != null) {
                    listener.onError(contentItem);
                }
            }
            return;
        }

        // if a download for this url is already running, no further download will be started

        if(downloadingItemsQueue.contains(contentItem)) {
            mLogger.w("a download for this url is already running, no further download will be started: " + url);
        } else {
            // check if we need to download url
            File localFile = receiveFileTemplateForContentItem(contentItem);
            if (localFile == null) {
                contentItem.setLocalFilePath(null);

                if (listener != null) {
                    listener.onError(contentItem);
                }

            } else if (localFile.exists()) {
                contentItem.setLocalFilePath(localFile.getAbsolutePath());

                if (listener != null) {
                    listener.onComplete(contentItem);
                }

            } else {
                // download

                String uniqueId = taskUniqueId(contentItem);
                // The item is marked as downloading before execution, so a second call made
                // meanwhile sees it in the set and starts no second download.
                downloadingItemsQueue.add(contentItem);

                // The order is fixed: doInBackground reads id, item and file at indices 0 to 2,
                // and the listener at 3 only when the list has more than three entries.
                List<Object> downloadParams = new ArrayList<>();
                downloadParams.add(uniqueId);
                downloadParams.add(contentItem);
                downloadParams.add(localFile);
                if (listener != null) {
                    downloadParams.add(listener);
                }

                DownloadAsyncTask downloadAsyncTask = new DownloadAsyncTask();
                try {
                    downloadAsyncTask.executeOnExecutor(THREAD_POOL_EXECUTOR, downloadParams);
                } catch (RejectedExecutionException e) {
                    // The pool refused the task, so the mark is undone and the caller is told it
                    // failed.
                    downloadingItemsQueue.remove(contentItem);
                    if (listener != null) {
                        listener.onError(contentItem);
                    }
                    return;
                }
                downloadingTasks.put(uniqueId, downloadAsyncTask);
            }
        }
    }

    private void cancelHistoryTask(AsyncTask task) {
        if(task == null)
            return;
        if(task.getStatus() == AsyncTask.Status.PENDING)
            sWorkQueue.remove(task);
        // cancel(true) interrupts the thread if the task is running and marks it cancelled.
        // AsyncTask then calls onCancelled instead of onPostExecute.
        task.cancel(true);
    }

    /**
     * Throws NullPointerException like taskUniqueId when the item lacks a group or url. The item
     * is unmarked even if no task was registered.
     */
    public void cancelDownloadingContentItem(ContentItem contentItem) {
        String uniqueId = taskUniqueId(contentItem);

        AsyncTask task = downloadingTasks.get(uniqueId);
        mLogger.d("cancel DownloadingContentItem -task.cancel- to " + uniqueId);
        cancelHistoryTask(task);
        if (task != null) {
            downloadingTasks.remove(uniqueId);
        }
        downloadingItemsQueue.remove(contentItem);
    }

    public boolean hasContentItemStartedDownloading(ContentItem contentItem) {
        return downloadingItemsQueue.contains(contentItem);
    }

    /**
     * Returns a percentage from 0 to 100, or 0 when the item is null or has no registered task.
     */
    public float progressForContentItem(ContentItem contentItem) {
        if (contentItem != null) {
            String uniqueId = taskUniqueId(contentItem);

            DownloadAsyncTask task = downloadingTasks.get(uniqueId);
            if(task != null) {
                return task.getProgress();
            }
        }

        return 0;
    }

    /**
     * Iterating a synchronizedSet requires holding its lock. cancelDownloadingContentItem takes
     * the same lock again on this thread, which the reentrant monitor allows. Because it.remove()
     * runs first, the later remove of the same item changes nothing.
     */
    public void cancelAllDownloads(GroupId groupId) {
        synchronized(downloadingItemsQueue) {
            Iterator<ContentItem> it = downloadingItemsQueue.iterator();
            while(it.hasNext()) {
                ContentItem item = it.next();
                if(item.getGroupId().equals(groupId)) {
                    it.remove();
                    cancelDownloadingContentItem(item);
                }
            }
        }
    }

    /**
     * Its fields are filled in doInBackground on a pool thread and read in onCancelled or
     * onPostExecute on the main thread. AsyncTask guarantees that ordering.
     */
    private class DownloadAsyncTask extends AsyncTask<List<Object>, Void, String> {

        /**
         * Read from other threads through progressForContentItem, hence the atomic holder.
         */
        private final AtomicReference<Float> progress;
        private String taskUniqueId;
        private ContentItem contentItem;
        private File fileToDownload;
        private MediaDownloader.ImageError error;
        private OnContentLoadListener listener;

        public DownloadAsyncTask() {
            progress = new AtomicReference<>(0f);
        }

        public float getProgress() {
            return progress.get();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs instead of onPostExecute after any cancel, including the one in doInBackground's
         * catch block. It untracks the task and deletes the partial file, and it clears the item's
         * path only if that path points at the deleted file.
         */
        @Override
        protected void onCancelled() {

            downloadingItemsQueue.remove(contentItem);
            downloadingTasks.remove(taskUniqueId);
            progress.set(0f);

            if (fileToDownload != null && fileToDownload.exists()) {
                fileToDownload.delete();
                if (contentItem != null
                        && contentItem.getLocalFilePath() != null
                        && contentItem.getLocalFilePath().equals(fileToDownload.getAbsolutePath())) {
                    contentItem.setLocalFilePath(null);
                }
            }
            System.gc();
        }

        @Override
        protected String doInBackground(List<Object>... params) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            List<Object> parameters = params[0];

            taskUniqueId = (String)parameters.get(0);
            contentItem = (ContentItem)parameters.get(1);
            fileToDownload = (File)parameters.get(2);

            if(parameters.size() > 3) {
                listener = (OnContentLoadListener)parameters.get(3);
            }

            // The task may be cancelled while still waiting in the queue.
            if (isCancelled()) {
                return null;
            }

            String fileUrl = contentItem.getUrl();

            try {
                ApiProxy apiProxy = (ApiProxy) getFacade().retrieveProxy("ApiProxy");
                URL url = new URL(fileUrl);
                connection = (HttpURLConnection) url.openConnection();
                // Only persisted cookies whose domain, path and secure flag match the url are
                // sent. They are joined as name=value pairs separated by ";" in one Cookie header.
                List<Cookie> cookieList = apiProxy.getCookiePersistor().loadAll();
                List<String> cookiesHeader = new ArrayList<>();
                for (Cookie cookie : cookieList) {
                    if (cookie.matches(HttpUrl.get(url))) {
                        cookiesHeader.add(cookie.name() + "=" + cookie.value());
                    }
                }
                if (!cookiesHeader.isEmpty()) {
                    connection.setRequestProperty("Cookie", TextUtils.join(";", cookiesHeader));
                }

                // getContentLength returns -1 when the size is unknown. Progress then stays at 0.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(fileToDownload);

                long total = 0;
                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    // Checked once per 1024-byte chunk, so a cancel stops the copy after at most
                    // one more chunk.
                    if (isCancelled()) {
                        return null;
                    }

                    total += count;
                    output.write(data, 0, count);

                    // For example, 512 of 2048 bytes gives 25.0. The listener is notified only
                    // when the integer part changes, such as 24.9 to 25.0, and it is called on
                    // this background thread.
                    float curProgress = fileLength > 0 ? (float)(total * 100) / fileLength : 0f;
                    float prevProgress = progress.get();
                    progress.set(curProgress);

                    if (listener != null && (int)prevProgress != (int)curProgress) {
                        listener.onProgressChange(contentItem, curProgress);
                    }
                }

            } catch (Throwable t) {
                // Here cancel(true) routes completion to onCancelled, which deletes the partial
                // file and untracks the item. onError is called directly on this background
                // thread, and onPostExecute will not run.
                if (!isCancelled()) {
                    error = new MediaDownloader.ImageError(t).setErrorCode(MediaDownloader.ImageError.ERROR_GENERAL_EXCEPTION);
                    cancel(true);
                    downloadingTasks.remove(taskUniqueId);
                    if (listener != null) {
                        listener.onError(contentItem);
                    }
                    return null;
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

            return fileToDownload.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String result) {
            // Both tracking entries are cleared before the listener runs, so a new download for
            // the same item can be started from onComplete or onError.
            downloadingTasks.remove(taskUniqueId);
            downloadingItemsQueue.remove(contentItem);

            if (result == null) {
                mLogger.e("download returned a null result for " + contentItem.getUrl());

                if (listener != null) {
                    listener.onError(contentItem);
                }
            } else {
                mLogger.d("download complete: " + result);

                contentItem.setLocalFilePath(result);

                if (listener != null) {
                    listener.onComplete(contentItem);
                }
            }
            System.gc();
        }
    }

    /**
     * onProgressChange, and onError after an exception, are called on the download thread.
     * onComplete, and onError from onPostExecute or early rejection, are called on the thread that
     * delivers them.
     */
    interface OnContentLoadListener {
        void onError(ContentItem contentItem);
        void onProgressChange(ContentItem contentItem, float progress);
        void onComplete(ContentItem contentItem);
    }
}
