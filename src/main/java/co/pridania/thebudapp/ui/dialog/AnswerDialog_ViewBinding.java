/*
 * Connects AnswerDialog to its inflated layout. The constructor fills the title and input fields
 * and sends OK and Cancel clicks, through debouncing listeners, to okButtonClick and
 * cancelButtonClick. unbind reverses all of this and may be called only once.
 */
package co.pridania.thebudapp.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

public class AnswerDialog_ViewBinding<T extends AnswerDialog> implements Unbinder {
  protected T target;

  /**
   * The two private View fields hold the buttons only so that unbind can remove their listeners
   * later.
   */
  private View view2131689830;

  private View view2131689829;

  @UiThread
  public AnswerDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or if the view is not of the
    // given class.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.valueEditText = Utils.findRequiredViewAsType(source, R.id.inputTxt, "field 'valueEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.OkBtn, "method 'okButtonClick'");
    view2131689830 = view;
    // DebouncingOnClickListener drops further clicks until a reset it posts to the main thread has
    // run, so rapid taps do not call the handler twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'cancelButtonClick'");
    view2131689829 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guards against a second call, because the first call sets target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleText = null;
    target.valueEditText = null;

    view2131689830.setOnClickListener(null);
    view2131689830 = null;
    view2131689829.setOnClickListener(null);
    view2131689829 = null;

    this.target = null;
  }
}
