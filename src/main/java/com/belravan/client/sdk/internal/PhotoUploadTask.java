/*
 * Loads a photo from its content Uri on an AsyncTask background thread, decodes it downsampled
 * toward a maximum side length, rotates it by its EXIF orientation, JPEG-compresses it and passes
 * the bytes to the API proxy's createPhoto for the sharing session's current group. Cancellation
 * is checked between each costly stage, and the static resize helper reaches it through the
 * isCancelledProvider interface. The task registers itself as the upload listener, keeps the Call
 * reported by onUploadCallCreated in an atomic reference, clears it on completion, and onCancelled
 * hands that reference to ApiUtil.cancelOperation. The facade is held weakly and must expose
 * proxies named "SdkProxy" and "ApiProxy".
 */
package com.belravan.client.sdk.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupPhotoToUpload;
import com.belravan.client.sdk.dataobjects.group.SharedPhoto;
import com.belravan.client.sdk.dataobjects.picture.IPhotoInfo;
import com.belravan.client.sdk.model.media.UploadedFile;
import com.belravan.client.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

import org.puremvc.java.multicore.interfaces.IFacade;

public class PhotoUploadTask extends AsyncTask<Void, Void, Void> implements IApiProxy.UploadCallCompletionListener, isCancelledProvider {
    private IPhotoInfo photoInfo;
    private Context context;
    private int compressQuality;
    private WeakReference<IFacade> facadeWeakReference;
    private int maxPhotoSideLength;
    private Logger logger = new Logger(this);
    /**
     * Only used to tag the createPhoto log line, so concurrent tasks can be told apart in logs.
     */
    private int helperIndex;

    /**
     * Written by the upload callbacks and read by onCancelled on the main thread, hence atomic;
     * null when no request is in flight.
     */
    private final AtomicReference<Call> uploadCall = new AtomicReference<>();

    public PhotoUploadTask(Context context, IFacade facade, IPhotoInfo photoInfo, int compressQuality, int maxPhotoSideLength) {
        this.context = context;
        this.photoInfo = photoInfo;
        this.compressQuality = compressQuality;
        this.facadeWeakReference = new WeakReference<>(facade);
        this.maxPhotoSideLength = maxPhotoSideLength;
    }

    public void setHelperIndex(int helperIndex) {
        this.helperIndex = helperIndex;
    }

    @Override
    public boolean getIsCancelled(String toLog) {
        boolean result = isCancelled();
        if (result) {
            logger.d(toLog);
        }
        return result;
    }

    @Override
    protected Void doInBackground(Void... params) {
        logger.d("-doInBackground has started-");
        if (isCancelled()) {
            logger.d("-doInBackground cancelled- isCancelled on start of doInBackground");
            return null;
        }

        ByteArrayOutputStream boas = null;
        try {
            Uri photoUri = photoInfo.getPhotoUri(context);

            Bitmap photobmp = getResizedBitmap(photoUri, context, maxPhotoSideLength, PhotoUploadTask.this, logger);

            if (isCancelled()) {
                logger.d("-doInBackground cancelled- isCancelled after creating bitmap");
                return null;
            }

            // A null bitmap means the resize step failed or was cancelled, so there is nothing to
            // compress or upload.
            if (photobmp == null || photobmp.isRecycled()) {
                return null;
            }

            logger.d("-doInBackground created bitmap");
            boas = new ByteArrayOutputStream();
            photobmp.compress(Bitmap.CompressFormat.JPEG, compressQuality, boas);
            byte[] bytes = boas.toByteArray();

            logger.i("-compressed size of photo to upload is = " + bytes.length);

            if (isCancelled()) {
                logger.d("-doInBackground cancelled- isCancelled after compressing photo");
                return null;
            }

            GroupPhotoToUpload photoToUpload = new GroupPhotoToUpload();
            photoToUpload.setType(SharedPhoto.SharedPhotoType.SHARED_PHOTO_SMALL);
            photoToUpload.setPhotoInfo(photoInfo);

            // If the facade has been collected, get() returns null and the resulting exception is
            // caught below, ending the task without an upload.
            SdkProxy sdkProxy = (SdkProxy) facadeWeakReference.get().retrieveProxy("SdkProxy");
            GroupId groupId = sdkProxy.getSharingSessionStateMachine().getGroupId();
            // No upload happens without a real group; a silence group id counts as none.
            if (groupId == null || groupId.isSilenceGroupId()) {
                logger.d("-doInBackground return null - groupId is silence");
                return null;
            }

            photoToUpload.setPhotoBytes(bytes);

            IApiProxy apiProxy = (IApiProxy) facadeWeakReference.get().retrieveProxy("ApiProxy");
            logger.d("-createPhoto api request going to be started at index " + helperIndex);
            // This task is the listener, so the Call it reports through onUploadCallCreated is the
            // one onCancelled later aborts.
            apiProxy.createPhoto(groupId, photoToUpload, new WeakReference<IApiProxy.UploadCallCompletionListener>(PhotoUploadTask.this));
        } catch (Exception e) {
            logger.w("Error in uploading task for photo", e);
        } finally {
            if (boas != null) {
                try {
                    boas.close();
                } catch (IOException e) {
                    logger.e("Error closing photo output stream", e);
                }
            }
        }

        return null;
    }

