/*
 * Presents a selectable list of users, with the given ids preselected, and posts the final
 * selection as a sticky UICallUserEvent when the call button is pressed. setupDialog inflates the
 * layout, binds the widgets, then builds the CallAdapter from the arguments. The adapter reports
 * selection changes back through isSelected, which enables or dims the call button.
 */
package co.pridania.thebudapp.ui.dialog.call;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.call.CallAdapter;
import co.pridania.thebudapp.ui.component.SimpleDividerItemDecoration;
import co.pridania.thebudapp.ui.dialog.BaseDialogFragment;
import co.pridania.thebudapp.ui.event.call.UICallUserEvent;

import com.belravan.client.sdk.dataobjects.user.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CallDialog extends BaseDialogFragment implements CallAdapter.OnCallAdapterListener {

  /**
   * Argument keys for the full user list and for the ids preselected for calling.
   */
  static final String ARGUMENT_USERS = "arg_users";
  static final String ARGUMENT_USERS_CALL = "arg_users_to_call";

  @BindView(R.id.rvCall)
  RecyclerView recyclerView;
  @BindView(R.id.selectAllTxt)
  TextView selectAllTxt;
  @BindView(R.id.callTxt)
  TextView callTxt;

  private CallAdapter callAdapter;
  private LinearLayoutManager linearLayoutManager;

  /**
   * Both lists are copied into new ArrayLists, so neither may be null, and later changes to the
   * caller's lists do not reach the dialog.
   */
  public static CallDialog newInstance(List<User> users, List<String> usersIdToCall) {
    Bundle args = new Bundle(1);
    args.putParcelableArrayList(ARGUMENT_USERS, new ArrayList<>(users));
    args.putStringArrayList(ARGUMENT_USERS_CALL, new ArrayList<>(usersIdToCall));
    CallDialog callDialog = new CallDialog();
    callDialog.setArguments(args);
    return callDialog;
  }

  @Override
  public void setupDialog(Dialog dialog, int style) {
    super.setupDialog(dialog, style);

    View contentView = View.inflate(getContext(), R.layout.call_dialog_fragment, null);
    dialog.setContentView(contentView);
    // Binding must follow setContentView and come before isSelected below, which touches callTxt.
    ButterKnife.bind(this, contentView);

    List<User> users = getArguments().getParcelableArrayList(ARGUMENT_USERS);
    List<String> callId = getArguments().getStringArrayList(ARGUMENT_USERS_CALL);

    callAdapter = new CallAdapter(users, this);
    // Preselection applies only to a non-empty id list, and the same condition sets the button's
    // starting state; for example, an empty list leaves it disabled at half opacity.
    if (callId != null && !callId.isEmpty()) {
      callAdapter.setSelectedUser(new HashSet<>(callId));
    }
    isSelected(callId != null && !callId.isEmpty());

    linearLayoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), true));
    recyclerView.setAdapter(callAdapter);
  }

  @Override
  public void isSelected(boolean selected) {
    // Runs both at setup and whenever the adapter reports a change: full opacity and enabled when
    // anything is selected, alpha 0.5 and disabled otherwise.
    callTxt.setAlpha(selected ? 1f : 0.5f);
    callTxt.setEnabled(selected);
  }

  @OnClick(R.id.selectAllTxt)
  void selectAllTxt() {
    callAdapter.updateAll(true);
  }

  @OnClick(R.id.unSelectAllTxt)
  void unSelectAllTxt() {
    callAdapter.updateAll(false);
  }

  @OnClick(R.id.callTxt)
  void call() {
    // A sticky post keeps the event available to subscribers that register after the dialog has
    // closed.
    EventBus.getDefault().postSticky(new UICallUserEvent(callAdapter.getSelected()));
    dismissDialog();
  }

  @OnClick(R.id.cancel)
  void dismissDialog() {
    // dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss throws once
    // the host's state has been saved.
    dismissAllowingStateLoss();
  }

}
