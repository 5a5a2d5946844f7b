/*
 * A mutable holder for a group photo to upload: an image path exposed as the uri, the raw photo
 * bytes, a SharedPhotoType and an IPhotoInfo. photoNameByType derives a name from the type's
 * string form.
 */
package com.belravan.client.sdk.dataobjects.group;

import com.belravan.client.sdk.dataobjects.picture.IPhotoInfo;

public class GroupPhotoToUpload {
    private String mImagePath;
    private byte[] mPhotoBytes;

    public SharedPhoto.SharedPhotoType getType() {
        return type;
    }

    public void setType(SharedPhoto.SharedPhotoType type) {
        this.type = type;
    }

    public IPhotoInfo getPhotoInfo() {
        return photoInfo;
    }

    public void setPhotoInfo(IPhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }

    /**
     * Starts as SHARED_PHOTO_NOT_DEFINED, so photoNameByType has a value until setType(null) is
     * called, after which it throws a NullPointerException.
     */
    private SharedPhoto.SharedPhotoType type = SharedPhoto.SharedPhotoType.SHARED_PHOTO_NOT_DEFINED;
    private IPhotoInfo photoInfo;

    public byte[] getPhotoBytes() {
        return mPhotoBytes;
    }

    public void setPhotoBytes(byte[] photoBytes) {
        this.mPhotoBytes = photoBytes;
    }

    public String photoNameByType() {
        return type.toString();
    }

    public String getUri() {
        return mImagePath;
    }

    /**
     * Stores the path in mImagePath, and getUri returns it unchanged.
     */
    public void setUri(String mImagePath) {
        this.mImagePath = mImagePath;
    }
}
