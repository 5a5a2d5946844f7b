/*
 * Holds the fixed "more" cell that ends a section. It inflates a static layout and has no fields
 * or bind step.
 */
package co.pridania.thebudapp.ui.adapter.chat;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.BudViewHolder;

class ChatMessageDetailsMoreViewHolder extends RecyclerView.ViewHolder {

    ChatMessageDetailsMoreViewHolder(ViewGroup parent) {
        super(BudViewHolder.inflate(parent, R.layout.chat_message_details_more));
    }


}
