/*
 * Binds a SearchGroupFragment's buttonSend and groupsDescription fields to views found in a source
 * view. A click on the send view calls sendMessages, and text changes on the description call
 * afterTextChanged. unbind reverses all of this once.
 */
package co.pridania.thebudapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

public class SearchGroupFragment_ViewBinding<T extends SearchGroupFragment> implements Unbinder {
  protected T target;

  private View view2131689999;

  private View view2131690148;

  private TextWatcher view2131690148TextWatcher;

  @UiThread
  public SearchGroupFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once if the layout has no such view, and the text names the field
    // and method that need it.
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'buttonSend' and method 'sendMessages'");
    target.buttonSend = Utils.castView(view, R.id.tv_send, "field 'buttonSend'", ImageView.class);
    view2131689999 = view;
    // Rapid repeat clicks are collapsed, so sendMessages does not run twice for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessages();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_description, "field 'groupsDescription' and method 'afterTextChanged'");
    target.groupsDescription = Utils.castView(view, R.id.tv_description, "field 'groupsDescription'", TextView.class);
    view2131690148 = view;
    // Of the three watcher callbacks, only the after-change one reaches the fragment.
    view2131690148TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131690148TextWatcher);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buttonSend = null;
    target.groupsDescription = null;

    // The listeners are removed from the views so that they no longer hold the fragment, and the
    // stored views are dropped.
    view2131689999.setOnClickListener(null);
    view2131689999 = null;
    ((TextView) view2131690148).removeTextChangedListener(view2131690148TextWatcher);
    view2131690148TextWatcher = null;
    view2131690148 = null;

    this.target = null;
  }
}
