/*
 * Prepares a photo attached to a chat message for upload by decoding it from a content URI,
 * rotating it to its EXIF orientation, writing it as a JPEG to a destination file and saving a
 * smaller JPEG thumbnail beside it. processMainBackgroundTask runs the whole pipeline, checking
 * for cancellation between steps and reporting either uploadFailed or uploadMessageUpdated to the
 * ChatMediaProxy taken from the facade. createThumbnail builds only the thumbnail, straight from
 * the source URI. Both work on the message's main content item and clear a stored thumbnail path
 * whose file no longer exists before making a new one.
 */
package com.belravan.client.sdk.internal.modules.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.internal.SdkUtils;
import com.google.common.base.Strings;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;

import org.puremvc.java.multicore.interfaces.IFacade;

class PhotoChatUploadTask extends ChatUploadTask {

    /**
     * JPEG quality passed to Bitmap.compress for the main image only; thumbnails use the fixed
     * values 90 and 70.
     */
    private int compressQuality;

    PhotoChatUploadTask(ChatMessage chatMessage, File destination, Context context, IFacade facade, Uri fileUri, int compressQuality) {
        super(chatMessage, destination, context, facade, fileUri);
        this.compressQuality = compressQuality;
    }

    @Override
    protected boolean processMainBackgroundTask() {
        Bitmap bitmap;
        File thumbnailCacheFile;
        FileOutputStream fileOutputStream = null;
        FileOutputStream thumbnailOutputStream = null;
        // Fetched before the try block so the catch block and every early failure path can report
        // to the same proxy.
        ChatMediaProxy chatMediaProxy = (ChatMediaProxy) facadeWeakReference.get().retrieveProxy("ChatMediaProxy");
        try {
            if (isCancelled()) {
                logger.d("-doInBackground cancelled- isCancelled on start of doInBackground");
                return false;
            }
            logger.d("-doInBackground before compress process-");

            // Only UPLOAD_CREATE_FILE lets the photo be processed; UPLOAD_FAILURE is reported as a
            // failed upload, and any other state ends the task quietly with false.
            UploadReturnState state = this.uploadNextFile();
            if (state != UploadReturnState.UPLOAD_CREATE_FILE) {
                if (state == UploadReturnState.UPLOAD_FAILURE) {
                    chatMediaProxy.uploadFailed(chatMessage);
                }
                return false;
            }

            File externalStorage = Environment.getExternalStorageDirectory();
            if (!externalStorage.canWrite()) {
                chatMediaProxy.uploadFailed(chatMessage);
                return false;
            }
            // When the destination already exists, the image is decoded from that file through
            // destinationFileUri instead of the source URI, and the rotate-and-compress steps
            // below are skipped so the existing file is reused.
            boolean fileAlreadyExists = this.destination.exists();
            Uri fileUriToUse = fileUri;
            if (fileAlreadyExists) {
                fileUriToUse = destinationFileUri();
            }
            ParcelFileDescriptor parcelFD = mContext.getContentResolver().openFileDescriptor(fileUriToUse, "r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();
            if (isCancelled()) {
                logger.d("-doInBackground cancelled- isCancelled after open file descriptor");
                parcelFD.close();
                return false;
            }
            //create bitmap
            bitmap = BitmapFactory.decodeFileDescriptor(imageSource);
            // The descriptor can be closed right after decoding because the bitmap is already held
            // in memory.
            parcelFD.close();

            if (!fileAlreadyExists) {
                if (isCancelled()) {
                    logger.d("-doInBackground cancelled- isCancelled after decoding to bitmap");
                    return false;
                }

                //rotate the bitmap ( as it is decoded to image is turned page aside sometimes)
                int iOrientation = SdkUtils.getExifOrientation(mContext, fileUriToUse);
                bitmap = rotateBitmap(bitmap, iOrientation);

                if (isCancelled()) {
                    logger.d("-doInBackground cancelled- isCancelled after rotating bitmap");
                    return false;
                }

                // The stream stays open after a successful compress; it is flushed and closed near
                // the end of the method or in the finally block.
                fileOutputStream = new FileOutputStream(destination);
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, fileOutputStream);
                if (!compressed) {
                    // failed
                    closeOutputStream(fileOutputStream, logger);
                    // Removes the partly written JPEG so a later run does not mistake it for a
                    // finished destination file.
                    this.destination.delete();
                    chatMediaProxy.uploadFailed(chatMessage);
                    return false;
                }
            }

            if (isCancelled()) {
                logger.d("-doInBackground cancelled- isCancelled after compressing to bitmap");
                closeOutputStream(fileOutputStream, logger);
                fileOutputStream = null;
                // Deletes the destination only if this run created it; a file that existed
                // beforehand is kept.
                if (!fileAlreadyExists && this.destination.exists()) {
                    // remove the partially written file
                    this.destination.delete();
                }
                return false;
            }

            ContentItem contentItem = chatMessage.mainContentItem();

            // create thumbnail from the decoded bitmap
            if (!Strings.isNullOrEmpty(contentItem.getLocalThumbnailFilePath()) && !new File(contentItem.getLocalThumbnailFilePath()).exists()) {
                contentItem.setLocalThumbnailFilePath(null);
                contentItem.setThumbnailHeight(0f);
                contentItem.setThumbnailWidth(0f);
            }

            if (Strings.isNullOrEmpty(contentItem.getLocalThumbnailFilePath())) {
                Bitmap thunbnailBitmap = createThumbnailBitmap(bitmap);
                // The thumbnail sits in the destination's folder under the name
                // SdkUtils.thumbnailNameFromFileName derives from the destination's file name.
                thumbnailCacheFile = new File(this.destination.getAbsolutePath().replace(this.destination.getName(), SdkUtils.thumbnailNameFromFileName(this.destination.getName())));
                // Dimensions are read from the thumbnail bitmap here and stored on the content
                // item only if the thumbnail is saved.
                float height = thunbnailBitmap.getHeight();
                float width = thunbnailBitmap.getWidth();

                thumbnailOutputStream = new FileOutputStream(thumbnailCacheFile);
                boolean bThumbnailSaved = thunbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 90, thumbnailOutputStream);
                // A cancel at this point undoes this run's work by deleting the new thumbnail and,
                // if this run wrote it, the main file.
                if (isCancelled()) {
                    logger.d("-doInBackground cancelled- isCancelled after creating thumbnail");
                    closeOutputStream(fileOutputStream, logger);
                    fileOutputStream = null;
                    closeOutputStream(thumbnailOutputStream, logger);
                    thumbnailOutputStream = null;
                    if (thumbnailCacheFile.exists()) {
                        thumbnailCacheFile.delete();
                    }
                    if (!fileAlreadyExists && this.destination.exists()) {
                        this.destination.delete();
                    }
                    return false;
                }
                if (bThumbnailSaved) {
                    thumbnailOutputStream.flush();
                } else {
                    //error - save failed
                    if (thumbnailCacheFile.exists()) {
                        thumbnailCacheFile.delete();
                    }
                    // Setting this to null marks the failed save, so the next block clears the
                    // thumbnail fields instead of storing a path.
                    thumbnailCacheFile = null;
                }

                if (thumbnailCacheFile != null) {
                    contentItem.setLocalThumbnailFilePath(thumbnailCacheFile.getAbsolutePath());
                    contentItem.setThumbnailHeight(height);
                    contentItem.setThumbnailWidth(width);
                } else {
                    contentItem.setLocalThumbnailFilePath(null);
                    contentItem.setThumbnailHeight(0f);
                    contentItem.setThumbnailWidth(0f);
                }

                //Save thumbnail
                closeOutputStream(thumbnailOutputStream, logger);
            }

            // fileOutputStream is null when the destination was reused, so there is nothing to
            // flush in that case.
            if (fileOutputStream != null) {
                fileOutputStream.flush();
            }

            closeOutputStream(fileOutputStream, logger);
            // Success is judged by whether the destination file exists, not by which branch wrote
            // it.
            if (this.destination.exists()) {
                fillContentItemFromDestinationFile(contentItem);
                chatMediaProxy.uploadMessageUpdated(chatMessage);
            } else {
                chatMediaProxy.uploadFailed(chatMessage);
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            chatMediaProxy.uploadFailed(chatMessage);
            return false;
        } finally {
            closeOutputStream(thumbnailOutputStream, logger);
            closeOutputStream(fileOutputStream, logger);
        }
        return true;
    }

