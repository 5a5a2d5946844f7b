package co.pridania.thebudapp.util;

import android.graphics.PointF;
import android.util.Pair;

import co.pridania.thebudapp.customized.subscaleview.SubsamplingScaleImageView;

import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;

public class PhotoShareUtils {
    /**
     * The max scale and the double-tap scale are equal, so a double tap zooms straight to the
     * limit.
     */
    public static final float MAX_SCALE = 3f;
    public static final Pair<Float, PointF> ZERO_PAN_ZOOM_PAIR = new Pair<>(0f, SharedMediaInfo.POINT_ZERO);
    public static final float DOUBLE_TAP_ZOOM_SCALE = 3f;

    /**
     * converts outer picture params (x, y, scale) to inner params
     * @param sharedMediaInfo - SharedMediaInfo object containing outer params
     * @param displayMetricsDensity - screen density of Screen
     * @return Pair: scale value as first and PointF object - as second args
     */
    public static Pair<Float, PointF> convertOuterParamsToInner(SharedMediaInfo sharedMediaInfo, float displayMetricsDensity) {
        // The center check compares references, so only the shared POINT_ZERO instance counts as
        // unset. Either condition returns the shared zero pair.
        float outerScale = sharedMediaInfo.getPicturePanZoomScale();
        PointF outerCenter = sharedMediaInfo.getPicturePanZoomCenter();

        PointF innerPanZoomCenter = new PointF();
        Pair<Float, PointF> innerValuesPair;
        // if object dont have stored params
        if (outerScale == 0F || outerCenter == SharedMediaInfo.POINT_ZERO) {
            Utils.TRACE_LOGGER.d("inner params are not defined");
            innerValuesPair = ZERO_PAN_ZOOM_PAIR;
        }
        else {
            // Example: outer scale 2, center (100, 60) and density 1.5 give inner center (50, 30)
            // and inner scale 3.
            innerPanZoomCenter.x = outerCenter.x / outerScale;
            innerPanZoomCenter.y = outerCenter.y / outerScale;
            float innerScaleValue = outerScale * displayMetricsDensity;

            Utils.TRACE_LOGGER.d(String.format("inner params : x=%f, y=%f, scale=%f", innerPanZoomCenter.x, innerPanZoomCenter.y, innerScaleValue));

            innerValuesPair = new Pair<>(innerScaleValue, innerPanZoomCenter);
        }
        return innerValuesPair;
    }

    /**
     * converts inner picture params (x, y, scale) to outer params
     * @param panZoomScale - inner scale value
     * @param panZoomCenter - inner center point
     * @param displayMetricsDensity - screen density of Screen
     * @return Pair: scale value as first and PointF object - as second args
     */
    public static Pair<Float, PointF> convertInnerParamsToOuter(float panZoomScale, PointF panZoomCenter, float displayMetricsDensity) {
        // Inverse of convertOuterParamsToInner: inner scale 3, center (50, 30) and density 1.5
        // give scale 2 and center (100, 60). A zero density gives infinite or NaN values.
        float outerScale = panZoomScale / displayMetricsDensity;
        PointF outerCenter = new PointF(panZoomCenter.x * outerScale, panZoomCenter.y * outerScale);

        Utils.TRACE_LOGGER.d(String.format("outer params : x=%f, y=%f, scale=%f", outerCenter.x, outerCenter.y, outerScale));
        return new Pair<>(outerScale, outerCenter);
    }

    public static void initScaleImageViewParams(SubsamplingScaleImageView scaleImageView) {
        scaleImageView.setIsExternalCacheUsed(true);
        scaleImageView.setMaxScale(PhotoShareUtils.MAX_SCALE);
        scaleImageView.setDoubleTapZoomScale(PhotoShareUtils.DOUBLE_TAP_ZOOM_SCALE);
        scaleImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
    }
}
