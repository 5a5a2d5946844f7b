/*
 * Interface for a picture cache that is queried per Picture and emptied all at once by reset.
 */
package com.belravan.client.sdk.internal;

import com.belravan.client.sdk.dataobjects.picture.Picture;

/**
 * Local cache of downloaded pictures.
 */
public interface IPicturesCacheProxy {
    boolean retrieveImageForPicture(Picture picture);

    boolean imageExistsForPicture(Picture picture);

    void reset();
}
