/*
 * Camera shot controls: a shutter button, two text buttons and a thumbnail that move through
 * DEFAULT, TOOK_PICTURE and SHARING_PICTURE. A shutter click asks the camera for a picture. Its
 * JPEG callback hands the bytes to two worker threads: one builds a rotated thumbnail and the
 * other writes a rotated full-size JPEG to a file. The thumbnail result moves the view to
 * TOOK_PICTURE. The file result is reported to the CameraActionsListener and is shared at once if
 * Use was already pressed. Each shutter click replaces both worker fields, and results are
 * accepted only from the threads still stored there, so late results from an earlier shot are
 * dropped.
 */
package co.pridania.thebudapp.ui.component;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.ImageHolder;
import co.pridania.thebudapp.ui.adapter.ImagesAdapter;
import co.pridania.thebudapp.ui.dialog.BudAlertDialog;
import co.pridania.thebudapp.ui.fragment.IBaseMediatorSupport;
import co.pridania.thebudapp.ui.interfaces.CameraActionsListener;
import co.pridania.thebudapp.ui.interfaces.ICameraOrientationProvider;
import co.pridania.thebudapp.ui.utils.BitmapHandlerThread;
import co.pridania.thebudapp.ui.utils.DoubleClickBlockingClickListenerDecorator;
import co.pridania.thebudapp.util.Utils;
import co.pridania.thebudapp.util.ViewUtils;

import com.belravan.client.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Setters supply the camera, orientation provider, overlay view and actions listener before the
 * shutter is used. The shutter handler calls the listener without a null check, the flash animates
 * the overlay, and both workers read the orientation provider.
 */
public class ShareCameraShotControls extends RelativeLayout {

    /**
     * Tag under which the storage error dialog is shown through mSupport.
     */
    private final static String ACCESS_DENIED = "ACCESS_DENIED";

    /**
     * Peak alpha of the shutter flash; the overlay fades from 0 up to this and back.
     */
    private static final float FLASH_OVERLAY_MAX_ALPHA = 0.8f;
    private final int mScreenHeight;
    private final int mScreenWidth;
    private ImageView mShutterButton;
    private TextView mLeftButton;
    private TextView mRightButton;
    private ImageHolder mTakenShotHolder;
    private View mTakenShotOverlay;
    /**
     * Thumbnail of the latest shot, shown by initTakenImageThumbnail. The next shutter click
     * recycles it, and a return to DEFAULT only drops the reference.
     */
    @Nullable private Bitmap mTakenPictureBitmap;
    /**
     * Full-size JPEG of the latest shot, which requestShareImage receives. It is set only after
     * the save worker has written the file.
     */
    @Nullable private File mTakenPictureFile;
    private Camera mCamera;
    private StateChangeListener mStateChangeListener;
    private IBaseMediatorSupport mSupport;
    private Camera.PictureCallback mPictureCallback;
    /**
     * Start time for logTime. It is reset at the shutter click and again once the thumbnail worker
     * starts, so the full-size log measures from that later point.
     */
    private long mCurrentTime;
    private Logger mLogger = new Logger(this);
    private ICameraOrientationProvider cameraOrientationProvider;
    private CameraActionsListener mCameraActionsListener;
    /**
     * Only setState writes this, after its switch, so the branches inside setState still see the
     * previous state.
     */
    private State mState = State.DEFAULT;
    /**
     * Newest thumbnail worker; onPhotoPreviewBitmapReady ignores results from any other thread and
     * sets this to null once it accepts one.
     */
    @Nullable private CreateThumbnailBitmapThread mLastGenerateThumbnailThread;
    /**
     * Newest save worker; while it is non-null the file is not ready, and setState and clear()
     * check this before sharing or pausing. It stays non-null if the write fails, because nothing
     * is posted then.
     */
    @Nullable private SaveFullSizeBitmapThread mLastSaveToDiskThread;

    public ShareCameraShotControls(Context context) {
        this(context, null);
    }

