/*
 * Chooses the view holder for each row of a link media list: rows whose view type is PROGRESS_TYPE
 * get a progress holder, and every other row gets a link card. The SDK proxy, content list and
 * listener go unchanged to BaseMediaAdapter.
 */
package co.pridania.thebudapp.ui.media.link.adapter;

import android.view.ViewGroup;

import co.pridania.thebudapp.ui.adapter.BudViewHolder;
import co.pridania.thebudapp.ui.media.adapter.BaseMediaAdapter;
import co.pridania.thebudapp.ui.media.adapter.ProgressViewHolder;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;

import java.util.List;

public class LinkAdapter extends BaseMediaAdapter<BudViewHolder> {

    public LinkAdapter(ISdkProxy sdkProxy, List<ContentItem> content, OnBaseMediaAdapterListener systemMessageAdapterListener) {
        super(sdkProxy, content, systemMessageAdapterListener);
    }

    @Override
    public BudViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BudViewHolder baseItemViewHolder;
        // Any view type other than PROGRESS_TYPE reaches the default branch, so an unknown type
        // still gets a link card instead of failing.
        switch (viewType) {
            // progress item
            case PROGRESS_TYPE:
                baseItemViewHolder = new ProgressViewHolder(parent);
                break;
            default:
                baseItemViewHolder = new LinkViewHolder(parent);
                break;

        }
        return baseItemViewHolder;
    }
}
