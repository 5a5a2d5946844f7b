/*
 * Connects QAForcedMessageQuestionDialog to its layout. The constructor fills the title, qText,
 * qButton, backButton and skipButton fields, throwing if a view is missing or has the wrong type.
 * It sends clicks on the question, back, skip and close views to questionClick, backClicked,
 * skipClicked and dismissDialog, each through a debouncing listener. unbind nulls the fields,
 * detaches the four listeners and clears target, so a second call throws.
 */
package co.pridania.thebudapp.ui.dialog.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

public class QAForcedMessageQuestionDialog_ViewBinding<T extends QAForcedMessageQuestionDialog> implements Unbinder {
  protected T target;

  /**
   * These four fields hold the clicked views so unbind can detach their listeners; the close view
   * has no matching field on the dialog.
   */
  private View view2131689769;

  private View view2131690135;

  private View view2131690136;

  private View view2131689743;

  @UiThread
  public QAForcedMessageQuestionDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.qText = Utils.findRequiredViewAsType(source, R.id.question_text, "field 'qText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.question_button, "field 'qButton' and method 'questionClick'");
    // castView checks that the found view is a Button, so the same view serves both as the field
    // and as the click target.
    target.qButton = Utils.castView(view, R.id.question_button, "field 'qButton'", Button.class);
    view2131689769 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.questionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'backClicked'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", Button.class);
    view2131690135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_button, "field 'skipButton' and method 'skipClicked'");
    target.skipButton = Utils.castView(view, R.id.skip_button, "field 'skipButton'", Button.class);
    view2131690136 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipClicked();
      }
    });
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the field references stops the dialog from holding the old layout after unbind.
    target.title = null;
    target.qText = null;
    target.qButton = null;
    target.backButton = null;
    target.skipButton = null;

    view2131689769.setOnClickListener(null);
    view2131689769 = null;
    view2131690135.setOnClickListener(null);
    view2131690135 = null;
    view2131690136.setOnClickListener(null);
    view2131690136 = null;
    view2131689743.setOnClickListener(null);
    view2131689743 = null;

    this.target = null;
  }
}
