/*
 * Binds CreateTaskFragment's views and callbacks to a layout root. It finds four views by id,
 * casts them to the expected types and stores them in the fragment's fields, routes clicks on the
 * user label and the date container to addMember and date through debouncing listeners, and
 * forwards after-text events from the subject and description fields to the fragment's handlers.
 * It keeps references to the listened views and their watchers so that unbind can detach them
 * again. findRequiredView throws when an id is missing, so the layout must contain all five ids.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

public class CreateTaskFragment_ViewBinding<T extends CreateTaskFragment> implements Unbinder {
  /**
   * Cleared by unbind, so a second unbind throws IllegalStateException.
   */
  protected T target;

  /**
   * Each View field holds a view that got a listener here, and each TextWatcher field the watcher
   * added to it, so unbind can remove exactly those.
   */
  private View view2131689880;

  private View view2131689878;

  private TextWatcher view2131689879TextWatcher;

  private View view2131689879;

  private TextWatcher view2131689882TextWatcher;

  private View view2131689882;

  @UiThread
  public CreateTaskFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvSelectUser, "field 'selectUser' and method 'addMember'");
    target.selectUser = Utils.castView(view, R.id.tvSelectUser, "field 'selectUser'", TextView.class);
    view2131689878 = view;
    // The debouncing listener ignores further clicks until its reset has run on the main thread,
    // so a quick double tap calls addMember once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMember();
      }
    });
    view = Utils.findRequiredView(source, R.id.etSubject, "field 'subjectText' and method 'afterSubjectInput'");
    target.subjectText = Utils.castView(view, R.id.etSubject, "field 'subjectText'", EditText.class);
    view2131689879 = view;
    // Only afterTextChanged forwards anything; the fragment receives the field's Editable.
    view2131689879TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterSubjectInput(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131689879TextWatcher);
    // The date label is only stored; taps on the date go through flDate below.
    target.date = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'date'", TextView.class);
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
        target.afterDescriptionInput(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131689882TextWatcher);
    // flDate gets no field in the fragment; only the view reference is kept, for removing its
    // listener.
    view = Utils.findRequiredView(source, R.id.flDate, "method 'date'");
    view2131689880 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.date();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields keeps the fragment from holding the views after unbinding.
    target.selectUser = null;
    target.subjectText = null;
    target.date = null;
    target.description = null;

    view2131689878.setOnClickListener(null);
    view2131689878 = null;
    ((TextView) view2131689879).removeTextChangedListener(view2131689879TextWatcher);
    view2131689879TextWatcher = null;
    view2131689879 = null;
    ((TextView) view2131689882).removeTextChangedListener(view2131689882TextWatcher);
    view2131689882TextWatcher = null;
    view2131689882 = null;
    view2131689880.setOnClickListener(null);
    view2131689880 = null;

    this.target = null;
  }
}
