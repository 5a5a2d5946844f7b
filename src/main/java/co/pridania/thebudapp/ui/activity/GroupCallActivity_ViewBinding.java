/*
 * Binds the group call screen's views into fields of a GroupCallActivity for ButterKnife. The
 * constructor lets the base binding run its lookups first, then finds each view by id in source
 * and casts it to the field's type. unbind hands off to the base binding and then nulls the same
 * fields.
 */
package co.pridania.thebudapp.ui.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class GroupCallActivity_ViewBinding<T extends GroupCallActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public GroupCallActivity_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType throws IllegalStateException naming the field if the id is missing
    // from source or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.group_detail_toolbar, "field 'mToolbar'", Toolbar.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab_group_call_header, "field 'floatingActionButton'", FloatingActionButton.class);
    target.mBackButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'mBackButton'", ImageButton.class);
    target.mGroupInfo = Utils.findRequiredViewAsType(source, R.id.ln_group_info, "field 'mGroupInfo'", LinearLayout.class);
    target.mChatState = Utils.findRequiredViewAsType(source, R.id.chat_state, "field 'mChatState'", LinearLayout.class);
    target.mChatStateTextView = Utils.findRequiredViewAsType(source, R.id.tvChatState, "field 'mChatStateTextView'", TextView.class);
    target.groupTxtView = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'groupTxtView'", TextView.class);
    target.groupEditTextView = Utils.findRequiredViewAsType(source, R.id.tv_group_edit, "field 'groupEditTextView'", TextView.class);
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.im_avatar, "field 'avatarImage'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    // Captured before super.unbind() so the fields below can still be cleared if the base binding
    // releases its own reference.
    T target = this.target;

    super.unbind();

    // Nulling the fields stops the activity holding these views after unbinding.
    target.mToolbar = null;
    target.floatingActionButton = null;
    target.mBackButton = null;
    target.mGroupInfo = null;
    target.mChatState = null;
    target.mChatStateTextView = null;
    target.groupTxtView = null;
    target.groupEditTextView = null;
    target.avatarImage = null;
  }
}
