/*
 * Holds the loading header's pagination spinner and retry button, with no behaviour of its own.
 */
package co.pridania.thebudapp.ui.chat;

import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.BindView;

import co.pridania.thebudapp.R;

public class ChatLoadingViewHolder extends BaseChatEpoxyHolder {
    @BindView(R.id.pb_pagination)
    ProgressBar progressBar;
    @BindView(R.id.bt_retry)
    Button retryButton;
}
