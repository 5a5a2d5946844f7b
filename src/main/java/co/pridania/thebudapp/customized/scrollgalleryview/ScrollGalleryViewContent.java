/*
 * Builds a gallery from a list of MediaInfoContent. Each item becomes a pager page through
 * ScreenSlidePagerAdapterContent and a thumbnail in a horizontal strip, both filled by the item's
 * loader. Thumbnail taps and scroll move the pager and the strip together, and page change
 * listeners go straight to the pager. addMedia reads both zoom and the fragment manager when it
 * builds the adapter, so both must be set first. Pages fetch the stored gesture listener through
 * getGestureListener.
 */
package co.pridania.thebudapp.customized.scrollgalleryview;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.scrollgalleryview.loader.MediaLoader;
import co.pridania.thebudapp.util.Utils;

import java.util.List;

/**
 * Full-screen gallery: a pager with one page per item and, at the bottom (media_container), the
 * item's description over a strip of thumbnails. The setters return this so the gallery can be set
 * up in one chain; setFragmentManager must come before addMedia.
 */
public class ScrollGalleryViewContent extends FrameLayout {
    /**
     * Side of each square thumbnail in dp, converted to pixels in addMedia.
     */
    private static final int THUMBNAIL_SIZE_DP = 56;
    /**
     * Shared callback that does nothing, because thumbnail load results are ignored.
     */
    private static final MediaLoader.SuccessCallback NO_CALLBACK = new MediaLoader.SuccessCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void OnError(Uri uri) {
        }
    };

    private final HackyViewPager viewPager;
    private final TextView descriptionView;
    private final HorizontalScrollView thumbnailsScrollView;
    private final LinearLayout thumbnailsContainer;
    private FragmentManager fragmentManager;
    private boolean isZoom;
    /**
     * Starts as a listener that does nothing, so pages get a listener even if addOnGestureListener
     * is never called.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener();

    public ScrollGalleryViewContent(Context context) {
        this(context, null);
    }

    public ScrollGalleryViewContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this view as root, so all four ids looked up below must exist in
        // scroll_gallery_view_content.
        LayoutInflater.from(context).inflate(R.layout.scroll_gallery_view_content, this, true);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        descriptionView = (TextView) findViewById(R.id.media_description);
        thumbnailsScrollView = (HorizontalScrollView) findViewById(R.id.thumbnails_scroll_view);
        thumbnailsContainer = (LinearLayout) findViewById(R.id.thumbnails_container);
    }

    public ScrollGalleryViewContent hideThumbnails(boolean hide) {
        // GONE also gives up the strip's space in the layout.
        thumbnailsScrollView.setVisibility(hide ? GONE : VISIBLE);
        return this;
    }

    public ScrollGalleryViewContent setZoom(boolean isZoom) {
        // Read only by addMedia, so changing it afterwards does not affect pages already built.
        this.isZoom = isZoom;
        return this;
    }

    public ScrollGalleryViewContent setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /**
     * One page and one thumbnail per item; tapping a thumbnail shows its page.
     */
    public ScrollGalleryViewContent addMedia(List<MediaInfoContent> infos) {
        // A new adapter replaces any earlier pages and removeAllViews clears the old thumbnails,
        // so calling addMedia again shows only the new list.
        viewPager.setAdapter(new ScreenSlidePagerAdapterContent(fragmentManager, infos, isZoom));
        thumbnailsContainer.removeAllViews();
        int size = Utils.dpToPx(THUMBNAIL_SIZE_DP);
        for (int i = 0; i < infos.size(); i++) {
            ImageView thumbnail = new ImageView(getContext());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each listener captures its own copy of i, so the third thumbnail opens page 2.
            final int position = i;
            thumbnail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    scroll(position);
                }
            });
            thumbnailsContainer.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
            // Thumbnail i and page i come from the same info, which keeps strip index equal to
            // page index; scroll relies on this.
            infos.get(i).getLoader().loadThumbnail(getContext(), thumbnail, NO_CALLBACK);
        }
        return this;
    }

    public ScrollGalleryViewContent setCurrentItem(int position) {
        // Passing false makes the pager jump without the slide animation.
        viewPager.setCurrentItem(position, false);
        return this;
    }

    public ScrollGalleryViewContent addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
        return this;
    }

    /**
     * The pages pass their taps to this listener.
     */
    public ScrollGalleryViewContent addOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        // Replaces rather than adds, so only the last listener set is kept.
        gestureListener = listener;
        return this;
    }

    public GestureDetector.SimpleOnGestureListener getGestureListener() {
        return gestureListener;
    }

    /**
     * Shows the page at position and brings its thumbnail into view.
     */
    public void scroll(int position) {
        // The pager gets the position unchecked; the bounds check below guards only the thumbnail
        // lookup.
        viewPager.setCurrentItem(position, false);
        if (position >= 0 && position < thumbnailsContainer.getChildCount()) {
            // Lines the thumbnail's left edge up with the strip's left edge. HorizontalScrollView
            // stops short at the end of its content.
            thumbnailsScrollView.smoothScrollTo(thumbnailsContainer.getChildAt(position).getLeft(), 0);
        }
    }

    /**
     * An empty description hides the text.
     */
    public void mediaDescription(String description) {
        descriptionView.setText(description);
        // TextUtils.isEmpty is true for both null and an empty string, so either one hides the
        // view.
        descriptionView.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
    }
}
