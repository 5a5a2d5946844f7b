package co.pridania.thebudapp.ui.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

public class PresencesView_ViewBinding<T extends PresencesView> implements Unbinder {
  protected T target;

  @UiThread
  public PresencesView_ViewBinding(T target, View source) {
    this.target = target;

    target.presencesList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'presencesList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.presencesList = null;

    this.target = null;
  }
}
