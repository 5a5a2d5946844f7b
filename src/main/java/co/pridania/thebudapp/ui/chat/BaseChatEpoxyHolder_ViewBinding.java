/*
 * Looks up the chat row views for BaseChatEpoxyHolder in a row's view tree and assigns them to its
 * fields; unbind releases them all.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class BaseChatEpoxyHolder_ViewBinding<T extends BaseChatEpoxyHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BaseChatEpoxyHolder_ViewBinding(T target, View source) {
    this.target = target;

    // mainLayout is the only required view, and binding fails when it is absent. The others come
    // back null when the layout lacks them, which is why the model's bind checks each one before
    // use.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.message_main_layout, "field 'mainLayout'", ViewGroup.class);
    // These two fields are typed as plain View, so a direct lookup needs no cast.
    target.mainContent = source.findViewById(R.id.message_main_content);
    target.messageView = source.findViewById(R.id.message_view);
    target.messageGlobalTime = Utils.findOptionalViewAsType(source, R.id.tv_message_date, "field 'messageGlobalTime'", TextView.class);
    target.userAvatar = Utils.findOptionalViewAsType(source, R.id.profile_image, "field 'userAvatar'", SimpleDraweeView.class);
    target.senderName = Utils.findOptionalViewAsType(source, R.id.tv_sender_name, "field 'senderName'", TextView.class);
    target.messageError = Utils.findOptionalViewAsType(source, R.id.iv_message_error, "field 'messageError'", ImageView.class);
    target.messageState = Utils.findOptionalViewAsType(source, R.id.iv_state, "field 'messageState'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the target reference is cleared at the end of the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mainLayout = null;
    target.mainContent = null;
    target.messageView = null;
    target.messageGlobalTime = null;
    target.userAvatar = null;
    target.senderName = null;
    target.messageError = null;
    target.messageState = null;

    this.target = null;
  }
}
