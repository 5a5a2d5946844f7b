/*
 * Epoxy adapter base for chat lists, plus the callback interface chat rows use to ask the host to
 * share, copy, retry, report or open chats and to query chat state.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyAdapter;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.group.GroupQuestion;
import com.belravan.client.sdk.dataobjects.user.User;

import java.util.Map;

public class BudBaseAdapter extends EpoxyAdapter {

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // With a LinearLayoutManager, children are recycled into the view pool when the
        // RecyclerView is detached from its window, so their views can be reused.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).setRecycleChildrenOnDetach(true);
        }
    }

    public interface OnChatHandlerListener {
        void shareMessageContent(ChatMessage message);

        void copyToClipBoard(String text);

        void showMessageDetails(ChatMessage message);

        void retryMessage(String messageId);

        boolean isChatActionsAvailable();

        void reportUser(User senderUser, boolean showMenu);

        void removeUser(User senderUser);

        void oneToOneChat(User senderUser);

        boolean isCanLoadHistory();

        void retryHistoryLoad();

        Map<String, GroupQuestion> availableChatMessageQuestions();
    }
}
