package co.pridania.thebudapp.ui.chat;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.chat.event.UIOpenMediaEvent;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.mapper.ChatMessageDomainMapper;
import co.pridania.thebudapp.model.ChatMessageViewModel;
import co.pridania.thebudapp.ui.utils.IntentUtils;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.chat.ChatHistory;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.chat.ContentProgress;
import com.belravan.client.sdk.dataobjects.chat.ResendMessageInfo;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.util.Foreground;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Chat list of one group. It keeps the messages sorted by date and rebuilds the row models after
 * every change; Epoxy's diff then updates only the rows that changed. Row 0 is the history
 * loading row, shown while older history can be loaded or after loading it failed. An unread
 * marker row sits before the first unread message.
 */
public class BudChatAdapter extends BudBaseAdapter {
    private static final int MENU_COPY = 1;
    private static final int MENU_SHARE = 2;
    private static final int MENU_DETAILS = 3;

    private final Context context;
    private final OnChatHandlerListener chatHandlerListener;
    private final ISdkProxy sdkProxy;
    private final ChatMessageDomainMapper mapper;
    private SdkGroup sdkGroup;

    private final List<ChatMessage> messages = new ArrayList<>();
    /**
     * Row models by message id. They are reused across rebuilds, so a model held by the host
     * (a playing voice message) stays the one on screen.
     */
    private final Map<String, BaseChatEpoxyModelWithHolder<?>> messageModels = new HashMap<>();

    private final ChatLoadingModel_ loadingModel = new ChatLoadingModel_();
    private final ChatMessageSystemModel_ unreadModel = new ChatMessageSystemModel_();
    /**
     * Null while no unread marker is shown.
     */
    private String firstUnreadMessageId;
    private int unreadCount;
    private boolean historyLoadFailed;

    public BudChatAdapter(Context context, SdkGroup sdkGroup, OnChatHandlerListener chatHandlerListener, ISdkProxy sdkProxy) {
        this.context = context;
        this.sdkGroup = sdkGroup;
        this.chatHandlerListener = chatHandlerListener;
        this.sdkProxy = sdkProxy;
        this.mapper = new ChatMessageDomainMapper(App.preferenceManager.getCurrentUser().getUserId().getIdentifier());
        loadingModel.id("chat_loading");
        unreadModel.id("chat_unread");
        rebuildModels();
    }

    /**
     * Pictures and names come from the group, so every row is mapped again.
     */
    public void setSdkGroup(SdkGroup sdkGroup) {
        this.sdkGroup = sdkGroup;
        for (ChatMessage message : messages) {
            mapMessage(message);
        }
        rebuildModels();
    }

    public void clear() {
        messages.clear();
        messageModels.clear();
        firstUnreadMessageId = null;
        unreadCount = 0;
        historyLoadFailed = false;
        rebuildModels();
    }

    /**
     * A message from someone else that arrives while the app is in the background starts the
     * unread marker, or is counted in it. Returns the marker's position, or -1 without one.
     */
    public int addMessage(ChatMessage message) {
        boolean isNew = indexOfMessage(message.getId()) == -1;
        putMessage(message);
        if (isNew && !message.isSystemMessage() && !messageModels.get(message.getId()).chatMessage.isMine()
                && Foreground.get().isBackground()) {
            if (firstUnreadMessageId == null) {
                firstUnreadMessageId = message.getId();
                unreadCount = 0;
            }
            unreadCount++;
        }
        rebuildModels();
        return getUnreadItemIndex();
    }

    /**
     * Merges a page of history. For a page that is not an older one (isMore false) its first
     * unread message gets the unread marker, and the marker's position is returned; otherwise -1.
     */
    public int updateHistory(ChatHistory history, boolean isMore) {
        List<ChatMessage> historyMessages = history.getMessages();
        for (ChatMessage message : historyMessages) {
            putMessage(message);
        }
        historyLoadFailed = false;
        int firstUnread = history.getFirstUnreadIndex();
        boolean marked = !isMore && firstUnread >= 0 && firstUnread < historyMessages.size();
        if (marked) {
            firstUnreadMessageId = historyMessages.get(firstUnread).getId();
            unreadCount = historyMessages.size() - firstUnread;
        }
        rebuildModels();
        return marked ? getUnreadItemIndex() : -1;
    }

    public int addHistoryMessages(ChatHistory history) {
        return updateHistory(history, false);
    }

    public int getUnreadItemIndex() {
        return firstUnreadMessageId != null ? positionOf(unreadModel) : -1;
    }

    public void hideUnreadModel() {
        firstUnreadMessageId = null;
        unreadCount = 0;
        rebuildModels();
    }

