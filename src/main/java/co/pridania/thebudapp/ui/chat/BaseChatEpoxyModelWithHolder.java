/*
 * Base Epoxy model for a chat message row: bind fills a BaseChatEpoxyHolder from the message view
 * model and the layout flags the adapter sets as attributes. The date label, avatar and name
 * visibility and the failure click are set for every row; a null or system message stops there.
 * Other rows then get their spacing, their sender details and, for the user's own messages, an
 * icon chosen by getDeliveryState. Subclasses can style images with getGenericDraweeHierarchy.
 */
package co.pridania.thebudapp.ui.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.model.ChatMessageViewModel;
import co.pridania.thebudapp.ui.utils.CircleProgressBarDrawable;
import co.pridania.thebudapp.util.ImageUtils;
import co.pridania.thebudapp.util.ViewUtils;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.lang.ref.WeakReference;

public abstract class BaseChatEpoxyModelWithHolder<T extends BaseChatEpoxyHolder> extends EpoxyModelWithHolder<T> {
    /**
     * Held weakly so a model does not keep the host listener alive. getChatHandlerListener returns
     * null when no listener was set or it has been collected.
     */
    private WeakReference<BudBaseAdapter.OnChatHandlerListener> chatHandlerListener;

    @EpoxyAttribute public ChatMessageViewModel chatMessage;
    @EpoxyAttribute String time;
    /**
     * hash = false keeps these listeners out of the model's hash, so a new listener instance alone
     * does not count as a model change.
     */
    @EpoxyAttribute(hash = false) View.OnClickListener avatarClickListener;
    @EpoxyAttribute(hash = false) View.OnClickListener mediaClickListener;
    @EpoxyAttribute(hash = false) View.OnClickListener failClickListener;
    @EpoxyAttribute int unreadCount;
    @EpoxyAttribute boolean showSenderName;
    @EpoxyAttribute boolean showAvatar;
    @EpoxyAttribute boolean isSameUser;
    @EpoxyAttribute boolean isSameUserNext;
    @EpoxyAttribute ISdkProxy sdkProxy;

    protected BudBaseAdapter.OnChatHandlerListener getChatHandlerListener() {
        if (chatHandlerListener != null) {
            return chatHandlerListener.get();
        }
        return null;
    }

