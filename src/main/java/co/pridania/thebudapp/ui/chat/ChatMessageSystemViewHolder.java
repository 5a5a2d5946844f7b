/*
 * Holds the one text view of a system message row, bound by id.
 */
package co.pridania.thebudapp.ui.chat;

import android.widget.TextView;

import butterknife.BindView;

import co.pridania.thebudapp.R;

public class ChatMessageSystemViewHolder extends BaseChatEpoxyHolder {

    @BindView(R.id.tv_boot_message)
    TextView header;

}
