/*
 * Binds PostChatterFragment's description EditText to etDescription and adds a TextWatcher that
 * passes the Editable to afterDescriptionInput after each edit. The binding keeps both the view
 * and the watcher, so unbind can detach that exact watcher. Otherwise the view would go on calling
 * into the fragment after unbind.
 */
package co.pridania.thebudapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

/**
 * Binds PostChatterFragment's description field and forwards its text after each change.
 */
public class PostChatterFragment_ViewBinding<T extends PostChatterFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove this same watcher instance from the view.
   */
  private TextWatcher view2131689882TextWatcher;

  private View view2131689882;

  @UiThread
  public PostChatterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener. The view is cast separately when it is
    // assigned to description.
    view = Utils.findRequiredView(source, R.id.etDescription, "field 'description' and method 'afterDescriptionInput'");
    target.description = Utils.castView(view, R.id.etDescription, "field 'description'", EditText.class);
    view2131689882 = view;
    view2131689882TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Only afterTextChanged forwards. The other two callbacks are empty, so the fragment gets
        // one call per change, after the new text is in place.
        target.afterDescriptionInput(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131689882TextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.description = null;

    ((TextView) view2131689882).removeTextChangedListener(view2131689882TextWatcher);
    // Dropping both references after removal leaves the binding holding neither the view nor the
    // watcher.
    view2131689882TextWatcher = null;
    view2131689882 = null;

    this.target = null;
  }
}
