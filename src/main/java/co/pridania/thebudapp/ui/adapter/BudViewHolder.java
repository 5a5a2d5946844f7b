package co.pridania.thebudapp.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Row holder whose @BindView fields are bound when it is built; bindModel fills them for one item.
 */
public abstract class BudViewHolder<T> extends RecyclerView.ViewHolder {

    public BudViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Inflates the row into the parent's layout params without attaching it.
     */
    public static View inflate(ViewGroup parent, @LayoutRes int layoutResId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    public abstract void bindModel(@NonNull T model);
}
