/*
 * Lists the public groups of the current user's first organization, either by paging through
 * explore results or by a search term, and lets the user join or ask to join them. onStart
 * registers the search and join mediators and sends an explore or search request. Results come
 * back through the renderGroup overloads, which hand each page to GroupAdapter.updateList to
 * append or replace rows and to decide whether the endless scroll listener may load more. Reaching
 * the end of the list sends the next explore offset or the next search page. When the first
 * explore page is empty, three default public groups are prepared, and the FAB hands them to the
 * SDK proxy before opening GroupsActivity.
 */
package co.pridania.thebudapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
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

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.JoinGroupListener;
import co.pridania.thebudapp.api.interfaces.SearchGroupListener;
import co.pridania.thebudapp.api.mediators.ui.JoinGroupMediator;
import co.pridania.thebudapp.api.mediators.ui.SearchMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.activity.GroupsActivity;
import co.pridania.thebudapp.ui.component.EndlessRecyclerOnScrollListener;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.chat.ContentProgress;
import com.belravan.client.sdk.dataobjects.group.ExploreGroupsResult;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupSettingsTemplate;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.organization.Organization;
import com.belravan.client.sdk.dataobjects.search.SearchResult;
import com.belravan.client.sdk.dataobjects.user.UpdateUserPicture;
import com.belravan.client.sdk.dataobjects.user.User;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the listener given to SearchMediator and JoinGroupMediator, so search, explore and join
 * results arrive through the callbacks below.
 */
public class GroupExplorerFragment extends BaseFragment implements SearchGroupListener, JoinGroupListener {
    public static final String TAG = GroupExplorerFragment.class.getSimpleName();
    private static final int CHUNCK_SIZE = 15;

    /**
     * Set to SEARCHING when searchText sends a new search, and to SHOWING whenever either
     * renderGroup overload renders a result.
     */
    private SearchStatus mSearchStatus = SearchStatus.NONE;
    private RecyclerView mRecyclerView;
    /**
     * Groups joined while this fragment lives, filled by joinGroup. Binding uses it to show the
     * selected check, and clicks use it to skip a second join request. Lookups rely on Group's
     * equals and hashCode.
     */
    private Set<Group> mJoinedGroups;
    private FloatingActionButton mFab;
    private TextView mDescription;
    private View mEmptyView;
    private SearchMediator mSearchMediator;
    private GroupAdapter mAdapter;
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Null or empty means explore mode and non-empty means search mode; onStart and onLoadMore
     * pick their request from it.
     */
    private String mSearchTerm;
    private JoinGroupMediator mJoinGroupMediator;
    private IConfigurationsProxy configurationsProxy;
    /**
     * The first organization of the current user, set in onCreate. Its identifier scopes public
     * searches and is stamped on the default groups.
     */
    private Organization mOrganization;
    /**
     * Becomes true once the first explore page comes back empty with no rows held, and makes the
     * FAB create the prepared default groups.
     */
    private boolean isEmptyOrg;
    /**
     * The host activity when it implements OnGroupExplorerListener, else null, in which case title
     * changes are skipped.
     */
    private OnGroupExplorerListener mOnGroupExplorerListener;