    protected BaseChatEpoxyModelWithHolder setChatHandlerListener(BudBaseAdapter.OnChatHandlerListener listener) {
        chatHandlerListener = new WeakReference<>(listener);
        return this;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public void bind(T holder) {
        super.bind(holder);


        // The date label shows only for a non-empty time. The avatar becomes INVISIBLE, which
        // keeps its space, while the name uses GONE.
        if (holder.messageGlobalTime != null && !TextUtils.isEmpty(time)) {
            holder.messageGlobalTime.setVisibility(View.VISIBLE);
            holder.messageGlobalTime.setText(time);
        } else if (holder.messageGlobalTime != null) {
            holder.messageGlobalTime.setVisibility(View.GONE);
        }

        if (holder.userAvatar != null) {
            holder.userAvatar.setVisibility(showAvatar ? View.VISIBLE : View.INVISIBLE);
        }

        if (holder.senderName != null) {
            holder.senderName.setVisibility(showSenderName ? View.VISIBLE : View.GONE);
        }

        if (holder.messageError != null) {
            holder.messageError.setOnClickListener(failClickListener);
        }

        // The steps above run for every row, so a recycled holder's date, avatar and name state is
        // reset even for system messages.
        if (chatMessage == null || chatMessage.getChatMessage().isSystemMessage()) {
            return;
        }

        holder.messageId = chatMessage.getChatMessage().getId();

        if (holder.messageView != null) {
            // message_view in these layouts must be a WidgetLinearLayout, or this cast throws.
            WidgetLinearLayout messageView = (WidgetLinearLayout) holder.messageView;
            messageView.setSameUser(isSameUser);
        }

        float defaultPadding = holder.mainLayout.getResources().getDimension(R.dimen.chat_item_padding);
        float sameUserPadding = holder.mainLayout.getResources().getDimension(R.dimen.chat_item_padding_same_user);

        // Top padding follows isSameUser and bottom padding follows isSameUserNext. A message
        // between two from the same sender gets the same-user padding on both sides; a lone
        // message gets chat_item_padding on both.
        holder.mainLayout.setPadding(0,  (int)(isSameUser ? sameUserPadding : defaultPadding),
                0, (int)(isSameUserNext ? sameUserPadding : defaultPadding));

        // Only other people's avatars get the click listener. Both branches load the picture with
        // the default avatar as placeholder.
        if (!chatMessage.isMine()) {
            if (showSenderName && holder.senderName != null) {
                ViewUtils.setVisibility(holder.senderName, showSenderName);
                holder.senderName.setText(chatMessage.getSenderName());
            }
            if (holder.userAvatar != null) {
                holder.userAvatar.setOnClickListener(avatarClickListener);
                ImageRequestBuilder imageRequestBuilder = sdkProxy.loadPicture(chatMessage.getPicture());
                ImageUtils.setImage(holder.userAvatar, imageRequestBuilder, R.drawable.ic_default_user_avatar);
            }
        }
        if (chatMessage.isMine()) {
            if (holder.userAvatar != null) {
                ImageRequestBuilder imageRequestBuilder = sdkProxy.loadPicture(chatMessage.getPicture());
                ImageUtils.setImage(holder.userAvatar, imageRequestBuilder, R.drawable.ic_default_user_avatar);
            }
            // For own messages the error and state icons must exist in the layout, since both are
            // used here. A failed send shows the error icon; any other status shows the state
            // icon.
            if (chatMessage.getChatMessage().getDeliveryStatus() == ChatMessage.DeliveryStatus.FAILED_TO_SEND) {
                holder.messageError.setVisibility(View.VISIBLE);
                holder.messageState.setVisibility(View.GONE);
            } else {
                holder.messageError.setVisibility(View.GONE);
                holder.messageState.setVisibility(View.VISIBLE);
                holder.messageState.setImageDrawable(getDeliveryState(holder.messageState.getContext(),
                        chatMessage.getChatMessage().getDeliveryStatus(),
                        chatMessage.getChatMessage().getReadStatus(),
                        false));
            }
        }
    }


    /**
     * Read status wins over delivery status: READ or OFFLINE_READ shows ic_read whatever the
     * delivery state. Otherwise SENT shows ic_sent, DELIVERED shows ic_delivered, and any other
     * status shows check_sending.
     */
    Drawable getDeliveryState(Context context, ChatMessage.DeliveryStatus deliveryStatus,
                              ChatMessage.ReadStatus readStatus, boolean inWhite) {
        switch (readStatus) {
            case OFFLINE_READ:
            case READ:
                return ContextCompat.getDrawable(context, R.drawable.ic_read);
            default:
                switch (deliveryStatus) {
                    case SENT:
                        return ContextCompat.getDrawable(context, R.drawable.ic_sent);
                    case DELIVERED:
                        return ContextCompat.getDrawable(context, R.drawable.ic_delivered);
                    default:
                        return ContextCompat.getDrawable(context, R.drawable.check_sending);
                }
        }
    }


    /**
     * Returns a builder, not a hierarchy, so callers can adjust it before building. It sets a
     * gray-and-blue circular progress bar, bubble-radius corners with a 1 px gray border, a 30 ms
     * fade, a centered retry image, and a background chosen by isMine.
     */
    protected GenericDraweeHierarchyBuilder getGenericDraweeHierarchy(Context context, boolean isMine) {
        CircleProgressBarDrawable progressDrawable = new CircleProgressBarDrawable();
        progressDrawable.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
        progressDrawable.setColor(ContextCompat.getColor(context, R.color.blue_text));

        RoundingParams params = RoundingParams.fromCornersRadius(context.getResources().getDimensionPixelSize(R.dimen.chat_bubble_content_corner_radius));
        params.setBorderColor(ContextCompat.getColor(context, R.color.chat_content_gray_border));
        params.setBorderWidth(1);

        GenericDraweeHierarchyBuilder genericDraweeHierarchyBuilder = new GenericDraweeHierarchyBuilder(context.getResources());
        genericDraweeHierarchyBuilder.setFadeDuration(30)
                .setProgressBarImage(progressDrawable)
                .setRoundingParams(params)
                .setRetryImage(R.drawable.ic_refresh_white_48dp, ScalingUtils.ScaleType.CENTER_INSIDE)
                .setBackground(ContextCompat.getDrawable(context, isMine ?
                        R.drawable.chat_content_background_mine : R.drawable.chat_content_background_other));

        return genericDraweeHierarchyBuilder;
    }
}
