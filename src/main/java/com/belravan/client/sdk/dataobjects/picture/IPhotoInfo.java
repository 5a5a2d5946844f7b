package com.belravan.client.sdk.dataobjects.picture;

import android.content.Context;
import android.net.Uri;

/**
 * A photo picked for sharing, readable through its content uri.
 */
public interface IPhotoInfo {
    Uri getPhotoUri(Context context);
}
