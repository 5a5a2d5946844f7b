/*
 * Connects MediaChannelViewHolder's icon, title and click-area fields to the views in a row. The
 * constructor finds each view by id in the given root. unbind clears them again and allows only
 * one call.
 */
package co.pridania.thebudapp.ui.adapter.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

public class MediaChannelViewHolder_ViewBinding<T extends MediaChannelViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MediaChannelViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each view is required: if an id is missing from the row layout, the lookup fails here
    // instead of leaving the field null.
    target.imageChannel = Utils.findRequiredViewAsType(source, R.id.mediaChannelIcon, "field 'imageChannel'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.mediaChannelText, "field 'titleText'", TextView.class);
    target.content = Utils.findRequiredView(source, R.id.contentChannel, "field 'content'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target was set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageChannel = null;
    target.titleText = null;
    target.content = null;

    this.target = null;
  }
}
