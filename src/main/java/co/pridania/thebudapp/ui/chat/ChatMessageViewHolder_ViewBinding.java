/*
 * Fills the text-row fields of a ChatMessageViewHolder from an inflated row on top of the base
 * bindings, and clears them again in unbind.
 */
package co.pridania.thebudapp.ui.chat;

import android.content.Context;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

/**
 * Binds the text-row views on top of the base chat bindings. The answer button is optional.
 */
public class ChatMessageViewHolder_ViewBinding<T extends ChatMessageViewHolder> extends BaseChatEpoxyHolder_ViewBinding<T> {
  @UiThread
  public ChatMessageViewHolder_ViewBinding(T target, View source) {
    // The base bindings are set first, then this row's own views.
    super(target, source);

    target.messageText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'messageText'", TextView.class);
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'messageTime'", TextView.class);
    // Looked up as optional, so a layout without question_button leaves answerText null instead of
    // failing the bind.
    target.answerText = Utils.findOptionalViewAsType(source, R.id.question_button, "field 'answerText'", TextView.class);

    Context context = source.getContext();
    target.blue = Utils.getColor(context.getResources(), context.getTheme(), R.color.blue_text);
  }

  @Override
  public void unbind() {
    // The target is read into a local first, so its fields can still be cleared after
    // super.unbind() has run.
    T target = this.target;

    super.unbind();

    target.messageText = null;
    target.messageTime = null;
    target.answerText = null;
  }
}