    @Override
    protected void fillContentItemFromDestinationFile(ContentItem contentItem) {
        if (destination.exists()) {
            contentItem.setSize(destination.length());
            if (Strings.isNullOrEmpty(contentItem.getTitle())) {
                contentItem.setTitle(destination.getName());
            }
            contentItem.setMimeType("image/jpeg");
            contentItem.setLocalFilePath(destination.getAbsolutePath());
        }
    }

    /**
     * Makes only a thumbnail, decoding the original fileUri rather than the destination, and
     * writes it to the same thumbnail path that processMainBackgroundTask uses. The proxy is told
     * of the change only when the thumbnail file is saved. Any exception is swallowed, which
     * leaves the thumbnail fields cleared or untouched.
     */
    void createThumbnail() {
        FileOutputStream fileOutputStream = null;
        ContentItem contentItem = chatMessage.mainContentItem();

        if (!Strings.isNullOrEmpty(contentItem.getLocalThumbnailFilePath()) && !new File(contentItem.getLocalThumbnailFilePath()).exists()) {
            contentItem.setLocalThumbnailFilePath(null);
            contentItem.setThumbnailHeight(0f);
            contentItem.setThumbnailWidth(0f);
        }

        if (Strings.isNullOrEmpty(contentItem.getLocalThumbnailFilePath())) {
            try {
                ParcelFileDescriptor parcelFD = mContext.getContentResolver().openFileDescriptor(fileUri, "r");
                FileDescriptor imageSource = parcelFD.getFileDescriptor();
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(imageSource);
                parcelFD.close();
                //rotate the bitmap ( if needed as it is decoded to image is turned page aside sometimes)
                int iOrientation;
                iOrientation = SdkUtils.getExifOrientation(mContext, fileUri);
                bitmap = rotateBitmap(bitmap, iOrientation);
                Bitmap thumbnailBitmap = createThumbnailBitmap(bitmap);
                float height = thumbnailBitmap.getHeight();
                float width = thumbnailBitmap.getWidth();

                File thumbnailCacheFile = new File(this.destination.getAbsolutePath().replace(this.destination.getName(), SdkUtils.thumbnailNameFromFileName(this.destination.getName())));
                // An old thumbnail at this path is removed before the new one is written in its
                // place.
                if (thumbnailCacheFile.exists()) {
                    thumbnailCacheFile.delete();
                }

                fileOutputStream = new FileOutputStream(thumbnailCacheFile);
                // Uses quality 70, lower than the 90 used for the thumbnail in
                // processMainBackgroundTask.
                boolean bThumbnailSaved = thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
                if (bThumbnailSaved) {
                    fileOutputStream.flush();
                } else {
                    //error - save failed
                    thumbnailCacheFile = null;
                }
                // Thumbnail fields are set, and the proxy notified, only when the compress
                // succeeded and the file is on disk.
                if (thumbnailCacheFile != null && thumbnailCacheFile.exists()) {
                    contentItem.setLocalThumbnailFilePath(thumbnailCacheFile.getAbsolutePath());
                    contentItem.setThumbnailHeight(height);
                    contentItem.setThumbnailWidth(width);
                    ChatMediaProxy chatMediaProxy = (ChatMediaProxy) facadeWeakReference.get().retrieveProxy("ChatMediaProxy");
                    chatMediaProxy.uploadMessageUpdated(chatMessage);
                }
            } catch (Exception ex) {
            } finally {
                closeOutputStream(fileOutputStream, logger);
            }
        }
    }

}
