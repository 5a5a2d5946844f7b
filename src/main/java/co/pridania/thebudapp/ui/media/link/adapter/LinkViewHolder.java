/*
 * Shows one link content item as a card with a title, details, a second text line and a thumbnail.
 * Tapping the card posts the item's URL on the default EventBus instead of opening a browser here.
 */
package co.pridania.thebudapp.ui.media.link.adapter;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.media.adapter.BaseMediaViewHolder;
import co.pridania.thebudapp.ui.media.link.event.UIOpenBrowserEvent;
import co.pridania.thebudapp.util.ImageUtils;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import org.greenrobot.eventbus.EventBus;

public class LinkViewHolder extends BaseMediaViewHolder {

    @BindView(R.id.thumbnail)
    SimpleDraweeView thumbnail;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.details)
    TextView details;

    @BindView(R.id.details_description)
    TextView detailsDescription;

    private ContentItem contentItem;

    public LinkViewHolder(ViewGroup parent) {
        super(inflate(parent, co.pridania.thebudapp.R.layout.link_item));
    }

    @Override
    public void bindModel(@NonNull ContentItem model) {
        // Kept so that openLink reads the URL of the item most recently bound, since a
        // RecyclerView reuses one holder for many rows.
        this.contentItem = model;

        title.setText(model.getTitle());
        details.setText(model.getDescription());
        // The title goes into both title and detailsDescription, while details shows the
        // description.
        detailsDescription.setText(model.getTitle());

        // sdkProxy comes from BaseMediaViewHolder. The SDK builds the Fresco request for the
        // thumbnail, and ImageUtils applies it to the drawee.
        ImageRequestBuilder imageRequestBuilder = sdkProxy.loadContentThumbnailFB(contentItem);
        ImageUtils.setImage(thumbnail, imageRequestBuilder);
    }

    /**
     * A subscriber to UIOpenBrowserEvent decides how the URL is opened.
     */
    @OnClick(co.pridania.thebudapp.R.id.link_card)
    void openLink() {
        EventBus.getDefault().post(new UIOpenBrowserEvent(contentItem.getUrl()));
    }
}
