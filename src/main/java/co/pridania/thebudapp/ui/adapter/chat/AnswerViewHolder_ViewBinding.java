/*
 * Binds an answer row's title and clickable content into an AnswerViewHolder, and clears them
 * again on unbind.
 */
package co.pridania.thebudapp.ui.adapter.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

/**
 * Binds the answer row's title and its clickable content.
 */
public class AnswerViewHolder_ViewBinding<T extends AnswerViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AnswerViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    // The content is bound as a plain View, because only its clicks are used.
    target.content = Utils.findRequiredView(source, R.id.contentAnswer, "field 'content'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbind works once; calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleText = null;
    target.content = null;

    this.target = null;
  }
}
