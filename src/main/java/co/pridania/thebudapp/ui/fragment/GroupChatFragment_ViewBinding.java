/*
 * Binds GroupChatFragment's view fields, click handlers and one text watcher from its layout using
 * Butter Knife helpers, and undoes them in unbind. The constructor finds each view by id, casts
 * the ones stored in fields, and attaches debouncing click listeners that call methods on the
 * target. The message field also gets a TextWatcher whose afterTextChanged forwards to the target.
 * The clickable views and the watcher are kept in fields so that unbind can detach exactly what
 * was attached. unbind may run only once.
 */
package co.pridania.thebudapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.MentionMultiAutocomplete;
import co.pridania.thebudapp.ui.component.PresencesView;

public class GroupChatFragment_ViewBinding<T extends GroupChatFragment> implements Unbinder {
  protected T target;

  private View sendView;

  private View messageView;

  /**
   * The same watcher instance is needed later, because removeTextChangedListener removes only the
   * object that was added.
   */
  private TextWatcher messageTextWatcher;

  private View cancelRecordView;

  private View arrowView;

  private View scrollDownView;

  @UiThread
  public GroupChatFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // This view is looked up once for both the field and the click method, then castView checks
    // its type.
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'buttonSend' and method 'sendMessage'");
    target.buttonSend = Utils.castView(view, R.id.tv_send, "field 'buttonSend'", ImageView.class);
    sendView = view;
    // Butter Knife's debouncing listener collapses rapid repeat taps before calling sendMessage on
    // the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
    // The message input is a MentionMultiAutocomplete. It gets a watcher instead of a click
    // listener, and is cast to TextView to attach it.
    view = Utils.findRequiredView(source, R.id.et_message, "field 'textInputEditText' and method 'afterTextChanged'");
    target.textInputEditText = Utils.castView(view, R.id.et_message, "field 'textInputEditText'", MentionMultiAutocomplete.class);
    messageView = view;
    messageTextWatcher = new TextWatcher() {
      // Left empty because only the after-change callback is bound to the target.
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Hands the edited text to the target after each change.
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(messageTextWatcher);
    // These three views are bound to fields only, with no listeners to undo.
    target.micAnimated = Utils.findRequiredViewAsType(source, R.id.iv_mic_animated, "field 'micAnimated'", ImageView.class);
    target.recordCancelLayout = Utils.findRequiredViewAsType(source, R.id.cancel_content, "field 'recordCancelLayout'", FrameLayout.class);
    target.recordTimeText = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'recordTimeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelRecordButton' and method 'cancelRecording'");
    target.cancelRecordButton = Utils.castView(view, R.id.cancel_button, "field 'cancelRecordButton'", Button.class);
    cancelRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelRecording();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_list_view, "field 'mRecyclerView'", RecyclerView.class);
    // The arrow is both a field and a click target that calls openMediaView.
    view = Utils.findRequiredView(source, R.id.arrow_up, "field 'arrow' and method 'openMediaView'");
    target.arrow = Utils.castView(view, R.id.arrow_up, "field 'arrow'", ImageView.class);
    arrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMediaView();
      }
    });
    target.presencesView = Utils.findRequiredViewAsType(source, R.id.presences_view, "field 'presencesView'", PresencesView.class);
    // The scroll-down button is stored as floatingActionButton and calls faScroll when tapped.
    view = Utils.findRequiredView(source, R.id.faScrollDown, "field 'floatingActionButton' and method 'faScroll'");
    target.floatingActionButton = Utils.castView(view, R.id.faScrollDown, "field 'floatingActionButton'", FloatingActionButton.class);
    scrollDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.faScroll();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields keeps the fragment from holding views after its layout is gone.
    target.buttonSend = null;
    target.textInputEditText = null;
    target.micAnimated = null;
    target.recordCancelLayout = null;
    target.recordTimeText = null;
    target.cancelRecordButton = null;
    target.mRecyclerView = null;
    target.arrow = null;
    target.presencesView = null;
    target.floatingActionButton = null;

    sendView.setOnClickListener(null);
    sendView = null;
    ((TextView) messageView).removeTextChangedListener(messageTextWatcher);
    // The watcher is dropped only after it has been removed from the message view, which still
    // holds it until then.
    messageTextWatcher = null;
    messageView = null;
    cancelRecordView.setOnClickListener(null);
    cancelRecordView = null;
    arrowView.setOnClickListener(null);
    arrowView = null;
    scrollDownView.setOnClickListener(null);
    scrollDownView = null;

    // Clearing the target last marks the binding as spent for the check at the top.
    this.target = null;
  }
}
