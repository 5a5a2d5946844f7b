package co.pridania.thebudapp.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.core.CoreGroupsMediator;
import co.pridania.thebudapp.api.mediators.ui.GroupsListMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.ui.component.EndlessRecyclerOnScrollListener;
import co.pridania.thebudapp.ui.component.SimpleDividerItemDecoration;
import co.pridania.thebudapp.ui.utils.ActivityUtils;
import co.pridania.thebudapp.util.ImageUtils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.GroupMissedMessagesMetadata;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SdkGroupUpdate;
import com.belravan.client.sdk.dataobjects.group.SdkGroupsUpdate;
import com.belravan.client.sdk.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Shows the user's groups as a paged list, filled from the local dump and from mediator callbacks.
 * One extra footer row follows the groups.
 */
public class GroupsFragment extends BaseFragment {

    /**
     * Page size. A result whose size is a nonzero multiple of this (15, 30, ...) is taken to mean
     * another page may follow.
     */
    static final int CHUNK_SIZE = 15;
    public static final int MANAGE_GROUP = 1125;
    private GroupsListMediator mMediator;
    private Logger logger = new Logger(this);
    private RecyclerView mRecyclerView;
    private TextView emptyView;
    private GroupAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_fragment_v3, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.lv_group_list);
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreGroup();
            }
        };
        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Copied into a new list because the adapter clears and mutates its list in place.
        mAdapter = new GroupAdapter(new ArrayList<>(App.preferenceManager
                .getGroupsList()));
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(
                getActivity(), true));
        mRecyclerView.setAdapter(mAdapter);
        // With no animator, the frequent insert, remove and change notifications apply without
        // animation.
        mRecyclerView.setItemAnimator(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Built once per fragment instance and reused. Each onStart subscribe is paired with the
        // unsubscribe in onStop.
        if (mMediator == null) {
            mMediator = new UiGroupsListMediator();
        }
        mMediator.subscribeToCallbacks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dump is passed to the mediator registered under "GroupsListMediator", the same name
        // UiGroupsListMediator is constructed with.
        getSdkProxy().sdkGroupsLocalDump(new ISdkProxy.onSdkGroupsDumpReceivedListener() {
            @Override
            public void onGroupsDumpReceived(SdkGroupsUpdate sdkGroupsUpdate) {
                getCoreGroupsMediator().onLocalDump(sdkGroupsUpdate);
            }
        });
    }

    @Override
    public void onStop() {
        mMediator.unsubscribeFromCallbacks();
        super.onStop();
    }

    private void loadMoreGroup() {
        // The current row count, excluding the footer, is sent as the offset for the next page.
        logger.d("GROUPS_NEXT_LIST_REQUEST_NOTIFICATION count " + mAdapter.getDataCount());
        getFacade().sendNotification("GroupNextListRequest",
                Integer.valueOf(mAdapter.getDataCount()));
    }

    private void localRefreshAdapter(List<SdkGroup> sdkGroups) {
        mAdapter.updateList(sdkGroups);
    }

    private void setLastGroupOnLine(TextView tvFreqValue, Group group) {
        // With no event yet, the creation date is used instead, so getCreatedAt must not be null.
        DateTime tmpDate = group.getLastEventDate();
        if (tmpDate == null) {
            DateTime dateTime = group.getCreatedAt();
            setTimeText(tvFreqValue, dateTime.getMillis(), System.currentTimeMillis());
        } else {
            setTimeText(tvFreqValue, tmpDate.getMillis(), System.currentTimeMillis());
        }
    }

    private CoreGroupsMediator getCoreGroupsMediator() {
        return (CoreGroupsMediator) getFacade().retrieveMediator(
                "GroupsListMediator");
    }

    private void setTimeText(TextView tvTimeAgo, long lastEventTime,
                             long currentTimeStamp) {
        // Gaps under 10 seconds show "now". Otherwise a relative span is used: a 90 second gap
        // gives "1 minute ago".
        if (currentTimeStamp - lastEventTime < 10000) {
            tvTimeAgo.setText(R.string.now);
        } else {
            tvTimeAgo.setText(DateUtils.getRelativeTimeSpanString(lastEventTime,
                    currentTimeStamp, 10).toString());
        }
    }

    public interface MyViewHolderClickListener {
        void onClick(View view);
    }

    /**
     * Rows 0..size-1 are groups and row size is the footer, so the footer exists even when there
     * are no groups.
     */
    public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

        private List<SdkGroup> mDataSet;
        private static final int TYPE_FOOTER = 1;
        private static final int TYPE_ITEM = 0;
        private boolean isLoadFail;

        public void setLoadFail(boolean loadFail) {
            logger.d("setLoadFail loadFail = " + loadFail);
            isLoadFail = loadFail;
            // The footer sits at index getDataCount(), so only that row is rebound.
            notifyItemChanged(getDataCount());
        }

        /**
         * Replaces the rows with a full list, such as the local dump. An empty list only shows the
         * empty view and keeps the current rows.
         */
        public void updateList(List<SdkGroup> sdkGroups) {
            setLoadFail(false);
            logger.d("updateList  size = " + sdkGroups.size());
            mEndlessRecyclerOnScrollListener.invalidateTotal();
            // For example, 30 groups gives true, while 31 or 0 gives false.
            boolean caLoadMore = !sdkGroups.isEmpty() && sdkGroups.size() % CHUNK_SIZE == 0;
            logger.d("caLoadMore " + caLoadMore);
            mEndlessRecyclerOnScrollListener.setCanLoadMore(caLoadMore);
            if (sdkGroups.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                SdkGroup.sortedGroups(sdkGroups);
                this.mDataSet.clear();
                this.mDataSet.addAll(sdkGroups);
                this.notifyDataSetChanged();
            }
        }

        /**
         * A paginated update appends a page. A non-paginated update replaces all rows.
         */
        public void updateList(SdkGroupsUpdate sdkGroupsUpdate) {
            setLoadFail(false);
            logger.d("SdkGroupsUpdate size = " + sdkGroupsUpdate.getGroups().size()
                    + " sdkExploreGroupsResult.isPaginated() = " + sdkGroupsUpdate.isPaginated());
            List<SdkGroup> sdkGroups = sdkGroupsUpdate.getGroups();
            boolean caLoadMore = !sdkGroups.isEmpty() && sdkGroups.size() % CHUNK_SIZE == 0;
            logger.d("caLoadMore " + caLoadMore);
            mEndlessRecyclerOnScrollListener.setCanLoadMore(caLoadMore);
            // An empty paginated page keeps the existing rows and adds nothing.
            if (!sdkGroupsUpdate.isPaginated() && sdkGroups.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                this.mDataSet.clear();
                this.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.GONE);
                // This is the old size, taken before any clear. It is the index where the appended
                // page starts.
                int insertPosition = mDataSet.size();
                if (!sdkGroupsUpdate.isPaginated()) {
                    mEndlessRecyclerOnScrollListener.invalidateTotal();
                    this.mDataSet.clear();
                }
                this.mDataSet.addAll(sdkGroups);
                if (sdkGroupsUpdate.isPaginated()) {
                    // The range also covers the footer, which moves to the end. With 15 rows plus
                    // a 15-row page, positions 15..30 are rebound.
                    this.notifyItemRangeChanged(insertPosition > 0 ? insertPosition : 0, sdkGroups.size() + 1);
                } else {
                    this.notifyDataSetChanged();
                }
                // Footer already visible: request the next chunk right away
                if (caLoadMore && mLayoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                    loadMoreGroup();
                }
            }
        }

        public GroupAdapter(List<SdkGroup> myDataset) {
            mDataSet = myDataset;
        }

        /**
         * The footer index equals the data size because getItemCount adds one row.
         */
        private boolean isPositionFooter(int position) {
            return (position == mDataSet.size());
        }

        @Override
        public int getItemViewType(int position) {
            return isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
        }

        @Override
        public GroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // Only TYPE_ITEM and TYPE_FOOTER are produced by getItemViewType.
            GroupAdapter.ViewHolder holder = null;
            switch (viewType) {
                case TYPE_ITEM: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_item_v3, parent, false);
                    holder = new GroupAdapter.ViewHolder(v);
                    break;
                }
                case TYPE_FOOTER: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.footer_list_view, parent, false);
                    holder = new GroupAdapter.ViewHolder(v);
                    break;
                }
            }
            return holder;

        }

        @Override
        public void onBindViewHolder(GroupAdapter.ViewHolder holder,
                                     int position) {
            switch (getItemViewType(position)) {
                case TYPE_ITEM: {
                    SdkGroup sdkGroup = mDataSet.get(position);
                    // A group counts as live while any user of it is online.
                    boolean isLive = !sdkGroup.getOnlineUserIds().isEmpty();
                    holder.groupTitle.setText(sdkGroup.getGroup().getName());
                    GroupId groupId = sdkGroup.getGroup().getGroupId();
                    GroupMissedMessagesMetadata groupMissedMessagesMetadata = getSdkProxy().getMissedMessagesMetadata(groupId);
                    String text = null;
                    String name = null;
                    ChatMessage lastMessage = groupMissedMessagesMetadata.getLastMessage();
                    if (lastMessage != null) {
                        text = lastMessage.getBody();
                        name = lastMessage.getSenderName();
                    }

                    // When a last message exists, the description shows the sender's first name
                    // and the message line shows the body. Otherwise the group's own description
                    // is shown.
                    if (text != null) {
                        holder.groupDescription.setText(getName(name));
                        holder.groupDescriptionMessage.setVisibility(View.VISIBLE);
                        holder.groupDescriptionMessage.setText(text);
                    } else {
                        holder.groupDescriptionMessage.setVisibility(View.GONE);
                        holder.groupDescription.setText(sdkGroup.getGroup().getGroupDescription());
                    }
                    holder.sfTitle.setText(sdkGroup.getGroup().SFRelatedGroupTitle());

                    // Alpha, colour, background and text are set in every branch because recycled
                    // holders keep the state from their last bind.
                    if (isLive) {
                        holder.groupLastOnline.setAlpha(1f);
                        holder.groupLastOnline.setBackgroundResource(R.drawable.group_live);
                        holder.groupLastOnline.setText(getString(R.string.live_cap));
                        holder.groupLastOnline.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    } else {
                        boolean missed = sdkGroup.getGroup().isCurrentUserMissedCall();
                        // Clears the live badge background left by an earlier bind.
                        holder.groupLastOnline.setBackgroundResource(0);
                        if (missed) {
                            holder.groupLastOnline.setTextColor(ContextCompat.getColor(getActivity(),
                                    R.color.red_v3));
                            holder.groupLastOnline.setAlpha(1f);
                        } else {
                            holder.groupLastOnline.setTextColor(ContextCompat.getColor(getActivity(),
                                    R.color.black_light_v3));
                            holder.groupLastOnline.setAlpha(0.5f);
                        }
                        GroupsFragment.this.setLastGroupOnLine(
                                holder.groupLastOnline, sdkGroup.getGroup());
                    }
                    // Replaced on every bind, so a recycled holder never opens the group it showed
                    // before.
                    holder.setMyViewHolderClickListener(new MyViewHolderClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read at click time because rows move after binding.
                            // -1 means the holder no longer maps to a row.
                            int positionClick = holder.getAdapterPosition();
                            if (positionClick != -1) {
                                SdkGroup sdkGroup = mDataSet.get(positionClick);
                                Intent activityGroupInfo = new Intent(getActivity(), GroupCallActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("EXTRA_GROUP", sdkGroup);
                                activityGroupInfo.putExtras(bundle);
                                startActivity(activityGroupInfo);
                                ActivityUtils.activityAppearFromRight(getActivity());
                            }
                        }
                    });
                    ImageRequestBuilder imageRequestBuilder = getSdkProxy().loadPicture(sdkGroup.getGroup().getPicture());
                    ImageUtils.setImage(holder.mCircleImageView, imageRequestBuilder, R.drawable.ic_group_placeholder);

                    // Missed messages make the title bold and show the count badge. Both branches
                    // reset the state for recycled holders.
                    if (groupMissedMessagesMetadata.getMissedMessagesCount() > 0) {
                        holder.groupTitle.setTypeface(null, Typeface.BOLD);
                        holder.groupMessageCount.setVisibility(View.VISIBLE);
                        holder.groupMessageCount.setText(String.valueOf(groupMissedMessagesMetadata.getMissedMessagesCount()));
                    } else {
                        holder.groupTitle.setTypeface(null, Typeface.NORMAL);
                        holder.groupMessageCount.setVisibility(View.GONE);
                    }
                    break;
                }
                case TYPE_FOOTER: {
                    mLogger.d("TYPE_FOOTER isLoadFail " + isLoadFail);
                    if (isLoadFail) {
                        holder.content.setVisibility(View.VISIBLE);
                        holder.mProgressBar.setVisibility(View.GONE);
                        holder.retryButton.setVisibility(View.VISIBLE);
                        // Retry resends the same next-page request with the current row count.
                        holder.retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadMoreGroup();
                            }
                        });
                    } else {
                        // INVISIBLE keeps the retry button's space while the spinner shows.
                        holder.retryButton.setVisibility(View.INVISIBLE);
                        // The footer is shown only while more pages may load. Otherwise the whole
                        // footer collapses.
                        if (mEndlessRecyclerOnScrollListener.isCanLoadMore()) {
                            holder.mProgressBar.setVisibility(View.VISIBLE);
                            holder.content.setVisibility(View.VISIBLE);
                        } else {
                            holder.mProgressBar.setVisibility(View.GONE);
                            holder.content.setVisibility(View.GONE);
                            holder.retryButton.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            }
        }

        // One extra row for the pagination footer
        @Override
        public int getItemCount() {
            return mDataSet.size() + 1;
        }

        public int getDataCount() {
            return mDataSet.size();
        }

        /**
         * Serves both the item and the footer layout. Fields whose ids are absent from the
         * inflated layout stay null, so each view type touches only its own fields.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            SimpleDraweeView mCircleImageView;
            TextView groupTitle;
            TextView groupDescription;
            TextView groupDescriptionMessage;
            TextView sfTitle;
            TextView groupLastOnline;
            TextView groupMessageCount;
            ProgressBar mProgressBar;
            Button retryButton;
            View content;
            private MyViewHolderClickListener myViewHolderClickListener;

            public ViewHolder(View convertView) {
                super(convertView);
                mCircleImageView = (SimpleDraweeView) convertView
                        .findViewById(R.id.profile_image);
                groupTitle = (TextView) convertView
                        .findViewById(R.id.title_group);
                groupDescription = (TextView) convertView
                        .findViewById(R.id.tv_description_group);
                groupDescriptionMessage = (TextView) convertView
                        .findViewById(R.id.tv_description_message);
                groupLastOnline = (TextView) convertView
                        .findViewById(R.id.group_last_online);
                groupMessageCount = (TextView) convertView
                        .findViewById(R.id.tv_group_message_count);
                sfTitle = (TextView) convertView.findViewById(R.id.sfTitle);

                mProgressBar = (ProgressBar) convertView.findViewById(R.id.pb_pagination);
                retryButton = (Button) convertView.findViewById(R.id.btRetry);
                content = convertView;

                // Only the item layout has this view, so footer rows get no click handling.
                View linearLayout = convertView.findViewById(R.id.group_layout);
                if (linearLayout != null) {
                    linearLayout.setOnClickListener(this);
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
         * Moves each given group to index i in the order given, so they end up at the top. A group
         * not already present is inserted, which grows the list. Rows are matched with
         * SdkGroup.equals.
         */
        public void updateGroup(List<SdkGroup> sdkGroups) {

            for (int i = 0; i < sdkGroups.size(); i++) {
                SdkGroup sdkGroup = sdkGroups.get(i);
                // Removal happens before insertion, so an existing row is moved rather than
                // duplicated.
                int index = mDataSet.indexOf(sdkGroup);
                if (index != -1) {
                    mDataSet.remove(index);
                    this.notifyItemRemoved(index);
                }
                mDataSet.add(i, sdkGroup);
                this.notifyItemInserted(i);
                // The list is pinned to the top only if the user was already at the top, so a
                // scrolled list is not pulled up.
                if (i == 0) {
                    int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItem == 0) {
                        mLayoutManager.scrollToPosition(0);
                    }
                }
            }
        }

        /**
         * Swaps in the new Group for every row whose group equals it and rebinds those rows in
         * place, without reordering.
         */
        public void updateGroup(Group group) {
            if (mDataSet != null && !mDataSet.isEmpty()) {
                for (int i = 0; i < mDataSet.size(); i++) {
                    SdkGroup sdkGroup = mDataSet.get(i);
                    if (sdkGroup.getGroup().equals(group)) {
                        sdkGroup.setGroup(group);
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Returns the first space-separated word plus a colon: "Ann Lee" gives "Ann:". Null or empty
     * gives "", and a leading space gives ":".
     */
    private String getName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String[] names = name.split(" ");
        return names[0].concat(":");
    }

    private class UiGroupsListMediator extends GroupsListMediator {

        public UiGroupsListMediator() {
            // Built in onStart, so getActivity() is attached. The host must be both a BaseActivity
            // and an IBaseMediatorSupport, or these casts throw.
            super("GroupsListMediator", (BaseActivity) getActivity(),
                    (IBaseMediatorSupport) getActivity());
        }

        @Override
        public void onMicStateChanged(boolean newMicState) {
        }

        @Override
        public void onGroupsSet(List<SdkGroup> sdkGroups) {
            logger.d("onGroupsSet");
            localRefreshAdapter(sdkGroups);
        }

        @Override
        public void onFullDumpAcquired(SdkGroupsUpdate sdkGroupsUpdate) {
            logger.d("onFullDumpAcquired");
            mAdapter.updateList(sdkGroupsUpdate);
        }

        @Override
        public void refreshChangedGroups(List<SdkGroup> groupsToBeUpdated,
                                         boolean resortNeeded) {
            // Updates that need a resort are not applied here.
            if (!resortNeeded) {
                mAdapter.updateGroup(groupsToBeUpdated);
            }
        }

        @Override
        public void onConnectedToGroup(SdkGroupUpdate sdkGroupUpdate) {
        }

        @Override
        public void onDisconnectedFromGroup(SdkGroupUpdate sdkGroupUpdate) {
        }

        @Override
        public void switchToSilence() {
        }

        @Override
        public void onTemporaryDisconnected(SdkGroupUpdate sdkGroupUpdate) {
        }

        @Override
        public void onTemporaryReconnecting(SdkGroupUpdate sdkGroupUpdate) {
        }

        @Override
        public void onTopGroupUpdated(SdkGroup sdkGroup) {
        }

        @Override
        public void onTopGroupPhotoShareStateChange(boolean oldIsMicEnabled,
                                                    boolean isMicEnable) {
        }

        @Override
        public void onTopGroupVideoShareStateChange(boolean oldIsMicInUse,
                                                    boolean isMicInUse) {
        }

        @Override
        public void onTopGroupVideoSharePauseResume(boolean oldHasPauseState,
                                                    boolean hasPauseState) {
        }

        @Override
        public void onUserWasRemovedFromGroup() {
        }

        @Override
        public void onTempDisconnectTimerTick(long reconnectTimerTick) {
        }

        @Override
        public void onConnectedTimeTimerTick(long connectedTimeTick) {
        }

        @Override
        public void onGroupNotFoundError() {
        }

        @Override
        public void isNetworkEnabled(boolean networkEnabled) {
        }

        @Override
        public void onLocalDump(SdkGroupsUpdate sdkGroupsUpdate) {
            localRefreshAdapter(sdkGroupsUpdate.getGroups());
        }

        @Override
        public void onGroupUpdated(SdkGroup newSdkGroup) {
        }

        @Override
        public void onGroupUpdated(Group newSdkGroup) {
            mAdapter.updateGroup(newSdkGroup);
        }

        @Override
        public void onLoadGroupFail() {
            // Switches the footer to its retry state. The next updateList call clears it.
            mAdapter.setLoadFail(true);
        }

        @Override
        public void onUserLeftAloneChanged(boolean isAlone, String userAlone) {
        }

        @Override
        public void onProximityNear(boolean isNear) {
        }

        @Override
        public void refreshMediaChannels() {
        }

        @Override
        public void onUserRemoved(GroupId groupId) {
        }

        @Override
        public void onGroupDeleted(GroupId groupId) {
        }
    }

}
