package com.belravan.client.sdk.dataobjects.picture;

import android.graphics.Bitmap;

public interface IPictureLoadListener {
    void onBitmapLoaded(Bitmap bitmap);

    void onBitmapFailed();
}
