package co.pridania.thebudapp.customized.swipe.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import co.pridania.thebudapp.customized.swipe.SwipeItemManager;
import co.pridania.thebudapp.customized.swipe.SwipeLayout.DragEdge;
import co.pridania.thebudapp.customized.swipe.interfaces.SwipeAdapterInterface;
import co.pridania.thebudapp.customized.swipe.util.Attributes;

import java.util.List;
import java.util.Map;

/**
 * ArrayAdapter of swipe rows. Subclasses call mItemManger.bind in getView, with the position as
 * the id.
 */
public abstract class ArraySwipeAdapter<T> extends ArrayAdapter<T> implements SwipeAdapterInterface {

    protected final SwipeItemManager mItemManger = new SwipeItemManager(this);

    public ArraySwipeAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }

    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    /**
     * The open items: position and the edge each is open at.
     */
    public Map<Integer, DragEdge> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    @Override
    public void notifyDatasetChanged() {
        notifyDataSetChanged();
    }
}
