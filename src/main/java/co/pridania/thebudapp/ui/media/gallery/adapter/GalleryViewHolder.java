/*
 * Shows one gallery item as a Fresco thumbnail and, for a video with no local file, a download
 * control made of a ring progress bar and a start/stop icon. bindModel keeps the item in
 * contentItem, decides which overlay is visible and starts the thumbnail load through the SDK
 * proxy inherited from BaseMediaViewHolder. A thumbnail tap reads that same contentItem. With a
 * local file it posts a selection event on the default EventBus. Otherwise it toggles the download
 * through the proxy and flips the icon to match.
 */
package co.pridania.thebudapp.ui.media.gallery.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.media.adapter.BaseMediaViewHolder;
import co.pridania.thebudapp.ui.media.event.UIImageSelectItem;
import co.pridania.thebudapp.ui.utils.CircleProgressBarDrawable;
import co.pridania.thebudapp.util.ImageUtils;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import org.greenrobot.eventbus.EventBus;

public class GalleryViewHolder extends BaseMediaViewHolder {

    @BindView(R.id.thumbnail)
    SimpleDraweeView thumbnail;
    @BindView(R.id.progress_content)
    View progressContent;
    @BindView(R.id.progressState)
    ImageView progressState;
    @BindView(R.id.file_progress)
    RingProgressBar progressBar;
    @BindView(R.id.mediaContent)
    View mediaContent;
    /**
     * Set by bindModel and read by clickThumbnail, so a tap acts on the item last bound to this
     * recycled row.
     */
    private ContentItem contentItem;

    GalleryViewHolder(ViewGroup parent) {
        super(inflate(parent, R.layout.gallery_item));
    }

    @Override
    public void bindModel(@NonNull ContentItem model) {
        contentItem = model;

        // A video with no local file path shows the download overlay instead of the video marker.
        // A stored video shows the marker, and an image shows neither.
        if (model.getMediaType() == ChatMessage.MediaType.VIDEO && TextUtils.isEmpty(model.getLocalFilePath())) {
            mediaContent.setVisibility(View.GONE);
            progressContent.setVisibility(View.VISIBLE);
        } else {
            mediaContent.setVisibility(model.getMediaType() == ChatMessage.MediaType.VIDEO ? View.VISIBLE : View.GONE);
            progressContent.setVisibility(View.GONE);
        }
        if (model.getMediaType() == ChatMessage.MediaType.VIDEO && TextUtils.isEmpty(contentItem.getLocalFilePath())) {
            progressContent.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // The icon shows the action a tap will take: stop while a download runs, download
            // otherwise. In the download case the ring is also reset to 0, so a recycled row shows
            // no stale progress.
            if (sdkProxy.hasContentItemStartedDownloading(contentItem)) {
                progressState.setImageDrawable(ContextCompat.getDrawable(progressState.getContext(), R.drawable.ic_stop_white_24dp));

            } else {
                progressContent.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                progressState.setImageDrawable(ContextCompat.getDrawable(progressState.getContext(), R.drawable.ic_file_download_white_24dp));
            }
        } else {
            progressContent.setVisibility(View.GONE);
        }
        // The hierarchy is rebuilt on every bind, so each load gets its own progress drawable
        // before the request is handed to ImageUtils.setImage.
        ImageRequestBuilder requestBuilder = sdkProxy.loadContentThumbnailFB(contentItem);
        thumbnail.setHierarchy(getGenericDraweeHierarchy(thumbnail.getContext()).build());
        ImageUtils.setImage(thumbnail, requestBuilder);
    }

    /**
     * Builds a Fresco hierarchy whose loading indicator is a circular progress drawable, gray
     * behind the blue text color, with a 1 ms fade so the loaded image appears almost at once.
     */
    protected GenericDraweeHierarchyBuilder getGenericDraweeHierarchy(Context context) {
        final CircleProgressBarDrawable circleProgressBarDrawable = new CircleProgressBarDrawable();
        circleProgressBarDrawable.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
        circleProgressBarDrawable.setColor(ContextCompat.getColor(context, R.color.blue_text));
        GenericDraweeHierarchyBuilder genericDraweeHierarchyBuilder = new GenericDraweeHierarchyBuilder(context.getResources());
        genericDraweeHierarchyBuilder.setFadeDuration(1).setProgressBarImage(circleProgressBarDrawable);
        return genericDraweeHierarchyBuilder;
    }

    @OnClick(R.id.thumbnail)
    void clickThumbnail() {
        // A locally stored item is selected by its message id. Otherwise the tap cancels a running
        // download and resets the ring, or starts a download, matching the icons set in bindModel.
        if (!TextUtils.isEmpty(contentItem.getLocalFilePath())) {
            EventBus.getDefault().post(new UIImageSelectItem(contentItem.getMessageId()));
        } else if (sdkProxy.hasContentItemStartedDownloading(contentItem)) {
            sdkProxy.cancelDownloadingContentItem(contentItem);
            progressBar.setProgress(0);
            progressState.setImageDrawable(ContextCompat.getDrawable(progressState.getContext(), R.drawable.ic_file_download_white_24dp));
        } else {
            sdkProxy.downloadContentItem(contentItem);
            progressState.setImageDrawable(ContextCompat.getDrawable(progressState.getContext(), R.drawable.ic_stop_white_24dp));
        }
    }
}
