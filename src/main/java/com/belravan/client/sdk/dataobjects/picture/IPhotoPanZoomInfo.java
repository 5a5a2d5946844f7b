package com.belravan.client.sdk.dataobjects.picture;

import android.graphics.PointF;

/**
 * The pan and zoom a shared photo is shown with.
 */
public interface IPhotoPanZoomInfo {
    PointF getPicturePanZoomCenter();

    float getPicturePanZoomScale();
}
