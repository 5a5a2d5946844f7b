/*
 * Wires the bottom sheet's views to a ChatBottomSheetDialogFragment. The constructor looks up each
 * row in the inflated source view and stores it in the fragment's field where one exists. It also
 * installs a debouncing click listener on each clickable row that calls the matching handler, and
 * keeps every clickable row in a private field here so that unbind can remove its listener. unbind
 * clears the fragment's fields, the listeners and its own target, and it works only once.
 */
package co.pridania.thebudapp.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

/**
 * Binds the sheet's rows to ChatBottomSheetDialogFragment. Five rows are both fields and click
 * targets, while gallery and camera are click targets only.
 */
public class ChatBottomSheetDialogFragment_ViewBinding<T extends ChatBottomSheetDialogFragment> implements Unbinder {
  protected T target;

  /**
   * Each of the seven private View fields below keeps one clickable row, only so that unbind can
   * still reach it after the fragment's fields are cleared.
   */
  private View view2131689737;

  private View view2131689738;

  private View view2131689736;

  private View view2131689734;

  private View view2131689735;

  private View view2131689739;

  private View view2131689740;

  /**
   * This must run on the main thread, and source is the inflated sheet content. If any id is
   * missing from source, Utils.findRequiredView throws, and the quoted description names the field
   * or method in the error message.
   */
  @UiThread
  public ChatBottomSheetDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Rows that are both a field and a click target are assigned to the fragment before the
    // listener is set. setupDialog calls bind before its visibility rules, so those rules find the
    // fields already set.
    view = Utils.findRequiredView(source, R.id.lyOpenSalesforce, "field 'openSalesforce' and method 'openSalesforce'");
    target.openSalesforce = view;
    view2131689737 = view;
    // DebouncingOnClickListener drops further clicks until a reset it posts to the main thread has
    // run, so rapid taps do not run a handler twice before the sheet dismisses.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSalesforce();
      }
    });
    view = Utils.findRequiredView(source, R.id.lyPendingQuestions, "field 'pendingQuestions' and method 'openPendingQuestions'");
    target.pendingQuestions = view;
    view2131689738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPendingQuestions();
      }
    });
    view = Utils.findRequiredView(source, R.id.lyCreateTask, "field 'createTask' and method 'createTask'");
    target.createTask = view;
    view2131689739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.lyPostChatter, "field 'postChatter' and method 'postChatter'");
    target.postChatter = view;
    view2131689740 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.postChatter();
      }
    });
    // The pending-question label is only a field. It gets no listener and no private copy, because
    // unbind has no listener to remove from it.
    target.tvPendingQuestions = Utils.findRequiredViewAsType(source, R.id.tvPendingQuestions, "field 'tvPendingQuestions'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lyDocument, "field 'openDocument' and method 'openDocument'");
    target.openDocument = view;
    view2131689736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDocument();
      }
    });
    // Gallery and camera have click handlers but no fragment field, so only the private fields
    // here keep a reference to them.
    view = Utils.findRequiredView(source, R.id.lyGallery, "method 'openGallery'");
    view2131689734 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.lyCamera, "method 'openCamera'");
    view2131689735 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCamera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // These lines clear the fragment's references to its views.
    target.openSalesforce = null;
    target.pendingQuestions = null;
    target.createTask = null;
    target.postChatter = null;
    target.tvPendingQuestions = null;
    target.openDocument = null;

    // All seven listeners are removed so the rows no longer hold a reference to the fragment.
    view2131689737.setOnClickListener(null);
    view2131689737 = null;
    view2131689738.setOnClickListener(null);
    view2131689738 = null;
    view2131689736.setOnClickListener(null);
    view2131689736 = null;
    view2131689734.setOnClickListener(null);
    view2131689734 = null;
    view2131689735.setOnClickListener(null);
    view2131689735 = null;
    view2131689739.setOnClickListener(null);
    view2131689739 = null;
    view2131689740.setOnClickListener(null);
    view2131689740 = null;

    // Clearing target last is what makes any later unbind call fail the check above.
    this.target = null;
  }
}
