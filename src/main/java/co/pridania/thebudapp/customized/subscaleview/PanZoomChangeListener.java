/*
 * Callback that receives the new zoom and center after a pan or zoom.
 */
package co.pridania.thebudapp.customized.subscaleview;

import android.graphics.PointF;

public interface PanZoomChangeListener {
   void onPanZoomChanged(float newZoom, PointF newCenter);
}
