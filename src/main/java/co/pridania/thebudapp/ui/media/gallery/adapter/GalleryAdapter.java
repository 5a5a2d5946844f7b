/*
 * Builds the gallery list's rows on top of BaseMediaAdapter, which holds the SDK proxy, the
 * content items and the listener passed in. onCreateViewHolder picks the row by view type:
 * PROGRESS_TYPE gets a ProgressViewHolder and every other type gets a GalleryViewHolder thumbnail
 * row.
 */
package co.pridania.thebudapp.ui.media.gallery.adapter;

import android.view.ViewGroup;

import co.pridania.thebudapp.ui.adapter.BudViewHolder;
import co.pridania.thebudapp.ui.media.adapter.BaseMediaAdapter;
import co.pridania.thebudapp.ui.media.adapter.ProgressViewHolder;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;

import java.util.List;

public class GalleryAdapter extends BaseMediaAdapter<BudViewHolder> {

    public GalleryAdapter(ISdkProxy sdkProxy, List<ContentItem> contentItems, OnBaseMediaAdapterListener galleryAdapterListener) {
        super(sdkProxy, contentItems, galleryAdapterListener);
    }

    @Override
    public BudViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BudViewHolder holder;
        switch (viewType) {
            // progress row
            case PROGRESS_TYPE:
                holder = new ProgressViewHolder(parent);
                break;
            // Any view type other than PROGRESS_TYPE ends up here, so no item type is left without
            // a holder.
            default:
                holder = new GalleryViewHolder(parent);
        }
        return holder;
    }
}
