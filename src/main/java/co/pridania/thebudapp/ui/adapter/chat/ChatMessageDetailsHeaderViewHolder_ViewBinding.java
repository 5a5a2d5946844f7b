/*
 * Connects ChatMessageDetailsHeaderViewHolder's title and state-icon fields to the views in a
 * header. The constructor finds each view by id in the given root. unbind clears both fields and
 * can be called only once.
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

public class ChatMessageDetailsHeaderViewHolder_ViewBinding<T extends ChatMessageDetailsHeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ChatMessageDetailsHeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Both views are required, so a header layout without either id fails here instead of leaving
    // a null field.
    target.text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'text'", TextView.class);
    target.stateIcon = Utils.findRequiredViewAsType(source, R.id.stateIcon, "field 'stateIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;
    target.stateIcon = null;

    this.target = null;
  }
}
