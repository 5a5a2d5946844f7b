/*
 * Binds the avatar, name, state icon and clickable content of a message-details row into its
 * holder, using the same view ids as the call row.
 */
package co.pridania.thebudapp.ui.adapter.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds the user row's avatar, name, state icon and clickable content.
 */
public class ChatMessageDetailsViewHolder_ViewBinding<T extends ChatMessageDetailsViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ChatMessageDetailsViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", SimpleDraweeView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    // The field 'state' reads the view with id userSelectedIcon, and content reads contentCall, so
    // the row layout must provide both ids.
    target.state = Utils.findRequiredViewAsType(source, R.id.userSelectedIcon, "field 'state'", ImageView.class);
    target.content = Utils.findRequiredView(source, R.id.contentCall, "field 'content'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws; the first call nulls every bound field and then the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userImage = null;
    target.userName = null;
    target.state = null;
    target.content = null;

    this.target = null;
  }
}
