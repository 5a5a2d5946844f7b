/*
 * Exposes a caller-supplied list to a list view without copying it, so changes to that list show
 * up on the next count, and each item's id is simply its position.
 */
package co.pridania.thebudapp.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a fixed list; subclasses supply getView.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    private final List<T> mItems;

    public SimpleBaseAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