    public ShareCameraShotControls(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareCameraShotControls(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.share_camera_shot_controls_internals, this);

        mShutterButton = (ImageView) findViewById(R.id.shutter_button);
        mLeftButton = (TextView) findViewById(R.id.left_button);
        mRightButton = (TextView) findViewById(R.id.right_button);
        mTakenShotHolder = new ImageHolder(findViewById(R.id.taken_shot_layout));

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;

        // Called by the camera after takePicture. If no output file can be obtained, the
        // access-denied dialog is shown, the preview that takePicture stopped is restarted and
        // neither worker starts, so the state stays DEFAULT.
        mPictureCallback = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {
                logTime("taking picture took ");
                // Cleared so the file of the previous shot cannot be shared as this one.
                mTakenPictureFile = null;

                File pictureFile = Utils.getOutputMediaFile(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                if (pictureFile == null) {
                    int errorMessageResId = R.string.file_storage_access_denied_error_message;
                    if (mSupport != null) {
                        mSupport.showDialog(BudAlertDialog.newErrorInstance(errorMessageResId), ACCESS_DENIED);
                    }
                    mLogger.e(getContext().getString(errorMessageResId));
                    restartPreview();
                } else {
                    // first generate the thumbnail
                    mLastGenerateThumbnailThread.setInput(data);
                    // Both workers receive the same JPEG byte array, run concurrently and report
                    // back independently of each other.
                    mLastGenerateThumbnailThread.start();
                    //to display correct fill time of full size picture
                    refreshCurrentTime();
                    // than to asynchronously save to file
                    mLastSaveToDiskThread.setInput(data);
                    mLastSaveToDiskThread.setOutput(pictureFile);
                    mLastSaveToDiskThread.start();
                }
            }
        };

        // The decorator blocks repeated clicks. New worker objects are made on every click, even
        // with no camera set, so any result still pending from an earlier shot no longer matches
        // and is ignored.
        mShutterButton.setOnClickListener(new DoubleClickBlockingClickListenerDecorator(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraActionsListener.onShutterButtonClicked();
                mLastGenerateThumbnailThread = new CreateThumbnailBitmapThread();
                mLastSaveToDiskThread = new SaveFullSizeBitmapThread();
                if (mCamera != null) {

                    flashWithWhiteOverlay();
                    // we need to clear taken photo before we take another
                    if (mTakenPictureBitmap != null) mTakenPictureBitmap.recycle();
                    mTakenPictureBitmap = null;

                    refreshCurrentTime(); // for total time when whole pipe from shutter button click to preview displayed will be displayed in log
                    // Only the JPEG callback is supplied. The capture stops the preview, and
                    // restartPreview starts it again on discard or on a storage error.
                    mCamera.takePicture(null, null, mPictureCallback);
                }
            }
        }));

        mTakenShotHolder.image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the thumbnail acts as the right button: Use in TOOK_PICTURE, Stop
                // sharing in SHARING_PICTURE.
                mRightButton.performClick();
            }
        });
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        mStateChangeListener = stateChangeListener;
    }

    public void setCameraOrientationProvider(ICameraOrientationProvider cameraOrientationProvider) {
        this.cameraOrientationProvider = cameraOrientationProvider;
    }

    private void logTime(String profilingMessage) {
        // Appends the milliseconds elapsed since the last refreshCurrentTime to the message.
        mLogger.d(profilingMessage + (System.currentTimeMillis() - mCurrentTime));
    }

    private void refreshCurrentTime() {
        mCurrentTime = System.currentTimeMillis();
    }

    private Matrix getPhotoTransformationMatrix() {
        Matrix matrix = new Matrix();
        // Rotation in degrees from the provider. Thumbnail, full-size file and preview frames all
        // pass through this, so they share one orientation.
        int orientation = cameraOrientationProvider.getOrientation(false);
        matrix.postRotate(orientation);

        return matrix;
    }

    /**
     * Converts an NV21 preview frame to a rotated Bitmap. The frame is compressed to JPEG at
     * quality 90 over the full preview size, decoded, then copied through the rotation matrix. The
     * preview size comes from mCamera's parameters.
     */
    private Bitmap decodeCameraPreviewFrame(byte[] data) {
        Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
        YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, previewSize.width, previewSize.height, null);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        yuvimage.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 90, outputStream);
        byte[] jdata = outputStream.toByteArray();
        Bitmap compressedBitmap = BitmapFactory.decodeByteArray(jdata, 0, jdata.length);
        Bitmap transformedBitmap = Bitmap.createBitmap(compressedBitmap, 0, 0, compressedBitmap.getWidth(), compressedBitmap.getHeight(), getPhotoTransformationMatrix(), false);

        return transformedBitmap;
    }

    public void setTakenShotOverlay(View takenShotOverlay) {
        mTakenShotOverlay = takenShotOverlay;
    }

    public void setSupport(IBaseMediatorSupport baseMediatorSupport) {
        mSupport = baseMediatorSupport;
    }

    private void flashWithWhiteOverlay() {
        // Alpha rises from 0 to 0.8 in 100 ms and falls back in 250 ms, 350 ms in all, on the view
        // given to setTakenShotOverlay.
        ValueAnimator fadeInOverlayAnimator = ObjectAnimator.ofFloat(mTakenShotOverlay, "alpha", 0, FLASH_OVERLAY_MAX_ALPHA);
        fadeInOverlayAnimator.setDuration(100);
        ValueAnimator fadeOutOverlayAnimator = ObjectAnimator.ofFloat(mTakenShotOverlay, "alpha", FLASH_OVERLAY_MAX_ALPHA, 0);
        fadeOutOverlayAnimator.setDuration(250);
        AnimatorSet flashAnimatorSet = new AnimatorSet();
        flashAnimatorSet.playSequentially(fadeInOverlayAnimator, fadeOutOverlayAnimator);
        flashAnimatorSet.start();
    }

    public void clear() {
        // If the save worker is still pending in SHARING_PICTURE, no share has been requested yet,
        // so only a finished file needs a pause request.
        if (mState == State.SHARING_PICTURE && mLastSaveToDiskThread == null && mCameraActionsListener != null) {
            mCameraActionsListener.requestPauseShare();
        }
        discardImageCleanupAndRestartPreview();
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    public void setCameraActionsListener(CameraActionsListener cameraActionsListener) {
        mCameraActionsListener = cameraActionsListener;
    }

    /**
     * Runs on the thumbnail worker thread; only the state change is posted to the UI thread.
     */
    private void onPhotoPreviewBitmapReady(Bitmap photoBitmap, CreateThumbnailBitmapThread thread) {
        if (mLastGenerateThumbnailThread == thread) {
            mTakenPictureBitmap = photoBitmap;
            post(new Runnable() {
                @Override
                public void run() {
                    setState(State.TOOK_PICTURE);
                }
            });

            Utils.TRACE_LOGGER.d("onPhotoPreviewBitmapReady");
            mLastGenerateThumbnailThread = null;
        }
    }

    /**
     * Posted to the UI thread by the save thread, so its state check and the clearing of the
     * thread field cannot interleave with setState or clear(). If Use was pressed before the file
     * was ready, the share is requested here. Clearing the thread field afterwards marks the file
     * as ready for clear() and setState.
     */
    private void onPhotoFileReady(File photoFile, SaveFullSizeBitmapThread thread) {
        if (mLastSaveToDiskThread == thread) {
            logTime("decoding full size photo took ");
            mTakenPictureFile = photoFile;

            // The listener hears of each accepted file before any share request for it.
            mCameraActionsListener.onCameraShotReady(photoFile);
            if (mState == State.SHARING_PICTURE) {
                mCameraActionsListener.requestShareImage(mTakenPictureFile);
            }
            Utils.TRACE_LOGGER.d("onPhotoFileReady");
            mLastSaveToDiskThread = null;
        }
    }

    private void goToDefaultState() {
        setState(State.DEFAULT);
    }

    /**
     * Applies the visibilities and button actions for a state, then records it and notifies the
     * state listener. For example, TOOK_PICTURE shows the thumbnail, Retake and Use and hides the
     * shutter, while DEFAULT shows only the shutter.
     */
    private void setState(State state) {
        // set visibilities
        ViewUtils.setViewVisibility(mTakenShotHolder.itemView, state != State.DEFAULT);
        ViewUtils.setViewVisibility(mLeftButton, state == State.TOOK_PICTURE);
        ViewUtils.setViewVisibility(mRightButton, state != State.DEFAULT);
        ViewUtils.setViewVisibilityImmediately(mShutterButton, state == State.DEFAULT);
        // set state-specific parameters
        switch (state) {
            case DEFAULT:
                // Drops the thumbnail reference and empties the image view.
                mTakenPictureBitmap = null;
                mTakenShotHolder.image.setImageDrawable(null);
                break;
            case TOOK_PICTURE:
                initTakenImageThumbnail();
                ImagesAdapter.initSharingStatus(getContext(), mTakenShotHolder, false);

                mLeftButton.setText(R.string.retake);
                mLeftButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        discardImageCleanupAndRestartPreview();
                    }
                });

                mRightButton.setText(R.string.use);
                mRightButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setState(State.SHARING_PICTURE);
                    }
                });
                break;
            case SHARING_PICTURE:
                initTakenImageThumbnail();
                ImagesAdapter.initSharingStatus(getContext(), mTakenShotHolder, true);
                // If the file is still being written, the share is requested later by
                // onPhotoFileReady, which finds SHARING_PICTURE.
                if (mLastSaveToDiskThread != null) {
                    mLogger.d("Image not yet ready for sharing.");
                } else if (mCameraActionsListener != null) {
                    mCameraActionsListener.requestShareImage(mTakenPictureFile);
                }

                // The left button keeps its Retake listener but is hidden in this state.
                mRightButton.setText(R.string.stop_sharing);
                mRightButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCameraActionsListener != null) {
                            mCameraActionsListener.requestPauseShare();
                        }
                        discardImageCleanupAndRestartPreview();
                    }
                });
                break;
        }

        // Set after the switch so the branches above see the previous state; the listener then
        // receives the new one.
        mState = state;
        if (mStateChangeListener != null) {
            mStateChangeListener.onStateChanged(mState);
        }
    }

    /**
     * Returns to DEFAULT from any state and tells the listener the shot was discarded.
     */
    private void discardImageCleanupAndRestartPreview() {
        // In DEFAULT no capture has stopped the preview, so it is restarted only when leaving the
        // other states.
        if (mState != State.DEFAULT) {
            restartPreview();
        }
        goToDefaultState();
        if (mCameraActionsListener != null) {
            mCameraActionsListener.onCameraShotDiscarded();
        }
    }

    public State getState() {
        return mState;
    }

    private void restartPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    private void initTakenImageThumbnail() {
        mTakenShotHolder.image.setImageBitmap(mTakenPictureBitmap);
    }

    /**
     * DEFAULT shows the shutter; TOOK_PICTURE shows the thumbnail with Retake and Use;
     * SHARING_PICTURE shows the thumbnail with Stop sharing.
     */
    public enum State {DEFAULT, TOOK_PICTURE, SHARING_PICTURE}

    public interface StateChangeListener {
        void onStateChanged(State state);
    }

    /**
     * Decodes a downsampled thumbnail from the JPEG bytes off the UI thread, rotates it and hands
     * it to onPhotoPreviewBitmapReady.
     */
    private class CreateThumbnailBitmapThread extends BitmapHandlerThread {
        @Override
        public void run() {
            // thumbnail part
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this first pass reads only the image dimensions and
            // allocates no pixels.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            int requiredSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            options = new BitmapFactory.Options();
            // Example: a 3000x4000 photo with a 200 px thumbnail size gives 15. The decoder rounds
            // this down to a power of two, 8, so the result is 375x500. If the shorter side is
            // under the thumbnail size the value is 0, and the image decodes at full size.
            options.inSampleSize = Math.min(outWidth, outHeight) / requiredSize;
            Bitmap correctSizeBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            Bitmap rotatedThumbnailBitmap = Bitmap.createBitmap(correctSizeBitmap, 0, 0, correctSizeBitmap.getWidth(), correctSizeBitmap.getHeight(), getPhotoTransformationMatrix(), false);
            // Only the rotated copy is kept.
            correctSizeBitmap.recycle();
            onPhotoPreviewBitmapReady(rotatedThumbnailBitmap, this);
        }

    }

    /**
     * Decodes, rotates and writes the full-size JPEG off the UI thread, then posts the result to
     * the UI thread.
     */
    private class SaveFullSizeBitmapThread extends BitmapHandlerThread {
        private File pictureFile;

        public void setOutput(File pictureFile) {
            this.pictureFile = pictureFile;
        }

        @Override
        public void run() {
            // full size picture writing part
            FileOutputStream fos = null;
            boolean writeWasSuccessful = false;
            try {
                long timeMillis;

                timeMillis = System.currentTimeMillis();
                Bitmap fullSizeBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                mLogger.d("full decodeByteArray took " + (System.currentTimeMillis() - timeMillis));

                timeMillis = System.currentTimeMillis();
                Bitmap transformedFullSizeBitmap = Bitmap.createBitmap(fullSizeBitmap, 0, 0, fullSizeBitmap.getWidth(), fullSizeBitmap.getHeight(), getPhotoTransformationMatrix(), false);
                // The unrotated bitmap is released before compression, so both full-size bitmaps
                // are not held during the write.
                fullSizeBitmap.recycle();
                mLogger.d("full createBitmap took " + (System.currentTimeMillis() - timeMillis));

                timeMillis = System.currentTimeMillis();
                fos = new FileOutputStream(pictureFile);
                // Re-encodes the rotated image as JPEG at quality 90 into the output file.
                transformedFullSizeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                mLogger.d("full compression took " + (System.currentTimeMillis() - timeMillis));
                writeWasSuccessful = true;
                transformedFullSizeBitmap.recycle();
            } catch (FileNotFoundException e) {
                mLogger.e("File not found: " + e.getMessage());
            } finally {
                // The stream is closed in every case. The UI hears only of a completed write, so
                // after a failure the shot is not shared.
                Utils.closeCloseable(fos);
                if (writeWasSuccessful) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onPhotoFileReady(pictureFile, SaveFullSizeBitmapThread.this);
                        }
                    });
                }
            }
        }

    }
}
