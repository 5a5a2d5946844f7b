/*
 * Lists group members as swipeable rows, each inflated as a SwipeLayout whose two edges may reveal
 * actions. Swiping is possible only when the current user is the group creator and the row's user
 * is not. The left edge also needs a pending user, and the right edge needs mEnableRightSwipe.
 * With mForceReinvites set, pending rows open their left edge 500 ms after binding. Delete and
 * invite clicks go to the OnItemActionListener with the row's position, and every swipe movement
 * hides the keyboard and clears focus.
 */
package co.pridania.thebudapp.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.swipe.SwipeLayout;
import co.pridania.thebudapp.customized.swipe.adapters.ArraySwipeAdapter;
import co.pridania.thebudapp.customized.swipe.util.Attributes;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.interfaces.IKeyboardManagerExtended;
import co.pridania.thebudapp.ui.utils.CircleTransform;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.util.Logger;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

public class UsersAdapter extends ArraySwipeAdapter<User> {

    private final Logger mLogger;
    private OnItemActionListener mItemActionListener;
    private LayoutInflater mLayoutInflater;
    private IKeyboardManagerExtended mKeyboardManager;
    private boolean mEnableRightSwipe = true;
    /**
     * One flag for the whole adapter: rows bound while it is true each post an auto-open, and the
     * first open to run, or a delete click, clears it for rows bound later.
     */
    private boolean mForceReinvites = false;
    /**
     * Computed once in the constructor from the stored current user, so it is fixed for this
     * adapter's lifetime.
     */
    final private boolean mIsCurrentUserOwner;
    private UserId mCreatorId;

