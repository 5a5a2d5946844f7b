/*
 * Feeds a RecyclerView with groups placed between a header row at position 0 and a footer row
 * after the last group, so adapter position p maps to list index p - 1. Each group row is a swipe
 * layout showing the name, member avatars with offline members dimmed, an active or missed label,
 * an optional shared-photo preview and a join button. Every group has one id, the hash of its
 * identifier, which serves as the RecyclerView stable id, the swipe item manager id and the row
 * tag. Groups with online users are swiped open to the left when the first list arrives or after
 * onBeforeBigUpdate. Onboarding tooltips go into an external ToolTipRelativeLayout that
 * setTooltipContainer must supply before rows are bound.
 */
package co.pridania.thebudapp.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.onboarding.ToolTip;
import co.pridania.thebudapp.customized.onboarding.ToolTipRelativeLayout;
import co.pridania.thebudapp.customized.onboarding.ToolTipView;
import co.pridania.thebudapp.customized.swipe.SimpleSwipeListener;
import co.pridania.thebudapp.customized.swipe.SwipeLayout;
import co.pridania.thebudapp.customized.swipe.SwipeLayout.DragEdge;
import co.pridania.thebudapp.customized.swipe.SwipeLayout.Status;
import co.pridania.thebudapp.customized.swipe.adapters.RecyclerSwipeAdapter;
import co.pridania.thebudapp.customized.swipe.util.Attributes;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.manager.PreferenceManager;
import co.pridania.thebudapp.manager.PreferenceManager.HintType;
import co.pridania.thebudapp.ui.component.ImageSharingView;
import co.pridania.thebudapp.ui.interfaces.RecyclerViewItemCloser;
import co.pridania.thebudapp.util.Utils;
import co.pridania.thebudapp.util.ViewUtils;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;
import com.belravan.client.sdk.dataobjects.picture.IPictureLoadListener;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Preconditions;
import com.google.common.primitives.Ints;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class GroupsAdapter extends RecyclerSwipeAdapter<GroupHolder> {

    /**
     * View type codes returned by getItemViewType; only their distinctness matters.
     */
    private static final int GROUP = 123;
    private static final int HEADER = 234;
    private static final int FOOTER = 345;

    /**
     * Fixed ids for the two frame rows, so they keep the same stable id across every setSdkGroups
     * call.
     */
    private static final long HEADER_ID = -234;
    private static final long FOOTER_ID = -345;

    /**
     * RightEdgeSwipeListener triggers a full rebind only when the persisted right-edge swipe count
     * equals exactly this value.
     */
    private static final int NUMBER_OF_MANAGEMENT_SWIPES_BEFORE_HIDING = 5;

    /**
     * When false, the join button is drawn gray and the join, info and new-group clicks are
     * ignored. Click handlers read the field when clicked, so that part applies at once, while
     * button colors change only when a row is bound again.
     */
    private boolean isNetworkEnabled = true;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructed
     * the adapter, and notifyDataSetChangedInUiThread runs there.
     */
    private final Handler mUiThreadHandler = new Handler();
    private final Logger mLogger = new Logger(this);

    /**
     * Replaced by reference in setSdkGroups; adapter positions 1..size map to indices 0..size-1.
     */
    private List<SdkGroup> mSdkGroups = new ArrayList<>();

    private OnGroupClickListener mGroupClickListener;
    private FooterActionsListener mFooterActionsListener;
    /**
     * Used when tapping an offline row open, to close the other offline rows by id, so it must be
     * set through setItemCloser before such a tap.
     */
    private RecyclerViewItemCloser mItemCloser;
    /**
     * Set by onBeforeBigUpdate and cleared by the next setSdkGroups, which makes that call swipe
     * open every live group again.
     */
    private boolean mShouldRefreshOpenItems;
    private ToolTipRelativeLayout mToolTipContainer;
    /**
     * These four fields hold the last tooltip view made for each hint, so binding can check
     * whether that view is still in the container before adding another, and can remove it once
     * the hint no longer applies.
     */
    private ToolTipView mJoinOnlineToolTipView;
    private ToolTipView mJoinOfflineToolTipView;
    private ToolTipView mReinvitePendingsToolTipView;
    private ToolTipView mCreateGroupToolTipView;

    public GroupsAdapter() {
        // Stable ids let RecyclerView match rows across notifyDataSetChanged, and Multiple mode
        // lets several swipe rows stay open at once.
        setHasStableIds(true);
        setMode(Attributes.Mode.Multiple);
    }

    public GroupsAdapter(List<SdkGroup> sdkGroups) {
        this();
        setSdkGroups(sdkGroups);
    }

    /**
     * Adds one avatar per user from Utils.getUserListForAvatarsContainer through the creator,
     * which both builds the view and attaches it. The container is not cleared here, so the caller
     * clears it first. A pendings label then comes last when requested.
     */
    public static void inflateUserAvatars(
            final Context context,
            final ViewGroup avatarsContainer,
            final SdkGroup sdkGroup,
            final IUserAvatarCreator userAvatarCreator,
            boolean shouldInflatePendingsInfo) {
        List<User> list = Utils.getUserListForAvatarsContainer(sdkGroup);

        // Copied into a HashSet so each membership check in the loop below is a hash lookup.
        Collection<UserId> onlineUserIds = new HashSet<>(sdkGroup.getOnlineUserIds());

        for (User user : list) {
            // count is fixed at 1, so this body runs once per user.
            for (int i = 0, count = 1; i < count; i++) {
                ImageView imageView = userAvatarCreator.createUserAvatar(context, user);

                boolean isOnline = onlineUserIds.contains(user.getUserId());

                Picture picture = user.getPicture();
                // A missing picture or empty URL gets the default drawable at once; otherwise
                // Picasso loads the image asynchronously and shows the default drawable until it
                // arrives.
                if (picture == null || TextUtils.isEmpty(picture.getUrlString())) {
                    imageView.setImageResource(R.drawable.default_user_avatar);
                } else {
                    Picasso.with(context)
                            .load(picture.getUrlString())
                            .placeholder(R.drawable.default_user_avatar)
                            .into(imageView);
                }
                imageView.setAlpha(isOnline ? 1f : 0.5f);
            }
        }

        // Users in the group but not shown. For example, 5 group users and 3 listed give a label
        // with 2; any nonzero difference adds the label.
        int diff = sdkGroup.getGroup().getUsers().size() - list.size();
        if (shouldInflatePendingsInfo && diff != 0) {
            TextView pendingsCount = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.pendings_count, avatarsContainer, false);
            pendingsCount.setText(context.getString(R.string.pendings_count, diff));
            avatarsContainer.addView(pendingsCount);
        }
    }

    /**
     * A recycled view may still be fetching the previous group's photo, so the retrieval recorded
     * in its tag is cancelled first. The method then either hides the view or starts a new
     * retrieval.
     */
    public static void initImageSharingView(final Context context, final SdkGroup sdkGroup, final ImageSharingView imageSharingView) {
        try {
            @SuppressWarnings("unchecked")
            Pair<SharedMediaInfo, GroupId> tag = (Pair<SharedMediaInfo, GroupId>) imageSharingView.getTag();
            // A tag of another type throws ClassCastException on the cast; it is logged and
            // binding goes on without cancelling.
            if (tag != null) {
                Utils.getSdkProxy().cancelSharedPhotoRetrieval(tag.first, tag.second);
            }
        } catch (ClassCastException e) {
            Utils.TRACE_LOGGER.e("Can't stop loading image for " + sdkGroup, e);
        }

        // With no running photo, or a paused one, the view is hidden, any Picasso request on it is
        // cancelled and its bitmap is cleared, so a recycled row shows nothing from the previous
        // group.
        if (!sdkGroup.hasRunningSharedPhoto() || sdkGroup.getSharedMediaInfo().isPaused()) {
            imageSharingView.setVisibility(View.GONE);
            Picasso.with(context).cancelRequest(imageSharingView);
            imageSharingView.setImageBitmap(null);
            return;
        }

        imageSharingView.setVisibility(View.VISIBLE);
        final SharedMediaInfo sharedMediaInfo = sdkGroup.getSharedMediaInfo();
        final String url = sharedMediaInfo.getSharedPhoto().getSmallPicture().getUrlString();
        IPictureLoadListener pictureLoadListener = new IPictureLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                PointF center = sharedMediaInfo.getPicturePanZoomCenter();
                float scale = sharedMediaInfo.getPicturePanZoomScale();

                // The identity check against the POINT_ZERO sentinel or a zero scale means no
                // pan/zoom spec was sent, so the image is fit to the screen. Example: screen
                // 1080x1920 at density 3 and bitmap 540x960 give pixelDensity min(2, 2) = 2, scale
                // 2/3, and center (180, 320).
                if (center == SharedMediaInfo.POINT_ZERO || scale == 0) {
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();

                    float width = bitmap.getWidth();
                    float height = bitmap.getHeight();
                    float pixelDensity = Math.min(metrics.widthPixels / width, metrics.heightPixels / height);
                    scale = pixelDensity / metrics.density;

                    center = new PointF(width * scale / 2F, height * scale / 2F);
                }

                imageSharingView.setBitmapAndSpec(bitmap, center.x, center.y, scale);
            }

            @Override
            public void onBitmapFailed() {
                Utils.TRACE_LOGGER.e("onBitmapFailed for url " + url);
            }
        };
        // Records what is about to be requested, so the next bind of this view can cancel it; it
        // is set before the retrieval starts.
        imageSharingView.setTag(new Pair<SharedMediaInfo, GroupId>(sharedMediaInfo, sdkGroup.getGroup().getGroupId()));
        Utils.getSdkProxy().retrieveSharedPhoto(sdkGroup.getSharedMediaInfo(), sdkGroup.getGroup().getGroupId(), pictureLoadListener);
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for an unknown type; getItemViewType returns just the three codes
        // handled below.
        GroupHolder holder = null;

        switch (viewType) {
            case HEADER: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.groups_list_header_divider, parent, false);
                holder = new GroupHeaderHolder(view);
                break;
            }
            case FOOTER: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.group_list_footer, parent, false);
                holder = new GroupFooterHolder(view);
                break;
            }
            case GROUP: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.group_list_item, parent, false);
                holder = new GroupHolder(view);
                break;
            }
        }

        return holder;
    }

    /**
     * A setter despite its name: it stores the flag that binding and the click handlers read.
     */
    public void isNetworkEnabled (boolean isNetworkEnabled)
    {
        this.isNetworkEnabled = isNetworkEnabled;
    }

    @Override
    public void onBindViewHolder(final GroupHolder parent, int position) {
        final Context context = parent.itemView.getContext();
        int viewType = getItemViewType(position);
        final PreferenceManager preferenceManager = App.preferenceManager;

        switch (viewType) {
            case GROUP: {
                final SdkGroup sdkGroup = getSdkGroup(position);
                final GroupHolder holder = parent;

                // Registers the row with the swipe item manager under the same id that getItemId
                // returns, so opening and closing by id reach this row; checkedCast throws if the
                // id does not fit an int.
                mItemManger.bind(holder.itemView, Ints.checkedCast(getItemId(position)));

                int id = getItemId(sdkGroup);
                holder.container.setTag(id);
                final String name = sdkGroup.getGroup().getName();
                final boolean isLive = !sdkGroup.getOnlineUserIds().isEmpty();

                holder.name.setText(name);

                // Add user pictures
                final ViewGroup avatarsContainer = holder.avatarsContainer;
                // A recycled holder still has the previous group's avatars. They are removed, then
                // the margin stub is inflated first so it stays ahead of the avatars.
                avatarsContainer.removeAllViews();

                View.inflate(context, R.layout.group_list_item_avatar_stub_margin, avatarsContainer);

                // Each avatar is inflated with the container as parent but not attached, which
                // gives it the container's layout params. It is then added, so avatars follow the
                // stub and come before the pendings label.
                inflateUserAvatars(context, avatarsContainer, sdkGroup, new IUserAvatarCreator() {
                    @Override
                    public ImageView createUserAvatar(Context context, User user) {
                        ImageView imageView = (ImageView) LayoutInflater.from(context)
                                .inflate(R.layout.groups_list_item_avatar_layout, avatarsContainer, false);
                        avatarsContainer.addView(imageView);
                        return imageView;
                    }
                }, true);

                Resources res = context.getResources();

                if (isNetworkEnabled) {
                    holder.callJoinButton.setBackgroundColor(res.getColor(R.color.green_call_button));
                } else {
                    holder.callJoinButton.setBackgroundColor(res.getColor(R.color.gray_text));
                }

                holder.callJoinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read again at click time because the row may have moved
                        // since binding. NO_POSITION means the holder is no longer bound to an
                        // item, so the click is logged instead of reported.
                        if (isNetworkEnabled && mGroupClickListener != null) {
                            int position = holder.getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                mGroupClickListener.onGroupClicked(
                                        view, sdkGroup, position);
                            } else {
                                mLogger.e("Clicked detached group " + name);
                            }
                        }
                    }
                });

                holder.infoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isNetworkEnabled && mGroupClickListener != null) {
                            mGroupClickListener.onGroupMoreClicked(view, sdkGroup);
                        }
                    }
                });

                holder.callJoinText.setText(isLive ? R.string.join : R.string.bud);

                // Makes a tap on the avatar strip act like a tap on the row container.
                holder.avatarsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.container.performClick();
                    }
                });

                final SwipeLayout swipeLayout = (SwipeLayout) holder.itemView;

                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the swipe: an open row closes and a closed row opens from the
                        // left. Any other status, such as mid-drag, is ignored.
                        if (swipeLayout.getOpenStatus() == Status.Open) {
                            swipeLayout.close(true);
                        } else if (swipeLayout.getOpenStatus() == Status.Close) {
                            swipeLayout.open(true, DragEdge.Left);

                            // opening a closed offline group - just need to close other offline items
                            // opening onlines group is not interesting
                            if (!isLive) {
                                // Compared by reference; every other group with no online users is
                                // closed by id, so the tapped offline row ends up the only open
                                // offline row.
                                for (SdkGroup otherSdkGroup : mSdkGroups) {
                                    if ((otherSdkGroup != sdkGroup) && otherSdkGroup.getOnlineUserIds().isEmpty()) {
                                        mItemCloser.closeItem(getItemId(otherSdkGroup));
                                    }
                                }
                            }
                        }
                    }
                });

                final boolean isCurrentUserMissedCall = sdkGroup.getGroup().isCurrentUserMissedCall();
                TextView missedText = holder.missedText;
                // active call should take precedence over missed call
                if (isLive) {
                    missedText.setText(R.string.active);
                    missedText.setTextColor(context.getResources().getColor(R.color.active_call_text_color));
                } else if (isCurrentUserMissedCall) {
                    missedText.setText(R.string.missed);
                    missedText.setTextColor(context.getResources().getColor(R.color.missed_call_text_color));
                }
                // With neither state the label is hidden, so the text left from an earlier bind
                // never shows.
                ViewUtils.setViewVisibility(missedText, isLive || isCurrentUserMissedCall);

                // we want to hide first stripe
                holder.topStripe.setVisibility(position == 1 ? View.INVISIBLE : View.VISIBLE);

                ImageSharingView imageSharingView = holder.imageSharingView;
                initImageSharingView(context, sdkGroup, imageSharingView);

                // For the three join or reinvite hints, only the row matching the hint gets a
                // tooltip. The indexOfChild check skips rebuilding it while its view is still in
                // the container; the first time the field is null and the check passes.
                HintType currentHintType = preferenceManager.getCurrentHintType();
                if (currentHintType == HintType.TAP_TO_JOIN_OFFLINE ||
                        currentHintType == HintType.TAP_TO_JOIN_ONLINE ||
                        currentHintType == HintType.REINVITE_PENDINGS) {
                    // Add tooltip
                    if (currentHintType == HintType.TAP_TO_JOIN_OFFLINE) {
                        // Compares the list index (position - 1) with the index stored in
                        // preferences.
                        if (getCorrectedPosition(position) == preferenceManager.firstOfflineGroupWithActiveUsersPosition()
                                && mToolTipContainer.indexOfChild(mJoinOfflineToolTipView) == -1) {
                            ToolTip toolTip = Utils.getTooltip(context, R.string.tap_to_connect_offline_hint);
                            mJoinOfflineToolTipView = mToolTipContainer.showToolTipForView(toolTip, holder.itemView);

                            showToolTipDelayed(mJoinOfflineToolTipView);
                        }
                    } else if (currentHintType == HintType.TAP_TO_JOIN_ONLINE) {
                        if (getCorrectedPosition(position) == preferenceManager.firstOnlineGroupPosition()
                                && mToolTipContainer.indexOfChild(mJoinOnlineToolTipView) == -1) {
                            ToolTip toolTip = Utils.getTooltip(context, R.string.tap_to_connect_online_hint);
                            mJoinOnlineToolTipView = mToolTipContainer.showToolTipForView(toolTip, holder.itemView);

                            showToolTipDelayed(mJoinOnlineToolTipView);
                        }
                    } else if (position == 1
                            && mToolTipContainer.indexOfChild(mReinvitePendingsToolTipView) == -1) {
                        ToolTip toolTip = Utils.getTooltip(context, R.string.tap_to_reinvite_hint);
                        mReinvitePendingsToolTipView = mToolTipContainer.showToolTipForView(toolTip, holder.itemView);

                        showToolTipDelayed(mReinvitePendingsToolTipView);
                    }
                } else {
                    // Remove tooltip
                    if (mJoinOfflineToolTipView != null) {
                        mToolTipContainer.removeView(mJoinOfflineToolTipView);
                    }
                    if (mJoinOnlineToolTipView != null) {
                        mToolTipContainer.removeView(mJoinOnlineToolTipView);
                    }
                    if (mReinvitePendingsToolTipView != null) {
                        mToolTipContainer.removeView(mReinvitePendingsToolTipView);
                    }
                }
                break;
            }
            case FOOTER: {
                GroupFooterHolder holder = (GroupFooterHolder) parent;
                // The listener is set again on each bind and reads isNetworkEnabled when clicked.
                holder.addGroupLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isNetworkEnabled && mFooterActionsListener != null) {
                            mFooterActionsListener.onNewGroupClicked();
                        }
                    }
                });

                final ImageView addGroupIcon = (ImageView) holder.addGroupLayout.findViewById(
                        R.id.group_list_footer_add_group_icon_background);
                // The create-group tooltip is built 500 ms later on the icon's queue; it then
                // clears the container and adds only this tooltip.
                if (preferenceManager.shouldShowCreateGroupHint()) {
                    if (mToolTipContainer.indexOfChild(mCreateGroupToolTipView) == -1) {
                        addGroupIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToolTip toolTip = Utils.getTooltip(context, R.string.create_new_group_tooltip_text);
                                mCreateGroupToolTipView = mToolTipContainer.showToolTipForView(toolTip, addGroupIcon);

                                mToolTipContainer.removeAllViews();
                                mToolTipContainer.addToolTipView(mCreateGroupToolTipView);
                            }
                        }, 500);
                    }
                } else {
                    if (mCreateGroupToolTipView != null) {
                        mToolTipContainer.removeView(mCreateGroupToolTipView);
                    }
                }

                break;
            }
            default:
                break;
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.group_list_item_swipe_layout;
    }

    /**
     * Each changed group with no online users is closed. One with online users is opened from the
     * left only when hasNewOnlineUsers is true. Groups not in the list keep their state.
     */
    public void onGroupsChanged(List<SdkGroup> changedGroups, boolean hasNewOnlineUsers, LinearLayoutManager layoutManager) {
        for (SdkGroup changedGroup : changedGroups) {
            if (changedGroup.getOnlineUserIds().isEmpty()) {
                mItemManger.closeItem(getItemId(changedGroup));
            } else if (hasNewOnlineUsers) {
                mItemManger.openItem(getItemId(changedGroup), DragEdge.Left);
            }
        }
    }

    /**
     * Makes the next setSdkGroups open all live groups even though a list is already held.
     */
    public void onBeforeBigUpdate() {
        this.mShouldRefreshOpenItems = true;
    }

    public void setItemCloser(RecyclerViewItemCloser itemCloser) {
        mItemCloser = itemCloser;
    }

    @Override
    public void closeItemSilently(int id) {
        mItemManger.closeItemSilently(id);
    }

    /**
     * Turns the group into its swipe id and hands off to the base class openItem.
     */
    public void openItem(final SdkGroup group, DragEdge edge) {
        openItem(getItemId(group), edge);
    }

    /**
     * The container tag acts as a single pending slot. While one delayed tooltip is waiting, other
     * requests are dropped. When it runs, it clears the container, adds its own tooltip and frees
     * the slot only if the tag is still itself.
     */
    private void showToolTipDelayed(final ToolTipView toolTipView) {
        final Runnable pendingRunnable = (Runnable) mToolTipContainer.getTag();
        if (pendingRunnable == null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mToolTipContainer.removeAllViews();
                    mToolTipContainer.addToolTipView(toolTipView);

                    if (mToolTipContainer.getTag() == this) {
                        mToolTipContainer.setTag(null);
                    }
                }
            };
            mToolTipContainer.setTag(runnable);
            mToolTipContainer.postDelayed(runnable, 500);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Throws IllegalArgumentException for positions outside 0..size+1. For 3 groups: 0 is
        // HEADER, 1 to 3 are GROUP and 4 is FOOTER. An empty list gives HEADER at 0 and FOOTER at
        // 1.
        Preconditions.checkArgument(position >= 0 && position <= mSdkGroups.size() + 1,
                "invalid position " + position);
        final boolean hasTopDivider = position > 0;
        final boolean hasBottomDivider = position <= mSdkGroups.size();

        if (hasTopDivider && hasBottomDivider) {
            return GROUP;
        } else if (hasTopDivider) {
            return FOOTER;
        } else {
            return HEADER;
        }
    }

    @Override
    public long getItemId(int position) {
        long res;
        switch (getItemViewType(position)) {
            case GROUP:
                // Group rows take the identifier-hash id, so the stable id follows the group when
                // the list is reordered.
                res = getItemId(getSdkGroup(position));
                break;
            case HEADER:
                res = HEADER_ID;
                break;
            case FOOTER:
                res = FOOTER_ID;
                break;
            default:
                mLogger.e("Dumping illegal state");
                mLogger.e("Items = " + mSdkGroups.toString());
                throw new IllegalArgumentException("Something wrong in position " + position);
        }

        return res;
    }

    @Override
    public int getItemCount() {
        // starting and ending dividers
        return mSdkGroups.size() + 2;
    }

    public void setSdkGroups(List<SdkGroup> sdkGroups) {
        // Live groups are opened only on the first load (null or empty current list) or after
        // onBeforeBigUpdate; otherwise the swipe manager keeps the open states it has. Ids depend
        // only on the group, so opening before replacing the list works.
        if (mSdkGroups == null || mSdkGroups.isEmpty() || mShouldRefreshOpenItems) {
            for (SdkGroup group : sdkGroups) {
                if (!group.getOnlineUserIds().isEmpty()) {
                    openItem(group, DragEdge.Left);
                }
            }
        }

        mShouldRefreshOpenItems = false;

        mSdkGroups = sdkGroups;
        // Replaces the list first and notifies later through the handler.
        notifyDataSetChangedInUiThread();
    }

    public void notifyDataSetChangedInUiThread() {
        // Posting lets callers on other threads use this; the refresh runs later on the handler's
        // looper, not right away.
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void setGroupClickListener(OnGroupClickListener groupClickListener) {
        this.mGroupClickListener = groupClickListener;
    }

    public void setFooterActionsListener(
            FooterActionsListener footerActionsListener) {
        this.mFooterActionsListener = footerActionsListener;
    }

    /**
     * Scans group positions 1..size for the matching id and notifies only the first match. A group
     * that is not in the list causes no notification.
     */
    public void notifyItemChanged(SdkGroup group) {
        final int diffGroupId = getItemId(group);
        for (int i = 0; i < mSdkGroups.size(); i++) {
            int position = i + 1;
            if (getItemId(position) == diffGroupId) {
                notifyItemChanged(position);
                break;
            }
        }
    }

    public void setTooltipContainer(ToolTipRelativeLayout toolTipRelativeLayout) {
        mToolTipContainer = toolTipRelativeLayout;
    }

    /**
     * The same value is the stable id, the swipe manager id and the container tag, so all three
     * refer to the same group.
     */
    public int getItemId(SdkGroup sdkGroup) {
        return sdkGroup.getGroup().getGroupId().getIdentifier().hashCode();
    }

    private SdkGroup getSdkGroup(int position) {
        return mSdkGroups.get(getCorrectedPosition(position));
    }

    /**
     * For example, adapter position 1 maps to list index 0.
     */
    private int getCorrectedPosition(int position) {
        // we should take into account dividers
        return position - 1;
    }

    public interface OnGroupClickListener {

        /**
         * layoutPosition is the adapter position read at click time, never NO_POSITION.
         */
        void onGroupClicked(View view, SdkGroup sdkGroup, int layoutPosition);

        void onGroupMoreClicked(View view, SdkGroup sdkGroup);
    }

    public interface FooterActionsListener {

        /**
         * Called by the footer's add-group row when the network is enabled.
         */
        void onNewGroupClicked();
    }

    /**
     * Counts a swipe that opens a row at its right edge as one management swipe, at most once per
     * opening gesture.
     */
    private class RightEdgeSwipeListener extends SimpleSwipeListener {

        private final SwipeLayout swipeLayout;
        private boolean isFirstCallback;

        public RightEdgeSwipeListener(SwipeLayout swipeLayout) {
            this.swipeLayout = swipeLayout;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            // Re-arms the flag at each start of an opening, so onOpen acts only on the first
            // callback after it.
            isFirstCallback = true;
            super.onStartOpen(layout);
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (isFirstCallback) {
                isFirstCallback = false;

                Pair<Status, DragEdge> openStatusWithEdge = swipeLayout.getOpenStatusWithEdge();
                Status openStatus = openStatusWithEdge.first;
                DragEdge openEdge = openStatusWithEdge.second;

                if (openStatus == Status.Open && openEdge == DragEdge.Right) {
                    // The count is kept in preferences and increased on every right-edge open.
                    // Only the exact match triggers a full rebind, so swipes after the fifth do
                    // not rebind again.
                    if (App.preferenceManager.increaseAndGetGroupManagementSwipesCount() == NUMBER_OF_MANAGEMENT_SWIPES_BEFORE_HIDING) {
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