    /**
     * Decodes twice: first only the bounds, to choose a sample size, then the pixels at that size
     * before fixing the rotation. Returns null on cancellation or any exception, which is logged
     * when a logger is given.
     */
    static Bitmap getResizedBitmap(Uri photoUri, Context context, int maxSize, isCancelledProvider isCancelledProvider, Logger logger) {
        Bitmap resizedBitmap = null;
        InputStream imageStream = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            if (isCancelledProvider != null && isCancelledProvider.getIsCancelled("-doInBackground cancelled- isCancelled on start of doInBackground")) {
                return null;
            }

            imageStream = resolver.openInputStream(photoUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            if (logger != null) {
                logger.d("-has to load photo at uri - " + photoUri);
            }

            BitmapFactory.decodeStream(imageStream, null, options);

            int photoSize = Math.max(options.outHeight, options.outWidth);

            if (logger != null) {
                logger.d("-photo to upload has size: h=" + options.outHeight + " w=" + options.outWidth);
            }

            int simpleSize = 1;
            // The factor is the ratio of the longer side to maxSize, rounded up; for example 4000
            // over 1024 is 3.9, giving 4 and a 1000-pixel side, while photos already within
            // maxSize keep factor 1.
            if (photoSize > maxSize) {
                double koef = (double) photoSize / maxSize;
                simpleSize = (int) Math.ceil(koef);
            }

            if (logger != null) {
                logger.d("-doInBackground out photos sample size is = " + simpleSize);
            }

            if (isCancelledProvider != null && isCancelledProvider.getIsCancelled("-doInBackground cancelled- isCancelled after getting photo size")) {
                return null;
            }

            // The bounds decode has consumed the stream, so it is closed and reopened before the
            // full decode.
            closeInputStream(imageStream, logger);

            imageStream = resolver.openInputStream(photoUri);
            options.inJustDecodeBounds = false;
            options.inSampleSize = simpleSize;
            Bitmap initialBitmap = BitmapFactory.decodeStream(imageStream, null, options);
            resizedBitmap = rotateImageIfRequired(initialBitmap, context, photoUri);
        } catch (Exception e) {
            if (logger != null) {
                logger.w("Error opening inputstream : ", e);
            }
        } finally {
            closeInputStream(imageStream, logger);
        }
        return resizedBitmap;
    }

    /**
     * Returns the bitmap unchanged when the EXIF orientation maps to 0 degrees; otherwise a new
     * rotated copy.
     */
    private static Bitmap rotateImageIfRequired(Bitmap img, Context c, Uri selectedImage) {
        int orientation = SdkUtils.getExifOrientation(c, selectedImage);
        int rotatedDegrees = SdkUtils.degreesFromExifOrientation(orientation);
        if (rotatedDegrees != 0) {
            return rotateImage(img, rotatedDegrees);
        }
        return img;
    }

    private static Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private static void closeInputStream(InputStream imageStream, Logger logger) {
        if (imageStream != null) {
            try {
                imageStream.close();
            } catch (IOException e) {
                if (logger != null)
                    logger.e("Error closing input stream ", e);
            }
        }
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        logger.d("-onPostExecute called-");
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);
        logger.d("-onCancelled called-");
        // Aborts the request whose Call was last stored, so cancelling mid-upload stops the
        // network transfer too.
        ApiUtil.cancelOperation(uploadCall, "CreatePhoto", logger);
    }

    @Override
    public void onUploadCallCreated(Call call) {
        uploadCall.set(call);
    }

    @Override
    public void onUploadProgressChanged(float progress) {

    }

    @Override
    public void onUploadCallCompleted(Call call, boolean success, List<UploadedFile> uploadedFiles) {
        // Cleared so a cancel after completion finds no call to abort.
        uploadCall.set(null);
    }
}
