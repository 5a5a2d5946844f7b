/*
 * Gives the group's file list its rows. The items, SDK proxy and listener are passed on to
 * BaseMediaAdapter, and this class only chooses the holder for each view type. PROGRESS_TYPE gets
 * a ProgressViewHolder footer.
 */
package co.pridania.thebudapp.ui.media.file.adapter;

import android.view.ViewGroup;

import co.pridania.thebudapp.ui.adapter.BudViewHolder;
import co.pridania.thebudapp.ui.media.adapter.BaseMediaAdapter;
import co.pridania.thebudapp.ui.media.adapter.ProgressViewHolder;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;

import java.util.List;

/**
 * Adapter for the group's files. Any view type other than the progress type gets a file row.
 */
public class FileAdapter extends BaseMediaAdapter<BudViewHolder> {

    public FileAdapter(ISdkProxy sdkProxy, List<ContentItem> contentItems, OnBaseMediaAdapterListener fileAdapterListener) {
        super(sdkProxy, contentItems, fileAdapterListener);
    }

    @Override
    public BudViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // progress item
            case PROGRESS_TYPE:
                return new ProgressViewHolder(parent);
            // Every other value, including one the base class never returns, gets a file row.
            default:
                return new FileViewHolder(parent);
        }
    }
}
