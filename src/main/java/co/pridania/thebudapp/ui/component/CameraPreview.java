/*
 * Hosts a single SurfaceView that shows a legacy android.hardware.Camera preview, centered and
 * scaled to fill this view while keeping the preview's aspect ratio. A camera arrives through
 * setCamera or switchCamera, which read its supported sizes and request a layout. onMeasure then
 * picks the preview and picture sizes, onLayout positions the surface, and the SurfaceHolder
 * callbacks attach the display, apply the sizes and start or stop the preview. Tap-to-focus
 * converts a touch point through an inverted matrix into the camera's focus-area coordinates and
 * shows an optional highlight view until autofocus completes. The orientation provider must be set
 * before a non-null camera, since each camera setup reads it.
 */
package co.pridania.thebudapp.ui.component;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.interfaces.ICameraOrientationProvider;
import co.pridania.thebudapp.util.ViewUtils;

import com.belravan.client.sdk.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraPreview extends ViewGroup
        implements SurfaceHolder.Callback, Camera.AutoFocusCallback{


    /**
     * Largest allowed difference between a candidate size's width/height ratio and the target
     * ratio; for a 1.78 target, 1.67 (difference 0.11) is rejected and 1.75 is accepted.
     */
    private static final double ASPECT_TOLERANCE = 0.1;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    /**
     * Chosen in onMeasure and applied to the camera in surfaceChanged and switchCamera; onLayout
     * reads it with width and height swapped.
     */
    private Camera.Size mPreviewSize;
    /**
     * Picture size, chosen in onMeasure by the same rule as the preview size and applied in
     * surfaceChanged.
     */
    private Camera.Size mShotSize;
    private List<Camera.Size> mSupportedPreviewSizes;
    private List<Camera.Size> mSupportedPictureSizes;
    private Camera mCamera;
    private Logger mLogger = new Logger(this);
    /**
     * Set when a new camera is attached so the next onLayout repositions the surface even if this
     * view's bounds have not changed; cleared after that layout runs.
     */
    private boolean mShouldRefreshSize;
    /**
     * Its getOrientation(true) result is passed to setDisplayOrientation and also rotates the
     * touch-mapping matrix.
     */
    private ICameraOrientationProvider mRotationProvider;
    /**
     * Inverse of the camera-area-to-view transform built in
     * initCameraParamsAndTransformationMatrix, so it maps view pixels to focus-area coordinates.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Optional view placed over the tapped spot; it is shown on tap, faded out when autofocus
     * reports back and hidden whenever the camera changes.
     */
    private View mFocusAreaHighlight;
    /**
     * Side length in pixels of the square focus area, before the per-call coefficient is applied.
     */
    private int mFocusAreaSize;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setFocusAreaHighlight(View focusAreaHighlight) {
        mFocusAreaHighlight = focusAreaHighlight;
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFocusAreaSize = getResources().getDimensionPixelSize(R.dimen.camera_focus_area_size);
        mSurfaceView = new SurfaceView(context);
        // The surface view is the only child, and onLayout always positions child 0.
        addView(mSurfaceView);
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    protected void
    onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // We purposely disregard child measurements because we act as a
        // wrapper to a SurfaceView that centers the camera preview instead of stretching it.
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Sizes are only chosen once a camera has supplied its supported lists; until then the
        // previous choices, possibly null, remain.
        if (mSupportedPreviewSizes != null && mSupportedPictureSizes != null) {
            // Height is passed as getOptimalSize's width and width as its height, so the target
            // ratio is height/width: a 1080x1920 view gives target 1920/1080 ≈ 1.78 with target
            // height 1080, which a 1920x1080 size matches exactly.
            mPreviewSize = getOptimalSize(mSupportedPreviewSizes, height, width);
            mLogger.d(String.format("in onMeasure optimal preview size is called with %dx%d", height, width));
            mLogger.d(String.format("in onMeasure optimal preview size is %dx%d", mPreviewSize.width, mPreviewSize.height));
            mShotSize = getOptimalSize(mSupportedPictureSizes, height, width);
        }
    }

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        mLogger.d(String.format("onLayout called with isChanged=%s, mShouldRefreshSize=%s", isChanged, mShouldRefreshSize));
        // Re-lays the child only when the bounds changed or a new camera was set, and only if the
        // surface view is present.
        if ((isChanged || mShouldRefreshSize) && getChildCount() > 0) {
            final View child = getChildAt(0);

            final int width = r - l;
            final int height = b - t;

            int previewWidth = width;
            int previewHeight = height;
            // Camera sizes are swapped here, treating the preview as turned a quarter turn;
            // without a chosen size the child simply fills the view.
            if (mPreviewSize != null) {
                previewWidth = mPreviewSize.height;
                previewHeight = mPreviewSize.width;
            }
            mLogger.d(String.format("in onLayout previewSize is %dx%d", previewWidth, previewHeight));

            // Center the child SurfaceView within the parent.
            if (width * previewHeight > height * previewWidth) {
                final int scaledChildWidth = width;
                final int scaledChildHeight = previewHeight * width / previewWidth;
                child.layout(
                        0,
                        (height - scaledChildHeight) / 2,
                        scaledChildWidth,
                        (height + scaledChildHeight) / 2);
                mLogger.d(String.format("layouting child as %dx%d", scaledChildWidth, height));
            } else {
                final int scaledChildWidth = previewWidth * height / previewHeight;
                final int scaledChildHeight = height;
                child.layout(
                        (width - scaledChildWidth) / 2,
                        0,
                        (width + scaledChildWidth) / 2,
                        scaledChildHeight);
                mLogger.d(String.format("layouting child as %dx%d", width, scaledChildHeight));
            }
            // Cleared only after a layout actually ran, so a refresh requested while there is no
            // child waits for a later pass.
            mShouldRefreshSize = false;
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mCamera != null) {
                // The camera may arrive after the surface; in that case setCamera attaches the
                // holder itself.
                mCamera.setPreviewDisplay(holder);
            } else {
                mLogger.w("surface created, but there is no camera available");
            }
        } catch (IOException exception) {
            mLogger.e("IOException caused by setPreviewDisplay()", exception);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        mLogger.i("surface changed");
        if (mCamera == null) {
            mLogger.w("surface changed, but there is no camera available");
            return;
        }

        mLogger.d("surfaceChanged");
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            mLogger.d("surfaceChanged, setting preview and picture sizes");
            // Applies the sizes chosen in onMeasure; a failure reading or setting parameters is
            // only logged, and the preview is still started below.
            parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            parameters.setPictureSize(mShotSize.width, mShotSize.height);
            requestLayout();
            try {
                mCamera.setParameters(parameters);
            } catch (RuntimeException e) {
                mLogger.e("Can't set parameters for camera: " + e.getMessage());
            }
        } catch (RuntimeException e) {
            mLogger.e("Can't get parameters for camera: ", e);
        }
        // Reapplies orientation and focus mode and rebuilds the touch matrix now that the surface
        // has its size.
        initCameraParamsAndTransformationMatrix();
        mCamera.startPreview();
        mLogger.i("started camera preview");
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        mLogger.i("surface destroyed");
        if (mCamera != null) {
            // This class never releases the camera; it only stops the preview.
            mCamera.stopPreview();
            mLogger.i("stopped camera preview");
        }
    }
    /**
     * Set the camera maintained from the outside
     * @param camera  camera
     */
    public void setCamera(Camera camera) {
        // Null detaches: the old camera's preview is stopped, and this view receives no surface
        // callbacks until a camera is set again.
        if (camera == null) {
            if (mCamera != null) {
                mCamera.stopPreview();
                mLogger.i("stopped camera preview in setCamera");
            }
            mHolder.removeCallback(this);
        }
        else {
            mHolder.addCallback(this);
            try {
                // Attaches the holder right away in case the surface already exists, since
                // surfaceCreated only runs when the surface is created.
                camera.setPreviewDisplay(mHolder);
            } catch (IOException e) {
                mLogger.e("can't set preview display, camera=" + mCamera + "; holder=" + mHolder);
            }
        }
        mCamera = camera;
        if (mCamera != null) {
            mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
            mSupportedPictureSizes = mCamera.getParameters().getSupportedPictureSizes();
            // Forces onLayout to reposition the surface, while requestLayout starts a new measure
            // pass that picks sizes from the lists just read.
            mShouldRefreshSize = true;
            requestLayout();
            initCameraParamsAndTransformationMatrix();
        }
        // hide focus area
        if (mFocusAreaHighlight != null) {
            mFocusAreaHighlight.setAlpha(0);
        }
    }

    /**
     * Method to assign a new camera object and adjust the UI accordingly.
     * @param camera new camera to set
     */
    public void switchCamera(Camera camera) {

        // setCamera must run first so the supported size lists belong to the new camera; camera
        // must be non-null because it is dereferenced below.
        setCamera(camera);
        try {
            camera.setPreviewDisplay(mHolder);
        } catch (IOException exception) {
            mLogger.e("IOException caused by setPreviewDisplay()", exception);
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size lastPreviewSize = parameters.getPreviewSize();
        // Uses the current on-screen size in the same swapped order as onMeasure, so a 1080x1920
        // view again targets ratio 1920/1080.
        Camera.Size newPreviewSize = getOptimalSize(mSupportedPreviewSizes,
                getHeight(), getWidth());
        mLogger.d(String.format("newPreviewSize = %dx%d", newPreviewSize.width, newPreviewSize.height));
        mLogger.d(String.format("oldPreviewSize = %dx%d", mPreviewSize.width, mPreviewSize.height));
        mPreviewSize = newPreviewSize;
        parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        requestLayout();
        try {
            camera.setParameters(parameters);
        }
        catch (RuntimeException e) {
            mLogger.e("Can't set camera parameters. see info below.");
            mLogger.e("parameters = " + parameters.flatten());
            mLogger.e(String.format("lastPreviewSize = %dx%d", lastPreviewSize.width, lastPreviewSize.height));
            mLogger.e(String.format("mPreviewSize = %dx%d", mPreviewSize.width, mPreviewSize.height));
            // restore the state
            mPreviewSize = lastPreviewSize;
        }

        initCameraParamsAndTransformationMatrix();
    }

    public void setCameraOrientationProvider(ICameraOrientationProvider rotationProvider) {
        mRotationProvider = rotationProvider;
    }

    public void focusOnTouch(MotionEvent event) {
        if (mCamera != null ) {
            try {
                // Cancels any focus run in progress before new areas are set; a failure is only
                // logged.
                mCamera.cancelAutoFocus();
            }
            catch (Exception e) {
                mLogger.e("can't cancel auto focus");
            }

            // Focus uses the base square and metering uses a square 1.5 times as large, both
            // mapped into camera-area coordinates.
            final Rect focusRect = calculateTapArea(event.getX(), event.getY(), 1f);
            final Rect meteringRect = calculateTapArea(event.getX(), event.getY(), 1.5f);

            // apply focus area highlight to the UI
            if (mFocusAreaHighlight != null) {
                Rect absFocusRect = getTapAreaInAbsoluteCoordinates(event.getX(), event.getY(), 1f);
                int statusBarHeight = getResources().getDimensionPixelSize(R.dimen.status_bar_height);
                // The highlight is moved by setting its edges directly, without a layout pass, and
                // its vertical edges are shifted up by the status bar height.
                mFocusAreaHighlight.setLeft(absFocusRect.left);
                mFocusAreaHighlight.setTop(absFocusRect.top - statusBarHeight);
                mFocusAreaHighlight.setRight(absFocusRect.right);
                mFocusAreaHighlight.setBottom(absFocusRect.bottom - statusBarHeight);
                ViewUtils.setViewAlphaAnimated(mFocusAreaHighlight, true);
            }

            Camera.Parameters parameters = null;
            try {
                parameters = mCamera.getParameters();
            }
            catch (Exception e) {
                mLogger.e("can't get parameters: "  + e.getMessage());
            }
            if (parameters != null) {
                // Replaces the continuous mode chosen during setup with single autofocus;
                // continuous mode stays off until the camera is set up again.
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                parameters.setFocusAreas(new ArrayList<Camera.Area>() {
                    {
                        // 1000 is the top of Camera.Area's weight range; with a single area the
                        // weight has nothing to compete with.
                        add(new Camera.Area(focusRect, 1000));
                    }
                });

                // Metering areas are set only when the camera supports at least one.
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    parameters.setMeteringAreas(new ArrayList<Camera.Area>() {
                        {
                            add(new Camera.Area(meteringRect, 1000));
                        }
                    });
                }
                try {
                    mCamera.setParameters(parameters);
                    // When this focus run ends, onAutoFocus is called and hides the highlight.
                    mCamera.autoFocus(this);
                } catch (Exception e) {
                    mLogger.e("can't set auto-focus parameters: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Fades the highlight out whether or not focusing succeeded.
        if (mFocusAreaHighlight != null) {
            ViewUtils.setViewAlphaAnimated(mFocusAreaHighlight, false);
        }
    }

    /**
     * Returns the size whose width/height ratio is within ASPECT_TOLERANCE of w/h and whose height
     * is closest to h. If no size fits the ratio, it returns the closest height regardless of
     * ratio. Ties keep the earlier list entry, and a null or empty list gives null.
     */
    private Camera.Size getOptimalSize(List<Camera.Size> sizes, int w, int h) {
        double targetRatio = (double) w / h;

        if (sizes == null)
            return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // Try to find a size matching the aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find one matching the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Requires mCamera and mRotationProvider to be non-null. Prefers continuous picture focus,
     * then continuous video, and leaves the mode unchanged if neither is supported.
     */
    private void initCameraParamsAndTransformationMatrix() {
        // set initial orientation of the preview
        int cameraOrientation = mRotationProvider.getOrientation(true);
        mCamera.setDisplayOrientation(cameraOrientation);

        // determine supported focus modes and set appropriate focus mode
        Camera.Parameters cameraParameters = mCamera.getParameters();
        List<String> focusModes = cameraParameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        mCamera.setParameters(cameraParameters);

        // Prepare matrix for touch handling
        final int viewWidth = mSurfaceView.getWidth();
        final int viewHeigth = mSurfaceView.getHeight();
        final Matrix matrix = new Matrix();

        matrix.postRotate(cameraOrientation);
        matrix.postScale(viewWidth / 2000f, viewHeigth / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeigth / 2f);
        // invert the matrix
        matrix.invert(mMatrix);
    }

    /**
     * Builds a square of mFocusAreaSize*coefficient pixels centered on the tap, shifted so it
     * stays inside the surface view. With a 100 px area and a tap at x = 20, left is 20 - 50 =
     * -30, which is clamped to 0, giving 0..100.
     */
    private Rect getTapAreaInAbsoluteCoordinates(float x, float y, float coefficient) {
        final int focusAreaSize = Float.valueOf(mFocusAreaSize * coefficient).intValue();
        final int left = clamp((int)x - focusAreaSize / 2, 0, mSurfaceView.getWidth() - focusAreaSize);
        final int top = clamp((int)y - focusAreaSize / 2, 0, mSurfaceView.getHeight() - focusAreaSize);
        return new Rect(left, top, left + focusAreaSize, top + focusAreaSize);
    }

    private Rect calculateTapArea(float x, float y, float coefficient) {
        // retrieve coordinates
        RectF newRect = new RectF(getTapAreaInAbsoluteCoordinates(x, y, coefficient));

        // Converts the view-pixel square into camera focus-area coordinates, then rounds it
        // because Camera.Area takes an integer Rect.
        mMatrix.mapRect(newRect);
        return new Rect(Math.round(newRect.left), Math.round(newRect.top), Math.round(newRect.right), Math.round(newRect.bottom));
    }

    /**
     * The upper bound is checked first, so when max is below min, as for a surface smaller than
     * the square, the result is max.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }
}
