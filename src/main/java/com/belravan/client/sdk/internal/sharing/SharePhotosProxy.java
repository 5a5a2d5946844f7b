/*
 * Uploads a list of photos for sharing and downloads shared photos for display. Choosing a
 * selected index cancels any work in flight, then either reuses a cached result for that photo or
 * starts its upload. A delayed single-thread scheduler then queues uploads for a configured number
 * of neighbours on each side. Results come back through photoCreated and the failure callbacks,
 * which update the two URI-keyed tables and tell the sharing state machine only about the selected
 * photo. Downloads go through a Picasso instance backed by a dedicated disk-cache directory, and
 * each pending Target is held strongly until Picasso reports back.
 */
package com.belravan.client.sdk.internal.sharing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.group.SharedPhoto;
import com.belravan.client.sdk.dataobjects.picture.IPhotoInfo;
import com.belravan.client.sdk.dataobjects.picture.IPictureLoadListener;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.internal.ISharePhotosProxy;
import com.belravan.client.sdk.internal.OkPhotosHttpDownloader;
import com.belravan.client.sdk.internal.PhotoUploadTask;
import com.belravan.client.sdk.internal.SdkProxy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.puremvc.java.multicore.patterns.proxy.Proxy;

public class SharePhotosProxy extends Proxy implements ISharePhotosProxy {
	
	/**
	 * Per the standard ThreadPoolExecutor rules, at most 3 threads run while the 128-slot queue
	 * has room. Extra threads up to 7 start only once the queue is full. After that, submissions
	 * are rejected.
	 */
	private final static int CORE_POOL_SIZE = 3;
    private final static int MAXIMUM_POOL_SIZE = 7;
    private final static int KEEP_ALIVE = 1;
    
