/*
 * Binds four views of the row to the holder's fields in the constructor and makes a tap on the
 * link card call openLink(). unbind() undoes both, clearing the fields and the listener, and may
 * be called only once.
 */
package co.pridania.thebudapp.ui.media.link.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds the link row's views and opens the link when the card is tapped.
 */
public class LinkViewHolder_ViewBinding<T extends LinkViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind() can take the click listener off the link card again.
   */
  private View view2131493091;

  @UiThread
  public LinkViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the view is missing or of another type; the quoted name appears in
    // that error.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.details = Utils.findRequiredViewAsType(source, R.id.details, "field 'details'", TextView.class);
    target.detailsDescription = Utils.findRequiredViewAsType(source, R.id.details_description, "field 'detailsDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.link_card, "method 'openLink'");
    view2131493091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openLink();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind(), so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.thumbnail = null;
    target.title = null;
    target.details = null;
    target.detailsDescription = null;

    view2131493091.setOnClickListener(null);
    view2131493091 = null;

    this.target = null;
  }
}
