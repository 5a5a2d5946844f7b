package com.belravan.client.sdk.internal.modules.chat;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.chat.ContentProgress;
import com.belravan.client.sdk.dataobjects.group.ChatMedia;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.internal.SdkUtils;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.puremvc.java.multicore.patterns.proxy.Proxy;

/**
 * Registered as "ChatMediaProxy". Prepares and uploads the files of outgoing chat messages, one
 * task per message, and downloads the media of incoming ones. Results reach the rooms through
 * XMPPChatProxy. Files are kept in the Bud folder of the external storage: copies made for
 * sending under Sent, downloads under Received.
 */
public class ChatMediaProxy extends Proxy implements MediaDownloader.OnImageLoaderListener {
    public static final String NAME = "ChatMediaProxy";
    private static final String MEDIA_FOLDER = "Bud";
    private static final int PHOTO_COMPRESS_QUALITY = 80;

    final File mVideoSentDir;
    private final File mImagesSentDir;
    private final File mFilesSentDir;
    private final File mReceivedDir;
    private final Context context;
    private final Logger logger = new Logger(this);
    private final Map<String, ChatUploadTask> uploadTasks = new ConcurrentHashMap<>();
    private final Map<String, ChatMessage> downloadingMessages = new ConcurrentHashMap<>();
    /**
     * Uploads run one after another, each task with any thumbnail step queued before it.
     */
    private final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();

    public ChatMediaProxy(Context context) {
        super(NAME);
        this.context = context.getApplicationContext();
        File root = budMediaDir();
        mImagesSentDir = new File(root, "Sent/Images");
        mVideoSentDir = new File(root, "Sent/Video");
        mFilesSentDir = new File(root, "Sent/Files");
        mReceivedDir = new File(root, "Received");
    }

    private static File budMediaDir() {
        return new File(Environment.getExternalStorageDirectory(), MEDIA_FOLDER);
    }

    /**
     * The file uri for a path or uri string that points into the Bud folder, else null.
     */
    public static Uri uriUnderBudMediaFromPath(String path) {
        Uri uri = SdkUtils.getUriFromPath(path);
        if (uri == null || !"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return null;
        }
        try {
            String filePath = new File(uri.getPath()).getCanonicalPath();
            String mediaPath = budMediaDir().getCanonicalPath() + File.separator;
            return filePath.startsWith(mediaPath) ? uri : null;
        } catch (IOException e) {
            return null;
        }
    }

    private XMPPChatProxy chatProxy() {
        return (XMPPChatProxy) getFacade().retrieveProxy(XMPPChatProxy.NAME);
    }

    private static File existingDir(File dir) {
        return (dir.isDirectory() || dir.mkdirs()) ? dir : null;
    }

    public void uploadFile(ChatMessage chatMessage) {
        ContentItem item = chatMessage.mainContentItem();
        List<GroupId> groupIds = (item != null && item.getGroupId() != null)
                ? Collections.singletonList(item.getGroupId()) : Collections.<GroupId>emptyList();
        uploadFile(chatMessage, groupIds);
    }

