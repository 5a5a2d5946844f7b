/*
 * Shows and edits the member list of a group, backed by a swipeable RecyclerView whose rows wrap
 * each User in a UserData held by the inner UserDataProvider. populateMembers must run first: it
 * records the creator and ownership, builds the provider and adapter, and sets up the add and
 * delete/leave controls. Members are added through the result of a picker activity, removed or
 * re-invited by swipes with a single-step undo, and reset by a sticky bus event. isAnythingChanged
 * compares the provider's current users with the users the group had when it was loaded.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.model.AbstractDataProvider;
import co.pridania.thebudapp.ui.activity.MemberOrganizationActivity;
import co.pridania.thebudapp.ui.activity.PlusBudOrganizationActivity;
import co.pridania.thebudapp.ui.adapter.MySwipeableItemAdapter;
import co.pridania.thebudapp.ui.dialog.GroupRemoveLeaveConfirmationDialog;
import co.pridania.thebudapp.ui.event.OrganizationSelectedMemberEvent;
import co.pridania.thebudapp.ui.utils.ActivityUtils;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MembersFragment extends BaseFragment {

	/**
	 * Request code passed to startActivityForResult in addMember and matched again in
	 * onActivityResult.
	 */
	static final int REQUEST_ADD_USERS = 1986;

	@BindView(R.id.my_recycler_view)
	RecyclerView mRecyclerView;

	@BindView(R.id.add_buds_layout)
	View addMember;

	@BindView(R.id.delete_leave_group_layout)
	CardView leaveGroupView;

	@BindView(R.id.delete_leave_group_text)
	TextView leaveText;

	@BindView(R.id.tv_count)
	TextView countGroup;

	private RecyclerView.Adapter mAdapter;

	private RecyclerView.Adapter mWrappedAdapter;

	/**
	 * True when the current user is the group creator; it chooses delete over leave and allows
	 * right swipes on other members.
	 */
	private boolean mUserIsOwner;

	private UserDataProvider mUserDataProvider;

	private UserId mCreatorId;

	private SdkGroup mSdkGroup;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.members_fragment, container, false);
	}

	/**
	 * Sticky, so an event posted before register in onStart is still delivered. It is removed at
	 * once so it is not delivered again on the next start. It uses the provider built by
	 * populateMembers, so that call must come first, and it leaves only the current user in the
	 * list.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onOrganizationSelectedMemberEvent(OrganizationSelectedMemberEvent event) {
		EventBus.getDefault().removeStickyEvent(event);
		mUserDataProvider.clear();
		updateCount();
		mWrappedAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with unregister in onStop, so events arrive only while the fragment is started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setNestedScrollingEnabled(false);
	}

	@OnClick(R.id.add_buds_layout)
	void addMember() {
		// With no organization set there is nothing to pick members from, so the user is asked to
		// choose one first.
		if (TextUtils.isEmpty(mSdkGroup.getGroup().getOrganizationId())) {
			showSelectOrgDialog();
		} else if (mUserDataProvider.getCount() <= getConfigurationsProxy().getMaxGroupsForUser()) {
			Intent intent = PlusBudOrganizationActivity.getCallingIntent(getActivity(), mSdkGroup.getGroup().getOrganizationId(), App.preferenceManager.getCurrentUser(), false, false);
			startActivityForResult(intent, REQUEST_ADD_USERS);
			ActivityUtils.activityAppearFromRight(getActivity());
		} else {
			Snackbar.make(getActivity().findViewById(R.id.main_content), R.string.max_user, Snackbar.LENGTH_LONG).show();
		}
	}

	static final String REMOVE_LEAVE_DIALOG = "REMOVE_LEAVE_DIALOG";

	@OnClick(R.id.delete_leave_group_layout)
	void deleteLeave() {
		// The same confirmation dialog asks owners to delete the group and other members to leave
		// it.
		GroupRemoveLeaveConfirmationDialog dialog = GroupRemoveLeaveConfirmationDialog.newInstance(mUserIsOwner ? R.string.group_delete_confirmation : R.string.group_leave_confirmation);
		dialog.show(getFragmentManager(), REMOVE_LEAVE_DIALOG);
	}

	/**
	 * Sorts the caller's list in place, replaces mUserDataProvider with a new provider over the
	 * wrapped users, and returns it for the adapter.
	 */
	private AbstractDataProvider getAbstractData(List<User> users) {
		// Creator goes first, the rest keep their order
		Collections.sort(users, new Comparator<User>() {
			@Override
			public int compare(User o1, User o2) {
				boolean firstIsCreator = o1.getUserId().equals(mCreatorId);
				boolean secondIsCreator = o2.getUserId().equals(mCreatorId);
				if (firstIsCreator == secondIsCreator) {
					return 0;
				}
				return firstIsCreator ? -1 : 1;
			}
		});
		ArrayList<UserData> awesomeUsers = new ArrayList<>(users.size());
		for (User user : users) {
			awesomeUsers.add(new UserData(user));
		}
		mUserDataProvider = new UserDataProvider(awesomeUsers);
		return mUserDataProvider;
	}

	/**
	 * Wraps users without sorting them or touching the provider; used to merge picker results into
	 * the existing list.
	 */
	private List<UserData> getAbstractUserData(List<User> users) {
		ArrayList<UserData> awesomeUsers = new ArrayList<>(users.size());
		for (User user : users) {
			awesomeUsers.add(new UserData(user));
		}
		return awesomeUsers;
	}

	/**
	 * Unwraps the provider's rows in display order, so the list reflects adds, swipe removals and
	 * undos.
	 */
	public List<User> getCurrentUsersList() {
		List<User> users = new ArrayList<>(mUserDataProvider.getCount());
		for (UserData userData : mUserDataProvider.getUserDatas()) {
			users.add(userData.mUser);
		}
		return users;
	}

	public boolean isAnythingChanged() {
		return !oldAndNewListOfGroupsAreEqual();
	}

	/**
	 * Expects the views to be bound already. Anyone who is not the owner, in a group that does not
	 * let members invite, loses the add control; nothing here shows it again.
	 */
	public void populateMembers(SdkGroup sdkGroup, boolean isEdit, boolean isConnected) {
		mCreatorId = sdkGroup.getGroup().getCreatorId();
		mUserIsOwner = mCreatorId.equals(App.preferenceManager.getCurrentUser().getUserId());
		boolean canAddFriends = mUserIsOwner || sdkGroup.getGroup().getAllowMembersToInviteNewUsers();
		if (!canAddFriends) {
			addMember.setVisibility(View.GONE);
		}
		mSdkGroup = sdkGroup;
		initAdapter(sdkGroup.getGroup().getUsers());
		updateCount();
		if (isEdit) {
			Drawable drawable = ContextCompat.getDrawable(getActivity(), mUserIsOwner ? R.drawable.ic_delete_red_dark_24dp : R.drawable.ic_exit_to_app_red_dark_24dp);
			leaveText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			leaveText.setText(mUserIsOwner ? R.string.delete_group : R.string.leave_group);
			// INVISIBLE rather than GONE keeps the card's space in the layout while hiding it.
			if (isConnected) {
				leaveGroupView.setVisibility(View.INVISIBLE);
			} else {
				leaveGroupView.setVisibility(View.VISIBLE);
			}
		} else {
			leaveGroupView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The touch guard stops vertical scrolling while a swipe animation runs. mAdapter keeps the
	 * unwrapped adapter, and mWrappedAdapter is the swipe-enabled one set on the list.
	 */
	private void initAdapter(List users) {
		final RecyclerViewTouchActionGuardManager mRecyclerViewTouchActionGuardManager = new RecyclerViewTouchActionGuardManager();
		mRecyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
		mRecyclerViewTouchActionGuardManager.setEnabled(true);

		final RecyclerViewSwipeManager mRecyclerViewSwipeManager = new RecyclerViewSwipeManager();
		MySwipeableItemAdapter myItemAdapter = new MySwipeableItemAdapter(getAbstractData(users), getActivity());
		myItemAdapter.setEventListener(swEventListener);
		mAdapter = myItemAdapter;
		mWrappedAdapter = mRecyclerViewSwipeManager.createWrappedAdapter(myItemAdapter);

		final GeneralItemAnimator animator = new SwipeDismissItemAnimator();
		animator.setSupportsChangeAnimations(false);

		mRecyclerView.setAdapter(mWrappedAdapter);
		mRecyclerView.setItemAnimator(animator);
		mRecyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(getActivity(), R.drawable.list_divider_h), true));
		mRecyclerViewTouchActionGuardManager.attachRecyclerView(mRecyclerView);
		mRecyclerViewSwipeManager.attachRecyclerView(mRecyclerView);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_ADD_USERS) {
				// Assumes data is non-null on RESULT_OK and carries the picked users under
				// "selected_users". Duplicates by email are dropped by addUsers.
				List<User> users = data.getParcelableArrayListExtra("selected_users");
				mUserDataProvider.addUsers(getAbstractUserData(users));
				mWrappedAdapter.notifyDataSetChanged();
				updateCount();
			}
		}
	}

	private void updateCount() {
		// The group_count format string receives the member count already turned into a String.
		countGroup.setText(String.format(Locale.getDefault(), getString(R.string.group_count), String.valueOf(mUserDataProvider.getCount())));
	}

	private MySwipeableItemAdapter.EventListener swEventListener = new MySwipeableItemAdapter.EventListener() {
		@Override
		public void onItemRemoved(final int position) {
			MembersFragment.this.onItemRemoved();
		}

		@Override
		public void onItemPinned(int position) {
			// Re-invites the user at the pinned row of the current list, using the group's id.
			reInvite(mUserDataProvider.getUserDatas().get(position).mUser, mSdkGroup.getGroup().getGroupId());
		}

		@Override
		public void onItemViewClicked(View v, boolean pinned) {

		}
	};

	/**
	 * Compares the two lists as sets, using User equality, so order and duplicates are ignored.
	 * Example: current {A, B, C} against loaded {A, B} leaves {C} one way and nothing the other
	 * way, 1 + 0 = 1, so the lists are not equal.
	 */
	private boolean oldAndNewListOfGroupsAreEqual() {
		List<User> newUsers = getCurrentUsersList();
		Set<User> src = new HashSet<User>(newUsers);
		Set<User> dst = new HashSet<User>(mSdkGroup.getGroup().getUsers());
		src.removeAll(dst);
		int countOfNewUsersLeft = src.size();
		src = new HashSet<>(newUsers);
		dst.removeAll(src);
		int countOfOldUsersLeft = dst.size();
		return countOfNewUsersLeft + countOfOldUsersLeft == 0;
	}

	/**
	 * Backs the adapter with a mutable list. It remembers only the most recent removal, so undo
	 * restores one row at most.
	 */
	public class UserDataProvider extends AbstractDataProvider {
		private ArrayList<UserData> mUserDatas;
		private UserData lastRemoval;
		private int lastRemovalPosition;

		public UserDataProvider(ArrayList<UserData> data) {
			mUserDatas = data;
		}

		public void addUsers(List<UserData> newUsers) {
			for (UserData newUser : newUsers) {
				// Nothing is added while the current list is empty
				boolean toAdd = !mUserDatas.isEmpty();
				for (UserData userData : mUserDatas) {
					// Users are matched by email, the same key UserData.getId hashes.
					if (newUser.getUser().getEmail().equals(userData.getUser().getEmail())) {
						toAdd = false;
						break;
					}
				}
				if (toAdd) {
					mUserDatas.add(newUser);
				}
			}
		}

		public void clear() {
			mUserDatas.clear();
			// After clearing, the list holds exactly one row, the current user.
			UserData self = new UserData(App.preferenceManager.getCurrentUser());
			mUserDatas.add(self);
		}

		public ArrayList<UserData> getUserDatas() {
			return mUserDatas;
		}

		@Override
		public int getCount() {
			return mUserDatas.size();
		}

		@Override
		public Data getItem(int index) {
			return mUserDatas.get(index);
		}

		@Override
		public void removeItem(int position) {
			lastRemovalPosition = position;
			lastRemoval = mUserDatas.remove(position);
		}

		@Override
		public void moveItem(int fromPosition, int toPosition) {

		}

		@Override
		public int undoLastRemoval() {
			// Reinserts at the original index. Example: removing index 2 of [A, B, C, D] and then
			// undoing gives [A, B, C, D] again.
			mUserDatas.add(lastRemovalPosition, lastRemoval);
			return lastRemovalPosition;
		}
	}

	public class UserData extends AbstractDataProvider.Data {

		private User mUser;

		public UserData(User user) {
			mUser = user;
		}

		@Override
		public long getId() {
			// The row id comes from the email's hash, so two users with the same email would share
			// an id.
			return mUser.getEmail().hashCode();
		}

		@Override
		public int getViewType() {
			return 0;
		}

		@Override
		public String getText() {
			return mUser.getDisplayName();
		}

		@Override
		public String getPhone() {
			return mUser.getPhoneNumber().getNumber();
		}

		@Override
		public String getImagePath() {
			// Empty string when there is no picture or URL, so callers never get null.
			return (mUser.getPicture() != null && mUser.getPicture().getUrlString() != null) ? mUser.getPicture().getUrlString() : "";
		}

		@Override
		public boolean isSectionHeader() {
			return false;
		}

		@Override
		public void setPinned(boolean pinned) {
			isPinned = pinned;
		}

		@Override
		public boolean isPinned() {
			return isPinned;
		}

		@Override
		public boolean isOwner() {
			return mSdkGroup.getGroup().getCreatorId().equals(mUser.getUserId());
		}

		private boolean isPinned;

		@Override
		public boolean isLeftSwipe() {
			// Only pending members of a group that already has an id can be swiped left.
			return (mSdkGroup.getGroup().getGroupId() != null && Utils.isUserPending(mUser));
		}

		@Override
		public boolean isRightSwipe() {
			// The owner can swipe any member except the creator, while non-owners can swipe nobody
			// right.
			return !isOwner() && mUserIsOwner;
		}

		@Override
		public User getUser() {
			return mUser;
		}
	}

	/**
	 * Called when a swipe removes a row. It refreshes the options menu and offers undo through a
	 * snackbar.
	 */
	public void onItemRemoved() {
		getActivity().invalidateOptionsMenu();
		Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.main_content), R.string.snack_bar_text_item_removed, Snackbar.LENGTH_LONG);
		snackbar.setAction(R.string.snack_bar_action_undo, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemUndoActionClicked();
			}
		});
		snackbar.setActionTextColor(ContextCompat.getColor(getActivity(), R.color.snackbar_action_color_done));
		snackbar.show();
	}

	private void onItemUndoActionClicked() {
		mUserDataProvider.undoLastRemoval();
		// Notifies the unwrapped adapter, unlike other refreshes in this class, which go through
		// mWrappedAdapter.
		mAdapter.notifyDataSetChanged();
		getActivity().invalidateOptionsMenu();
	}

	private void reInvite(User user, GroupId groupId) {
		// Users without an id are skipped silently, and no snackbar is shown.
		if (user.getUserId() != null) {
			// The SDK proxy is looked up by its registered name on the facade.
			ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
			sdkProxy.reinvitePendingUserInGroup(user.getUserId(), groupId);
			Snackbar.make(getActivity().findViewById(R.id.main_content), R.string.reinvite_sent, Snackbar.LENGTH_LONG).show();
		}
	}

	public void showSelectOrgDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
				.setMessage(getString(R.string.please_select_organization))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = MemberOrganizationActivity.getCallingIntent(getActivity(), App.preferenceManager.getCurrentUser(), true);
						startActivity(intent);
						ActivityUtils.activityAppearFromRight(getActivity());
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		// A window feature must be requested before the dialog is shown, so this has to precede
		// show().
		alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		alertDialog.show();
	}
}
