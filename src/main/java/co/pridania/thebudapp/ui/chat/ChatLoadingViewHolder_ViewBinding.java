/*
 * Finds the header's spinner and retry button in the root view and clears them in unbind after the
 * parent unbind. Both lookups are required, so a layout missing either throws at bind time. No
 * listeners are attached here.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

public class ChatLoadingViewHolder_ViewBinding<T extends ChatLoadingViewHolder> extends BaseChatEpoxyHolder_ViewBinding<T> {
    @UiThread
    public ChatLoadingViewHolder_ViewBinding(T target, View source) {
        super(target, source);

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_pagination, "field 'progressBar'", ProgressBar.class);
        target.retryButton = Utils.findRequiredViewAsType(source, R.id.bt_retry, "field 'retryButton'", Button.class);
    }

    @Override
    public void unbind() {
        T target = (T) this.target;
        super.unbind();

        target.progressBar = null;
        target.retryButton = null;
    }
}
