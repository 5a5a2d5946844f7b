/*
 * Shows one gallery image as a zoomable pager page. The host calls setImage and
 * setImageClickListener, then onCreateView starts a worker thread that gets a resized bitmap
 * through the SDK proxy and posts it back to the image view. onResizedBitmapReady shows the
 * bitmap, applies the shared scale settings and reports each pan or zoom change, with this page's
 * Image, to the hosting ShareMediaActivity. The Image is saved under the IMAGE key, so a recreated
 * page can load it again.
 */
package co.pridania.thebudapp.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.subscaleview.ImageSource;
import co.pridania.thebudapp.customized.subscaleview.PanZoomChangeListener;
import co.pridania.thebudapp.customized.subscaleview.SubsamplingScaleImageView;
import co.pridania.thebudapp.model.Image;
import co.pridania.thebudapp.ui.activity.ShareMediaActivity;
import co.pridania.thebudapp.util.PhotoShareUtils;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.util.Logger;

/**
 * Class for Galery. The fragment is an interactive element of viewpager
 */

public class ViewPagerFragment extends Fragment {
    /**
     * Bundle key shared by onSaveInstanceState, which writes the Image, and onCreateView, which
     * reads it back.
     */
    private static final String IMAGE = "IMAGE";
    private co.pridania.thebudapp.customized.subscaleview.SubsamplingScaleImageView imageView;
    private Image mImage;
    /**
     * Attached to the view only in onResizedBitmapReady, so it must be set before the bitmap
     * arrives to take effect.
     */
    private View.OnClickListener mListener;

    private Logger mLogger = new Logger(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.view_pager_page, container, false);

        if (savedInstanceState != null) {
            // An Image already given through setImage wins over the saved one; the saved one is
            // used only when none was set.
            if (mImage == null && savedInstanceState.containsKey(IMAGE)) {
                mImage = savedInstanceState.getParcelable(IMAGE);
            }
        }

        // With no Image from either source, no load starts and the page stays empty.
        if (mImage != null) {
            imageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.view_pager_page_image);
            // resize the bitmap off the UI thread, then show it
            final FragmentActivity activity = getActivity();
            // The resize runs off the UI thread; imageView.post brings the result back to the UI
            // thread before the view is touched.
            new Thread() {
                public void run() {
                    final Bitmap resizedBitmap = getSdkProxy().getResizedBitmap(mImage.getPhotoUri(activity));
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            onResizedBitmapReady(resizedBitmap);
                        }
                    });
                }
            }.start();
        }

        return rootView;
    }

    private void onResizedBitmapReady(Bitmap resizedBitmap) {
        mLogger.d(String.format("bitmap dimensions = %dx%d", resizedBitmap.getWidth(), resizedBitmap.getHeight()));

        ImageSource draw = ImageSource.bitmap(resizedBitmap);
        imageView.setImage(draw);
        // Runs after setImage, so the scale settings apply to the bitmap just loaded.
        PhotoShareUtils.initScaleImageViewParams(imageView);
        imageView.setOnClickListener(mListener);
        imageView.setPanZoomChangeListener(new PanZoomChangeListener() {
            @Override
            public void onPanZoomChanged(float scale, PointF center) {
                // Passes scale and center along with this page's Image, so the host knows which
                // image moved; the host must be a ShareMediaActivity or the cast fails.
                mLogger.d(String.format("onPanZoomChanged scale=%.2f, centerX = %.0f, centerY = %.0f", scale, center.x, center.y));

                ((ShareMediaActivity) getActivity()).onPanZoomChanged(scale, center, mImage);
            }
        });
    }

    /**
     * Looks up the proxy by name from the facade on each call.
     */
    private ISdkProxy getSdkProxy() {
        return (ISdkProxy) Utils.getFacade().retrieveProxy("SdkProxy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(IMAGE, mImage);
    }

    public void setImage(Image image) {
        mImage = image;
    }

    public void setImageClickListener(final View.OnClickListener listener) {
        mListener = listener;
    }
}
