/*
 * Declares the photo-sharing operations on both sides of a share. The upload side takes a list of
 * picked assets with a selected index, can change that index while uploading, and gets each
 * photo's creation or failure reported back per asset or per index. The download side fetches a
 * shared photo per Picture through a listener and can cancel the fetch or clear what was saved on
 * disk.
 */
package com.belravan.client.sdk.internal;

import com.belravan.client.sdk.dataobjects.group.SharedPhoto;
import com.belravan.client.sdk.dataobjects.picture.IPhotoInfo;
import com.belravan.client.sdk.dataobjects.picture.IPictureLoadListener;
import com.belravan.client.sdk.dataobjects.picture.Picture;

import java.util.List;

/**
 * Uploads the photos picked for sharing and downloads the photos others share.
 */
public interface ISharePhotosProxy {
    /**
     * selectedIndex points into assets; later changes arrive through
     * selectedPhotoHasChangedWithIndex.
     */
    void startUploadingPhotosWithAssets(List<IPhotoInfo> assets, int selectedIndex);

    void selectedPhotoHasChangedWithIndex(int newSelectedIndex);

    void cancelUploadingPhotosAndClearCache(boolean clearCache);

    void photoCreated(SharedPhoto sharedPhoto, IPhotoInfo photoInfo);

    boolean photoCreationFailedForAssetWithInfo(IPhotoInfo photoInfo);

    boolean photoSharingFailedForPhotoAtIndex(int photoIndex);

    void getSharedPhotoForPicture(Picture pictureInfo, IPictureLoadListener listener);

    void cancelDownloadingSharedPhotoForPicture(Picture pictureInfo);

    void clearDownloadedPhotosFromDisk();
}
