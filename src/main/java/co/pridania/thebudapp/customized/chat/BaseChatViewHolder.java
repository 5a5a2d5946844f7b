/*
 * Base RecyclerView holder for chat rows. Subclasses bind a message through bindModel, which
 * receives the previous model too, and use the shared helpers. Those helpers compare the current
 * message with the previous one to hide a repeated timestamp, sender name or avatar. A long-press
 * style popup on a group member offers owner or member actions, which are posted as EventBus
 * events. setSdkGroup must be called before findUser or showPopupMenu, which read the group
 * without a null check.
 */
package co.pridania.thebudapp.customized.chat;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.chat.event.UIOneToOneMessageEvent;
import co.pridania.thebudapp.customized.chat.event.UIRemoveUserMessageEvent;
import co.pridania.thebudapp.customized.chat.event.UIReportUserMessageEvent;
import co.pridania.thebudapp.manager.App;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.dataobjects.user.ChatBotUser;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.util.Logger;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;

abstract public class BaseChatViewHolder<M> extends RecyclerView.ViewHolder {

    protected Logger logger = new Logger(this);

    protected LruCache mLruCache;
    protected Set<String> failedVideos;
    protected ExecutorService mException;
    protected SdkGroup sdkGroup;


    /**
     * Bound to one member when the popup is built; each recognised item reports itself handled
     * even when the user is null, but an event is posted only for a non-null user.
     */
    private class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        private User user;