    private static final BlockingQueue<Runnable> sWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);
	
	/* Disk cache size for shared photos: 80 MB */
	private static final int PHOTOS_DISK_CACHE_SIZE = 80 * 1024 * 1024;
	
	private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                    TimeUnit.SECONDS, sWorkQueue);
	
	private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
	
	private Context context;
	
	private Picasso picassoImageLoader;
	
	private ScheduledExecutorService queueingBackgroundUploadPhotosExecutorService;
	
	/**
	 * Defensive copy of the assets passed to startUploadingPhotosWithAssets. Indexes given to
	 * selectedPhotoHasChangedWithIndex refer to this list.
	 */
	private List<IPhotoInfo> photoForUploading;
	
	private IPhotoInfo selectedPhotoInfo;
	
	private int selectedIndex;
	
	/**
	 * Running upload tasks keyed by photo URI string. Entries are removed when a task reports
	 * success or failure, or all at once by cancelAllPhotoUploadTasks.
	 */
	private Map<String, PhotoUploadTask> uploadTasksTable;
	
	/* Table for picture URL to Target loading objects */
	private Map<String, Target> downloadPhotosTable; 
	
	/**
	 * Finished uploads keyed by photo URI string. A hit here lets a reselected photo skip
	 * uploading again.
	 */
	private Map<String, SharedPhoto> uploadedPhotos; 
	
	/* Strong references to every pending load target, including several for the same URL */
	private final Set<Target> pendingLoadTargets = Collections.synchronizedSet(new HashSet<Target>());
	

	private OkPhotosHttpDownloader photosHttpDownloader;

	public SharePhotosProxy(Context context) {
		super("SharePhotosProxy");
		
		this.context = context;
		
		uploadTasksTable = Collections.synchronizedMap(new HashMap<String, PhotoUploadTask>());
		downloadPhotosTable = Collections.synchronizedMap(new HashMap<String, Target>());
		uploadedPhotos = Collections.synchronizedMap(new HashMap<String, SharedPhoto>());
		
		initializeImageLoadingSystem();
	}
	
	/**
	 * Called from the constructor and again from clearDownloadedPhotosFromDisk, so it must leave
	 * both the downloader and Picasso ready for use.
	 */
	private void initializeImageLoadingSystem() {
		// A downloader built from the context alone is used only to clear its disk cache and
		// close. The one kept writes to the shared-photos-cache directory.
		OkPhotosHttpDownloader oldDownloader = new OkPhotosHttpDownloader(context);
		
		oldDownloader.clearDiskCacheAndClose();
		
		photosHttpDownloader = new OkPhotosHttpDownloader(createCacheDir(context), null, false);
		
		picassoImageLoader = new Picasso.Builder(context)
			.downloader(photosHttpDownloader)
			.build();
	}
	
	/**
	 * Uses the application context's cache dir so the location does not depend on which Context
	 * was passed in. The mkdirs result is not checked.
	 */
	private static File createCacheDir(Context context) {
		final File cache = new File(context.getApplicationContext().getCacheDir(),
				"shared-photos-cache");
				
		if (!cache.exists()) {
			cache.mkdirs();
		}
		
		return cache;
	}
	
	private SdkProxy getSdkProxy() {
		return (SdkProxy) this.getFacade().retrieveProxy("SdkProxy");
	}
	
	@Override
	public void startUploadingPhotosWithAssets(List<IPhotoInfo> assets, int selectedIndex) {
		invalidateBackgroundUploadPhotos();
		cancelAllPhotoUploadTasks();
		
		photoForUploading = new ArrayList<IPhotoInfo>(assets);
		
		selectedPhotoHasChangedWithIndex(selectedIndex);
	}
	
	@Override
	public void selectedPhotoHasChangedWithIndex(final int newSelectedIndex) {
		final IConfigurationsProxy configurationProxy = (IConfigurationsProxy) 
				this.getFacade().retrieveProxy("ConfigurationsProxy");
		
		final int behindCount = configurationProxy.getSharingUploadPhotosBehindNumber();
		final int aheadCount = configurationProxy.getSharingUploadPhotosAheadNumber();

		invalidateBackgroundUploadPhotos();
		cancelAllPhotoUploadTasks();
		
		this.selectedIndex = newSelectedIndex;
		
		// upload selected photo first
		final IPhotoInfo selectedPhotoInfo = photoForUploading.get(newSelectedIndex);
		this.selectedPhotoInfo = selectedPhotoInfo;
		Uri photoUri = selectedPhotoInfo.getPhotoUri(context);
		
		// A cached result is still delivered through photoCreated, posted to the main thread, so
		// both paths reach the state machine the same way.
		final SharedPhoto existingPhoto = uploadedPhotos.get(photoUri.toString());
		if (existingPhoto != null) {
			mMainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					photoCreated(existingPhoto, selectedPhotoInfo);
				}
			});
		} else {
			uploadPhoto(selectedPhotoInfo, newSelectedIndex, true);
		}
		
		// then upload the configured number of neighbouring photos ahead and behind in background
		final List<IPhotoInfo> photosList = Collections.unmodifiableList(photoForUploading);

		// A fresh executor is made on every selection. If the selection changes within the 200 ms
		// delay, invalidateBackgroundUploadPhotos shuts this executor down and the neighbours are
		// never queued.
		queueingBackgroundUploadPhotosExecutorService = Executors.newSingleThreadScheduledExecutor();
		queueingBackgroundUploadPhotosExecutorService.schedule(new Runnable() {
			@Override
			public void run() {
				int behindIndex = newSelectedIndex;
				int aheadIndex = newSelectedIndex;
				int count = photosList.size();
				// Steps outward one place each side per pass, skipping list ends and limits.
				// Example: selected 5, ahead 2, behind 1, seven photos. Pass 0 uploads 6 and 4.
				// Pass 1 finds 7 out of range and 3 beyond the behind limit, so it stops there.
				// Photos already in uploadedPhotos are skipped.
				for (int i = 0; i < Math.max(behindCount, aheadCount); ++i) {
					if (++aheadIndex < count && aheadIndex <= (newSelectedIndex + aheadCount)) {
						IPhotoInfo photoInfo = photosList.get(aheadIndex);
						if (uploadedPhotos.get(photoInfo.getPhotoUri(context).toString()) == null) {
							uploadPhoto(photoInfo, aheadIndex, false);
						}
					}
					if (--behindIndex >= 0 && behindIndex >= (newSelectedIndex - behindCount)) {
						IPhotoInfo photoInfo = photosList.get(behindIndex);
						if (uploadedPhotos.get(photoInfo.getPhotoUri(context).toString()) == null) {
							uploadPhoto(photoInfo, behindIndex, false);
						}
					}
				}
			}
		}, 200, TimeUnit.MILLISECONDS);
	}
	
	public void invalidateBackgroundUploadPhotos() {
		if (queueingBackgroundUploadPhotosExecutorService != null) {
			queueingBackgroundUploadPhotosExecutorService.shutdownNow();
			
			queueingBackgroundUploadPhotosExecutorService = null;
		}
	}
	
	/**
	 * Cancels every task while holding the map's lock, so no put or remove from another thread
	 * interleaves before the clear.
	 */
	public void cancelAllPhotoUploadTasks() {
		Set<Map.Entry<String, PhotoUploadTask>> entrySet = uploadTasksTable.entrySet();

		synchronized (uploadTasksTable) {
			for (Iterator<Map.Entry<String, PhotoUploadTask>> iter = entrySet.iterator(); iter.hasNext();) {
				(iter.next().getValue()).cancel(true);
			}
			
			uploadTasksTable.clear();
		}
	}
	
	/**
	 * Only the selected photo's call passes true. The flag is not read inside this method.
	 */
	private PhotoUploadTask uploadPhoto(IPhotoInfo photoInfo, int index, boolean putSharedPhotoIfSucceed) {
		
		final IConfigurationsProxy configurationProxy = (IConfigurationsProxy) 
				this.getFacade().retrieveProxy("ConfigurationsProxy");
		
		// The configured quality is a fraction scaled to a percent, e.g. 0.8 becomes 80. The max
		// width is truncated to an int.
		final int smallPhotoQuality = (int) (configurationProxy.getSharingSmallPhotoQuality() * 100);
		final int maxPhotoSideLength = (int) configurationProxy.getSharingPhotoMaxWidth();
		
		PhotoUploadTask photoUploadTask = new PhotoUploadTask(context, getFacade(), photoInfo, 
				smallPhotoQuality, maxPhotoSideLength);
		
		Uri photoUri = photoInfo.getPhotoUri(context);
		// A second upload of the same URI replaces the earlier table entry, so only the newer task
		// is cancelled later.
		uploadTasksTable.put(photoUri.toString(), photoUploadTask);
		
		photoUploadTask.setHelperIndex(index);
		photoUploadTask.executeOnExecutor(THREAD_POOL_EXECUTOR);
		
		return photoUploadTask;
	}
	
	@Override
	public void cancelUploadingPhotosAndClearCache(boolean clearCache) {
		invalidateBackgroundUploadPhotos();
		cancelAllPhotoUploadTasks();
		
		// With false, finished results stay cached so a later session can reuse them through the
		// check in selectedPhotoHasChangedWithIndex.
		if (clearCache) {
			uploadedPhotos.clear();
		}
	}
	
	@Override
	public void photoCreated(final SharedPhoto sharedPhoto, IPhotoInfo photoInfo) {
		Uri photoUri = photoInfo.getPhotoUri(context);
		
		String photoUriString = photoUri.toString();
		uploadTasksTable.remove(photoUriString);
		uploadedPhotos.put(photoUriString, sharedPhoto);
		
		// The selected index is copied before posting so the runnable reports the index that was
		// current when the result arrived.
		if (photoInfo.equals(selectedPhotoInfo)) {
			
			final int selIndex = selectedIndex;
			
			mMainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					getSdkProxy().getSharingSessionStateMachine().selectedPhotoCreated(sharedPhoto, selIndex);
				}
			});
		}
	}
	 
	@Override
	public boolean photoCreationFailedForAssetWithInfo(IPhotoInfo photoInfo) {
		
		Uri photoUri = photoInfo.getPhotoUri(context);
		String photoUriString = photoUri.toString();
		uploadTasksTable.remove(photoUriString);
		uploadedPhotos.remove(photoUriString);
		
		boolean handled = false;
		if (photoInfo.equals(selectedPhotoInfo)) {
			getSdkProxy().getSharingSessionStateMachine().selectedPhotoCreationFailed();
			handled = true;
		}
		
		return handled;
	}
	
	@Override
	public boolean photoSharingFailedForPhotoAtIndex(int photoIndex) {
		
		boolean handled = false;
		if (photoIndex == selectedIndex) {
			getSdkProxy().getSharingSessionStateMachine().selectedPhotoSharingFailed();
			handled = true;	
		}
		
		return handled;
	}
	
	@Override
	public void getSharedPhotoForPicture(Picture pictureInfo, final IPictureLoadListener listener) {
		final String urlString = pictureInfo.getUrlString();
		
		// The callbacks remove this target from both collections before notifying the listener. A
		// null listener is allowed.
		final Target sharedPhotoLoadTarget = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				downloadPhotosTable.remove(urlString);
				pendingLoadTargets.remove(this);
				
				if (listener != null) {
					listener.onBitmapLoaded(bitmap);
				}
			}
			
			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				downloadPhotosTable.remove(urlString);
				pendingLoadTargets.remove(this);
				
				if (listener != null) {
					listener.onBitmapFailed();
				}
			}
			
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {}
		};
		
		// Picasso keeps only weak references to targets, so without this set an anonymous target
		// could be garbage collected before it is called back.
		pendingLoadTargets.add(sharedPhotoLoadTarget);
		// Keyed by URL, so loading the same URL twice leaves only the latest target in this table.
		// The earlier one stays only in pendingLoadTargets.
		downloadPhotosTable.put(urlString, sharedPhotoLoadTarget);
		picassoImageLoader
			.load(urlString)
			.into(sharedPhotoLoadTarget);
	}
	
	@Override
	public void cancelDownloadingSharedPhotoForPicture(Picture pictureInfo) {
		String urlString = pictureInfo.getUrlString();
		
		// Unknown or null URLs do nothing. Cancelling also drops the strong reference, because a
		// cancelled target gets no callback to remove itself.
		if (urlString != null && downloadPhotosTable.containsKey(urlString)) {
			Target sharedPhotoLoadTarget = downloadPhotosTable.remove(urlString);
			
			if (sharedPhotoLoadTarget != null) {
				picassoImageLoader.cancelRequest(sharedPhotoLoadTarget);
				pendingLoadTargets.remove(sharedPhotoLoadTarget);
			}
		}
	}
	
	@Override
	public void clearDownloadedPhotosFromDisk() {
		// A Picasso instance cannot be used after shutdown, so a new downloader and Picasso are
		// built straight away.
		photosHttpDownloader.clearDiskCacheAndClose();
		picassoImageLoader.shutdown();
		
		initializeImageLoadingSystem();
	}
}
