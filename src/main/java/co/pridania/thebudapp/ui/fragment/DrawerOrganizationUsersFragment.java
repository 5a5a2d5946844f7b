/*
 * Shows a paged list of the users in the current user's first organization, lets the user tick
 * users on and off, and loads more rows as the list scrolls. Requests go out as notifications
 * through a mediator that onViewCreated registers, and the results come back through renderUsers.
 * renderUsers hands each page to GroupAdapter, which either replaces or appends rows and decides
 * whether another page may be requested. searchText switches between a filtered search and the
 * plain list. Ticked users are kept in selectedUsers and read out through check(). onDestroy stops
 * the search and removes the mediator.
 */
package co.pridania.thebudapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.ListItemsPaginatedResult;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.search.SearchResult;
import com.belravan.client.sdk.dataobjects.user.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DrawerOrganizationUsersFragment extends BaseFragment implements UserOrganizationGroupListener {

    private static final String TAG = DrawerOrganizationUsersFragment.class.getSimpleName();
    /**
     * A page is taken to mean more may follow only when it holds a positive multiple of this size.
     * For example, 20 or 40 items keep paging on, while 13 or 0 items turn it off.
     */
    private static final int CHUNK_SIZE = 20;
    private TextView mEmptyView;
    private RecyclerView.LayoutManager mLayoutManager;
    private UserOrganizationMediator mUserOrganizationMediator;
    private User mUser;
    private GroupAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    /**
     * Set true only when searchText sends a new non-empty term, and false when the term is
     * unchanged or cleared.
     */
    private boolean mSearchQueryChanged;
    /**
     * A null term means plain list mode. onLoadMore checks this field for null to choose between
     * list paging and search paging.
     */
    private String mSearchTerm;
    /**
     * Users ticked in the list, added and removed by row clicks. Set membership decides whether a
     * row shows its check mark.
     */
    private Set<User> selectedUsers;

    private enum SearchStatus {
        NONE,
        SEARCHING,
        SHOWING,
        LOADING
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        selectedUsers = new HashSet<>();
        // Read once here. Every request below uses the identifier of this user's first
        // organization, so the user needs at least one organization.
        mUser = App.preferenceManager.getCurrentUser();
    }

    @Override
    public void onDestroy() {
        // The stop notification is sent before the mediator that onViewCreated registered under
        // this name is removed.
        Utils.getFacade().sendNotification("StopSearchUser");
        Utils.getFacade().removeMediator("IUserOrganizationMediator");
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_organization_users_fragment, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts with an empty list, so the first request below asks from offset 0.
        mAdapter = new GroupAdapter(new ArrayList<User>());
        mRecyclerView.setAdapter(mAdapter);
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // The value passed on is the adapter's row count, not currentPage. After 40 rows
                // are held, the list request asks from offset 40.
                Log.d(TAG, "listPublicGroups(false, page)" + "page = " + mAdapter.getCount());
                if (mSearchTerm == null) {
                    mUserOrganizationMediator.sendNotification("SearchUserList", mAdapter.getCount(),mUser.getOrganizations().get(0).getIdentifier());
                } else {
                    getFacade().sendNotification("SearchUserNextPage", mSearchTerm,mUser.getOrganizations().get(0).getIdentifier());
                }
            }
        };
        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
        // Hides the soft keyboard on any touch of the list. Returning false lets scrolling and row
        // clicks still reach the RecyclerView.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        // Created after the scroll listener and adapter because updateList uses both. It is
        // registered before the first request, which goes through it. searchText also uses these,
        // so it must not run before this method.
        mUserOrganizationMediator = new UserOrganizationMediator("IUserOrganizationMediator", (BaseActivity) getActivity(), this);
        Utils.getFacade().registerMediator(mUserOrganizationMediator);
        mUserOrganizationMediator.sendNotification("SearchUserList", mAdapter.getCount(),mUser.getOrganizations().get(0).getIdentifier());

    }


    /**
     * Returns a new list, so callers can change it without touching the selection. Its order
     * follows the set's iteration, not the rows on screen.
     */
    public List<User> check() {
        return new ArrayList<User>(selectedUsers);
    }

    /**
     * There are three cases. If both terms are null, or the term is unchanged, nothing is sent. A
     * new non-empty term sends a search. A null or empty term returns to the plain list: rows are
     * cleared, paging is turned back on, and the list is reloaded.
     */
    public void searchText(String newFilter) {
        if (mSearchTerm == null && newFilter == null) {
            mSearchQueryChanged = false;
        } else if (mSearchTerm != null && mSearchTerm.equals(newFilter)) {
            mSearchQueryChanged = false;
        } else {
            if (newFilter != null && !newFilter.isEmpty()) {
                mSearchTerm = newFilter;
                mUserOrganizationMediator.sendNotification("SearchUser", mSearchTerm,mUser.getOrganizations().get(0).getIdentifier());
                mSearchQueryChanged = true;
            } else {
                mSearchTerm = newFilter;
                // The clear comes before the request so that getCount() sends offset 0.
                mAdapter.clear();
                mSearchQueryChanged = false;
                mEndlessRecyclerOnScrollListener.setCanLoadMore(true);
                mUserOrganizationMediator.sendNotification("SearchUserList", mAdapter.getCount(),mUser.getOrganizations().get(0).getIdentifier());
            }
        }
    }

    private void updateSearchStatus(SearchStatus searchStatus) {
    }


    @Override
    public void renderUsers(SearchResult searchResult) {
        Log.d(TAG, "SdkSearchResults size = " + searchResult.getItems().size());
        List<User> users = searchResult.getItems();
        mAdapter.updateList(searchResult);

        if (users.isEmpty() && mAdapter.getCount() == 0) {
            mEndlessRecyclerOnScrollListener.setCanLoadMore(false);
            // The count is 0 here, so this rebinds the footer at position 0, and with paging off
            // it is hidden.
            mAdapter.notifyItemChanged(mAdapter.getCount());
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }


    @Override
    public void renderUsers(ListItemsPaginatedResult exploreGroupsResult) {
        Log.d(TAG, "SdkExploreGroupsResult size = " + exploreGroupsResult.getItems().size()
                + " sdkExploreGroupsResult.isPaginated() = " + exploreGroupsResult.isPaginated());
        List<Group> groups = exploreGroupsResult.getItems();
        mAdapter.updateList(exploreGroupsResult);

        if (groups.isEmpty() && mAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void joinOneToOneGroup(SdkGroup sdkGroup) {

    }

    @Override
    public void onError() {

    }

    /**
     * Holds one row per user plus one trailing footer row. The footer's position always equals the
     * size of mDataSet.
     */
    public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_FOOTER = 1;

        private List<User> mDataSet;

        public void clear() {
            mDataSet.clear();
            notifyDataSetChanged();
        }

        /**
         * Rows on a first, non-paginated page replace the held rows, and rows on a paginated page
         * are appended.
         */
        public void updateList(SearchResult sdkExploreGroupsResult) {
            List<User> sdkGroups = sdkExploreGroupsResult.getItems();
            // The flag is set before any notify call so that the footer, when rebound, reads the
            // new value.
            mEndlessRecyclerOnScrollListener.setCanLoadMore(!sdkGroups.isEmpty() && sdkGroups.size() % CHUNK_SIZE == 0);
            // Only an empty first page empties the list; an empty paginated page appends nothing.
            if (!sdkExploreGroupsResult.isPaginated() && sdkGroups.isEmpty()) {
                mDataSet.clear();
                notifyDataSetChanged();
            } else {
                // The old size is captured before addAll because it is where the inserted range
                // starts.
                int listSize = mDataSet.size();
                if (!sdkExploreGroupsResult.isPaginated()) {
                    mDataSet.clear();
                }
                mDataSet.addAll(sdkGroups);
                if (sdkExploreGroupsResult.isPaginated()) {
                    // The new rows are inserted at the old size and the footer after them is
                    // rebound. With 20 rows held and 20 new, rows 20 to 39 and the footer at 40.
                    notifyItemRangeInserted(
                            listSize > 0 ? listSize : 0,
                            sdkGroups.size());
                    notifyItemChanged(mDataSet.size());  // footer
                } else {
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Applies the same replace-or-append rules as the SearchResult overload.
         */
        public void updateList(ListItemsPaginatedResult sdkExploreGroupsResult) {
            List<User> sdkGroups = sdkExploreGroupsResult.getItems();
            mEndlessRecyclerOnScrollListener.setCanLoadMore(!sdkGroups.isEmpty() && sdkGroups.size() % CHUNK_SIZE == 0);
            if (!sdkExploreGroupsResult.isPaginated() && sdkGroups.isEmpty()) {
                mDataSet.clear();
                notifyDataSetChanged();
            } else {
                int listSize = mDataSet.size();
                if (!sdkExploreGroupsResult.isPaginated()) {
                    mDataSet.clear();
                }
                mDataSet.addAll(sdkGroups);
                if (sdkExploreGroupsResult.isPaginated()) {
                    notifyItemRangeInserted(
                            listSize > 0 ? listSize : 0,
                            sdkGroups.size());
                    notifyItemChanged(mDataSet.size());  // footer
                } else {
                    notifyDataSetChanged();
                }
            }
        }



        public int getCount() {
            return mDataSet.size();
        }

        /**
         * Keeps the given list itself, so clear() and updateList change that same list.
         */
        public GroupAdapter(List<User> myDataset) {
            mDataSet = myDataset;
        }

        private boolean isPositionFooter(int position) {
            return position == mDataSet.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Any position past the last user, which is exactly mDataSet.size(), is the footer.
            return isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            // Stays null only for a view type other than the two that getItemViewType returns.
            ViewHolder holder = null;
            View v;
            switch (viewType) {
                case TYPE_ITEM:
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.user_drawer_item, parent, false);
                    holder = new ViewHolder(v);
                    break;
                case TYPE_FOOTER:
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.footer_list_view, parent, false);
                    holder = new ViewHolder(v);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case TYPE_ITEM:
                    User user = mDataSet.get(position);
                    holder.mNameTextView.setText(user.getDisplayName());
                    // Shows the check mark when this user is in selectedUsers and hides it
                    // otherwise, so a rebind after a toggle shows the new state.
                    holder.mSelectedView.setVisibility(selectedUsers.contains(user) ? View.VISIBLE : View.INVISIBLE);
                    // Picasso loads the picture URL and shows the default avatar until it arrives.
                    // A user without a URL gets the group placeholder image instead.
                    if (user.getPicture() != null && user.getPicture().getUrlString() != null) {
                        Picasso.with(getActivity())
                                .load(user.getPicture().getUrlString())
                                .placeholder(R.drawable.default_user_avatar)
                                .into(holder.mImageView);
                    } else {
                        holder.mImageView.setImageResource(R.drawable.ic_group_placeholder);
                    }
                    // The listener is replaced on each bind. It reads the holder's position at
                    // click time, so a row moved by inserts still toggles the right user.
                    holder.setMyViewHolderClickListener(new MyViewHolderClickListener() {
                        @Override
                        public void onClick(View v) {
                            // NO_POSITION means the holder is no longer tied to a row, such as
                            // during a full data change, so the click is ignored.
                            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            User u = mDataSet.get(holder.getAdapterPosition());
                            if (selectedUsers.contains(u)) {
                                selectedUsers.remove(u);
                            } else {
                                selectedUsers.add(u);
                            }
                            // Rebinds just this row so its check mark follows the new selection.
                            notifyItemChanged(holder.getLayoutPosition());
                        }
                    });
                    break;
                case TYPE_FOOTER:
                    // The footer spinner is shown while another page may load. The footer's whole
                    // view collapses once paging stops.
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
            // The extra item is the footer. For example, 20 users give 21 items, with the footer
            // at position 20.
            return mDataSet.size() + 1;
        }

        /**
         * One holder type serves both layouts. Lookups for ids absent from a layout give null
         * fields, and onBindViewHolder touches only the fields that match the row's type.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView mNameTextView;
            public ImageView mImageView;
            public ImageView mSelectedView;
            ProgressBar mProgressBar;
            View content;
            private MyViewHolderClickListener myViewHolderClickListener;

            public ViewHolder(View view) {
                super(view);
                mNameTextView = (TextView) view.findViewById(R.id.title_group);
                mImageView = (ImageView) view.findViewById(R.id.profile_image);
                mSelectedView = (ImageView) view.findViewById(R.id.iv_check);
                mProgressBar = (ProgressBar) view.findViewById(R.id.pb_pagination);
                content = view;

                // Clicks are taken from the content child when the layout has one and are
                // forwarded to the listener set at bind time.
                View contentView = view.findViewById(R.id.content);
                if (contentView != null) contentView.setOnClickListener(this);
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
     * Row click callback, replaced on each bind, so that a click reaches the holder's current row.
     */
    public interface MyViewHolderClickListener {
        void onClick(View v);
    }
}
