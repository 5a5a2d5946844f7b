package co.pridania.thebudapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.model.AbstractDataProvider;
import co.pridania.thebudapp.util.ImageUtils;
import co.pridania.thebudapp.util.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;

/**
 * Member rows for RecyclerViewSwipeManager. A row allowed to swipe right is removed from the
 * provider; a row allowed to swipe left stays pinned half open and reports onItemPinned. Tapping a
 * pinned row closes it again.
 */
public class MySwipeableItemAdapter extends RecyclerView.Adapter<MySwipeableItemAdapter.MyViewHolder>
        implements SwipeableItemAdapter<MySwipeableItemAdapter.MyViewHolder> {

    /**
     * Positions are those of the provider at the time of the swipe.
     */
    public interface EventListener {
        void onItemRemoved(int position);

        void onItemPinned(int position);

        void onItemViewClicked(View v, boolean pinned);
    }

    private static final float PINNED_SLIDE_AMOUNT = -0.5f;

    private final AbstractDataProvider mProvider;
    private final LayoutInflater mInflater;
    private EventListener mEventListener;

    public MySwipeableItemAdapter(AbstractDataProvider dataProvider, Context context) {
        mProvider = dataProvider;
        mInflater = LayoutInflater.from(context);
        // The swipe manager needs stable ids to follow rows while they animate.
        setHasStableIds(true);
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public long getItemId(int position) {
        return mProvider.getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return mProvider.getItem(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.swipeable_member_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final AbstractDataProvider.Data item = mProvider.getItem(position);

        holder.mName.setText(item.getText());
        holder.mPhone.setText(item.getPhone());
        if (item.isOwner()) {
            holder.mRole.setText(R.string.group_role_owner);
        } else if (Utils.isUserPending(item.getUser())) {
            holder.mRole.setText(R.string.group_role_pending);
        } else {
            holder.mRole.setText(null);
        }
        ImageUtils.setImage(holder.mAvatar, item.getImagePath());

        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                AbstractDataProvider.Data clicked = mProvider.getItem(adapterPosition);
                boolean pinned = clicked.isPinned();
                if (pinned) {
                    clicked.setPinned(false);
                    notifyItemChanged(adapterPosition);
                }
                if (mEventListener != null) {
                    mEventListener.onItemViewClicked(v, pinned);
                }
            }
        });

        holder.setMaxLeftSwipeAmount(PINNED_SLIDE_AMOUNT);
        holder.setSwipeItemHorizontalSlideAmount(item.isPinned() ? PINNED_SLIDE_AMOUNT : 0);
    }

    @Override
    public int onGetSwipeReactionType(MyViewHolder holder, int position, int x, int y) {
        AbstractDataProvider.Data item = mProvider.getItem(position);
        int left = item.isLeftSwipe() ? SwipeableItemConstants.REACTION_CAN_SWIPE_LEFT
                : SwipeableItemConstants.REACTION_CAN_NOT_SWIPE_LEFT_WITH_RUBBER_BAND_EFFECT;
        int right = item.isRightSwipe() ? SwipeableItemConstants.REACTION_CAN_SWIPE_RIGHT
                : SwipeableItemConstants.REACTION_CAN_NOT_SWIPE_RIGHT_WITH_RUBBER_BAND_EFFECT;
        return left | right;
    }

    @Override
    public void onSwipeItemStarted(MyViewHolder holder, int position) {
    }

    /**
     * Shows the action under the row for the direction being swiped.
     */
    @Override
    public void onSetSwipeBackground(MyViewHolder holder, int position, int type) {
        holder.mReinviteBehind.setVisibility(type == SwipeableItemConstants.DRAWABLE_SWIPE_LEFT_BACKGROUND ? View.VISIBLE : View.INVISIBLE);
        holder.mRemoveBehind.setVisibility(type == SwipeableItemConstants.DRAWABLE_SWIPE_RIGHT_BACKGROUND ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public SwipeResultAction onSwipeItem(MyViewHolder holder, int position, int result) {
        switch (result) {
            case SwipeableItemConstants.RESULT_SWIPED_RIGHT:
                return new RemoveAction(position);
            case SwipeableItemConstants.RESULT_SWIPED_LEFT:
                return new PinAction(position);
            default:
                return new SwipeResultActionDefault();
        }
    }

    private class RemoveAction extends SwipeResultActionRemoveItem {
        private final int mPosition;

        RemoveAction(int position) {
            mPosition = position;
        }

        @Override
        protected void onPerformAction() {
            mProvider.removeItem(mPosition);
            notifyItemRemoved(mPosition);
        }

        @Override
        protected void onSlideAnimationEnd() {
            if (mEventListener != null) {
                mEventListener.onItemRemoved(mPosition);
            }
        }
    }

    private class PinAction extends SwipeResultActionMoveToSwipedDirection {
        private final int mPosition;

        PinAction(int position) {
            mPosition = position;
        }

        @Override
        protected void onPerformAction() {
            AbstractDataProvider.Data item = mProvider.getItem(mPosition);
            if (!item.isPinned()) {
                item.setPinned(true);
                notifyItemChanged(mPosition);
            }
        }

        @Override
        protected void onSlideAnimationEnd() {
            if (mEventListener != null) {
                mEventListener.onItemPinned(mPosition);
            }
        }
    }

    public static class MyViewHolder extends AbstractSwipeableItemViewHolder {
        final View mContainer;
        final TextView mReinviteBehind;
        final TextView mRemoveBehind;
        final SimpleDraweeView mAvatar;
        final TextView mName;
        final TextView mPhone;
        final TextView mRole;

        MyViewHolder(View view) {
            super(view);
            mContainer = view.findViewById(R.id.member_container);
            mReinviteBehind = (TextView) view.findViewById(R.id.member_behind_reinvite);
            mRemoveBehind = (TextView) view.findViewById(R.id.member_behind_remove);
            mAvatar = (SimpleDraweeView) view.findViewById(R.id.member_avatar);
            mName = (TextView) view.findViewById(R.id.member_name);
            mPhone = (TextView) view.findViewById(R.id.member_phone);
            mRole = (TextView) view.findViewById(R.id.member_role);
        }

        @Override
        public View getSwipeableContainerView() {
            return mContainer;
        }
    }
}
