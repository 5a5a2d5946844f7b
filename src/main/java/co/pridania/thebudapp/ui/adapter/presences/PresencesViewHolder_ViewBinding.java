/*
 * Connects PresencesViewHolder's avatar and typing indicator fields to the views with the matching
 * ids in a row, and clears them again on unbind.
 */
package co.pridania.thebudapp.ui.adapter.presences;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.animation.AVLoadingIndicatorView;

import com.facebook.drawee.view.SimpleDraweeView;

public class PresencesViewHolder_ViewBinding<T extends PresencesViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PresencesViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Both views are required: a row layout that lacks either id, or holds a view of another type
    // there, fails here rather than later at bind.
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'circleImageView'", SimpleDraweeView.class);
    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.av_typing, "field 'loadingIndicatorView'", AVLoadingIndicatorView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.circleImageView = null;
    target.loadingIndicatorView = null;

    this.target = null;
  }
}
