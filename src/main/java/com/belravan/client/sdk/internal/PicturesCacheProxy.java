/*
 * Registers as the PureMVC proxy "PicturesCacheProxy", but both lookups always report false and
 * reset does nothing, so no picture image is ever cached or found.
 */
package com.belravan.client.sdk.internal;

import com.belravan.client.sdk.dataobjects.picture.Picture;

import org.puremvc.java.multicore.patterns.proxy.Proxy;

public class PicturesCacheProxy extends Proxy implements IPicturesCacheProxy {
    public PicturesCacheProxy() {
        super("PicturesCacheProxy");
    }

    @Override
    public boolean retrieveImageForPicture(Picture picture) {
        return false;
    }

    @Override
    public boolean imageExistsForPicture(Picture picture) {
        return false;
    }

    @Override
    public void reset() {

    }
}
