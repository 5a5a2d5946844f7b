/*
 * Butter Knife binding for MediaGroupActivity. The constructor looks up the pager and tab views in
 * the given root after the parent binding runs, and unbind clears them again.
 */
package co.pridania.thebudapp.ui.media;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.activity.BaseActivity_ViewBinding;

public class MediaGroupActivity_ViewBinding<T extends MediaGroupActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public MediaGroupActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup throws if the id is missing or the view has another type, so the layout and the
    // fields must agree.
    target.mediaPager = Utils.findRequiredViewAsType(source, R.id.viewpagerMedia, "field 'mediaPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    // Kept in a local so the fields can still be cleared after super.unbind() has run.
    T target = this.target;

    super.unbind();

    target.mediaPager = null;
    target.tabLayout = null;
  }
}
