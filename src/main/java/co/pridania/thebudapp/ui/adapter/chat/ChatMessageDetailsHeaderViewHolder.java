/*
 * Holds a section header of the message-details list, with a title and a state icon. It inflates
 * its own layout and binds its fields with ButterKnife in the constructor, so it does not depend
 * on BudViewHolder.
 */
package co.pridania.thebudapp.ui.adapter.chat;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.pridania.thebudapp.R;

class ChatMessageDetailsHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_text)
    TextView text;
    @BindView(R.id.stateIcon)
    ImageView stateIcon;


    ChatMessageDetailsHeaderViewHolder(ViewGroup parent) {
        super(inflate(parent, R.layout.chat_message_details_header));
        // Binding happens after super has stored the inflated view, because the fields are looked
        // up in itemView.
        ButterKnife.bind(this, itemView);
    }

    /**
     * The layout takes its parameters from the parent but is not attached here, since RecyclerView
     * adds the row itself.
     */
    protected static View inflate(ViewGroup parent, @LayoutRes int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }
}