    public void loadHistoryFailed() {
        historyLoadFailed = true;
        rebuildModels();
        notifyItemChanged(positionOf(loadingModel));
    }

    public int getMessageCount() {
        return messages.size();
    }

    public List<ChatMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    /**
     * Messages not in the list are ignored.
     */
    public void updateMessage(ChatMessage message) {
        if (indexOfMessage(message.getId()) != -1) {
            putMessage(message);
            rebuildModels();
        }
    }

    /**
     * The failed message is replaced by the one sent in its place.
     */
    public void updateMessage(ResendMessageInfo resendMessageInfo) {
        ChatMessage oldMessage = resendMessageInfo.getOldFailedMessage();
        if (oldMessage != null) {
            removeMessage(oldMessage.getId());
        }
        if (resendMessageInfo.getNewSentMessage() != null) {
            putMessage(resendMessageInfo.getNewSentMessage());
        }
        rebuildModels();
    }

    public void updateMessages(Map<String, ChatMessage> chatMessagesMap) {
        for (ChatMessage message : chatMessagesMap.values()) {
            if (indexOfMessage(message.getId()) != -1) {
                putMessage(message);
            }
        }
        rebuildModels();
    }

    /**
     * A finished download brings the item's local file.
     */
    public void updateItem(ContentItem contentItem) {
        int index = indexOfMessage(contentItem.getMessageId());
        if (index != -1) {
            ChatMessage message = messages.get(index);
            message.updateMainContentItem(contentItem);
            putMessage(message);
            rebuildModels();
        }
    }

    /**
     * Moves the progress ring of a row on screen without rebinding it. Upload progress is also
     * kept on the item, for the next bind.
     */
    public void mediaProgress(ContentProgress contentProgress, LinearLayoutManager layoutManager) {
        int position = getMessagePosition(contentProgress.getMessageId());
        if (position == -1) {
            return;
        }
        ContentItem item = getMessage(position).mainContentItem();
        if (contentProgress.isUpload() && item != null) {
            item.setUploadProgress(contentProgress.getProgress());
        }
        View itemView = layoutManager.findViewByPosition(position);
        RingProgressBar progressBar = itemView != null ? (RingProgressBar) itemView.findViewById(R.id.file_progress) : null;
        int progress = (int) contentProgress.getProgress();
        if (progressBar != null && progress > 0 && progress < 100) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Null when the row at position is not a message.
     */
    public ChatMessage getMessage(int position) {
        BaseChatEpoxyModelWithHolder<?> model = getMessageHolder(position);
        return model != null && model != unreadModel && model.chatMessage != null ? model.chatMessage.getChatMessage() : null;
    }

    public int getMessagePosition(String messageId) {
        BaseChatEpoxyModelWithHolder<?> model = messageId != null ? messageModels.get(messageId) : null;
        return model != null ? positionOf(model) : -1;
    }

    public int getMessagePosition(ChatMessageVoiceModel model) {
        return positionOf(model);
    }

    public BaseChatEpoxyModelWithHolder getMessageHolder(int position) {
        if (position < 0 || position >= models.size() || !(models.get(position) instanceof BaseChatEpoxyModelWithHolder)) {
            return null;
        }
        return (BaseChatEpoxyModelWithHolder) models.get(position);
    }

    /**
     * Rebinds the model's row after its state was changed from outside.
     */
    public void reloadModel(BaseChatEpoxyModelWithHolder model) {
        int position = positionOf(model);
        if (position == -1 && model.chatMessage != null) {
            position = getMessagePosition(model.chatMessage.getChatMessage().getId());
        }
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    /**
     * Long-press menu of a message: copy its text, share its file, or see who got and read it
     * (own messages only).
     */
    public void showPopupMessageMenu(View view, String messageId, final String textToCopy) {
        int position = getMessagePosition(messageId);
        if (view == null || position == -1) {
            return;
        }
        final ChatMessage message = getMessage(position);
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        Menu menu = popup.getMenu();
        if (!TextUtils.isEmpty(textToCopy)) {
            menu.add(Menu.NONE, MENU_COPY, Menu.NONE, R.string.chat_menu_copy);
        }
        if (message.hasShareableContent()) {
            menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, R.string.chat_menu_share);
        }
        if (messageModels.get(messageId).chatMessage.isMine() && chatHandlerListener.isChatActionsAvailable()) {
            menu.add(Menu.NONE, MENU_DETAILS, Menu.NONE, R.string.chat_menu_details);
        }
        if (menu.size() == 0) {
            return;
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case MENU_COPY:
                        chatHandlerListener.copyToClipBoard(textToCopy);
                        return true;
                    case MENU_SHARE:
                        chatHandlerListener.shareMessageContent(message);
                        return true;
                    case MENU_DETAILS:
                        chatHandlerListener.showMessageDetails(message);
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    /**
     * The loading row shows the retry button in place of the progress after a failed load.
     */
    @Override
    protected void onModelBound(EpoxyViewHolder holder, EpoxyModel<?> model, int position) {
        if (model != loadingModel) {
            return;
        }
        holder.itemView.findViewById(R.id.pb_pagination).setVisibility(historyLoadFailed ? View.GONE : View.VISIBLE);
        View retry = holder.itemView.findViewById(R.id.bt_retry);
        retry.setVisibility(historyLoadFailed ? View.VISIBLE : View.GONE);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyLoadFailed = false;
                notifyItemChanged(positionOf(loadingModel));
                chatHandlerListener.retryHistoryLoad();
            }
        });
    }

