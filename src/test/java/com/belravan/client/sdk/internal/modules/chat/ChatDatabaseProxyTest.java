/*
 * Opens a ChatDatabaseProxy on the Robolectric application with a fixed key and fills one room
 * with numbered messages whose id, server id and date are all derived from n. Pages are read
 * through getMessagesFromRoom, whose listener (Page) keeps the message ids, the unread count and
 * the message the page starts at. The tests compare those ids with ranges made by ids(from, to).
 * Receipt info stored for ME sets the read position that a page opens at.
 */
package com.belravan.client.sdk.internal.modules.chat;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatUserReceiptInfo;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.user.UserId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A group room's messages in the chat Realm database, and the pages of cached history the chat
 * screen is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatDatabaseProxyTest {

    private static final String KEY = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
    private static final String ROOM = "c_g1@conference.localhost";
    private static final String ME = "u1";

    private final ChatDatabaseProxy database = new ChatDatabaseProxy(RuntimeEnvironment.getApplication(), null, "main", KEY);

    /** The room's message number n, sent n seconds after the epoch. */
    private void store(String room, int n, String sender, ChatMessage.ReadStatus readStatus) {
        ChatMessage message = new ChatMessage("message " + n);
        message.setId("c" + n);
        // Message n has server id "n_cn" and is dated n*1000 ms, so new Date(16000) is message
        // 16's time and "8_c8" names message 8.
        message.setServerId(n + "_c" + n);
        message.setRoomJid(room);
        message.setSenderID(sender);
        message.setDate(n * 1000L);
        message.setDeliveryStatus(ChatMessage.DeliveryStatus.SENT);
        message.setReadStatus(readStatus);
        database.insertMessage(message, true);
    }

    private static class Page implements XMPPChatProxy.CachedHistoryLoadingListener {
        List<String> ids = new ArrayList<>();
        List<ChatMessage> messages;
        int firstUnread;
        ChatMessage start;

        @Override
        public void onCachedHistoryLoaded(List<ChatMessage> loadedChatMessages, int loadedNotReadCount, ChatMessage lastMessage) {
            messages = loadedChatMessages;
            for (ChatMessage message : loadedChatMessages) {
                ids.add(message.getId());
            }
            firstUnread = loadedNotReadCount;
            start = lastMessage;
        }
    }

    private Page page(Date before, int limit) {
        Page page = new Page();
        database.getMessagesFromRoom(ROOM, ME, null, before, limit, page);
        return page;
    }

    /**
     * Both ends are included: ids(16, 25) gives c16 to c25, ten ids.
     */
    private static List<String> ids(int from, int to) {
        List<String> ids = new ArrayList<>();
        for (int n = from; n <= to; n++) {
            ids.add("c" + n);
        }
        return ids;
    }

    @Test
    public void returnsTheLastPagesOfARoomsHistory() {
        assertEquals(ROOM, database.getOrCreateGroupChatRoom(new GroupId("g1"), ROOM).getRoomJID());
        for (int n = 1; n <= 25; n++) {
            store(ROOM, n, ME, ChatMessage.ReadStatus.READ);
        }
        // Message 26 goes to another room, so the last page must stop at c25: only ROOM's messages
        // are read.
        store("c_g2@conference.localhost", 26, ME, ChatMessage.ReadStatus.READ);

        // The last 10 of 25 messages are c16 to c25, oldest first.
        assertEquals(ids(16, 25), page(null, 10).ids);
        // Before 16 s gives c6 to c15: message 16 itself is left out.
        assertEquals(ids(6, 15), page(new Date(16000), 10).ids);
        // A second call for g1 with another JID keeps the room made first, with ROOM's JID.
        assertEquals(ROOM, database.getOrCreateGroupChatRoom(new GroupId("g1"), "other@conference.localhost").getRoomJID());
    }

    @Test
    public void opensTheHistoryAtTheFirstUnreadMessage() {
        for (int n = 1; n <= 12; n++) {
            store(ROOM, n, "u2", n <= 8 ? ChatMessage.ReadStatus.READ : ChatMessage.ReadStatus.NOT_READ);
        }
        ChatUserReceiptInfo read = new ChatUserReceiptInfo();
        read.setUserId(new UserId(ME));
        // The read position is message 8 (server id and time), so messages 9 to 12 are the first
        // unread ones.
        read.setRead("8_c8");
        read.setReadTimestamp(8000L);
        database.updateCurrentUserReceiptInfo(read, ROOM);

        // Half the page before the first unread message, the rest from it on.
        Page page = page(null, 10);
        // Half of the limit of 10 is 5 messages before c9 (c4 to c8), then c9 to c12: 9 in all,
        // because nothing comes after c12.
        assertEquals(ids(4, 12), page.ids);
        // 5 is c9's index in the page, the first unread one.
        assertEquals(5, page.firstUnread);
        assertEquals("c9", page.start.getId());
        // Loading changes c9's status from NOT_READ to OFFLINE_READ; the next line shows that c12,
        // the newest, was marked too.
        assertEquals(ChatMessage.ReadStatus.OFFLINE_READ, page.messages.get(5).getReadStatus());
        assertEquals("c12", database.getMostRecentOfflineReadMessageFromRoom(ROOM).getId());
    }

    @Test
    public void opensARoomWhoseMessagesAreAllUnread() {
        for (int n = 1; n <= 4; n++) {
            store(ROOM, n, "u2", ChatMessage.ReadStatus.NOT_READ);
        }

        Page page = page(null, 10);
        assertEquals(ids(1, 4), page.ids);
        // With no receipt and every message unread, the page starts at c1 with unread index 0 and
        // holds the 4 messages there are, fewer than the limit.
        assertEquals(0, page.firstUnread);
        assertEquals("c1", page.start.getId());
    }

    @Test
    public void opensAReadRoomWhoseReadPositionHasNoTime() {
        for (int n = 1; n <= 10; n++) {
            store(ROOM, n, "u2", ChatMessage.ReadStatus.READ);
        }
        ChatUserReceiptInfo read = new ChatUserReceiptInfo();
        read.setUserId(new UserId(ME));
        // No read timestamp is set here, only the server id of c10, the newest; the page is still
        // the last 10 messages.
        read.setRead("10_c10");
        database.updateCurrentUserReceiptInfo(read, ROOM);

        assertEquals(ids(1, 10), page(null, 10).ids);
    }
}
