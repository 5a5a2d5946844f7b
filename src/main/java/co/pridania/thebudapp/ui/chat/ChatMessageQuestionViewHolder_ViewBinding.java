/*
 * Connects ChatMessageQuestionViewHolder to its views. The constructor finds the question text and
 * routes question-button clicks to questionClick; unbind undoes both. Each instance serves one
 * target.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

public class ChatMessageQuestionViewHolder_ViewBinding<T extends ChatMessageQuestionViewHolder> implements Unbinder {
  protected T target;

  private View view2131689769;

  @UiThread
  public ChatMessageQuestionViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup throw, and the string names the field or method in that error.
    target.questionsText = Utils.findRequiredViewAsType(source, R.id.question_text, "field 'questionsText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.question_button, "method 'questionClick'");
    view2131689769 = view;
    // DebouncingOnClickListener drops rapid repeat taps, limiting how many events a quick burst
    // can post.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.questionClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.questionsText = null;

    // Removing the listener stops the button from keeping the holder reachable.
    view2131689769.setOnClickListener(null);
    view2131689769 = null;

    this.target = null;
  }
}
