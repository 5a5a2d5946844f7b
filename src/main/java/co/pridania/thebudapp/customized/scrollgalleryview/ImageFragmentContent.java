/*
 * Fragment for one gallery page: it inflates a zoomable image view and asks the page's loader to
 * fill it. Zoom follows the ZOOM boolean argument. A load error is only logged, and success needs
 * no further work here.
 */
package co.pridania.thebudapp.customized.scrollgalleryview;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.scrollgalleryview.loader.MediaLoaderContent;
import co.pridania.thebudapp.util.fresco.ZoomableDraweeView;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.util.Logger;

/**
 * Gallery page showing one item through its loader, zoomable when the ZOOM argument is set.
 * setMediaInfo must be called before the view is created, or the page stays empty.
 */
public class ImageFragmentContent extends Fragment {

    private final Logger logger = new Logger(this);
    /**
     * Kept only in a plain field, not in arguments or saved state, so a fragment recreated by the
     * system has none until it is set again.
     */
    private MediaInfoContent mMediaInfo;

    public void setMediaInfo(MediaInfoContent mediaInfo) {
        this.mMediaInfo = mediaInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_fragment_content, container, false);
        ZoomableDraweeView imageView = (ZoomableDraweeView) rootView.findViewById(R.id.zoomable_image);
        // Missing arguments count as zoom off.
        imageView.setZoomEnabled(getArguments() != null && getArguments().getBoolean(Constants.ZOOM, false));

        // Without media info the page keeps the empty inflated layout.
        if (mMediaInfo != null) {
            mMediaInfo.getLoader().loadMediaContent(getActivity(), imageView, new MediaLoaderContent.SuccessCallbackContentItem() {
                @Override
                public void onSuccess(ContentItem contentItem) {
                }

                @Override
                public void onError(Uri uri) {
                    logger.e("Cant load uri " + uri);
                }
            });
        }
        return rootView;
    }
}
