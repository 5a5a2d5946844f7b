/*
 * Footer row holder that inflates the footer layout and shows its content view and pagination
 * spinner only when more history can be loaded.
 */
package co.pridania.thebudapp.ui.media.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.BudViewHolder;

/**
 * Progress Bar View Holder
 */
public class ProgressViewHolder extends BudViewHolder<Boolean> {
    @BindView(R.id.content)
    public View view;
    @BindView(R.id.pb_pagination)
    public ProgressBar progressBar;

    public ProgressViewHolder(ViewGroup parent) {
        super(inflate(parent, R.layout.footer_list_view));
    }

    @Override
    public void bindModel(@NonNull Boolean canLoadHistory) {
        view.setVisibility(canLoadHistory ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(!canLoadHistory ? View.GONE : View.VISIBLE);
    }
}
