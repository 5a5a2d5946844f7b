/*
 * Lets a RecyclerView adapter open and close swipe rows by item id through one SwipeItemManager,
 * which keeps the open items so recycled holders show the right state; the manager also asks this
 * adapter for each row's SwipeLayout resource id.
 */
package co.pridania.thebudapp.customized.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import co.pridania.thebudapp.customized.swipe.SwipeItemManager;
import co.pridania.thebudapp.customized.swipe.SwipeLayout.DragEdge;
import co.pridania.thebudapp.customized.swipe.interfaces.SwipeAdapterInterface;
import co.pridania.thebudapp.customized.swipe.util.Attributes;

/**
 * RecyclerView adapter of swipe rows. Subclasses call mItemManger.bind for each bound row, with the
 * item's id.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements SwipeAdapterInterface {

    protected final SwipeItemManager mItemManger = new SwipeItemManager(this);

    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }

    /**
     * In Single mode this first closes every other shown row.
     */
    public void openItem(int id, DragEdge edge) {
        mItemManger.openItem(id, edge);
    }

    public void closeItemSilently(int id) {
        mItemManger.closeItemSilently(id);
    }

    @Override
    public void notifyDatasetChanged() {
        notifyDataSetChanged();
    }
}
