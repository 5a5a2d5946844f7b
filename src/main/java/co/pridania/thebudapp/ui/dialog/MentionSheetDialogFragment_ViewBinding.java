/*
 * Connects a MentionSheetDialogFragment to its views. The constructor finds the chat row and the
 * progress bar in the source view, stores them in the target's fields, and routes clicks on the
 * row to openChat. unbind undoes this by clearing the fields and the click listener. It may run
 * only once: a second call finds target null and throws.
 */
package co.pridania.thebudapp.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

public class MentionSheetDialogFragment_ViewBinding<T extends MentionSheetDialogFragment> implements Unbinder {
  protected T target;

  private View clickableTaskView;

  @UiThread
  public MentionSheetDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lychat, "field 'taskView' and method 'openChat'");
    target.taskView = view;
    clickableTaskView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // does not run openChat twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openChat();
      }
    });
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressChat, "field 'progressView'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.taskView = null;
    target.progressView = null;

    // Removing the listener stops the view from holding a reference to the fragment after
    // unbinding.
    clickableTaskView.setOnClickListener(null);
    clickableTaskView = null;

    this.target = null;
  }
}