    /**
     * Starts the task matching the message's media: photos are re-encoded as JPEG, videos
     * converted to MP4, and other files copied as they are. A task already running for the
     * message is cancelled.
     */
    public void uploadFile(ChatMessage chatMessage, List<GroupId> groupIds) {
        ContentItem item = chatMessage.mainContentItem();
        Uri sourceUri = item != null ? SdkUtils.getUriFromPath(item.getLocalFilePath()) : null;
        String id = chatMessage.getId();
        ChatUploadTask task = null;
        boolean pdf = false;
        if (sourceUri != null && !groupIds.isEmpty()) {
            if (item.getMediaType() == ChatMessage.MediaType.IMAGE) {
                File dir = existingDir(mImagesSentDir);
                if (dir != null) {
                    task = new PhotoChatUploadTask(chatMessage, new File(dir, id + ".jpg"), context, getFacade(), sourceUri, PHOTO_COMPRESS_QUALITY);
                }
            } else if (item.getMediaType() == ChatMessage.MediaType.VIDEO) {
                if (existingDir(mVideoSentDir) != null) {
                    task = new VideoChatUploadTask(chatMessage, new File(mVideoSentDir, id + ".mp4"), context, getFacade(), sourceUri);
                }
            } else {
                // Each message gets a folder of its own, so the file keeps its name as its title.
                File dir = existingDir(new File(mFilesSentDir, id));
                String name = SdkUtils.getFileName(context, sourceUri);
                if (dir != null) {
                    task = new ChatUploadTask(chatMessage, new File(dir, Strings.isNullOrEmpty(name) ? id : name), context, getFacade(), sourceUri);
                    pdf = "application/pdf".equals(item.getMimeType())
                            || (name != null && name.toLowerCase(Locale.US).endsWith(".pdf"));
                }
            }
        }
        if (task == null) {
            logger.w("-uploadFile- nothing to upload for " + id);
            uploadFailed(chatMessage);
            return;
        }
        task.getGroupIds().addAll(groupIds);
        ChatUploadTask previous = uploadTasks.put(id, task);
        if (previous != null) {
            previous.cancel(true);
        }
        if (pdf) {
            final ChatUploadTask pdfTask = task;
            uploadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    pdfTask.createPdfThumbnail();
                }
            });
        }
        task.executeOnExecutor(uploadExecutor);
    }

    public void cancelUploadingProcessForMessage(ChatMessage chatMessage) {
        ChatUploadTask task = uploadTasks.remove(chatMessage.getId());
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * False once the message's upload was cancelled or replaced, so a task no longer wanted does
     * not send its file.
     */
    public boolean canUploadProcessStart(ChatMessage chatMessage) {
        ChatUploadTask task = uploadTasks.get(chatMessage.getId());
        return task != null && !task.isCancelled();
    }

    public boolean isMessageUploadInProgress(String messageId) {
        return uploadTasks.containsKey(messageId);
    }

    public boolean hasMessagesForUploading() {
        return !uploadTasks.isEmpty();
    }

    public boolean hasMessagesForUploading(GroupId groupId) {
        for (ChatUploadTask task : uploadTasks.values()) {
            if (task.getGroupIds().contains(groupId)) {
                return true;
            }
        }
        return false;
    }

    public void onUploadProgressChange(ChatMessage chatMessage, float progress) {
        ContentItem item = chatMessage.mainContentItem();
        XMPPChatProxy chatProxy = chatProxy();
        if (item == null || chatProxy == null) {
            return;
        }
        item.setUploadProgress(progress);
        ContentProgress contentProgress = new ContentProgress(chatMessage.getId(), progress);
        contentProgress.setItem(item);
        contentProgress.setUpload(true);
        chatProxy.onProgressChanged(chatMessage, contentProgress);
    }

    public void uploadMessageUpdated(ChatMessage chatMessage) {
        XMPPChatProxy chatProxy = chatProxy();
        if (chatProxy != null) {
            chatProxy.onMediaMessageUpdated(chatMessage);
        }
    }

    public void uploadFailed(ChatMessage chatMessage) {
        uploadTasks.remove(chatMessage.getId());
        XMPPChatProxy chatProxy = chatProxy();
        if (chatProxy != null) {
            chatProxy.failedUpload(chatMessage);
        }
    }

    /**
     * The files are on the server, so the message can be sent.
     */
    public void mediaUploaded(ChatMedia media) {
        uploadTasks.remove(media.getChatMessage().getId());
        XMPPChatProxy chatProxy = chatProxy();
        if (chatProxy != null) {
            chatProxy.sendChatMedia(media);
        }
    }

    /**
     * Chat files are private: ContentDownloader sends the stored files cookie with the request
     * (MediaDownloader sends none, and the files host refuses it).
     */
    public void downloadMedia(final GroupId groupId, final ChatMessage chatMessage) {
        ContentItem item = chatMessage.mainContentItem();
        File file = item != null ? receiveFileTemplateForContentItem(item) : null;
        if (file == null) {
            onError(new MediaDownloader.ImageError("no file to download to"), groupId, chatMessage);
            return;
        }
        downloadingMessages.put(chatMessage.getId(), chatMessage);
        // A message's item from the cache has no group; ContentDownloader keys its tasks by it.
        if (item.getGroupId() == null) {
            item.setGroupId(groupId);
        }
        ((ContentDownloader) getFacade().retrieveProxy(ContentDownloader.NAME)).downloadContentItem(item,
                new ContentDownloader.OnContentLoadListener() {
                    @Override
                    public void onError(ContentItem contentItem) {
                        ChatMediaProxy.this.onError(null, groupId, chatMessage);
                    }

                    @Override
                    public void onProgressChange(ContentItem contentItem, float progress) {
                        ChatMediaProxy.this.onProgressChange(chatMessage.getId(), progress);
                    }

                    @Override
                    public void onComplete(ContentItem contentItem) {
                        ChatMediaProxy.this.onComplete(groupId, chatMessage);
                    }
                });
    }

    /**
     * Where the item's file is kept once downloaded: a folder per url, holding the file under
     * its title (for files) or the name in its url. Null when the item has no url or the folder
     * cannot be made.
     */
    public File receiveFileTemplateForContentItem(ContentItem contentItem) {
        File file = templateFile(contentItem);
        return (file != null && existingDir(file.getParentFile()) != null) ? file : null;
    }

    /**
     * Points the item at its downloaded file when that file is already there.
     */
    public void fillLocalPathsForContentItem(ContentItem contentItem) {
        if (!Strings.isNullOrEmpty(contentItem.getLocalFilePath())) {
            return;
        }
        File file = templateFile(contentItem);
        if (file != null && file.exists()) {
            contentItem.setLocalFilePath(file.getAbsolutePath());
        }
    }

    private File templateFile(ContentItem contentItem) {
        String url = contentItem.getUrl();
        if (Strings.isNullOrEmpty(url)) {
            return null;
        }
        String name = contentItem.getType() == ContentItem.Type.FILE ? contentItem.getTitle() : null;
        if (Strings.isNullOrEmpty(name)) {
            name = Uri.parse(url).getLastPathSegment();
        }
        if (Strings.isNullOrEmpty(name)) {
            name = "file";
        }
        return new File(new File(mReceivedDir, SdkUtils.md5Hex(url)), name.replace('/', '_'));
    }

    @Override
    public void onComplete(GroupId groupId, ChatMessage chatMessage) {
        downloadingMessages.remove(chatMessage.getId());
        XMPPChatProxy chatProxy = chatProxy();
        if (chatProxy != null) {
            chatProxy.mediaMessageReceived(chatMessage);
        }
    }

    @Override
    public void onError(MediaDownloader.ImageError error, GroupId groupId, ChatMessage chatMessage) {
        logger.w("-download failed for " + chatMessage.getId() + ": " + (error != null ? error.getMessage() : null));
        downloadingMessages.remove(chatMessage.getId());
        XMPPChatProxy chatProxy = chatProxy();
        if (chatProxy != null) {
            chatProxy.failedUpload(chatMessage);
        }
    }

    @Override
    public void onProgressChange(String chatMessageId, float progress) {
        ChatMessage chatMessage = downloadingMessages.get(chatMessageId);
        if (chatMessage != null) {
            ContentProgress contentProgress = new ContentProgress(chatMessageId, progress);
            contentProgress.setItem(chatMessage.mainContentItem());
            getFacade().sendNotification("SdkGroupContentProgress", contentProgress);
        }
    }
}
