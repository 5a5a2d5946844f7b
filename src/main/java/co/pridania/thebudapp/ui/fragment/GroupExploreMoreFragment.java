/*
 * Shows a horizontal strip of "top" groups, followed by one trailing "more" tile that opens the
 * full explore screen. On start, the fragment registers a search mediator under a fixed name and
 * sends it a request notification. On stop, it removes the mediator by the same name. Of the
 * listener callbacks, only topSectionGroup and updateGroup(SdkGroup) change what is shown: the
 * first replaces the whole list, the second swaps in one changed group. A scroll listener shows a
 * divider along the top edge as a shadow once the first tile is no longer fully visible. Tapping a
 * group tile opens either its call screen or its detail screen.
 */
package co.pridania.thebudapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.SearchGroupListener;
import co.pridania.thebudapp.api.mediators.SearchGroupTopMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.ui.activity.GroupDetailActivity;
import co.pridania.thebudapp.ui.activity.GroupExploreActivity;
import co.pridania.thebudapp.ui.utils.ActivityUtils;

import com.belravan.client.sdk.dataobjects.chat.ContentProgress;
import com.belravan.client.sdk.dataobjects.group.ExploreGroupsResult;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.organization.Organization;
import com.belravan.client.sdk.dataobjects.search.SearchResult;
import com.belravan.client.sdk.dataobjects.user.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GroupExploreMoreFragment extends BaseFragment implements SearchGroupListener {
    private View view;

    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private Organization mOrganization;
    private LinearLayoutManager mLayoutManager;

    private LinearLayout mLinearLayout;

    private SearchGroupTopMediator mSearchMediator;

    /**
     * Remembers whether the shadow is currently shown, so setShowDividers runs only when the state
     * flips and not on every scroll event.
     */
    private ScrollState scrollState = ScrollState.NONE;

    private TextView mEmptyView;

    @Override
    public void updateGroup(SdkGroup group) {
        // mAdapter is created in onViewCreated, so this callback must not arrive before the view
        // exists.
        mAdapter.updateGroup(group);
    }

    enum ScrollState {
        NONE,
        SCROLL
    }

    /**
     * Takes the first organization of the user. With a null user or no organizations,
     * mOrganization keeps its previous value, which is null on a fresh fragment.
     */
    private void initGroup(User currentUser) {
        if (currentUser != null && currentUser.getOrganizations() != null
                && !currentUser.getOrganizations().isEmpty()) {
            mOrganization = currentUser.getOrganizations().get(0);
        }
    }

    public GroupExploreMoreFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setHasOptionsMenu(true);
        // The host activity must be a BaseActivity or this cast throws. The mediator is built once
        // per fragment instance and registered again on each start.
        mSearchMediator = new SearchGroupTopMediator("IGroupTopSearchMediator", (BaseActivity) getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.explore_more_fragment, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_explore_more_group);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.rv_layout);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initGroup(App.preferenceManager.getCurrentUser());
        // Any mediator already registered under this name is removed first, then this fragment's
        // instance is registered before the request notification is sent through it.
        getFacade().removeMediator("IGroupTopSearchMediator");
        getFacade().registerMediator(mSearchMediator);
        mSearchMediator.sendNotification("ExploreFixedRequest");
    }

    @Override
    public void onStop() {
        // Unregisters by the same name used in onStart, so no callbacks reach the fragment while
        // it is stopped.
        getFacade().removeMediator("IGroupTopSearchMediator");
        super.onStop();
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Horizontal, non-reversed layout; the scroll listener below relies on this manager's
        // visible-position queries.
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MyAdapter(new ArrayList<Group>());
        mRecyclerView.setAdapter(mAdapter);
        // This header link opens the same explore screen as the trailing "more" tile.
        view.findViewById(R.id.tv_org_groups).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), GroupExploreActivity.class));
                ActivityUtils.activityAppearFromRight(getActivity());
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Position 0 fully visible means the strip is at its start, so the shadow is
                // hidden. Any other value, including NO_POSITION (-1) when no tile is completely
                // visible, counts as scrolled and shows the shadow.
                if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    if (scrollState != ScrollState.NONE) {
                        showShadow(false);
                        scrollState = ScrollState.NONE;
                    }
                } else {
                    if (scrollState != ScrollState.SCROLL) {
                        showShadow(true);
                        scrollState = ScrollState.SCROLL;
                    }
                }
            }
        });

    }

    /**
     * Uses the LinearLayout's beginning divider as the shadow; the divider drawable itself comes
     * from the layout resource.
     */
    public void showShadow(boolean isShow) {
        if (isShow) {
            mLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);
        } else {
            mLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
    }

    @Override
    public void renderGroup(SearchResult result) {

    }

    @Override
    public void renderGroup(ExploreGroupsResult groups) {

    }

    @Override
    public void updateGroup(GroupId groupId) {

    }

    @Override
    public void topSectionGroup(ExploreGroupsResult groupsResult) {
        // The list returned by getItems becomes the adapter's data set as is, and later
        // single-group updates edit it in place.
        mAdapter.updateList(groupsResult.getItems());

    }

    @Override
    public void onError() {

    }


    /**
     * Serves one tile per group plus one extra "more" tile at the end, so adapter positions
     * 0..size-1 map to mDataSet and position size has no backing element.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<Group> mDataSet;

        public void updateList(List<Group> data) {
            mDataSet = data;
            notifyDataSetChanged();
        }

        //mediator communication methods
        public void updateGroup(SdkGroup sdkGroup) {
            // Finds the first group whose id matches the updated group; only the first match is
            // replaced.
            int pos = -1;
            for (int i = 0; i < mDataSet.size(); i++) {
                Group group = mDataSet.get(i);

                if (group.getGroupId().equals(sdkGroup.getGroup().getGroupId())) {
                    pos = i;
                    break;
                }
            }

            // When no group matches, the list and the views are left untouched. Otherwise, the new
            // Group takes the old one's slot so the order stays stable, and only that tile is
            // rebound.
            if (pos != -1) {
                mDataSet.remove(pos);
                mDataSet.add(pos, sdkGroup.getGroup());
                notifyItemChanged(pos);
            }
        }

        /**
         * View types: a group tile, or the trailing "more" tile.
         */
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_MORE = 1;


        @Override
        public int getItemViewType(int position) {
            // With 3 groups, positions 0 to 2 give TYPE_ITEM and position 3 (== size) gives
            // TYPE_MORE. An empty list yields only the "more" tile at position 0.
            if (isPositionLast(position))
                return TYPE_MORE;

            return TYPE_ITEM;
        }

        private boolean isPositionLast(int position) {
            return position == mDataSet.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView mImageView, moreImageView;
            public TextView mNameTextView;
            public TextView mDescriptionTextView;

            private MyViewHolderClickListener myViewHolderClickListener;

            public ViewHolder(View v) {
                super(v);
                mNameTextView = (TextView) v.findViewById(R.id.title_group);
                mDescriptionTextView = (TextView) v.findViewById(R.id.tags_group);
                mImageView = (ImageView) v.findViewById(R.id.profile_image);
                moreImageView = (ImageView) v.findViewById(R.id.iv_more);

                // The "more" layout has an iv_more image that takes the tap. For a layout without
                // it, the whole card_view is the tap target, so card_view must exist there.
                if (moreImageView != null)
                    moreImageView.setOnClickListener(this);
                else
                    v.findViewById(R.id.card_view).setOnClickListener(this);
            }

            public void setMyViewHolderClickListener(MyViewHolderClickListener viewHolderClickListener) {
                this.myViewHolderClickListener = viewHolderClickListener;
            }

            @Override
            public void onClick(View view) {
                // Forwards to whatever listener the last bind set, so a recycled holder acts on
                // its current position rather than an earlier one. Taps before any bind do
                // nothing.
                if (myViewHolderClickListener != null)
                    myViewHolderClickListener.onClick(view);
            }

        }

        /**
         * Keeps the given list itself as the data set; updateList later replaces the reference.
         */
        public MyAdapter(ArrayList<Group> myDataset) {
            mDataSet = myDataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v;
            MyAdapter.ViewHolder holder = null;
            // getItemViewType only returns the two handled types, so holder is set in every
            // reachable case.
            switch (viewType) {
                case TYPE_ITEM:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.explorer_group_more_item, parent, false);
                    holder = new MyAdapter.ViewHolder(v);
                    break;

                case TYPE_MORE:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_explore_item, parent, false);
                    holder = new MyAdapter.ViewHolder(v);
                    break;
            }

            return holder;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {
            // - get element from your dataset at this position
            switch (getItemViewType(position)) {
                case TYPE_ITEM:
                    // - replace the contents of the view with that element
                    Group group = mDataSet.get(position);
                    holder.mNameTextView.setText(group.getName());
                    holder.mDescriptionTextView.setText(group.getGroupDescription());
                    if (group.getPicture() != null && group.getPicture().getUrlString() != null) {
                        Picasso.with(getActivity())
                                .load(group.getPicture().getUrlString())
                                .placeholder(R.drawable.ic_group_placeholder)
                                .into(holder.mImageView);
                    } else {
                        holder.mImageView.setImageResource(R.drawable.ic_group_placeholder);
                    }

                    // A fresh listener is set on every bind because holders are recycled between
                    // positions and types.
                    holder.setMyViewHolderClickListener(new MyViewHolderClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The position is re-read at tap time, since the bound position can be
                            // stale after list changes. NO_POSITION means the holder is no longer
                            // in the adapter, so the tap is dropped.
                            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            Group group = mDataSet.get(holder.getAdapterPosition());
                            Intent intent;
                            // Groups where the user is a public member open straight into the call
                            // screen; all others open the detail screen. Both receive the Group as
                            // the "GROUP" parcelable extra.
                            if (group.isPublicMember()) {
                                intent = new Intent(getActivity(), GroupCallActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("GROUP", group);
                                intent.putExtras(bundle);
                            } else {
                                intent = new Intent(getActivity(), GroupDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("GROUP", group);
                                intent.putExtras(bundle);
                            }
                            startActivity(intent);
                            ActivityUtils.activityAppearFromRight(getActivity());
                        }
                    });
                    break;
                case TYPE_MORE:
                    holder.setMyViewHolderClickListener(new MyViewHolderClickListener() {
                        @Override
                        public void onClick(View view) {

                            getActivity().startActivity(new Intent(getActivity(), GroupExploreActivity.class));
                            ActivityUtils.activityAppearFromRight(getActivity());
                        }
                    });
                    break;
                default:
                    break;
            }
        }


        // Return the size of your dataset plus the trailing "more" item (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // One more than the group count, for the trailing "more" tile; for example, 5 groups
            // give 6 items.
            return mDataSet.size() + 1;
        }


    }

    public interface MyViewHolderClickListener {
        void onClick(View view);
    }
}
