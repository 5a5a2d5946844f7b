/*
 * Connects ChatMessageDetails to its layout. The constructor finds the rvUsers RecyclerView and
 * the close view, throwing if either is missing, and sends close clicks to dismissDialog through a
 * debouncing listener. unbind clears the field and the listener.
 */
package co.pridania.thebudapp.ui.dialog.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

public class ChatMessageDetails_ViewBinding<T extends ChatMessageDetails> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the close listener.
   */
  private View view2131689743;

  @UiThread
  public ChatMessageDetails_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvUsers, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'dismissDialog'");
    view2131689743 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    view2131689743.setOnClickListener(null);
    view2131689743 = null;

    this.target = null;
  }
}
