package com.belravan.client.sdk.internal.modules.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.group.ChatMedia;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.internal.ApiUtil;
import com.belravan.client.sdk.internal.IApiProxy;
import com.belravan.client.sdk.internal.IApiProxy.UploadCallCompletionListener;
import com.belravan.client.sdk.internal.SdkUtils;
import com.belravan.client.sdk.model.media.UploadedFile;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

import org.puremvc.java.multicore.interfaces.IFacade;

/**
 * Base task for uploading chat files and their thumbnails.
 */
class ChatUploadTask extends AsyncTask<Void, Void, Void> implements IApiProxy.UploadCallCompletionListener {

	static final int THUMBNAIL_COMPRESSION_QUALITY_ON_ALREADY_COMPRESSED = 90;
	static final int THUMBNAIL_COMPRESSION_QUALITY = 70;
	FileToUpload fileToUpload;
	protected WeakReference<IFacade> facadeWeakReference;
	protected Context mContext;
	private final List<GroupId> groupIds = new ArrayList<>();
	protected ChatMessage chatMessage;
	protected File destination;
	final protected AtomicReference<Call> uploadCall = new AtomicReference<>();
	Uri fileUri;
	enum UploadReturnState {UPLOAD_CREATE_FILE, UPLOAD_FAILURE, UPLOAD_STARTED};
	protected Logger logger = new Logger(this);

	ChatUploadTask(@NonNull ChatMessage chatMessage, @NonNull File dest, Context context, IFacade facade, Uri fileUri) {
		mContext = context;
		this.fileUri = fileUri;
		this.facadeWeakReference = new WeakReference<>(facade);
		this.chatMessage = chatMessage;
		destination = dest;
	}

	public List<GroupId> getGroupIds() {
		return groupIds;
	}

	public ChatMessage getChatMessage() {
		return chatMessage;
	}

	protected Uri destinationFileUri() {
		//Creating URI of the destination file.
		return SdkUtils.getUriForFile(destination);
	}

	//This is run on background thread
	@Override
	protected Void doInBackground(Void... params) {
		logger.d("-doInBackground has started-");

		if (processMainBackgroundTask()) {
			// Second call to uploadNextFile, made now that the destination file exists. The first
			// call was made inside processMainBackgroundTask.
			ChatMediaProxy chatMediaProxy = (ChatMediaProxy) facadeWeakReference.get().retrieveProxy("ChatMediaProxy");
			//start upload process
			final UploadReturnState uploadReturnState = uploadNextFile();
			//upload could not be started, report the failure
			if (uploadReturnState != UploadReturnState.UPLOAD_STARTED) {
				chatMediaProxy.uploadFailed(chatMessage);
			}
		}

		return null;
	}

	@Override
	protected void onCancelled(Void aVoid) {
		super.onCancelled(aVoid);
		logger.d("-onCancelled called-");
		// Runs after cancel(). Any in-flight call stored by onUploadCallCreated is cancelled.
		ApiUtil.cancelOperation(uploadCall, "UploadMedia", logger);
	}

