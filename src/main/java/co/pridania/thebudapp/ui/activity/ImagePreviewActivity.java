package co.pridania.thebudapp.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.subscaleview.ImageSource;
import co.pridania.thebudapp.customized.subscaleview.SubsamplingScaleImageView;
import co.pridania.thebudapp.ui.utils.ActivityUtils;

import com.belravan.client.sdk.util.Logger;

import java.io.File;
import java.lang.ref.SoftReference;

public class ImagePreviewActivity extends BaseActivity implements SubsamplingScaleImageView.OnImageEventListener {

    private static final String TAG = ImagePreviewActivity.class.getSimpleName();
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;
    private CoordinatorLayout mCoordinatorLayout;

    private ProgressBar mImageLoad;
    private SubsamplingScaleImageView mZoomImageView;
    private String mUrl;

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    Logger mLogger = new Logger(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_previe_activity);

        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.content);

        mImageLoad = (ProgressBar) findViewById(R.id.pb_image_load);

        mZoomImageView = (SubsamplingScaleImageView) findViewById(R.id.iv_preview);

        // Set up the toolbar.
        Toolbar myToolbar = (Toolbar) findViewById(R.id.search_toolbar);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        String url = getIntent().getStringExtra("extra_url");
        mUrl = validateUrl(url);

        mLogger.d(mUrl);


        // Posted to the view so the loader receives its measured width and height. Before layout
        // both would be 0.
        mZoomImageView.post(new Runnable() {
            @Override
            public void run() {
                new Thread(new BitmapLoader(ImagePreviewActivity.this,
                        mUrl, mZoomImageView.getWidth(), mZoomImageView.getHeight())).start();
            }
        });
    }

    private String validateUrl(String mUrl) {
        Log.d("validateUrl ", mUrl);
        if (mUrl.contains("file://")) {
            mUrl = mUrl.replace("file://", "");
        }
        return mUrl;
    }

    public String EXTRA_URL = "Extra_url";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(EXTRA_URL, mUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mUrl = savedInstanceState.getString(EXTRA_URL);
    }



    /**
     * Holds the activity through a SoftReference so the loading thread does not keep it alive. If
     * it has been collected, the decoded bitmap is simply dropped.
     */
    private static class BitmapLoader implements Runnable {
        private SoftReference<ImagePreviewActivity> mImagePreviewActivitySoftReference;
        private String mPath;
        private int mWidth;
        private int mHeight;

        public BitmapLoader(ImagePreviewActivity imagePreviewActivity, String path, int width, int height) {
            mImagePreviewActivitySoftReference = new SoftReference<>(imagePreviewActivity);
            mPath = path;
            mWidth = width;
            mHeight = height;
        }

        @Override
        public void run() {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // First pass decodes bounds only, giving the photo size without allocating pixels.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            int scaleFactor = 1;
            if ((mWidth > 0) && (mHeight > 0)) {
                // Sample size is the smaller of the two ratios. For example, a 4000x3000 photo in
                // a 1000x500 view gives min(4, 6) = 4 and decodes to 1000x750. A photo smaller
                // than the view gives 0, which BitmapFactory treats as 1.
                scaleFactor = Math.min(photoW / mWidth, photoH / mHeight);
            }

            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;

            final Bitmap bitmap = BitmapFactory.decodeFile(mPath, bmOptions);

            final ImagePreviewActivity activity = mImagePreviewActivitySoftReference.get();
            if (activity != null)
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.showImage(bitmap);
                    }
                });
        }
    }

    private void showImage(Bitmap bitmap) {
        mImageLoad.setVisibility(View.GONE);
        // A null bitmap means decoding failed, so the retry snackbar is shown instead.
        if (mZoomImageView != null && bitmap != null) {
            mZoomImageView.setImage(ImageSource.bitmap(bitmap));
        } else {
            failToLoadImage();
        }
    }

    private void failToLoadImage() {
        Snackbar snackbar = Snackbar
                .make(mCoordinatorLayout, R.string.failed_to_load_image, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mImageLoad.setVisibility(View.VISIBLE);
                        // Retry reloads using the view's current size, which may differ from the
                        // size at the first attempt.
                        new Thread(new BitmapLoader(ImagePreviewActivity.this,
                                mUrl, mZoomImageView.getWidth(), mZoomImageView.getHeight())).start();

                    }
                });

        snackbar.show();
    }

    public void setThumbnailImageAndSave(ImageView imgView, File imgFile) {

        int targetW = imgView.getWidth();
        int targetH = imgView.getHeight();

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bmOptions);

        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        int scaleFactor = 1;
        if ((targetW > 0) && (targetH > 0)) {
            // Same sizing rule as BitmapLoader, here using the target ImageView's current size.
            scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        }

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bmOptions);
        imgView.setImageBitmap(bitmap);
        imgView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onReady() {
        mImageLoad.setVisibility(View.GONE);
    }

    @Override
    public void onImageLoaded() {
        mImageLoad.setVisibility(View.GONE);
    }

    @Override
    public void onPreviewLoadError(Exception e) {
        if (e != null) {
            Log.e(TAG, "onPreviewLoadError " + e.getMessage());
        }

    }

    @Override
    public void onImageLoadError(Exception e) {
        if (e != null) {
            Log.e(TAG, "onImageLoadError " + e.getMessage());
        }
        failToLoadImage();
    }

    @Override
    public void onTileLoadError(Exception e) {
        if (e != null) {
            Log.e(TAG, "onTileLoadError " + e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        // Home finishes the screen and is then passed on to the superclass as well.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // The close transition is applied on every finish, not just from the home button.
        ActivityUtils.activityCloseFromRight(this);
    }
}
