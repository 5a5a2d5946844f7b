/*
 * Shows one avatar row per user and overlays a typing indicator on users who are currently
 * composing. Chat-state messages passed to updateState add or remove a sender in a typing map, and
 * only the matching row is refreshed. Each composing sender also gets a timer on a main-thread
 * Handler that clears them after 3000 ms, unless another composing message restarts it. The timer
 * callbacks run on the main thread and change the same map.
 */
package co.pridania.thebudapp.ui.adapter.presences;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smackx.chatstates.ChatState;

public class PresencesAdapter extends RecyclerView.Adapter<PresencesViewHolder> {

    private final Logger mLogger = new Logger(this);

    //map from the unique user ID to the name
    private Map<UserId, String> typingUsers = new HashMap<>();

    private List<User> users = Collections.emptyList();

    /**
     * Static, so all adapter instances share it. Each callback is tagged with the sender's UserId
     * as its token, so timers can be cancelled per sender.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    @Override
    public PresencesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PresencesViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(PresencesViewHolder holder, int position) {
        User user = users.get(position);
        holder.bindModel(user);
        // The indicator depends on the typing map, not on the User, so a row rebound after
        // notifyItemChanged shows the current state.
        if (typingUsers.containsKey(user.getUserId())) {
            holder.loadingIndicatorView.setVisibility(View.VISIBLE);
        } else {
            holder.loadingIndicatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setUsers(List<User>  users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public List<UserId> getPresences() {
        @SuppressWarnings("Convert2Diamond")
        List<UserId> userIds = new ArrayList<UserId>(users.size());
        for ( User user : users ) {
            userIds.add(user.getUserId());
        }
        return userIds;
    }

    /**
     * Example: composing at uptime 10000 adds the sender and schedules a clear at 13000. Another
     * composing at 12000 cancels that timer and reschedules it at 15000. An active or paused
     * message at 14000 removes the sender at once. Other chat states are ignored.
     */
    public void updateState(ChatMessage chatMessage) {
        UserId userId = new UserId(chatMessage.getSenderID());
        if (chatMessage.getChatState() == ChatState.composing) {
            if (!typingUsers.containsKey(userId)) {
                typingUsers.put(userId, chatMessage.getSenderName());
                updateState(userId);
                sHandler.postAtTime(new TypingRunnable(userId), userId, SystemClock.uptimeMillis() + 3000);
            } else {
                // Handler token matching is by reference, so the loop swaps in the exact UserId
                // instance stored in the map, which is the token used when the first timer was
                // posted.
                for (UserId key : typingUsers.keySet()) {
                    if (key.equals(userId)) {
                        userId = key;
                        break;
                    }
                }
                sHandler.removeCallbacksAndMessages(userId);
                sHandler.postAtTime(new TypingRunnable(userId), userId, SystemClock.uptimeMillis() + 3000);
            }
        } else if (chatMessage.getChatState() == ChatState.active || chatMessage.getChatState() == ChatState.paused) {
            if (typingUsers.containsKey(userId)) {
                typingUsers.remove(userId);
                updateState(userId);
            }
        }
    }

    private void updateState(UserId userId) {
        int pos = getUserPosition(userId);
        // A typing sender who is not in the current user list stays in the map but refreshes no
        // row.
        if (pos != -1) {
            notifyItemChanged(pos);
        }
    }

    private int getUserPosition(UserId userId) {
        if (users != null && !users.isEmpty()) {
            for (int i = 0; i < users.size(); i++) {
                User user = users.get(i);
                if (user.getUserId().equals(userId)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Clears one sender's typing state when its timer fires, unless an active or paused message
     * has already done so. Equality is by sender id.
     */
    private class TypingRunnable implements Runnable {

        private UserId senderId;

        TypingRunnable(UserId senderId) {
            this.senderId = senderId;
        }

        @Override
        public void run() {
            if (typingUsers.containsKey(senderId)) {
                typingUsers.remove(senderId);
                updateState(senderId);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TypingRunnable that = (TypingRunnable) o;

            return senderId != null ? senderId.equals(that.senderId) : that.senderId == null;

        }

        @Override
        public int hashCode() {
            return senderId != null ? senderId.hashCode() : 0;
        }
    }
}
