/*
 * Extends the base holder binding to also look up the system row's header text. unbind clears it
 * after the base has cleared its own bindings.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

public class ChatMessageSystemViewHolder_ViewBinding<T extends ChatMessageSystemViewHolder>
    extends BaseChatEpoxyHolder_ViewBinding<T> {
  @UiThread
  public ChatMessageSystemViewHolder_ViewBinding(T target, View source) {
    super(target, source);

    target.header = Utils.findRequiredViewAsType(source, R.id.tv_boot_message, "field 'header'", TextView.class);
  }

  @Override
  public void unbind() {
    // target is read into a local before super.unbind, so header can still be cleared afterwards.
    T target = this.target;

    super.unbind();

    target.header = null;
  }
}
