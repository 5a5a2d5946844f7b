/*
 * Shows an organization's users in a paged list, optionally filtered by a search term, and lets
 * the user pick from it. Requests go out as notifications through UserOrganizationMediator, which
 * is registered in onStart and removed in onStop, and results come back through the renderUsers
 * callbacks. GroupAdapter merges each page into its rows, drops the current user from them, and
 * drives an endless-scroll listener that asks for the next page and a footer spinner. Depending on
 * intent extras, a tap either toggles the user in a selection set read by check(), posts a sticky
 * selection event and closes the activity, or does nothing. The organization, the current user and
 * the two mode flags come from intent extras on first creation and from saved state afterwards.
 */
package co.pridania.thebudapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.UserOrganizationGroupListener;
import co.pridania.thebudapp.api.mediators.ui.UserOrganizationMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.component.EndlessRecyclerOnScrollListener;
import co.pridania.thebudapp.ui.event.UIUserSelectEvent;
import co.pridania.thebudapp.util.ImageUtils;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.ListItemsPaginatedResult;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.search.SearchResult;
import com.belravan.client.sdk.dataobjects.user.User;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class PlusBudFragment extends BaseFragment implements UserOrganizationGroupListener {

    private String organizationId;
    /**
     * True while the current user has been removed from the loaded rows. Paging offsets then add
     * one, so the server skips the row it already sent.
     */
    private boolean isSelfUserDeleted;

    private static final String TAG = PlusBudFragment.class.getSimpleName();

    /**
     * Page size for the list. A result whose size is a non-zero multiple of this may be followed
     * by more rows, so loading stays enabled.
     */
    private static final int CHUNK_SIZE = 20;
    /**
     * Null or empty means list mode, otherwise search mode with this term.
     */
    private String mSearchTerm;
    private UserOrganizationMediator mUserOrganizationMediator;
    private Set<User> selectedUsers;
    /**
     * When true, rows are read-only and no click listener is attached. It defaults to true when
     * the extra is missing.
     */
    private boolean isWatching;
    /**
     * When true, a tap picks one user and closes the activity instead of toggling a
     * multi-selection.
     */
    private boolean isSelect;
    @BindView(R.id.empty_view)
    TextView mEmptyView;
    @BindView(R.id.my_recycler_view)
    RecyclerView mRecyclerView;
    private User user;
    private GroupAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    @BindView(R.id.pb_search)
    ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        selectedUsers = new HashSet<>();
        // onStop removes the mediator by this same string, so the name must be built identically
        // in both places.
        mUserOrganizationMediator = new UserOrganizationMediator("IUserOrganizationMediator" + toString(), (BaseActivity) getActivity(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        getFacade().registerMediator(mUserOrganizationMediator);
        // This depends on mAdapter, which onViewCreated creates before onStart runs. As in
        // onLoadMore, the request offset is the number of rows already loaded plus the removed
        // current user. A search term kept from before the stop restarts that search.
        if (TextUtils.isEmpty(mSearchTerm)) {
            mUserOrganizationMediator.sendNotification("SearchUserList", mAdapter.getCount() + (isSelfUserDeleted ? 1 : 0), organizationId);
        } else {
            mUserOrganizationMediator.sendNotification("SearchUser", mSearchTerm, organizationId);
        }
    }

    @Override
    public void onStop() {
        // Stops any running search before the mediator is removed, so no result arrives for a
        // stopped fragment.
        Utils.getFacade().sendNotification("StopSearchUser");
        Utils.getFacade().removeMediator("IUserOrganizationMediator" + toString());
        super.onStop();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_member_group_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new GroupAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        // In list mode the next page starts at the loaded row count plus the removed current user.
        // For example, 19 rows shown from a first page of 20 that contained the current user gives
        // offset 20.
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                Log.d(TAG, "listPublicGroups(false, page)" + "page = " + (mAdapter.getCount()) + (isSelfUserDeleted ? 1 : 0));
                if (TextUtils.isEmpty(mSearchTerm)) {
                    mUserOrganizationMediator.sendNotification("SearchUserList", (mAdapter.getCount())+ (isSelfUserDeleted ? 1 : 0), organizationId);
                } else {
                    // In search mode the next page is asked for by term and organization only,
                    // with no offset.
                    getFacade().sendNotification("SearchUserNextPage", mSearchTerm, organizationId);
                }
            }
        };

        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard on any touch on the list. Returning false lets scrolling and
                // clicks carry on as usual.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        // Extras are read only on first creation. After recreation, onViewStateRestored, which
        // runs after this, fills the same fields from the saved bundle.
        if (savedInstanceState == null) {
            user = getActivity().getIntent().getExtras().getParcelable("EXTRA_USER");
            isWatching = getActivity().getIntent().getExtras().getBoolean("is_review", true);
            isSelect = getActivity().getIntent().getExtras().getBoolean("is_select_user", false);
            organizationId = getActivity().getIntent().getExtras().getString("EXTRA_ORGANIZATION");
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            isWatching = savedInstanceState.getBoolean("is_review", true);
            isSelect = savedInstanceState.getBoolean("is_select_user", false);
            user = savedInstanceState.getParcelable("EXTRA_USER");
            organizationId = savedInstanceState.getString("EXTRA_ORGANIZATION");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("EXTRA_ORGANIZATION", organizationId);
        outState.putParcelable("EXTRA_USER", user);
        outState.putBoolean("is_review", isWatching);
        outState.putBoolean("is_select_user", isSelect);
    }

    /**
     * Returns a new list, so callers can change it without affecting the selection. Order follows
     * the HashSet and is not defined.
     */
    public List<User> check() {
        return new ArrayList<>(selectedUsers);
    }

    /**
     * Ignores a term equal to the current one, including null after null. A non-empty term starts
     * a new search. Null or empty after a term returns to list mode: the rows are cleared, loading
     * is re-enabled, and the list is requested again from offset 0.
     */
    public void searchText(String newFilter) {
        if (mSearchTerm == null && newFilter == null) {
            return;
        } else if (mSearchTerm != null && mSearchTerm.equals(newFilter)) {
            return;
        } else if (newFilter != null && !newFilter.isEmpty()) {
            mSearchTerm = newFilter;
            mEndlessRecyclerOnScrollListener.invalidateTotal();
            mUserOrganizationMediator.sendNotification("SearchUser", mSearchTerm, organizationId);
        } else {
            mSearchTerm = newFilter;
            mAdapter.clear();
            mEndlessRecyclerOnScrollListener.setCanLoadMore(true);
            mEndlessRecyclerOnScrollListener.invalidateTotal();
            mUserOrganizationMediator.sendNotification("SearchUserList", mAdapter.getCount(), organizationId);
        }
    }

    /**
     * Lets a ViewHolder forward clicks on its content view to a listener that the adapter sets at
     * bind time.
     */
    public interface MyViewHolderClickListener {
        void onClick(View v);
    }

    @Override
    public void joinOneToOneGroup(SdkGroup sdkGroup) {

    }

    /**
     * On a failed request the spinner and list are hidden and only the empty view is shown.
     */
    @Override
    public void onError() {
        mProgressBar.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void renderUsers(SearchResult searchResult) {
        mProgressBar.setVisibility(View.GONE);
        Log.d(TAG, "SdkSearchResults size = " + searchResult.getItems().size());
        List<User> result = searchResult.getItems();
        mAdapter.updateList(searchResult);
        // Runs after updateList, so the count already includes this result. The empty view shows
        // only when the result and the list are both empty. The footer sits at index getCount(),
        // so notifying it there re-binds it to hide the spinner.
        if (result.isEmpty() && mAdapter.getCount() == 0) {
            mEndlessRecyclerOnScrollListener.setCanLoadMore(false);
            mAdapter.notifyItemChanged(mAdapter.getCount());
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void renderUsers(ListItemsPaginatedResult listItemsPaginatedResult) {
        mProgressBar.setVisibility(View.GONE);
        Log.d(TAG, "SdkExploreGroupsResult size = " + listItemsPaginatedResult.getItems().size() + " sdkExploreGroupsResult.isPaginated() = " + listItemsPaginatedResult.isPaginated());
        List<User> result = listItemsPaginatedResult.getItems();
        mAdapter.updateList(listItemsPaginatedResult);
        // Loading was already turned off by updateList for an empty result, so only the visibility
        // changes here.
        if (result.isEmpty() && mAdapter.getCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }


    /**
     * The adapter always shows one more position than it has users. The last position is a footer
     * that shows a loading spinner while more pages may come.
     */
    public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

        private static final int TYPE_FOOTER = 1;
        private static final int TYPE_ITEM = 0;

        private List<User> mDataSet;

        public void clear() {
            mDataSet.clear();
            notifyDataSetChanged();
        }

        public void updateList(SearchResult sdkExploreGroupsResult) {
            List<User> result = sdkExploreGroupsResult.getItems();
            // Measured before the current user is removed, so a full page of 20 that contains that
            // user still counts as full.
            mEndlessRecyclerOnScrollListener.setCanLoadMore(!result.isEmpty() && (result.size() % CHUNK_SIZE) == 0);
            // A paginated result is appended to the rows. A non-paginated one that is not empty
            // replaces them. A non-paginated empty one clears everything below.
            if (sdkExploreGroupsResult.isPaginated() || !result.isEmpty()) {
                int currentPosition = mDataSet.size();
                if (!sdkExploreGroupsResult.isPaginated()) {
                    isSelfUserDeleted = false;
                    mEndlessRecyclerOnScrollListener.invalidateTotal();
                    mDataSet.clear();
                }
                if (!isSelfUserDeleted) {
                    // The current user is removed at most once per loaded list. The flag stays
                    // true across appended pages and is reset whenever the list starts over.
                    isSelfUserDeleted = result.remove(user);
                }
                mDataSet.addAll(result);
                if (sdkExploreGroupsResult.isPaginated()) {
                    // The new rows are inserted at the old end and the footer after them is
                    // rebound. For example, with 20 rows and 20 new ones, rows 20 to 39 are
                    // inserted and the footer at 40 is notified.
                    notifyItemRangeInserted(currentPosition > 0 ? currentPosition : 0, result.size());
                    notifyItemChanged(mDataSet.size());
                } else {
                    notifyDataSetChanged();
                }
            } else {
                isSelfUserDeleted = false;
                mEndlessRecyclerOnScrollListener.invalidateTotal();
                mDataSet.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Same merging as the SearchResult overload, applied to the plain paged list.
         */
        public void updateList(ListItemsPaginatedResult listItemsPaginatedResult) {
            List<User> result = listItemsPaginatedResult.getItems();
            mEndlessRecyclerOnScrollListener.setCanLoadMore(!result.isEmpty() && (result.size() % CHUNK_SIZE) == 0);
            if (listItemsPaginatedResult.isPaginated() || !result.isEmpty()) {
                int currentPosition = mDataSet.size();
                if (!listItemsPaginatedResult.isPaginated()) {
                    isSelfUserDeleted = false;
                    mEndlessRecyclerOnScrollListener.invalidateTotal();
                    mDataSet.clear();
                }
                if (!isSelfUserDeleted) {
                    isSelfUserDeleted = result.remove(user);
                }
                mDataSet.addAll(result);
                if (listItemsPaginatedResult.isPaginated()) {
                    // Inserts the appended rows at the old end, then re-binds the footer that now
                    // follows them.
                    notifyItemRangeInserted(currentPosition > 0 ? currentPosition : 0, result.size());
                    notifyItemChanged(mDataSet.size());
                } else {
                    notifyDataSetChanged();
                }
            } else {
                isSelfUserDeleted = false;
                mEndlessRecyclerOnScrollListener.invalidateTotal();
                mDataSet.clear();
                notifyDataSetChanged();
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView mNameTextView;
            public SimpleDraweeView mImageView;
            public ImageView mSelectedView;
            ProgressBar mProgressBar;
            private MyViewHolderClickListener myViewHolderClickListener;
            View content;
            /**
             * One holder type serves both items and the footer. Views missing from the inflated
             * layout come back null from findViewById, so only the fields its layout contains are
             * usable.
             */
            public ViewHolder(View view) {
                super(view);
                mNameTextView = (TextView) view.findViewById(R.id.title_group);
                mImageView = (SimpleDraweeView) view.findViewById(R.id.profile_image);
                mSelectedView = (ImageView) view.findViewById(R.id.iv_check);
                mProgressBar = (ProgressBar) view.findViewById(R.id.pb_pagination);
                content = view;
                View contentView = view.findViewById(R.id.content);
                if (contentView != null) {
                    contentView.setOnClickListener(this);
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
        /**
         * Counts users only. getItemCount adds one for the footer.
         */
        public int getCount() {
            return mDataSet.size();
        }

        public GroupAdapter(List<User> myDataset) {
            mDataSet = myDataset;
        }

        /**
         * The footer is the position just past the last user, for example position 20 when there
         * are 20 users.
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
            ViewHolder holder = null;
            View v;
            switch (viewType) {
                case TYPE_ITEM:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item, parent, false);
                    holder = new ViewHolder(v);
                    break;
                case TYPE_FOOTER:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_list_view, parent, false);
                    holder = new ViewHolder(v);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case TYPE_ITEM: {
                    final User user = mDataSet.get(position);
                    holder.mNameTextView.setText(user.getDisplayName());
                    // Presence in the set depends on User's equals and hashCode.
                    holder.mSelectedView.setVisibility(selectedUsers.contains(user) ? View.VISIBLE : View.INVISIBLE);
                    ImageRequestBuilder imageRequest = getSdkProxy().loadPicture(user.getPicture());
                    ImageUtils.setImage(holder.mImageView, imageRequest, R.drawable.ic_group_placeholder);
                    if (!isWatching) {
                        // The listener is replaced on every bind, so a recycled holder always acts
                        // for its current row.
                        holder.setMyViewHolderClickListener(new MyViewHolderClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position is read at click time, because the bind-time
                                // position may be stale. NO_POSITION means the row is being
                                // removed or the list has just changed.
                                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                                    return;
                                }
                                User u = mDataSet.get(holder.getAdapterPosition());
                                if (isSelect) {
                                    EventBus.getDefault().postSticky(new UIUserSelectEvent(u));
                                    getActivity().finish();
                                } else {
                                    if (selectedUsers.contains(u)) {
                                        selectedUsers.remove(u);
                                    } else {
                                        selectedUsers.add(u);
                                    }
                                }
                                // Re-binds the row so its check mark matches the changed
                                // selection.
                                notifyItemChanged(holder.getLayoutPosition());
                            }
                        });
                    }
                    break;
                }
                case TYPE_FOOTER: {
                    // The spinner and footer view show only while the scroll listener still allows
                    // loading. After the last page the footer collapses.
                    if (mEndlessRecyclerOnScrollListener.isCanLoadMore()) {
                        holder.mProgressBar.setVisibility(View.VISIBLE);
                        holder.content.setVisibility(View.VISIBLE);
                    } else {
                        holder.mProgressBar.setVisibility(View.GONE);
                        holder.content.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return mDataSet.size() + 1;
        }
    }
}
