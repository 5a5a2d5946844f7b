/*
 * Backs a RecyclerView with a list of content items plus one footer row, which always sits at the
 * position equal to the list size. The footer is bound with the listener's can-load-history flag,
 * and every other row is bound with the item at its position. Callers append pages with add, reset
 * with clear, and replace single items by message id with updateItem. Download progress is written
 * straight into the visible row's ring progress bar without rebinding the row.
 */
package co.pridania.thebudapp.ui.media.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.BudViewHolder;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.chat.ContentProgress;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.util.List;

/**
 * Base adapter
 */
public abstract class BaseMediaAdapter<T extends BudViewHolder> extends RecyclerView.Adapter<T> {
    /**
     * Content item layout
     */
    public static final int VIEW_TYPE = 1;
    /**
     * Progress item layout
     */
    public static final int PROGRESS_TYPE = 2;
    /**
     * SDK PROXY
     */
    protected final ISdkProxy sdkProxy;
    /**
     * Content items
     */
    protected final List<ContentItem> contentItems;
    /**
     * Tells whether more history can be loaded
     */
    protected final OnBaseMediaAdapterListener baseMediaAdapterListener;


    /**
     * The list is stored as given, not copied, so add, clear and updateItem change the caller's
     * list, and getContentItems returns that same list.
     */
    public BaseMediaAdapter(ISdkProxy sdkProxy, List<ContentItem> contentItems,
                            OnBaseMediaAdapterListener mediaAdapterListener) {
        this.sdkProxy = sdkProxy;
        this.contentItems = contentItems;
        this.baseMediaAdapterListener = mediaAdapterListener;
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        // getItemCount adds one row, so with 3 items positions 0 to 2 are items and position 3 is
        // the footer.
        if (position == contentItems.size()) {
            // The footer holder takes a Boolean model, so it gets the flag rather than a
            // ContentItem.
            holder.bindModel(baseMediaAdapterListener.isCanLoadHistory());
        } else {
            holder.bindModel(contentItems.get(position));
        }
    }

    /**
     * An empty result changes no data and only rebinds the footer row.
     */
    public void add(List<ContentItem> results, boolean withPagination) {
        if (results.isEmpty()) {
            notifyItemChanged(contentItems.size());
        } else {
            // The size is read before addAll, so it is the first inserted position: with 20 items
            // and 20 results, rows 20 to 39 are inserted and the footer moves to 40 and is
            // rebound.
            int size = contentItems.size();
            contentItems.addAll(results);
            if (withPagination) {
                notifyItemRangeInserted(size, results.size());
                notifyItemChanged(contentItems.size());
            } else {
                // A non-paginated load follows a clear by the caller, so the whole list is
                // redrawn.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (contentItems.size() == position) ? PROGRESS_TYPE : VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so the count is 1 even when there are no items.
        return contentItems.size() + 1;
    }

    public List<ContentItem> getContentItems() {
        return contentItems;
    }

    /**
     * Only the items are removed; the footer row stays.
     */
    public void clear() {
        contentItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Search item by content item msg id in current list and update
     *
     * @param contentItem - Content Item
     */
    public void updateItem(ContentItem contentItem) {
        int position = getMessagePositionByUpdate(contentItem.getMessageId());
        // A message id that is not in the list leaves the adapter unchanged.
        if (position != -1) {
            contentItems.set(position, contentItem);
            notifyItemChanged(position);
        }
    }

    /**
     * Search item position by msg id
     */
    public int getMessagePositionByUpdate(String messageId) {
        // Scans from the end, so if a message id appears twice the later entry wins; it returns -1
        // when the id is absent. A stored item with a null message id would throw
        // NullPointerException here.
        for (int i = contentItems.size() - 1; i >= 0; i--) {
            ContentItem contentItem = contentItems.get(i);
            if (contentItem.getMessageId().equals(messageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Search item position by msg id but only that is started downloading
     */
    @Nullable
    public int getMessagePosition(String messageId) {
        for (int i = contentItems.size() - 1; i >= 0; i--) {
            ContentItem contentItem = contentItems.get(i);
            if (contentItem.getMessageId().equals(messageId)) {
                // The search stops at the last matching item: if that item has not started
                // downloading, it returns -1 without checking earlier duplicates.
                return sdkProxy.hasContentItemStartedDownloading(contentItem) ? i : -1;
            }
        }
        return -1;
    }

    /**
     * Update downloading progress
     */
    public void mediaProgress(ContentProgress contentProgress, LinearLayoutManager linearLayoutManager) {
        int imagePosition = getMessagePosition(contentProgress.getMessageId());
        if (imagePosition != -1) {
            // findViewByPosition returns null for rows that are not laid out, so progress for
            // off-screen rows is dropped.
            View itemView = linearLayoutManager.findViewByPosition(imagePosition);
            if (itemView != null) {
                RingProgressBar progressBar = ((RingProgressBar) itemView.findViewById(R.id.file_progress));
                if (progressBar != null) {
                    // The cast truncates, e.g. 99.7 becomes 99. Only values strictly between 0 and
                    // 100 are shown; completion reaches the row through updateItem instead.
                    int progress = (int) contentProgress.getProgress();
                    if (progress > 0 && progress < 100) {
                        progressBar.setProgress(progress);
                    }
                }

            }
        }
    }

    /**
     * Supplies the footer's visibility flag each time the footer is bound.
     */
    public interface OnBaseMediaAdapterListener {
        boolean isCanLoadHistory();
    }
}
