/*
 * Shows the current user's name, picture and organization in a drawer header, above a paged list
 * of other users fetched through a mediator. Tapping a user asks for a one-to-one chat and hands
 * the resulting group to the hosting activity. onStart registers the mediator and requests offset
 * 0, and the mediator answers through the renderUsers callbacks, which pass each page to
 * GroupAdapter.updateList. updateList either replaces or appends the rows, strips the current user
 * and decides whether more pages may load. The scroll listener then asks for the next offset, or
 * the next search page while a search term is set, and typing in the search field restarts the
 * list through searchText.
 */
package co.pridania.thebudapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.UserOrganizationGroupListener;
import co.pridania.thebudapp.api.mediators.ui.UserOrganizationMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.component.EndlessRecyclerOnScrollListener;
import co.pridania.thebudapp.util.ImageUtils;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.ListItemsPaginatedResult;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.organization.Organization;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.dataobjects.search.SearchResult;
import com.belravan.client.sdk.dataobjects.user.User;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.rey.material.widget.EditText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DrawerFragment extends BaseFragment implements UserOrganizationGroupListener {

    private static final String TAG = DrawerFragment.class.getSimpleName();

    /**
     * Page size used to guess whether another page exists: a non-empty page whose size is a
     * multiple of 20 keeps loading on, so 20 or 40 items allow another request while 13 stop it.
     */
    static final int CHUNK_SIZE = 20;

    private SimpleDraweeView mCircleImageView;
    private TextView mUserName;
    private TextView mUserSchool;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private GroupAdapter mAdapter;

    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;

    /**
     * Set only when the hosting activity implements OnDrawerListener, so it stays null otherwise.
     */
    private OnDrawerListener mOnDrawerListener;

    /**
     * Null or empty means the full user list is shown, and a non-empty value makes onLoadMore page
     * through search results instead.
     */
    private String mSearchTerm;
    private EditText mSearchEdit;
    /**
     * Captured once in onCreate; updateList removes this user from incoming pages, matched by
     * equals.
     */
    private User mUser;
    /**
     * The user whose chat request is pending; while non-null, row clicks are ignored and that row
     * shows its chat spinner.
     */
    private User selectedUser;

    /**
     * check() returns a new list built from this set.
     */
    private Set<User> selectedUsers;

    /**
     * True once the current user has been removed from the loaded rows, so it is not removed again
     * and the next offset counts it: 19 rows shown plus 1 gives offset 20.
     */
    private boolean isSelfUserDeleted;

    private UserOrganizationMediator mUserOrganizationMediator;

    private AppBarLayout smoothAppBarLayout;
    private ImageView mImageViewClear;

    /**
     * The mediator is built here with this fragment as its listener but registered only in
     * onStart; the cast needs the host to be a BaseActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        selectedUsers = new HashSet<>();
        mUser = App.preferenceManager.getCurrentUser();
        mUserOrganizationMediator = new UserOrganizationMediator("IUserOrganizationMediator", ((BaseActivity) getActivity()), (UserOrganizationGroupListener) this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof OnDrawerListener) {
            mOnDrawerListener = (OnDrawerListener) getActivity();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_fragment_v2, container, false);
        smoothAppBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_smooth);
        mCircleImageView = (SimpleDraweeView) view.findViewById(R.id.profile_image);
        mUserName = (TextView) view.findViewById(R.id.username);
        mUserSchool = (TextView) view.findViewById(R.id.tv_school);
        mImageViewClear = (ImageView) view.findViewById(R.id.iv_clear);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mSearchEdit = (EditText) view.findViewById(R.id.et_search);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header row opens the settings screen through the host, if one is attached.
        view.findViewById(R.id.user_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDrawerListener != null) {
                    mOnDrawerListener.settingScreen();
                }
            }
        });

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Starts with no users, so the list holds just the footer row until the first page
        // arrives.
        mAdapter = new GroupAdapter(new ArrayList<User>());
        mRecyclerView.setAdapter(mAdapter);

        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                Log.d(TAG, "listPublicGroups(false, page)" + "page = " + mAdapter.getCount() + (isSelfUserDeleted ? 1 : 0));
                if (TextUtils.isEmpty(mSearchTerm)) {
                    // the current user is left out of the list, so skip it in the offset
                    mUserOrganizationMediator.sendNotification("SearchUserList", mAdapter.getCount() + (isSelfUserDeleted ? 1 : 0), null);
                }else {
                    // Search paging sends only the term, not an offset, so the mediator must track
                    // the search position itself.
                    mUserOrganizationMediator.sendNotification("SearchUserNextPage", mSearchTerm, null);
                }
            }
        };

        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);

        // Any touch on the list hides the keyboard; returning false lets scrolling and row clicks
        // still be handled.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        // Clearing the text fires the watcher, whose searchText("") reloads the full list from
        // offset 0.
        mImageViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smoothAppBarLayout.setExpanded(true, true);
                mSearchEdit.setText("");
                hideKeyboard();
            }
        });

    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so this works while the field has focus;
        // HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
        imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any mediator already registered under this name is removed first, so only this
        // fragment's instance receives the callbacks.
        Utils.getFacade().removeMediator("IUserOrganizationMediator");
        getFacade().registerMediator(mUserOrganizationMediator);
        // Requests the first page of the unfiltered list at offset 0; the answer arrives in
        // renderUsers.
        mUserOrganizationMediator.sendNotification("SearchUserList", 0, null);

        // The header reads the current user fresh from preferences, not the copy kept in mUser.
        initNameAndPicture(App.preferenceManager.getCurrentUser());
        initOrg(App.preferenceManager.getCurrentUser());

        // Clearing the pending selection makes rows clickable again and drops the chat spinner on
        // the next bind.
        selectedUser = null;
        mSearchEdit.setText("");
        mSearchEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Drives the search: each edit runs searchText and updates the clear icon and the header.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence seq, int start, int before, int count) {
            // collapse the header when typing starts
            if (before == 0 && count == 1) {
                // A paste of several characters has a count above one, so it leaves the header as
                // it is.
                smoothAppBarLayout.setExpanded(false, true);
            }
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // The clear icon fades in while the field has text and fades out once it is empty.
            if (editable.length() > 0) {
                mImageViewClear.animate().alpha(1.0f);
            } else if (editable.length() == 0) {
                mImageViewClear.animate().alpha(0.0f);
            }

            // Runs on every change, so each keystroke can send a new search request.
            searchText(editable.toString());
        }
    };


    /**
     * Only closing the drawer does anything: it expands the header without animation, scrolls to
     * the top, clears the search and hides the keyboard.
     */
    public void onDrawerListener(boolean open) {
        if (!open) {
            smoothAppBarLayout.setExpanded(true, false);
            mLayoutManager.scrollToPosition(0);
            // Emptying the field makes the watcher reload the unfiltered list.
            mSearchEdit.setText("");
            hideKeyboard();
        }
    }

    /**
     * Shows the default organization, falling back to the first one; a null user or an empty
     * organization list leaves the text as it was.
     */
    private void initOrg(User user) {
        if (user != null && user.getOrganizations() != null && !user.getOrganizations().isEmpty()) {
            Organization organization = user.getDefaultOrganization();
            if (organization == null){
                organization = user.getOrganizations().get(0);
            }
            mUserSchool.setText(organization.getName());
        }
    }

    @Override
    public void onStop() {
        // The search is stopped before the mediator is removed, so no results arrive while the
        // fragment is stopped.
        Utils.getFacade().sendNotification("StopSearchUser");
        Utils.getFacade().removeMediator("IUserOrganizationMediator");
        super.onStop();
    }

    /**
     * The user must not be null, since its name is read at once; default_user_avatar is passed to
     * ImageUtils.setImage together with the picture request.
     */
    protected void initNameAndPicture(User user) {
        mUserName.setText(user.getDisplayName());
        Picture picture = user.getPicture();
        ImageRequestBuilder builder = getSdkProxy().loadPicture(picture);
        ImageUtils.setImage(mCircleImageView, builder, R.drawable.default_user_avatar);
    }

    public List<User> check() {
        return new ArrayList<>(selectedUsers);
    }

    /**
     * Acts only when the term changes: "an" followed by "an" sends nothing, while null followed by
     * "" counts as a change and reloads the full list.
     */
    public void searchText(String newFilter) {
        if ((mSearchTerm != null || newFilter != null) && (mSearchTerm == null || !mSearchTerm.equals(newFilter))) {
            User user = App.preferenceManager.getCurrentUser();
            Organization organization = null;
            // Only the first organization is checked; a user with none gets no request, though the
            // term and adapter state are still updated.
            if (user != null && user.getOrganizations() != null && !user.getOrganizations().isEmpty()) {
                organization = user.getOrganizations().get(0);
            }
            // The adapter is not cleared here; a non-paginated result replaces the rows in
            // updateList when it arrives.
            if (newFilter != null && !newFilter.isEmpty()) {
                mSearchTerm = newFilter;
                mEndlessRecyclerOnScrollListener.invalidateTotal();
                if (organization != null) {
                    mUserOrganizationMediator.sendNotification("SearchUser", mSearchTerm, null);
                }
            } else {
                mSearchTerm = newFilter;
                // After clear the count is 0, so the request below starts at offset 0.
                mAdapter.clear();
                mEndlessRecyclerOnScrollListener.setCanLoadMore(true);
                mEndlessRecyclerOnScrollListener.invalidateTotal();
                if (organization != null) {
                    mUserOrganizationMediator.sendNotification("SearchUserList", mAdapter.getCount(), null);
                }
            }
        }
    }

    @Override
    public void renderUsers(SearchResult searchResult) {
        Log.d(TAG, "SearchResult size = " + searchResult.getItems().size() + " searchResult.isPaginated() = " + searchResult.isPaginated());
        List<User> users = searchResult.getItems();
        mAdapter.updateList(searchResult);
        if (users.isEmpty() && mAdapter.getCount() == 0) {
            mEndlessRecyclerOnScrollListener.setCanLoadMore(false);
            mAdapter.notifyItemChanged(mAdapter.getCount());
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void renderUsers(ListItemsPaginatedResult exploreGroupsResult) {
        Log.d(TAG, "ListItemsPaginatedResult size = " + exploreGroupsResult.getItems().size() + " exploreGroupsResult.isPaginated() = " + exploreGroupsResult.isPaginated());
        List<User> users = exploreGroupsResult.getItems();
        mAdapter.updateList(exploreGroupsResult);
        if (users.isEmpty() && mAdapter.getCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void joinOneToOneGroup(SdkGroup group) {
        selectedUsers = null;
        mOnDrawerListener.onUserSelected(group);
    }

    @Override
    public void onError() {

    }

    /**
     * Holds the user rows plus one trailing footer, so positions 0 to n-1 are users and position n
     * is the footer; it reads and writes the fragment's paging state directly.
     */
    public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_FOOTER = 1;

        /**
         * The list passed to the constructor, changed in place.
         */
        private List<User> mDataSet;

        public void clear() {
            mDataSet.clear();
            notifyDataSetChanged();
        }

        /**
         * Example: a first, non-paginated page of 20 that includes the current user keeps loading
         * on, clears the rows and adds 19; the next paginated page of 20 is inserted at index 19
         * and the footer at 39 is rebound.
         */
        public void updateList(SearchResult sdkExploreGroupsResult) {
            List<User> sdkGroups = sdkExploreGroupsResult.getItems();
            // This is decided before the current user is removed, so a full page of 20 still
            // counts as full.
            mEndlessRecyclerOnScrollListener.setCanLoadMore(!sdkGroups.isEmpty() && sdkGroups.size() % CHUNK_SIZE == 0);
            // An empty first page empties the list. An empty paginated page falls through and
            // just appends nothing.
            if (!sdkExploreGroupsResult.isPaginated() && sdkGroups.isEmpty()) {
                isSelfUserDeleted = false;
                mEndlessRecyclerOnScrollListener.invalidateTotal();
                mDataSet.clear();
                notifyDataSetChanged();
            } else {
                int currentSize = mDataSet.size();
                if (!sdkExploreGroupsResult.isPaginated()) {
                    isSelfUserDeleted = false;
                    mEndlessRecyclerOnScrollListener.invalidateTotal();
                    mDataSet.clear();
                }

                if (!isSelfUserDeleted) {
                    // List.remove drops only the first match, and once it succeeds later pages are
                    // not checked again.
                    isSelfUserDeleted = sdkGroups.remove(mUser);
                }

                mDataSet.addAll(sdkGroups);
                if (sdkExploreGroupsResult.isPaginated()) {
                    // The new items are inserted at the old size, and the footer row after them
                    // is rebound.
                    notifyItemRangeInserted((currentSize > 0 ? currentSize : 0) , sdkGroups.size());
                    notifyItemChanged(mDataSet.size());
                }else {
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Same replace-or-append logic as the SearchResult overload, for the unfiltered list
         * results.
         */
        public void updateList(ListItemsPaginatedResult listItemsPaginatedResult) {
            List<User> sdkGroups = listItemsPaginatedResult.getItems();
            mEndlessRecyclerOnScrollListener.setCanLoadMore(!sdkGroups.isEmpty() && sdkGroups.size() % CHUNK_SIZE == 0);
            if (!listItemsPaginatedResult.isPaginated() && sdkGroups.isEmpty()) {
                isSelfUserDeleted = false;
                mEndlessRecyclerOnScrollListener.invalidateTotal();
                mDataSet.clear();
                notifyDataSetChanged();
            } else {
                int currentSize = mDataSet.size();
                if (!listItemsPaginatedResult.isPaginated()) {
                    isSelfUserDeleted = false;
                    mEndlessRecyclerOnScrollListener.invalidateTotal();
                    mDataSet.clear();
                }

                if (!isSelfUserDeleted) {
                    isSelfUserDeleted = sdkGroups.remove(mUser);
                }

                mDataSet.addAll(sdkGroups);
                if (listItemsPaginatedResult.isPaginated()) {
                    notifyItemRangeInserted((currentSize > 0 ? currentSize : 0) , sdkGroups.size());
                    notifyItemChanged(mDataSet.size());
                }else {
                    notifyDataSetChanged();
                }
            }
        }

        public int getCount() {
            return mDataSet.size();
        }

        public GroupAdapter(List<User> dataSet) {
            mDataSet = dataSet;
        }

        /**
         * The footer is the one position just past the last user.
         */
        private boolean isPositionFooter(int position) {
            return position == mDataSet.size();
        }

        @Override
        public int getItemViewType(int position) {
            return isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            // Stays null for a view type other than the two this adapter returns.
            ViewHolder vh = null;
            switch (viewType) {
                case TYPE_ITEM:
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.user_drawer_item, parent, false);
                    vh = new ViewHolder(v);
                    break;
                case TYPE_FOOTER:
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.drawer_footer_list_view, parent, false);
                    vh = new ViewHolder(v);
                    break;
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case TYPE_ITEM:
                    final User user = mDataSet.get(position);
                    holder.mNameTextView.setText(user.getDisplayName());

                    // The spinner shows on the row equal to the pending selection; the click
                    // handler rebinds that row so it appears.
                    if (selectedUser != null && user.equals(selectedUser)) {
                        holder.mProgressBarChat.setVisibility(View.VISIBLE);
                    } else {
                        holder.mProgressBarChat.setVisibility(View.GONE);
                    }

                    ImageRequestBuilder builder = getSdkProxy().loadPicture(user.getPicture());
                    ImageUtils.setImage(holder.mImageView, builder, R.drawable.ic_group_placeholder);

                    // Set again on every bind, so a recycled holder always acts for its current
                    // row.
                    holder.setMyViewHolderClickListener(new MyViewHolderClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only one one-to-one chat request runs at a time. Rows ignore clicks
                            // until onStart resets selectedUser to null, and while the row is
                            // waiting for a data change.
                            if (selectedUser == null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                // Reads the user at the adapter position at click time, so the
                                // chosen user matches the data even after inserts.
                                selectedUser = mDataSet.get(holder.getAdapterPosition());
                                mUserOrganizationMediator.sendNotification("OneToOneChat", selectedUser.getUserId().getIdentifier());
                                // Rebinds the clicked row so it shows its chat spinner.
                                notifyItemChanged(holder.getLayoutPosition());
                            }
                        }
                    });

                    break;
                case TYPE_FOOTER:
                    // The footer shows its spinner and row only while more pages may load.
                    if (mEndlessRecyclerOnScrollListener.isCanLoadMore()) {
                        holder.mProgressBar.setVisibility(View.VISIBLE);
                        holder.content.setVisibility(View.VISIBLE);
                    } else {
                        holder.mProgressBar.setVisibility(View.GONE);
                        holder.content.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The footer row is always counted, even with no users.
            return mDataSet.size() + 1;
        }

        /**
         * Used for both layouts, so fields whose ids a layout lacks are null; content holds the
         * whole row, which the footer hides.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView mNameTextView;


            public ImageView mSelectedView;
            public SimpleDraweeView mImageView;
            ProgressBar mProgressBar;
            ProgressBar mProgressBarChat;
            View content;
            private MyViewHolderClickListener myViewHolderClickListener;

            public ViewHolder(View v) {
                super(v);
                mNameTextView = (TextView) v.findViewById(R.id.title_group);
                mImageView = (SimpleDraweeView) v.findViewById(R.id.profile_image);
                mSelectedView = (ImageView) v.findViewById(R.id.iv_check);
                mProgressBar = (ProgressBar) v.findViewById(R.id.pb_pagination);
                mProgressBarChat = (ProgressBar) v.findViewById(R.id.pb_chat);
                content = v;
                // Clicks go only to a child with id content, so a layout without one gets no click
                // handling.
                v = v.findViewById(R.id.content);
                if (v != null) {
                    v.setOnClickListener(this);
                }
            }

            public void setMyViewHolderClickListener(MyViewHolderClickListener myViewHolderClickListener) {
                this.myViewHolderClickListener = myViewHolderClickListener;
            }

            @Override
            public void onClick(View v) {
                if (myViewHolderClickListener != null) {
                    myViewHolderClickListener.onClick(v);
                }
            }
        }
    }

    /**
     * Callback installed per bind so a click acts on the row's current data.
     */
    public interface MyViewHolderClickListener {
        void onClick(View v);
    }

    /**
     * Contract the hosting activity implements: it receives the one-to-one group and opens the
     * settings screen when the header is tapped.
     */
    public interface OnDrawerListener {
        void onUserSelected(SdkGroup group);

        void settingScreen();
    }



}