    private int indexOfMessage(String messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId() != null && messages.get(i).getId().equals(messageId)) {
                return i;
            }
        }
        return -1;
    }

    private int positionOf(EpoxyModel<?> model) {
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i) == model) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A known message is replaced where it is; a new one goes after every message that is not
     * newer.
     */
    private void putMessage(ChatMessage message) {
        int index = indexOfMessage(message.getId());
        if (index != -1) {
            messages.set(index, message);
        } else {
            index = messages.size();
            while (index > 0 && messages.get(index - 1).getDate() > message.getDate()) {
                index--;
            }
            messages.add(index, message);
        }
        mapMessage(message);
    }

    private void removeMessage(String messageId) {
        int index = indexOfMessage(messageId);
        if (index != -1) {
            messages.remove(index);
            messageModels.remove(messageId);
        }
    }

    /**
     * Gives the message's row a freshly mapped view model. The voice playback state moves over
     * from the old one.
     */
    private void mapMessage(ChatMessage message) {
        ChatMessageViewModel viewModel = mapper.transform(message, sdkGroup);
        BaseChatEpoxyModelWithHolder<?> model = messageModels.get(message.getId());
        Class<?> rowClass = rowClassFor(message);
        if (model == null || model.getClass() != rowClass) {
            model = newRow(rowClass);
            model.id(message.getId());
            messageModels.put(message.getId(), model);
        } else if (model.chatMessage != null) {
            viewModel.setPlayingAudio(model.chatMessage.isPlayingAudio());
            viewModel.setCurrentPlayTime(model.chatMessage.getCurrentPlayTime());
        }
        model.chatMessage = viewModel;
    }

    private static Class<?> rowClassFor(ChatMessage message) {
        if (message.isSystemMessage()) {
            return ChatMessageSystemModel_.class;
        } else if (message.isVoiceMessage() || message.getMediaType() == ChatMessage.MediaType.VOICE) {
            return ChatMessageVoiceModel.class;
        } else if (message.isMedia() && message.mainContentItem() != null) {
            return ChatMessageMediaModel_.class;
        } else if (message.hasFiles()) {
            return ChatMessageFileModel_.class;
        } else if (message.hasLinks()) {
            return ChatMessageLinkModel_.class;
        }
        return ChatMessageModel_.class;
    }

    private static BaseChatEpoxyModelWithHolder<?> newRow(Class<?> rowClass) {
        if (rowClass == ChatMessageSystemModel_.class) {
            return new ChatMessageSystemModel_();
        } else if (rowClass == ChatMessageVoiceModel.class) {
            return new ChatMessageVoiceModel();
        } else if (rowClass == ChatMessageMediaModel_.class) {
            return new ChatMessageMediaModel_();
        } else if (rowClass == ChatMessageFileModel_.class) {
            return new ChatMessageFileModel_();
        } else if (rowClass == ChatMessageLinkModel_.class) {
            return new ChatMessageLinkModel_();
        }
        return new ChatMessageModel_();
    }

    private void rebuildModels() {
        models.clear();
        loadingModel.show(historyLoadFailed || chatHandlerListener.isCanLoadHistory());
        models.add(loadingModel);
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage message = messages.get(i);
            if (message.getId() != null && message.getId().equals(firstUnreadMessageId)) {
                models.add(unreadRow());
            }
            models.add(messageRow(i));
        }
        notifyDataSetChanged();
    }

    private ChatMessageSystemModel_ unreadRow() {
        String text = context.getResources().getQuantityString(R.plurals.chat_unread_messages, unreadCount, unreadCount);
        if (unreadModel.chatMessage == null || !text.equals(unreadModel.chatMessage.getBody())) {
            ChatMessage marker = new ChatMessage(text);
            marker.setType(ChatMessage.MessageType.SYSTEM);
            ChatMessageViewModel viewModel = new ChatMessageViewModel();
            viewModel.setId(marker.getId());
            viewModel.setBody(text);
            viewModel.setDate(marker.getDate());
            viewModel.setChatMessage(marker);
            unreadModel.chatMessage = viewModel;
        }
        return unreadModel;
    }

    /**
     * Consecutive messages of one sender on one day form a run: only the first shows the name and
     * only the last the avatar. A day's first message shows the date.
     */
    private BaseChatEpoxyModelWithHolder<?> messageRow(int index) {
        final ChatMessage message = messages.get(index);
        ChatMessage previous = index > 0 ? messages.get(index - 1) : null;
        ChatMessage next = index + 1 < messages.size() ? messages.get(index + 1) : null;
        BaseChatEpoxyModelWithHolder<?> model = messageModels.get(message.getId());
        boolean mine = model.chatMessage.isMine();

        model.time = previous == null || !isSameDay(previous, message) ? dayText(message.getDate()) : null;
        model.isSameUser = isSameRun(previous, message);
        model.isSameUserNext = isSameRun(message, next);
        model.showSenderName = !mine && !model.isSameUser;
        model.showAvatar = !mine && !model.isSameUserNext;
        model.sdkProxy = sdkProxy;
        model.setChatHandlerListener(chatHandlerListener);
        model.failClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatHandlerListener.retryMessage(message.getId());
            }
        };
        model.avatarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserMenu(v, message.getSenderID());
            }
        };
        model.mediaClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContent(message);
            }
        };
        return model;
    }

    private static boolean isSameDay(ChatMessage first, ChatMessage second) {
        Calendar firstDay = Calendar.getInstance();
        firstDay.setTimeInMillis(first.getDate());
        Calendar secondDay = Calendar.getInstance();
        secondDay.setTimeInMillis(second.getDate());
        return firstDay.get(Calendar.YEAR) == secondDay.get(Calendar.YEAR)
                && firstDay.get(Calendar.DAY_OF_YEAR) == secondDay.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameRun(ChatMessage first, ChatMessage second) {
        return first != null && second != null && !first.isSystemMessage() && !second.isSystemMessage()
                && first.getSenderID() != null && first.getSenderID().equals(second.getSenderID())
                && isSameDay(first, second);
    }

    /**
     * "Today" and "Yesterday", otherwise the weekday and date.
     */
    private String dayText(long date) {
        long now = System.currentTimeMillis();
        if (DateUtils.isToday(date) || DateUtils.isToday(date + DateUtils.DAY_IN_MILLIS)) {
            return DateUtils.getRelativeTimeSpanString(date, now, DateUtils.DAY_IN_MILLIS).toString();
        }
        return DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
    }

    /**
     * A link opens in the browser. Media opens the preview of all media of the chat, at this one.
     */
    private void openContent(ChatMessage message) {
        if (!message.isMedia() && message.hasLinks()) {
            IntentUtils.openBrowser(context, message.mainContentItem().getUrl());
            return;
        }
        ArrayList<ContentItem> mediaItems = new ArrayList<>();
        int position = 0;
        for (ChatMessage chatMessage : messages) {
            if (chatMessage.isMedia() && chatMessage.mainContentItem() != null) {
                if (chatMessage.getId().equals(message.getId())) {
                    position = mediaItems.size();
                }
                mediaItems.add(chatMessage.mainContentItem());
            }
        }
        EventBus.getDefault().post(new UIOpenMediaEvent(mediaItems, position));
    }

    /**
     * Avatar menu: message the member, report (ban, for the group's creator) or remove them.
     */
    private void showUserMenu(View view, String senderId) {
        final User user = findUser(senderId);
        if (user == null || !chatHandlerListener.isChatActionsAvailable()) {
            return;
        }
        final boolean isOwner = App.preferenceManager.getCurrentUser().getUserId().equals(sdkGroup.getGroup().getCreatorId());
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.getMenuInflater().inflate(isOwner ? R.menu.chat_owner_menu : R.menu.chat_member_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_message:
                        chatHandlerListener.oneToOneChat(user);
                        return true;
                    case R.id.action_report:
                        chatHandlerListener.reportUser(user, isOwner);
                        return true;
                    case R.id.action_remove_from_group:
                        chatHandlerListener.removeUser(user);
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    private User findUser(String senderId) {
        if (senderId == null || sdkGroup == null || sdkGroup.getGroup().getUsers() == null) {
            return null;
        }
        for (User member : sdkGroup.getGroup().getUsers()) {
            if (senderId.equals(member.getUserId().getIdentifier())) {
                return member;
            }
        }
        return null;
    }
}