	protected boolean processMainBackgroundTask() {
		FileOutputStream outputStream = null;
		FileOutputStream thumbnailOutputStream = null;
		InputStream inputStream = null;
		boolean copyComplete = false;
		final ChatMediaProxy chatMediaProxy = (ChatMediaProxy) facadeWeakReference.get().retrieveProxy("ChatMediaProxy");

		try {
			//task was cancelled on going from ui thread to background
			if(isCancelled()) {
				logger.d("-doInBackground cancelled- isCancelled on start of doInBackground");
				return false;
			}
			logger.d("-doInBackground before copy process-");
			//we may have a file to upload (compressed image), or multiple versions of it
			final UploadReturnState uploadReturnState = uploadNextFile();
			// UPLOAD_STARTED means an upload is already running, and false keeps doInBackground
			// from starting another. UPLOAD_FAILURE is reported here, so the caller must not
			// report it again.
			if (uploadReturnState != UploadReturnState.UPLOAD_CREATE_FILE) {
				if (uploadReturnState == UploadReturnState.UPLOAD_FAILURE) {
					chatMediaProxy.uploadFailed(chatMessage);
				}
				return false;
			}
			File photoFile = Environment.getExternalStorageDirectory();

			if (photoFile.canWrite()) {
				boolean destinationExists = destination.exists();
				// When a copy already exists, it is read instead of the source URI, and no new
				// copy is written.
				Uri fileUriForRead = destinationExists ? destinationFileUri() : fileUri;
				//open the file being copied
				inputStream = mContext.getContentResolver().openInputStream(fileUriForRead);

				//task was cancelled on going from ui thread to background
				if(isCancelled()) {
					logger.d("-doInBackground cancelled- isCancelled after open file descriptor");
					return false;
				}

				if (!destinationExists) {
					//task was cancelled on going from ui thread to background
					if (isCancelled()) {
						logger.d("-doInBackground cancelled- isCancelled after decoding to bitmap");
						return false;
					}

					outputStream = new FileOutputStream(destination);
					// Copies in 1 KB chunks until read returns -1, so files of any size are copied
					// without loading them whole into memory.
					byte[] buffer = new byte[1024];
					int len;
					while ((len = inputStream.read(buffer)) != -1)
						outputStream.write(buffer, 0, len);
					//task was cancelled on going from ui thread to background
					if (isCancelled()) {
						logger.d("-doInBackground cancelled- isCancelled after rotating bitmap");
						return false;
					}

				}

				//task was cancelled on going from ui thread to background
				if (isCancelled()) {
					logger.d("-doInBackground cancelled- isCancelled after compressing to bitmap");
					closeOutputStream(outputStream, logger);
					outputStream = null;
					if (!destinationExists) {
						if (destination.exists()) {
							destination.delete();
						}
					}
					return false;
				}

				//get content item that will be updated after we have uploaded it
				ContentItem contentItem = chatMessage.mainContentItem();
				//at this stage we need to make sure that if there is a local thumbnail file path
				// it is correct, as it may have been deleted accidentally, this fix would clean it up
				if (!Strings.isNullOrEmpty(contentItem.getLocalThumbnailFilePath()) && !new File(contentItem.getLocalThumbnailFilePath()).exists()) {
					// The stale path is cleared so the thumbnail step is skipped and only the main
					// file is uploaded.
					contentItem.setLocalThumbnailFilePath(null);
					contentItem.setThumbnailHeight(0.0F);
					contentItem.setThumbnailWidth(0.0F);
				}
				if (outputStream != null) {
					outputStream.flush();
				}
				// outputStream is closed again in finally. A second close of a FileOutputStream
				// does nothing.
				closeOutputStream(outputStream, logger);
				copyComplete = true;

				if (destination.exists()) {
					fillContentItemFromDestinationFile(contentItem);
					chatMediaProxy.uploadMessageUpdated(chatMessage);
				} else {
					chatMediaProxy.uploadFailed(chatMessage);
					return false;
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (outputStream != null && !copyComplete) {
				closeOutputStream(outputStream, logger);
				destination.delete();
			}
		} finally {
			closeInputStream(inputStream, logger);
			closeOutputStream(thumbnailOutputStream, logger);
			closeOutputStream(outputStream, logger);
		}
		// Also reached when external storage is not writable or an exception was caught. In that
		// case doInBackground still calls uploadNextFile.
		return true;
	}

	/**
	 * Only fills title and MIME type when they are empty, so values already set on the item win.
	 * With no resolvable type, the MIME type falls back to octet-stream.
	 */
	protected void fillContentItemFromDestinationFile(ContentItem contentItem) {
		boolean fileExists = destination.exists();
		if (fileExists) {
			//set main file size on content item
			contentItem.setSize(destination.length());
			//if there is no title, name the object
			if (Strings.isNullOrEmpty(contentItem.getTitle())) {
				contentItem.setTitle(destination.getName());
			}
			//if content object has no mime type set, figure it out from destination file
			if (Strings.isNullOrEmpty(contentItem.getMimeType())) {
				Uri destinationUri = destinationFileUri();
				if (destinationUri != null) {
					contentItem.setMimeType(mContext.getContentResolver().getType(destinationUri));
				}

				//fall back to octet-stream for correctness
				if (Strings.isNullOrEmpty(contentItem.getMimeType())) {
					contentItem.setMimeType("application/octet-stream");
				}
			}

			//save the file path for main file in case we have deleted the blob elsewhere
			contentItem.setLocalFilePath(destination.getAbsolutePath());
		}
	}

	/**
	 * Picks the next upload step. The thumbnail goes first while it exists locally and has no URL
	 * yet, and the main file goes once the thumbnail URL is set. UPLOAD_CREATE_FILE means the
	 * destination file (or the thumbnail for other media) is not ready yet, so nothing was sent.
	 */
	UploadReturnState uploadNextFile() {
		UploadReturnState uploadReturnState;
		//get content item that will be updated after we have uploaded it
		ContentItem contentItem = chatMessage.mainContentItem();
		logger.d("-uploadNextFile: " + chatMessage.getId() + " with thumbnail path=" + contentItem.getLocalThumbnailFilePath()
				 + " destination path=" + destination.getAbsolutePath());
		boolean thumbnailFileExists = !Strings.isNullOrEmpty(contentItem.getLocalThumbnailFilePath()) && new File(contentItem.getLocalThumbnailFilePath()).exists();

		if ((thumbnailFileExists || contentItem.getType() == ContentItem.Type.FILE ||
			 (contentItem.getType() == ContentItem.Type.MEDIA && contentItem.getMediaType() == ChatMessage.MediaType.VOICE)) && destination.exists()) {
			//we use thumbnail upload process if thumbnail file exists and thumbnail url is empty
			boolean thumbnailProcess = thumbnailFileExists && Strings.isNullOrEmpty(contentItem.getThumbnailUrl());
			logger.d("-ready to upload next file: isThumbnail=" + thumbnailProcess);
			//in case we are uploading the file, and mime type was not set on content item, do it here
			if (!thumbnailProcess && contentItem.getMimeType() == null) {
				fillContentItemFromDestinationFile(contentItem);
			}
			ChatMediaProxy chatMediaProxy = (ChatMediaProxy) facadeWeakReference.get().retrieveProxy("ChatMediaProxy");
			// The proxy can veto the start, and that is reported as UPLOAD_FAILURE rather than
			// UPLOAD_CREATE_FILE.
			final boolean uploadStart = chatMediaProxy.canUploadProcessStart(chatMessage);
			if (!uploadStart) {
				uploadReturnState = UploadReturnState.UPLOAD_FAILURE;
			} else if (thumbnailProcess) {
				//we can only get here if thumbnail process is enabled, and in this case we are dealing with thumbnail
				fileToUpload = new FileToUpload();
				fileToUpload.setMimeType("image/jpeg");
				fileToUpload.setFilePath(contentItem.getLocalThumbnailFilePath());

				fileToUpload.setThumbnail(true);
				//add all group IDs for this task
				fileToUpload.getGroupIds().addAll(Lists.transform(groupIds, GroupId.GET_IDENTIFIER));
				IApiProxy apiProxy = (IApiProxy) facadeWeakReference.get().retrieveProxy("ApiProxy");
				// The API proxy holds this task only through a weak reference.
				apiProxy.uploadChatFile(fileToUpload, new WeakReference<UploadCallCompletionListener>(this));

				uploadReturnState = UploadReturnState.UPLOAD_STARTED;
			} else {
				fileToUpload = new FileToUpload();
				fileToUpload.setFileName(contentItem.getTitle());
				fileToUpload.setMimeType(contentItem.getMimeType());
				fileToUpload.setFilePath(destination.getAbsolutePath());

				// Always false here, because this branch is only reached when thumbnailProcess is
				// false.
				fileToUpload.setThumbnail(thumbnailProcess);
				//add all group IDs for this task
				fileToUpload.getGroupIds().addAll(Lists.transform(groupIds, GroupId.GET_IDENTIFIER));
				IApiProxy apiProxy = (IApiProxy) facadeWeakReference.get().retrieveProxy("ApiProxy");
				apiProxy.uploadChatFile(fileToUpload, new WeakReference<UploadCallCompletionListener>(this));

				uploadReturnState = UploadReturnState.UPLOAD_STARTED;
			}
		} else {
			uploadReturnState = UploadReturnState.UPLOAD_CREATE_FILE;
		}
		return uploadReturnState;
	}

	@Override
	public void onUploadCallCreated(Call aCall) {
		uploadCall.set(aCall);
	}

	@Override
	public void onUploadProgressChanged(final float uploadProgress) {
		// Progress is only reported for the main file, so thumbnail uploads never move the
		// progress shown for the message.
		if (fileToUpload != null && !fileToUpload.isThumbnail()) {
			ChatMediaProxy chatMediaProxy = (ChatMediaProxy) facadeWeakReference.get().retrieveProxy("ChatMediaProxy");
			chatMediaProxy.onUploadProgressChange(chatMessage, uploadProgress);
		}
	}

	@Override
	public void onUploadCallCompleted(Call aCall, final boolean successState, final List<UploadedFile> uploadedFiles) {
		// Cleared before the cancel check so that onCancelled never cancels a call that has
		// already finished.
		uploadCall.set(null);
		// Upload was canceled here.
		// Nothing to do here.
		if(isCancelled()) return;
		final ChatMediaProxy chatMediaProxy = (ChatMediaProxy) facadeWeakReference.get().retrieveProxy("ChatMediaProxy");
		if (!successState) {
			chatMediaProxy.uploadFailed(chatMessage);
			return;
		}
		final ContentItem itemThatWasUploaded = chatMessage.mainContentItem();
		final boolean thumbnailJustUploaded = fileToUpload.isThumbnail();

		// Task was cancelled when waiting back from the server.
		if(isCancelled()) return;

		//we have successfully uploaded it, now match the uploaded files to the content items of their groups
		List<ContentItem> originalContentItems = new ArrayList<>(itemThatWasUploaded.getType() == ContentItem.Type.FILE ? chatMessage.getFiles() : chatMessage.getMedia());
		List<ContentItem> newItems = new ArrayList<>();
		for (UploadedFile uploadedFile : uploadedFiles) {
			ContentItem matchFound = null;
			for (ContentItem contentItem : originalContentItems) {
				if (contentItem.getGroupId() != null && contentItem.getGroupId().getIdentifier().equals(uploadedFile.getGroupId())) {
					matchFound = contentItem;
					break;
				}
			}
			if (matchFound == null) {
				matchFound = new ContentItem(itemThatWasUploaded);
			}
			matchFound.setGroupId(new GroupId(uploadedFile.getGroupId()));
			if (thumbnailJustUploaded) {
				matchFound.setThumbnailUrl(uploadedFile.getUrl());
			} else {
				matchFound.setUrl(uploadedFile.getUrl());
				matchFound.setTitle(uploadedFile.getFilename());
			}
			newItems.add(matchFound);
		}

		if (itemThatWasUploaded.getType() == ContentItem.Type.FILE) {
			chatMessage.setFiles(newItems);
		} else {
			chatMessage.setMedia(newItems);
		}

		if (thumbnailJustUploaded) {
			//in case we are uploading a thumbnail, tell listeners that upload message has been updated and try uploading the file
			chatMediaProxy.uploadMessageUpdated(chatMessage);
			// Chains the main-file upload after the thumbnail. Anything other than UPLOAD_STARTED,
			// including UPLOAD_CREATE_FILE, is reported as a failure.
			if (!isCancelled() && uploadNextFile() != UploadReturnState.UPLOAD_STARTED) {
				chatMediaProxy.uploadFailed(chatMessage);
			}
		} else {
			ChatMedia media = new ChatMedia();
			// The MIME type of the first uploaded file stands for the whole message.
			media.setMime(uploadedFiles.get(0).getMime());
			media.setChatMessage(chatMessage);
			chatMediaProxy.mediaUploaded(media);
		}
	}

	void createPdfThumbnail() {
		//get content item that will be updated after we have uploaded it
		ContentItem contentItem = chatMessage.mainContentItem();
		//at this stage we need to make sure that if there is a local thumbnail file path
		// it is correct, as it may have been deleted accidentally, this fix would clean it up
		if (!Strings.isNullOrEmpty(contentItem.getLocalThumbnailFilePath()) && !new File(contentItem.getLocalThumbnailFilePath()).exists()) {
			contentItem.setLocalThumbnailFilePath(null);
			contentItem.setThumbnailHeight(0.0F);
			contentItem.setThumbnailWidth(0.0F);
		}
		if (Strings.isNullOrEmpty(contentItem.getLocalThumbnailFilePath())) {
			Bitmap bitmap = null;
			FileOutputStream thumbnailOutputStream = null;
			try {
				ParcelFileDescriptor pfd = mContext.getContentResolver().openFileDescriptor(fileUri,"r");

				int pageNumber = 0;
				PdfiumCore pdfiumCore = new PdfiumCore(mContext);
				try {
					PdfDocument pdfDocument = pdfiumCore.newDocument(pfd);
					try {
						pdfiumCore.openPage(pdfDocument, pageNumber);

						int width = pdfiumCore.getPageWidthPoint(pdfDocument, pageNumber);
						int height = pdfiumCore.getPageHeightPoint(pdfDocument, pageNumber);
						bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						pdfiumCore.renderPageBitmap(pdfDocument, bitmap, pageNumber, 0, 0, width, height);

						//if you need to render annotations and form fields, you can use
						//the same method above adding 'true' as last param
					} finally {
						pdfiumCore.closeDocument(pdfDocument); // important!
					}

				} catch(Exception e) {
					//rendering failed, no thumbnail will be created
				}
				// If rendering failed, bitmap is still null. createThumbnailBitmap then throws,
				// and the outer catch leaves the thumbnail unset.
				pfd.close();
				//create thumbnail bitmap
				bitmap = PhotoChatUploadTask.createThumbnailBitmap(bitmap);
				// These are the scaled sizes, read after createThumbnailBitmap, because the
				// original bitmap may have been recycled.
				float newHeight = bitmap.getHeight();
				float newWidth = bitmap.getWidth();
				File thumbnailFile = new File(destination.getAbsolutePath().replace(destination.getName(), SdkUtils.thumbnailNameFromFileName(destination.getName())));
				// Any earlier thumbnail at this path is removed so the new JPEG replaces it rather
				// than reusing stale content.
				if (thumbnailFile.exists()) {
					thumbnailFile.delete();
				}
				thumbnailOutputStream = new FileOutputStream(thumbnailFile);
				boolean compressState = bitmap.compress(Bitmap.CompressFormat.JPEG, THUMBNAIL_COMPRESSION_QUALITY, thumbnailOutputStream);
				if (compressState) {
					thumbnailOutputStream.flush();
				} else {
					// A failed compress clears the reference so the content item does not point at
					// a partial file.
					thumbnailFile = null;
				}

				//check whether we got reference to file, and the file actually exists
				if (thumbnailFile != null && thumbnailFile.exists()) {
					contentItem.setLocalThumbnailFilePath(thumbnailFile.getAbsolutePath());
					contentItem.setThumbnailHeight(newHeight);
					contentItem.setThumbnailWidth(newWidth);
					ChatMediaProxy chatMediaProxy = (ChatMediaProxy) facadeWeakReference.get().retrieveProxy("ChatMediaProxy");
					chatMediaProxy.uploadMessageUpdated(chatMessage);
				}
			} catch (Exception e) {
				//thumbnail is left unset on failure
			} finally {
				closeOutputStream(thumbnailOutputStream, logger);
			}
		}
	}

	/**
	 * Tries to close file output stream
	 * @param outputStream FileOutputStream to close
	 * @param logger logger to write error to in case we get IO exception
	 */
	static void closeOutputStream(FileOutputStream outputStream, Logger logger) {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				if(logger != null) {
					logger.e("Error closing file output stream ", e);
				}
			}
		}
	}

