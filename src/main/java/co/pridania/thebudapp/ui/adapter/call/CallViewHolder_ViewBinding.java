package co.pridania.thebudapp.ui.adapter.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class CallViewHolder_ViewBinding<T extends CallViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CallViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", SimpleDraweeView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.selected = Utils.findRequiredViewAsType(source, R.id.userSelectedIcon, "field 'selected'", ImageView.class);
    target.content = Utils.findRequiredView(source, R.id.contentCall, "field 'content'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userImage = null;
    target.userName = null;
    target.selected = null;
    target.content = null;

    this.target = null;
  }
}