    /**
     * True only after searchText has sent a new non-empty search, and reset to false by its other
     * branches.
     */
    private boolean mSearchQueryChanged;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A host that does not implement the interface leaves the listener null.
        if (getActivity() instanceof OnGroupExplorerListener) {
            mOnGroupExplorerListener = ((OnGroupExplorerListener) getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mJoinedGroups = new HashSet<>();
        // Supplies the search and explore page sizes that GroupAdapter.updateList uses to decide
        // whether more pages may exist.
        configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
        // Requires the current user to have at least one organization, since get(0) throws on an
        // empty list.
        mOrganization = App.preferenceManager.getCurrentUser().getOrganizations().get(0);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_explorer_fragment, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mEmptyView = view.findViewById(R.id.empty_view);
        mDescription = (TextView) view.findViewById(R.id.tv_empty_description);
        mFab = (FloatingActionButton) view.findViewById(R.id.group_explorer_fab);
        // The mediator name must match the one removed in onStop, because removal goes by name.
        mSearchMediator = new SearchMediator("ISearchMediator_EXPLORE", (BaseActivity) getActivity(), this);


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on each start and removed by name in onStop, so the pair stays balanced
        // across stop and restart.
        getFacade().registerMediator(mSearchMediator);
        // A non-empty term kept from before the stop restarts that search. Otherwise exploring
        // starts again at offset 0.
        if (!TextUtils.isEmpty(mSearchTerm) && mOrganization != null) {
            mSearchMediator.sendNotification("SearchPublicGroupStartRequest", mSearchTerm,
                    mOrganization.getIdentifier());
        } else {
            mSearchMediator.sendNotification("ExploreRequest", 0);
        }
        // Built in onViewCreated, which runs before onStart, so the mediator exists by the time it
        // is registered here.
        getFacade().registerMediator(mJoinGroupMediator);


    }

    @Override
    public void onStop() {
        // Cancels any public search in flight before both mediators are removed, using the same
        // names they were built with.
        mSearchMediator.sendNotification("Search_PUBLIC_CANCEL");
        getFacade().removeMediator("ISearchMediator_EXPLORE");
        getFacade().removeMediator("IJoinMediator");
        super.onStop();
    }

    @Override
    public void renderGroup(SdkGroup groups) {

    }

    @Override
    public void topSectionGroup(ExploreGroupsResult groupsResult) {

    }

    @Override
    public void updateGroup(SdkGroup groups) {

    }

    @Override
    public void updateGroupForce(SdkGroup groups) {

    }

    @Override
    public void joinGroup(SdkGroup groups) {
        // Records the join first, so that the row rebound by equality sees the group in
        // mJoinedGroups and shows the selected check.
        mJoinedGroups.add(groups.getGroup());
        mAdapter.updateGroup(groups.getGroup());
    }

    @Override
    public void onContentProgress(ContentProgress contentProgress) {

    }

    @Override
    public void onSendSucceeded() {

    }

    @Override
    public void onSendError() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void error() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The name must match the "IJoinMediator" removal in onStop.
        mJoinGroupMediator = new JoinGroupMediator("IJoinMediator", (BaseActivity) getActivity(),
                this);


        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Starts with no rows, yet getItemCount is already 1 because of the footer row.
        mAdapter = new GroupAdapter(new ArrayList<Group>());
        mRecyclerView.setAdapter(mAdapter);


        // In explore mode the offset is the number of rows already held. For example, 30 rows
        // shown sends ExploreRequest with 30. In search mode the mediator is asked for the next
        // page of the same term. The currentPage argument is only unused context here.
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                Log.d(TAG, "listPublicGroups(false, page)" + "page = " + mAdapter
                        .getCount());
                if (TextUtils.isEmpty(mSearchTerm)) {
                    getFacade().sendNotification("ExploreRequest", mAdapter.getCount());
                } else {
                    mSearchMediator.sendNotification("SearchPublicGroupNextRequest",
                            mSearchTerm, mOrganization.getIdentifier());
                }

            }
        };

        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
        // Touching the list hides the soft keyboard. It returns false, so the touch still reaches
        // scrolling and row clicks.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        // For an empty organization the default groups are created first. The preference is then
        // cleared so the explorer is not asked for again, GroupsActivity opens, and the host
        // finishes so Back does not return here.
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmptyOrg) {
                    createGroups();
                }
                App.preferenceManager.setShouldExplorerGroupBeShown(false);

                startActivity(new Intent(getActivity(), GroupsActivity.class));
                getActivity().finish();
            }
        });


        // Stays disabled until a first result is rendered; both renderGroup overloads enable it.
        mFab.setEnabled(false);

    }

    /**
     * Compares the new filter with the current term. Null with null, or an equal term, sends
     * nothing. A non-empty new term starts a fresh search. Anything else clears the rows and
     * restarts exploring at offset 0. For example, with term "chess", searchText("chess") sends
     * nothing, while searchText("") or searchText(null) stores the new value, empties the list and
     * sends ExploreRequest with 0.
     */
    public void searchText(String newFilter) {
        if (mSearchTerm == null && newFilter == null) {
            updateSearchStatus(SearchStatus.NONE);
            mSearchQueryChanged = false;
            return;
        } else if (mSearchTerm != null && mSearchTerm.equals(newFilter)) {
            updateSearchStatus(SearchStatus.NONE);
            mSearchQueryChanged = false;
            return;
        } else if (newFilter != null && !newFilter.isEmpty()) {

            mSearchTerm = newFilter;
            mSearchMediator.sendNotification("SearchPublicGroupStartRequest", mSearchTerm,
                    mOrganization.getIdentifier());
            updateSearchStatus(SearchStatus.SEARCHING);
            mSearchQueryChanged = true;
        } else {
            mSearchTerm = newFilter;
            updateSearchStatus(SearchStatus.NONE);
            mAdapter.clear();
            mSearchQueryChanged = false;
            mSearchMediator.sendNotification("ExploreRequest", 0);
        }

    }


    /**
     * Stores the status; it is called from searchText and from both renderGroup overloads.
     */
    private void updateSearchStatus(SearchStatus searchStatus) {
        mSearchStatus = searchStatus;

        switch (mSearchStatus) {

        }
    }


    /**
     * NONE when idle or back to exploring, SEARCHING after a search request, and SHOWING after any
     * result is rendered.
     */
    private enum SearchStatus {
        NONE,
        SEARCHING,
        SHOWING
    }

    /**
     * Unlike the explore overload, an empty search result never takes the empty-organization path
     * or changes the title; it only lets the adapter decide between appending and replacing.
     */
    @Override
    public void renderGroup(SearchResult searchResult) {

        Log.d(TAG, "SearchResult size = " + searchResult.getItems().size() + " searchResult.isPaginated() = " +
                searchResult.isPaginated());
        List<Group> groups = searchResult.getItems();
        mAdapter.updateList(searchResult);
        updateSearchStatus(SearchStatus.SHOWING);

        // An empty search result with no rows kept hides the whole list, footer included.
        if (groups.isEmpty() && mAdapter.getCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mFab.setEnabled(true);
    }

    /**
     * The empty check runs before updateList, so getCount is the number of rows held before this
     * page. A first page of zero groups with zero rows takes the empty-organization path. Any
     * other page resets the title to the add-organization text.
     */
    @Override
    public void renderGroup(ExploreGroupsResult exploreGroupsResult) {

        Log.d(TAG, "SdkExploreGroupsResult size = " + exploreGroupsResult.getItems().size() + " sdkExploreGroupsResult" +
                ".isPaginated() = " + exploreGroupsResult.isPaginated());
        List<Group> sdkGroups = exploreGroupsResult.getItems();
        if ((sdkGroups == null || sdkGroups.isEmpty()) && mAdapter.getCount() == 0) {
            handleEmptyOrganization();
        } else {
            if (mOnGroupExplorerListener != null) {
                mOnGroupExplorerListener.onChangeTitle(getString(R.string.add_some_organization));
            }
        }


        mAdapter.updateList(exploreGroupsResult);
        updateSearchStatus(SearchStatus.SHOWING);

        if (sdkGroups.isEmpty() && mAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        mFab.setEnabled(true);

    }

    /**
     * Flags the organization as empty, shows the empty description and title, and prepares three
     * default groups in memory. They reach the SDK proxy only when the FAB is tapped.
     */
    private void handleEmptyOrganization() {
        isEmptyOrg = true;
        initTitle();

        createDefaultGroups();
    }

    /**
     * Called for a group whose join request went out; the adapter marks the matching row pending
     * and rebinds it.
     */
    @Override
    public void updateGroup(GroupId groupId) {
        mAdapter.updateGroup(groupId);
    }


    /**
     * Shows one row per group in mDataSet plus a footer at position mDataSet.size(). The footer
     * shows a progress bar while the scroll listener may load more.
     */
    public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {
        private List<Group> mDataSet;
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_FOOTER = 1;

        /**
         * Rebinds only the first row equal to the given group, without changing it; nothing
         * happens if no row matches.
         */
        public void updateGroup(Group group) {
            for (int i = 0; i < mDataSet.size(); i++) {
                Group g = mDataSet.get(i);

                if (g.equals(group)) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        /**
         * Finds the first row with the same group id, marks it pending and rebinds it, so binding
         * then shows the selected ask icon and the request-sent text. When no row matches, pos
         * stays -1 and nothing changes.
         */
        public void updateGroup(GroupId groupId) {
            int pos = -1;
            Group g = null;
            for (int i = 0; i < mDataSet.size(); i++) {
                Group group = mDataSet.get(i);
                if (group.getGroupId().equals(groupId)) {
                    g = group;
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                g.setPending(true);
                notifyItemChanged(pos);
            }
        }

        /**
         * A non-paginated result is treated as a first page and replaces the rows, while a
         * paginated one is appended. invalidateTotal is called on the scroll listener whenever the
         * rows are replaced.
         */
        public void updateList(SearchResult searchResult) {
            List<Group> sdkGroups = searchResult.getItems();
            // More pages are assumed only when this page is non-empty and its size is an exact
            // multiple of the configured search page size. With a page size of 15, a page of 15
            // keeps loading on, while a page of 7 or 0 marks the end.
            mEndlessRecyclerOnScrollListener.setCanLoadMore(!sdkGroups.isEmpty() && sdkGroups.size() %
                    configurationsProxy.getGroupSearchPageSize() == 0);

            // An empty first page clears everything. Since can-load-more was just set false, the
            // rebound footer hides as well.
            if (!searchResult.isPaginated() && sdkGroups.isEmpty()) {
                mEndlessRecyclerOnScrollListener.invalidateTotal();
                mDataSet.clear();
                notifyDataSetChanged();
            } else {
                // Captured before any clearing, because the paginated branch needs the old size as
                // the insert position.
                int size = mDataSet.size();

                // A first page with items drops the old rows and then takes a full refresh instead
                // of a ranged insert.
                if (!searchResult.isPaginated()) {
                    mEndlessRecyclerOnScrollListener.invalidateTotal();
                    mDataSet.clear();
                }
                mDataSet.addAll(sdkGroups);

                if (searchResult.isPaginated()) {
                    // Paginated pages are appended, so the new rows are inserted at the old size
                    // and the footer after them is rebound. For example, 15 rows already shown and
                    // 15 more arriving inserts positions 15 to 29, and 30 is the footer.
                    notifyItemRangeInserted(size, sdkGroups.size());
                    notifyItemChanged(mDataSet.size());
                } else {
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Mirrors the search version, except that the page size comes from
         * getExploreGroupsPageSize. For example, with a page size of 20, a page of 20 keeps
         * loading and a page of 12 ends it.
         */
        public void updateList(ExploreGroupsResult exploreGroupsResult) {
            List<Group> sdkGroups = exploreGroupsResult.getItems();
            mEndlessRecyclerOnScrollListener.setCanLoadMore(!sdkGroups.isEmpty() && sdkGroups.size() %
                    configurationsProxy.getExploreGroupsPageSize() == 0);

            if (!exploreGroupsResult.isPaginated() && sdkGroups.isEmpty()) {
                mEndlessRecyclerOnScrollListener.invalidateTotal();
                mDataSet.clear();
                notifyDataSetChanged();
            } else {
                int size = mDataSet.size();

                if (!exploreGroupsResult.isPaginated()) {
                    mEndlessRecyclerOnScrollListener.invalidateTotal();
                    mDataSet.clear();
                }
                mDataSet.addAll(sdkGroups);

                if (exploreGroupsResult.isPaginated()) {
                    notifyItemRangeInserted(size, sdkGroups.size());
                    notifyItemChanged(mDataSet.size());
                } else {
                    notifyDataSetChanged();
                }
            }


        }

        /**
         * Drops every row; the footer stays, and the can-load-more flag is left as it was.
         */
        public void clear() {
            mDataSet.clear();
            notifyDataSetChanged();
        }

        /**
         * Keeps the passed list itself as the backing store, so the caller's list and the adapter
         * change together.
         */
        public GroupAdapter(List<Group> myDataset) {
            mDataSet = myDataset;
        }

        // Holds the views of a group row or of the pagination footer
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView mNameTextView;
            public TextView mSpotsTextView;
            public TextView mDescriptionTextView;
            public ImageView mCheckGroup;
            public ImageView mImageAsk;
            public CircleImageView mImageView;
            ProgressBar mProgressBar;
            View content;
            /**
             * Replaced on every bind, so a recycled holder's clicks always act on the group
             * currently bound to it.
             */
            private MyViewHolderClickListener myViewHolderClickListener;


            /**
             * Fields whose ids are missing from the inflated layout stay null, since findViewById
             * returns null for them. The click listener is attached only when the layout has a
             * card_view.
             */
            public ViewHolder(View view) {
                super(view);
                mNameTextView = (TextView) view.findViewById(R.id.title_group);
                mSpotsTextView = (TextView) view.findViewById(R.id.spots_number_group);
                mDescriptionTextView = (TextView) view.findViewById(R.id.tags_group);
                mCheckGroup = (ImageView) view.findViewById(R.id.iv_add_group);
                mImageAsk = (ImageView) view.findViewById(R.id.iv_ask_to_join);
                mImageView = (CircleImageView) view.findViewById(R.id.profile_image);
                mProgressBar = (ProgressBar) view.findViewById(R.id.pb_pagination);
                content = view;
                View card = view.findViewById(R.id.card_view);
                if (card != null) {
                    card.setOnClickListener(this);
                }


            }



            public void setMyViewHolderClickListener(MyViewHolderClickListener myViewHolderClickListener) {
                this.myViewHolderClickListener = myViewHolderClickListener;
            }

            /**
             * Forwards the click only once onBindViewHolder has set a listener.
             */
            @Override
            public void onClick(View v) {
                if (myViewHolderClickListener != null) {
                    myViewHolderClickListener.onClick(v);
                }
            }
        }




        /**
         * The footer sits one past the last group row.
         */
        private boolean isPositionFooter(int position) {
            return position == mDataSet.size();
        }

        /**
         * Counts group rows only, without the footer. It serves as the explore offset and in the
         * empty checks.
         */
        public int getCount() {
            return mDataSet.size();
        }


        @Override
        public int getItemViewType(int position) {
            return isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            // getItemViewType only yields TYPE_ITEM or TYPE_FOOTER, so one of the two cases always
            // sets the holder.
            ViewHolder holder = null;
            switch (viewType) {
                case TYPE_ITEM:
                    // create a new view
                    View v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.group_first_explorer_item, parent, false);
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

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case TYPE_ITEM:
                    // Group rows occupy positions 0 to size-1, so this index is always in range
                    // here.
                    final Group group = mDataSet.get(position);

                    holder.mNameTextView.setText(group.getName());
                    if (group.getGroupDescription() != null) {
                        holder.mDescriptionTextView.setVisibility(View.VISIBLE);
                        holder.mDescriptionTextView.setText(group.getGroupDescription());
                    } else {
                        holder.mDescriptionTextView.setVisibility(View.GONE);

                    }

                    // A null or zero spot count makes the group not joinable and shows the
                    // no-spots text in red. For example, 3 gives "3 spots left" in gray. The spot
                    // text and color are set on every bind, so recycled rows never keep stale
                    // values.
                    boolean isCanJoin = false;
                    if (group.getSpotsLeft() != null && group.getSpotsLeft() != 0) {
                        isCanJoin = true;
                        holder.mSpotsTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text));

                        holder.mSpotsTextView.setText(group.getSpotsLeft().toString() + " spots left");
                    } else {
                        isCanJoin = false;
                        holder.mSpotsTextView.setText(R.string.no_spots_left);
                        holder.mSpotsTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_v3));

                    }

                    final boolean isCan = isCanJoin;
                    // The branches are checked in order: joined or already a member, then
                    // ask-to-join not yet pending, then pending, banned or rejected, and else an
                    // open group. For example, a pending ask-to-join group fails the second test
                    // and reaches the third, which replaces the spots text with request-sent.
                    if (mJoinedGroups.contains(group) || group.isPublicMember()) {
                        holder.mImageAsk.setVisibility(View.GONE);
                        holder.mCheckGroup.setVisibility(View.VISIBLE);
                        holder.mCheckGroup.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable
                                .ic_public_select));
                    } else if (group.getPublicType() == Group.GroupPublicType.ASK_TO_JOIN && !group.isPending()) {
                        holder.mCheckGroup.setVisibility(View.GONE);
                        holder.mImageAsk.setVisibility(View.VISIBLE);
                        holder.mImageAsk.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable
                                .public_ask_unselected));
                    } else if (group.isPending() || group.isBanned() || group.isRejected()) {
                        holder.mCheckGroup.setVisibility(View.GONE);
                        holder.mImageAsk.setVisibility(View.VISIBLE);
                        holder.mImageAsk.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable
                                .public_ask_selected));
                        holder.mSpotsTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text));

                        holder.mSpotsTextView.setText(R.string.request_sent);
                        holder.mSpotsTextView.setVisibility(View.VISIBLE);

                    } else {
                        holder.mCheckGroup.setVisibility(View.VISIBLE);
                        holder.mImageAsk.setVisibility(View.GONE);
                        holder.mCheckGroup.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable
                                .ic_public_unselected));
                    }

                    // Without a picture URL the placeholder is set directly, so a recycled holder
                    // does not keep the previous group's image.
                    if (group.getPicture() != null && group.getPicture().getUrlString() != null) {
                        Picasso.with(getActivity()).load(group.getPicture().getUrlString()).placeholder(R.drawable
                                .ic_group_placeholder).into(holder.mImageView);
                    } else {
                        holder.mImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable
                                .ic_group_placeholder));
                    }

                    // An ask-to-join group that is not pending sends AskToJoin through the search
                    // mediator. Otherwise a join request goes out only when spots were left at
                    // bind time and the group is not in mJoinedGroups.
                    holder.setMyViewHolderClickListener(new MyViewHolderClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (group.getPublicType() == Group.GroupPublicType.ASK_TO_JOIN && !group.isPending()) {
                                mSearchMediator.sendNotification("AskToJoin", group.getGroupId());
                            } else if (isCan && !mJoinedGroups.contains(group)) {

                                mJoinGroupMediator.sendNotification("JoinRequest",
                                        group.getGroupId());
                            }
                        }
                    });

                    break;
                case TYPE_FOOTER:
                    // The whole footer collapses once no more pages are expected, so no empty
                    // progress row stays at the end.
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

        // Size of the dataset plus the footer row (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mDataSet.size() + 1;
        }
    }

    /**
     * A per-bind click callback that ViewHolder forwards card clicks to.
     */
    public interface MyViewHolderClickListener {
        void onClick(View v);
    }

    /**
     * Runs only when both the host listener and the organization exist; otherwise the empty view
     * and description stay as they were. The description and title are built from string resources
     * followed by the organization name.
     */
    private void initTitle() {
        if (mOnGroupExplorerListener != null && mOrganization != null) {
            mEmptyView.setVisibility(View.VISIBLE);
            mDescription.setVisibility(View.VISIBLE);
            String text1 = getString(R.string.first_description) + mOrganization.getName() + " on friends!";
            mDescription.setText(text1);
            String text2 = getString(R.string.first_one) + mOrganization.getName() + " on Bud!";
            mOnGroupExplorerListener.onChangeTitle(text2);
        }
    }


    /**
     * The default groups made by createDefaultGroups and read by createGroups. It stays null until
     * an empty organization is detected.
     */
    private List<Group> sdkGroups;

    /**
     * Builds three groups from name and description resources. Each group's picture is an asset
     * image copied to external storage, and the saved file's path becomes that group's picture
     * source.
     */
    private void createDefaultGroups() {
        sdkGroups = new ArrayList<>(3);
        sdkGroups.add(initSdk(getString(R.string.group_one_name), getString(R.string.group_one_description),
                createDirectoryAndSaveFile(getBitmapFromAsset("group1.png"), "group1.png")));
        sdkGroups.add(initSdk(getString(R.string.group_two_name), getString(R.string.group_two_description),
                createDirectoryAndSaveFile(getBitmapFromAsset("groups/group3.png"), "group3.png")));
        sdkGroups.add(initSdk(getString(R.string.group_three_name), getString(R.string.group_three_description),
                createDirectoryAndSaveFile(getBitmapFromAsset("groups/group2.png"), "group2.png")));
    }


    /**
     * Writes the bitmap as a PNG into a "Default" directory under external storage, deleting any
     * file of the same name first. mkdirs on the nested child also creates "Default" itself, so
     * the file can be opened. The returned path stays empty when writing throws.
     */
    private String createDirectoryAndSaveFile(Bitmap imageToSave, String fileName) {
        String dir = "Default";
        File direct = new File(Environment.getExternalStorageDirectory() + "/" + dir);

        if (!direct.exists()) {
            File wallpaperDirectory = new File(direct, dir);
            wallpaperDirectory.mkdirs();
        }

        File file = new File(direct, fileName);
        if (file.exists()) {
            file.delete();
        }
        String path = "";
        try {
            FileOutputStream out = new FileOutputStream(file);
            imageToSave.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            path = file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }


    /**
     * Decodes an image from the app's assets by its path relative to the assets root, such as
     * "groups/group2.png"; an open failure is only logged.
     */
    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = getActivity().getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(strName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        return bitmap;
    }

    /**
     * Does nothing unless default groups were prepared and a "SdkProxy" proxy is found. Each
     * group's invite emails come from its users, which initSdk sets to only the current user.
     * Lists.transform maps them lazily through User.GET_EMAIL.
     */
    public void createGroups() {
        if (sdkGroups != null && !sdkGroups.isEmpty()) {
            ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
            if (sdkProxy != null) {
                for (Group group : sdkGroups) {
                    List<String> emails = Lists.transform(group.getUsers(), User.GET_EMAIL);
                    sdkProxy.createGroup(group, emails);
                }
            }
        }
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Builds a public group with the current user as its only member and creator, allowing members
     * to invite others. The picture points at the saved file and is cropped from the top-left
     * corner. Each settings template's default goes to the user map when its type is
     * GROUP_USER_SETTINGS and to the group-wide map otherwise. The organization id is set only
     * when an organization is known.
     */
    private Group initSdk(String name, String description, String url) {
        Group group = new Group();
        List<User> users = new ArrayList<>();
        users.add(App.preferenceManager.getCurrentUser());
        group.setUsers(users);
        group.setCreatorId(App.preferenceManager.getCurrentUser().getUserId());
        group.setName(name);
        group.setGroupDescription(description);

        UpdateUserPicture updateUserPicture = new UpdateUserPicture(url);
        updateUserPicture.setPictureCropEdgeLength(144);
        updateUserPicture.setPictureCropTopLeftPoint(new PointF(0, 0));
        group.setPicture(updateUserPicture);
        Map<Group.SettingsType, Map<String, Object>> groupSettings = new HashMap<>();
        List<GroupSettingsTemplate> groupSettingsTemplateList = getConfigurationsProxy().getGroupSettingsTemplates();
        Map<String, Object> entryMapGroup = new HashMap<>();
        Map<String, Object> entryMapUser = new HashMap<>();
        for (GroupSettingsTemplate curTemplate : groupSettingsTemplateList) {
            if (curTemplate.getSettingType().equals(Group.SettingsType.GROUP_USER_SETTINGS)) {
                entryMapUser.put(curTemplate.getSettingKey(), curTemplate.getDefaultValue());
            } else {
                entryMapGroup.put(curTemplate.getSettingKey(), curTemplate.getDefaultValue());
            }
        }
        groupSettings.put(Group.SettingsType.GROUP_USER_SETTINGS, entryMapUser);
        groupSettings.put(Group.SettingsType.GROUP_WIDE_SETTINGS, entryMapGroup);
        group.setSettings(groupSettings);
        group.setIsPublic(true);
        group.setAllowMembersToInviteNewUsers(true);
        if (mOrganization != null) {
            group.setOrganizationId(mOrganization.getIdentifier());
        }
        return group;
    }

    /**
     * Lets the host activity show the title text that this fragment picks for the explore state.
     */
    public interface OnGroupExplorerListener {
        void onChangeTitle(String title);
    }
}