	/**
	 * Tries to close file input stream
	 * @param inputStream InputStream to close
	 * @param logger logger to write error to in case we get IO exception
	 */
	static void closeInputStream(InputStream inputStream, Logger logger) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				if(logger != null) {
					logger.e("Error closing file input stream ", e);
				}
			}
		}
	}

	/**
	 * Creates a scaled bitmap that covers the thumbnail target size
	 * @return either original bitmap or scaled bitmap
	 */
	static Bitmap createThumbnailBitmap(Bitmap bitmap) {
		// Target box is 436 wide and 232 high.
		final int THUMBNAIL_WIDE_MAX_SIZE = 436;
		final int THUMBNAIL_GENERAL_MAX_SIZE = 232;
		double originalWidth = bitmap.getWidth();
		double originalHeight = bitmap.getHeight();
		final int maxWidth = THUMBNAIL_WIDE_MAX_SIZE;
		final int maxHeight = THUMBNAIL_GENERAL_MAX_SIZE;

		double maxFactorX = (float) maxWidth / originalWidth;
		double maxFactorY = (float) maxHeight / originalHeight;
		//scale according to maximum factor, so the target size is always filled while keeping the aspect ratio
		double maximumFactor = maxFactorX > maxFactorY ? maxFactorX : maxFactorY;
		int newWidth = (int) Math.round(originalWidth * maximumFactor);
		int newHeight = (int) Math.round(originalHeight * maximumFactor);

		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
		// createScaledBitmap can return the same instance when the size is unchanged. Recycling it
		// then would destroy the returned bitmap.
		if (resizedBitmap != bitmap) {
			//recycle original bitmap only when resized is a different reference
			bitmap.recycle();
		}
		return resizedBitmap;
	}

	/**
	 * Rotates and flips a bitmap according to given rotation
	 * @param original bitmap to rotate
	 * @param orientation orientation to rotate by, 0 means staying the same
	 * @return newly created bitmap, the original one when no change is needed, or null when out of memory
	 */
	protected static Bitmap rotateBitmap(Bitmap original, int orientation) {
		Matrix matrix = new Matrix();
		switch (orientation) {
			case ExifInterface.ORIENTATION_UNDEFINED:
				return original;
			case ExifInterface.ORIENTATION_NORMAL:
				return original;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				matrix.setScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.setRotate(180);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.setRotate(180);
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				matrix.setRotate(90);
				matrix.postScale( -1, 1 );
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.setRotate(90);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				matrix.setRotate(-90);
				matrix.postScale( -1, 1 );
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.setRotate(-90);
				break;
			default:
				return original;
		}
		//let's wrap up creation of Bitmap in try catches to ensure we don't get out of memory and exit
		try {
			Bitmap bmRotated = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
			// The original is recycled only after the new bitmap exists. On OutOfMemoryError it is
			// left intact and null is returned, so callers must handle null.
			original.recycle();
			return bmRotated;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}
}