        public MyMenuItemClickListener(User user) {
            this.user = user;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            boolean isActionPerformed = false;

            switch (menuItem.getItemId()) {
                case R.id.action_message:
                    isActionPerformed = true;
                    if (user != null) {
                        EventBus.getDefault().post(new UIOneToOneMessageEvent(user));
                    }
                    break;
                case R.id.action_report:
                    isActionPerformed = true;
                    if (user != null) {
                        // The owner flag is taken when the item is clicked, not when the menu was
                        // shown.
                        EventBus.getDefault().post(new UIReportUserMessageEvent(user, isOwner()));
                    }
                    break;
                case R.id.action_remove_from_group:
                    isActionPerformed = true;
                    if(user != null){
                        EventBus.getDefault().post(new UIRemoveUserMessageEvent(user));
                    }
                    break;
                default:
                    break;
            }
            return isActionPerformed;
        }
    }



    public BaseChatViewHolder(View itemView) {
        super(itemView);
        // Runs after super so itemView is set; it binds the subclass's annotated view fields to
        // this row's layout.
        ButterKnife.bind(this, itemView);
    }

    public abstract void bindModel(@Nullable M previousModel, @NonNull M model);

    protected static View inflate(ViewGroup parent, @LayoutRes int res) {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // still passed so its layout params apply.
        return LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
    }

    public void setSdkGroup(SdkGroup sdkGroup) {
        this.sdkGroup = sdkGroup;
    }

    /**
     * With no date the time is hidden. When both messages have dates, the time shows only if the
     * gap exceeds 3,000,000 ms, which is 50 minutes. For example, a 60-minute gap shows it and a
     * 10-minute gap hides it. With no usable previous date the time always shows.
     */
    protected void setTime(TextView timeTextView, ChatMessage previousModel, ChatMessage chatMessage) {
        if (chatMessage.getDate() == null) {
            timeTextView.setVisibility(View.GONE);
        } else if (previousModel != null && previousModel.getDate() != null) {
            if (chatMessage.getDate() - previousModel.getDate() > 3000 * 1000) {
                timeTextView.setVisibility(View.VISIBLE);
                setTimeText(timeTextView, chatMessage.getDate(), System.currentTimeMillis());
            } else {
                timeTextView.setVisibility(View.GONE);
            }
        } else {
            timeTextView.setVisibility(View.VISIBLE);
            // The text set here is replaced straight away by setTimeText, so the row finally shows
            // "now" or setTimeText's span.
            timeTextView.setText(DateUtils.getRelativeTimeSpanString(chatMessage.getDate(),
                    System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString());
            setTimeText(timeTextView, chatMessage.getDate(), System.currentTimeMillis());
        }
    }

    /**
     * The status shows only when myID is non-empty and differs from the message's sender ID; a
     * missing ID hides it.
     */
    protected void setDeliveryStatus(TextView textStatus, String myID, ChatMessage message) {
        if(myID != null && !myID.isEmpty()){
            if(myID.equals(message.getSenderID())){
                textStatus.setVisibility(View.GONE);
            }else{
                textStatus.setVisibility(View.VISIBLE);
            }
        }else{
            textStatus.setVisibility(View.GONE);
        }
    }

    private void setTimeText(TextView tvTime, long date, long currentTimestamp) {

        // Under 10 seconds old shows the "now" string. For example, a message 45 s old gets a
        // relative span string computed with a 10 ms minimum resolution.
        if (currentTimestamp - date < 10 * 1000) {
            tvTime.setText(R.string.now);
        } else {
            tvTime.setText(DateUtils.getRelativeTimeSpanString(date, currentTimestamp, 10).toString());
        }
    }

    /**
     * Only READ maps to text and every other status gives an empty string; a null status throws
     * NullPointerException from the switch.
     */
    protected String getReadState(Context context, ChatMessage.ReadStatus readStatus) {
        String statusText = "";
        switch (readStatus) {
            case READ:
                statusText = context.getString(R.string.read);
                break;
            default:
                break;
        }

        return statusText;
    }


    protected String getDeliveryState(Context context, ChatMessage.DeliveryStatus deliveryStatus) {
        String statusText = "";
        switch (deliveryStatus) {
            case FAILED_TO_SEND:
                statusText = context.getString(R.string.failed_to_send);
                break;
            // READY and SENDING both show the "sending" text; any status not listed gives an empty
            // string.
            case READY:
            case SENDING:
                statusText = context.getString(R.string.sending);
                break;
            case SENT:
                statusText = context.getString(R.string.sent);
                break;
            case DELIVERED:
                statusText = context.getString(R.string.delivered);
                break;
            default:
                break;
        }


        return statusText;
    }



    protected void setSenderName(String userId, TextView textView, ChatMessage message, ChatMessage prevMessage)
    {
        if(userId == null || userId.isEmpty()){
            textView.setVisibility(View.GONE);
            return;
        }


        // The name is hidden when the previous message has the same sender, so a run of messages
        // from one sender shows the name once, at its first message.
        if(prevMessage != null && userId.equals(prevMessage.getSenderID())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(message.getSenderName());
            textView.setVisibility(View.VISIBLE);
        }
    }

    protected void setUserPicture(Context context, String myId, ImageView userPicture, ChatMessage message, ChatMessage preMessage){
        // Without an ID or a group the default avatar is shown, since the member lookup below
        // needs both.
        if (myId == null || myId.isEmpty() || sdkGroup == null) {
            userPicture.setVisibility(View.VISIBLE);
            userPicture.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_default_user_avatar));
            return;
        }
        if(preMessage != null && myId.equals(preMessage.getSenderID())){
            // INVISIBLE rather than GONE keeps the avatar's space, so consecutive messages from
            // one sender stay aligned.
            userPicture.setVisibility(View.INVISIBLE);
        }else {
            userPicture.setVisibility(View.VISIBLE);
            User user = null;
            Picture pic = null;
            UserId userId = new UserId(myId);
            // Chat-bot messages skip the user lookup. When no user is found, the chat bots are
            // searched with the same ID, and if neither has a picture the default avatar is used.
            if(!message.isChatBotMessage()){
                user = sdkGroup.getGroup().userInGroupById(userId);
                if(user != null){
                    pic = user.getPicture();
                }
            }

            if(user == null) {
                ChatBotUser chatBotUser = sdkGroup.getGroup().chatBotInGroupById(userId);
                if(chatBotUser != null){
                    pic = chatBotUser.getPicture();
                }
            }
            if(pic != null){
                // The default avatar is the placeholder while Picasso loads the URL.
                Picasso.with(context).load(pic.getUrlString()).placeholder(R.drawable.ic_default_user_avatar).into(userPicture);
            } else {
                userPicture.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_default_user_avatar));
            }
        }
    }



    protected String prepareUrl(String url) {
        if (!url.contains("file://") && !url.contains("content://")) {
            url = "file://" + url;
        }
        return url;
    }

    protected void showPopupMenu(View view, String senderId) {
        // The popup appears only for senders who are current group users, so chat bots and unknown
        // IDs get no menu.
        User member = findUser(senderId);
        if (member != null) {
            PopupMenu popup = new PopupMenu(view.getContext(), view);
            MenuInflater inflater = popup.getMenuInflater();

            inflater.inflate(isOwner() ? R.menu.chat_owner_menu : R.menu.chat_member_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new MyMenuItemClickListener(member));
            popup.show();
        }
    }

    public User findUser(String senderId) {
        User result = null;
        // Linear scan that returns the first user whose identifier equals senderId, or null when
        // none matches.
        for (User member: sdkGroup.getGroup().getUsers()) {
            if (member.getUserId().getIdentifier().equals(senderId)) {
                result = member;
                break;
            }
        }
        return result;
    }

    private boolean isOwner(){
        boolean isOwner = false;
        String userId = App.preferenceManager.getCurrentUser().getUserId().getIdentifier();
        // Ownership means the current user's identifier equals the group creator's; it is false
        // when the group or the user ID is missing.
        if (sdkGroup != null && sdkGroup.getGroup() != null && userId != null) {
            UserId creatorId = sdkGroup.getGroup().getCreatorId();
            isOwner = userId.equals(creatorId.getIdentifier());
        }

        return isOwner;
    }
    public void setmLruCache(LruCache mLruCache) {
        this.mLruCache = mLruCache;
    }

    public void setFailedVideos(Set<String> failedVideos) {
        this.failedVideos = failedVideos;
    }

    public void setmException(ExecutorService mException) {
        this.mException = mException;
    }
}