    public UsersAdapter(Context context, UserId creatorId, List<User> items) {
        // A null list becomes an empty LinkedList. creatorId must be non-null, since isUserOwner,
        // called just below, invokes equals on it.
        super(context, R.layout.user_list_item, items == null ? new LinkedList<User>() : items);

        this.mLogger = new Logger(this);

        setMode(Attributes.Mode.Multiple);

        mLayoutInflater = LayoutInflater.from(context);
        mCreatorId = creatorId;

        mIsCurrentUserOwner = isUserOwner(App.preferenceManager.getCurrentUser());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserViewHolder holder;
        // Holder lookups and the swipe listener are set up only on first inflation, so each
        // SwipeLayout gets exactly one listener; recycled views take the holder back from their
        // tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.user_list_item, null);
            holder = new UserViewHolder();
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.userRole = (TextView) convertView.findViewById(R.id.user_role);
            holder.userAvatar = (ImageView) convertView.findViewById(R.id.user_avatar);
            holder.deleteButton = convertView.findViewById(R.id.delete_user_button);
            holder.inviteButton = convertView.findViewById(R.id.invite_user_button);
            ((SwipeLayout) convertView).addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    hideKeyboardClearFocus();
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    hideKeyboardClearFocus();
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                    hideKeyboardClearFocus();
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    hideKeyboardClearFocus();
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                    hideKeyboardClearFocus();
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }
            });
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }

        // Hands the recycled view and its new position to the base adapter's item manager before
        // swipe settings are changed below.
        mItemManger.bind(convertView, position);

        final SwipeLayout swipeLayout = (SwipeLayout) convertView;

        swipeLayout.setClickToClose(true);

        final User user = getItem(position);

        // Worked cases: owner viewing a pending member gives both edges (the right one only if
        // mEnableRightSwipe); owner viewing their own row gives none; a non-owner viewer gets none
        // on any row.
        boolean anySwipeAvailable = mIsCurrentUserOwner && !isUserOwner(user);
        boolean leftSwipeEnabled = anySwipeAvailable && isUserPending(user);
        swipeLayout.setLeftSwipeEnabled(leftSwipeEnabled);

        // Removes an auto-open posted during this view's previous binding, so a recycled row does
        // not open for a user it no longer shows.
        if (holder.openRunnable != null) {
            swipeLayout.removeCallbacks(holder.openRunnable);
        }

        final Runnable openRunnable = new Runnable() {
            @Override
            public void run() {
                swipeLayout.open(true, SwipeLayout.DragEdge.Left);
                mForceReinvites = false;
            }
        };

        if (leftSwipeEnabled && mForceReinvites) {
            holder.openRunnable = openRunnable;
            // The open waits 500 ms after binding, then animates the left edge and clears
            // mForceReinvites.
            swipeLayout.postDelayed(openRunnable, 500);
        }

        swipeLayout.setRightSwipeEnabled(mEnableRightSwipe && anySwipeAvailable);

        if (user != null) {
            final TextView userName = holder.userName;
            // If an AsyncTask is stored in the name view's tag, it is cancelled with interruption
            // before the name is overwritten.
            AsyncTask userNameTag = (AsyncTask) userName.getTag();
            if (userNameTag != null) {
                userNameTag.cancel(true);
            }

            // A null or empty display name falls back to the email.
            if (TextUtils.isEmpty(user.getDisplayName())) {
                userName.setText(user.getEmail());
            } else {
                userName.setText(user.getDisplayName());
            }

            holder.userRole.setText(getUserRole(user));

            // Avatar
            if(user.getPicture() != null) {
                Picasso.with(getContext()).load(user.getPicture().getUrlString())
                        .placeholder(R.drawable.default_user_avatar)
                        .transform(new CircleTransform())
                        .into(holder.userAvatar);
            } else {
                // Cancelling first stops a load still running for the view's previous user from
                // replacing the default avatar later.
                Picasso.with(getContext()).cancelRequest(holder.userAvatar);
                holder.userAvatar.setImageResource(R.drawable.default_user_avatar);
            }
        }


        // Listeners are replaced on every bind so they capture this row's current position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemActionListener != null) {
                    mItemActionListener.onItemDeleteClick(v, position);
                }
                mForceReinvites = false;
            }
        });

        holder.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemActionListener != null) {
                    mItemActionListener.onItemInviteClick(v, position);
                }

                // After forwarding the invite, the row closes with animation.
                swipeLayout.close(true);
            }
        });

        return convertView;
    }

    private void hideKeyboardClearFocus() {
        if (mKeyboardManager != null) {
            mKeyboardManager.hideKeyboard();
            mKeyboardManager.clearFocus();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 always reports view type -1; other positions use the base adapter's type.
        return position == 0 ? -1 : super.getItemViewType(position);
    }

    /**
     * set action listener
     *
     * @param itemActionListener
     */
    public void setItemActionListener(OnItemActionListener itemActionListener) {
        mItemActionListener = itemActionListener;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    public void setEnableRightSwipe(boolean enableRightSwipe) {
        mEnableRightSwipe = enableRightSwipe;
    }

    public void setForceReinvites(boolean forceReinvites) {
        mForceReinvites = forceReinvites;
    }

    public void setKeyboardManager(IKeyboardManagerExtended keyboardManager) {
        mKeyboardManager = keyboardManager;
    }

    /**
     * Pending is checked before owner, so a pending creator shows the pending role. An active
     * non-owner gets an empty role, and a user who is none of these is logged and also gets an
     * empty role.
     */
    private String getUserRole(User user) {
        String userRole;
        if (isUserPending(user)) {
            userRole = getContext().getResources().getString(R.string.group_role_pending);
        } else if (isUserOwner(user)) {
            userRole = getContext().getResources().getString(R.string.group_role_owner);
        } else if (user.getActive()) {
            userRole = "";
        } else {
            mLogger.wtf("alien user detected - not pending, not owner, not active-" + user);
            userRole = "";
        }
        return userRole;
    }

    /**
     * Compares the creator id with the user's id; mCreatorId is never null-checked here.
     */
    private boolean isUserOwner(User user) {
        return mCreatorId.equals(user.getUserId());
    }

    private boolean isUserPending(User user) { return Utils.isUserPending(user); }

    /**
     * Stored in each row's tag; openRunnable keeps the last auto-open posted for that view so the
     * next bind can remove it.
     */
    class UserViewHolder {
        TextView userName;
        TextView userRole;
        ImageView userAvatar;
        View deleteButton;
        View inviteButton;
        Runnable openRunnable;
    }

    /**
     * Both callbacks receive the clicked button and the adapter position captured when the row was
     * last bound.
     */
    public interface OnItemActionListener {
        void onItemDeleteClick(View view, int position);

        void onItemInviteClick(View view, int position);
    }
}
