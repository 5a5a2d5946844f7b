/*
 * Stores group chat rooms, messages and per-user read/receive receipts in an encrypted Realm file
 * of its own, and answers the chat module's queries over them. One RealmConfiguration is built in
 * the constructor, with a staged migration up to schema version 9, and backs every Realm instance
 * this proxy opens. Reads go through runExecutor and return converted ChatMessage, GroupChatRoom
 * or ChatUserReceiptInfo objects. Most writes are queued with executeTransactionAsync and return
 * before they commit, so a read issued right after such a write may not see it.
 * getMessagesFromRoom combines the message queries and receipt lookups to choose a page of history
 * around the first unread message, and it reports that page through a listener rather than a
 * return value.
 */
package com.belravan.client.sdk.internal.modules.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatUserReceiptInfo;
import com.belravan.client.sdk.dataobjects.chat.GroupChatRoom;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.SdkUtils;
import com.belravan.client.sdk.internal.realm.IRealmDatabaseProxy;
import com.belravan.client.sdk.internal.realm.RealmUtils;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageAnswerRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageExtraRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageQuestionRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageTextMentionRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatRoomRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatRoomUserReceiptInfoRealmObject;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.Sort;
import io.realm.annotations.RealmModule;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.puremvc.java.multicore.interfaces.IFacade;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

/**
 * PureMVC proxy registered under NAME. runExecutor passes this proxy, together with each executor,
 * to RealmUtils.runExecutor.
 */
public class ChatDatabaseProxy extends Proxy implements IRealmDatabaseProxy {

    /**
     * Limits the configuration's schema to these seven model classes. clear reads the same set
     * back from the configuration, so any class added here is also wiped by clear.
     */
    @RealmModule(classes = {GroupChatRoomRealmObject.class, GroupChatMessageRealmObject.class,
            GroupChatMessageExtraRealmObject.class, GroupChatMessageQuestionRealmObject.class, GroupChatMessageAnswerRealmObject.class,
            GroupChatRoomUserReceiptInfoRealmObject.class, GroupChatMessageTextMentionRealmObject.class})
    public class ChatModule {
    }

    /**
     * Proxy name passed to the PureMVC base constructor.
     */
    public static final String NAME = "ChatDatabaseProxy";

    private Logger logger = new Logger(this);

    /**
     * updateReceiptInfos uses this handler to move its work onto the main thread when the calling
     * thread has no Looper, because async Realm transactions need one.
     */
    protected final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Built once in the constructor and shared by every getRealmInstance call, so all instances
     * use the same file, key and schema.
     */
    private final RealmConfiguration realmConfiguration;

    public ChatDatabaseProxy(Context context, IFacade facade, String mainDatabaseName, String databaseKey) {
        super(NAME);

        // The file name adds a suffix to the caller's base name: "main" gives "main_chat.realm".
        // The key bytes come from String.getBytes with the platform default charset, so the same
        // key string must be passed on every start to reopen the file.
        realmConfiguration = new RealmConfiguration.Builder(context)
                .name(mainDatabaseName + "_chat.realm")
                .encryptionKey(databaseKey.getBytes())
                .setModules(new ChatModule())
                .schemaVersion(9)
                .migration(new RealmMigration() {
                    // Steps are cumulative. Each block runs when the stored version is at or below
                    // its threshold, so a file at version 3 runs the blocks for 3 through 8 in
                    // order and ends up matching version 9. The blocks must stay in ascending
                    // order because later ones reference classes that earlier ones create.
                    @Override
                    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                        RealmSchema schema = realm.getSchema();

                        // Files at version 0 or 1 get the chatbot flag added to messages.
                        if (oldVersion <= 1) {
                            RealmObjectSchema objectSchema = schema.get(GroupChatMessageRealmObject.class.getSimpleName());
                            objectSchema.addField("isChatBotMessage", boolean.class);
                        }

                        if (oldVersion <= 2) {
                            RealmObjectSchema objectSchema = schema.get(GroupChatMessageRealmObject.class.getSimpleName());
                            objectSchema.addField("messageTypeRaw", String.class);
                        }

                        // Creates the receipt table keyed by userRoomIdentifier. read and recv
                        // hold marker strings, and their timestamps are nullable Long fields.
                        if (oldVersion <= 3) {
                            schema.create(GroupChatRoomUserReceiptInfoRealmObject.class.getSimpleName())
                                    .addField("userRoomIdentifier", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("userIdentifier", String.class)
                                    .addField("roomJid", String.class)
                                    .addField("read", String.class)
                                    .addField("readTimestamp", Long.class)
                                    .addField("recv", String.class)
                                    .addField("recvTimestamp", Long.class);
                        }
                        // Answer must exist before Question, because the question's
                        // possibleAnswers list points to it. Question in turn must exist before
                        // the message's question link is added.
                        if (oldVersion <= 4) {
                            schema.create(GroupChatMessageAnswerRealmObject.class.getSimpleName())
                                    .addField("position", int.class)
                                    .addField("label", String.class)
                                    .addField("value", String.class);
                            schema.create(GroupChatMessageQuestionRealmObject.class.getSimpleName())
                                    .addField("identifier", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("actionText", String.class)
                                    .addField("answerTypeRaw", String.class)
                                    .addRealmListField("possibleAnswers", schema.get(GroupChatMessageAnswerRealmObject.class.getSimpleName()));
                            RealmObjectSchema objectSchema = schema.get(GroupChatMessageRealmObject.class.getSimpleName());
                            objectSchema.addRealmObjectField("question", schema.get(GroupChatMessageQuestionRealmObject.class.getSimpleName()));
                        }
                        // Extras are created first and then linked from messages as a list.
                        // updateFileMessage later writes localPath on the first entry of that
                        // list.
                        if (oldVersion <= 5) {
                            schema.create(GroupChatMessageExtraRealmObject.class.getSimpleName())
                                    .addField("identifier", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("itemTitle", String.class)
                                    .addField("itemDescription", String.class)
                                    .addField("url", String.class)
                                    .addField("localPath", String.class)
                                    .addField("localThumbnailPath", String.class)
                                    .addField("providerName", String.class)
                                    .addField("providerUrl", String.class)
                                    .addField("mimeType", String.class)
                                    .addField("size", int.class)
                                    .addField("thumbnailUrl", String.class)
                                    .addField("thumbnailWidth", float.class)
                                    .addField("thumbnailHeight", float.class)
                                    .addField("typeRaw", String.class)
                                    .addField("linkTypeRaw", String.class)
                                    .addField("mediaTypeRaw", String.class);

                            RealmObjectSchema objectSchema = schema.get(GroupChatMessageRealmObject.class.getSimpleName());
                            objectSchema.addRealmListField("extras", schema.get(GroupChatMessageExtraRealmObject.class.getSimpleName()));
                        }

                        if (oldVersion <= 6) {
                            schema.get(GroupChatMessageRealmObject.class.getSimpleName())
                                    .addField("localPathVersion", int.class);
                        }

                        // Adds questionType to the class created in the version-4 block. A file at
                        // version 4 or older gets both in one migration run, because both blocks
                        // apply.
                        if (oldVersion <= 7) {
                            schema.get(GroupChatMessageQuestionRealmObject.class.getSimpleName())
                                    .addField("questionType", String.class);
                        }

                        // Latest step: mention rows have no primary key and are reached only
                        // through the message's mentions list. A further step would need a
                        // threshold of 9 and a schemaVersion of 10.
                        if (oldVersion <= 8) {
                            schema.create(GroupChatMessageTextMentionRealmObject.class.getSimpleName())
                                    .addField("objectId", String.class)
                                    .addField("objectTypeRaw", String.class)
                                    .addField("textRangeStart", int.class)
                                    .addField("textRangeLength", int.class)
                                    .addField("text", String.class)
                                    .addField("elementTypeRaw", String.class);
                            schema.get(GroupChatMessageRealmObject.class.getSimpleName())
                                    .addRealmListField("mentions", schema.get(GroupChatMessageTextMentionRealmObject.class.getSimpleName()));
                        }
                    }
                }).build();
    }

    /**
     * Opens a Realm on the shared configuration. The caller owns the instance and must close it,
     * as updateReceiptInfos does in its callbacks.
     */
    public Realm getRealmInstance() {
        return Realm.getInstance(realmConfiguration);
    }

    /**
     * Single entry point for the executors below. The executor receives a Realm, and its return
     * value is passed back to the caller.
     */
    public <T> T runExecutor(RealmUtils.RealmExecutor<T> executor) {
        return RealmUtils.runExecutor(this, executor);
    }

    /**
     * Same as clear(false).
     */
    public void clear() {
        clear(false);
    }

    /**
     * Deletes every object of every model class in the store in one background transaction. The
     * method returns before the deletion commits.
     */
    public void clear(final boolean onLogout) {
        runExecutor(new RealmUtils.RealmExecutor<Void>() {
            @Override
            public Void execute(Realm realmInstance) {
                RealmConfiguration configuration = realmInstance.getConfiguration();
                // Copied into a local set before the async transaction starts, so the background
                // thread iterates its own collection and not the configuration's.
                final Set<Class<? extends RealmObject>> classes = new HashSet<>(configuration.getRealmObjectClasses());

                realmInstance.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        for (Class<? extends RealmObject> classRO : classes) {
                            bgRealm.clear(classRO);
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * With sync set, the calling thread waits until the write commits. Otherwise the write is
     * queued on a background thread and this method returns at once. Only insertMessage lets its
     * caller choose between the two.
     */
    private void executeTransaction(final Realm realm, final boolean sync, Realm.Transaction transaction) {
        if (sync) {
            realm.executeTransaction(transaction);
        } else {
            realm.executeTransactionAsync(transaction);
        }
    }

    /* ---------------------------------------------
     * Group Realm entity handling
     */

    public GroupChatRoom getOrCreateGroupChatRoom(final GroupId groupId, final String roomId) {
        // Looks up the room by the group's identifier. When no room exists, it builds an unmanaged
        // room with the given roomId and queues its save. The returned room is converted from that
        // unmanaged object, so it is available before the write commits. For an existing room,
        // roomId is ignored and the stored jabber room is kept.
        return runExecutor(new RealmUtils.RealmExecutor<GroupChatRoom>() {
            @Override
            public GroupChatRoom execute(Realm realmInstance) {
                final String groupIdentifier = groupId.getIdentifier();
                GroupChatRoomRealmObject groupRealmObject = realmInstance.where(GroupChatRoomRealmObject.class)
                        .equalTo("identifier", groupIdentifier)
                        .findFirst();
                if (groupRealmObject == null) {
                    groupRealmObject = new GroupChatRoomRealmObject();
                    groupRealmObject.setIdentifier(groupIdentifier);
                    groupRealmObject.setJabberRoom(roomId);

                    // The save is async, so a lookup made before it commits still finds no room.
                    createGroupRoom(groupRealmObject);
                }

                return GroupChatRoom.toGroupChatRoom(groupRealmObject);
            }
        });
    }

    /**
     * copyToRealmOrUpdate inserts the room, or overwrites the stored row when the class has a
     * primary key that is already present.
     */
    private void createGroupRoom(final GroupChatRoomRealmObject groupRealmObject) {
        runExecutor(new RealmUtils.RealmExecutor<Void>() {
            @Override
            public Void execute(Realm realmInstance) {

                realmInstance.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        bgRealm.copyToRealmOrUpdate(groupRealmObject);
                    }
                });
                return null;
            }
        });
    }

    /**
     * Fetches most recent offline read message from group room by room id.
     *
     * @param roomJid of group room to fetch messages
     */
    ChatMessage getMostRecentOfflineReadMessageFromRoom(final String roomJid) {
        // Returns null when the room has no OFFLINE_READ message. Ties on sentDate are resolved by
        // Realm's sort order.
        return runExecutor(new RealmUtils.RealmExecutor<ChatMessage>() {
            @Override
            public ChatMessage execute(Realm realmInstance) {
                RealmResults<GroupChatMessageRealmObject> realmResults = realmInstance.where(GroupChatMessageRealmObject.class)
                        .equalTo("roomJid", roomJid)
                        .equalTo("readStatusRaw", ChatMessage.ReadStatus.OFFLINE_READ.name())
                        .findAllSorted("sentDate", Sort.DESCENDING);
                ChatMessage message = null;
                if (!realmResults.isEmpty()) {
                    GroupChatMessageRealmObject groupChatMessageRealmObject = realmResults.first();
                    message = new ChatMessage(groupChatMessageRealmObject);
                }

                return message;
            }
        });
    }

    /**
     * Runs a query built by the caller and returns its newest match by sentDate, or null. Only the
     * query decides which rows count, so it must already carry the room filter.
     * getMessagesFromRoom calls this with bgRealm from inside its own transaction.
     */
    ChatMessage getMostRecentMessageForRoom(final Realm realmInstance, final String roomJid, final RealmQuery<GroupChatMessageRealmObject> query) {
        RealmResults<GroupChatMessageRealmObject> realmResults = query.findAllSorted("sentDate", Sort.DESCENDING);
        ChatMessage message = null;
        if (!realmResults.isEmpty()) {
            GroupChatMessageRealmObject groupChatMessageRealmObject = realmResults.first();
            message = new ChatMessage(groupChatMessageRealmObject);
        }

        return message;
    }

    /**
     * Newest message in the room, whatever its status; null for an empty room.
     */
    ChatMessage getMostRecentMessageForRoom(final String roomJid) {
        return runExecutor(new RealmUtils.RealmExecutor<ChatMessage>() {
            @Override
            public ChatMessage execute(Realm realmInstance) {
                RealmResults<GroupChatMessageRealmObject> realmResults = realmInstance.where(GroupChatMessageRealmObject.class)
                        .equalTo("roomJid", roomJid)
                        .findAllSorted("sentDate", Sort.DESCENDING);
                ChatMessage message = null;
                if (!realmResults.isEmpty()) {
                    GroupChatMessageRealmObject groupChatMessageRealmObject = realmResults.first();
                    message = new ChatMessage(groupChatMessageRealmObject);
                }

                return message;
            }
        });
    }

    /**
     * A beforeDate of 0 leaves the date unbounded, so this gives the newest SENT or DELIVERED
     * message.
     */
    ChatMessage getMostRecentSuccessfulMessageForRoom(final String roomJid) {
        return getMostRecentSuccessfulMessageForRoom(roomJid, 0);
    }

    /**
     * The group makes the OR apply only to the two statuses and not to the room filter, giving
     * roomJid AND (SENT OR DELIVERED).
     */
    private ChatMessage getMostRecentSuccessfulMessageForRoom(final String roomJid, final long beforeDate) {
        return runExecutor(new RealmUtils.RealmExecutor<ChatMessage>() {
            @Override
            public ChatMessage execute(Realm realmInstance) {
                RealmQuery<GroupChatMessageRealmObject> query = realmInstance.where(GroupChatMessageRealmObject.class)
                        .equalTo("roomJid", roomJid)
                        .beginGroup().equalTo("deliveryStatusRaw", ChatMessage.DeliveryStatus.SENT.name())
                        .or().equalTo("deliveryStatusRaw", ChatMessage.DeliveryStatus.DELIVERED.name())
                        .endGroup();

                // The upper bound is inclusive: with beforeDate 1000, a message sent at 1000 still
                // qualifies. Zero or a negative value means no bound.
                if (beforeDate > 0) {
                    query = query.lessThanOrEqualTo("sentDate", beforeDate);
                }

                RealmResults<GroupChatMessageRealmObject> realmResults = query.findAllSorted("sentDate", Sort.DESCENDING);

                ChatMessage message = null;
                if (!realmResults.isEmpty()) {
                    GroupChatMessageRealmObject groupChatMessageRealmObject = realmResults.first();
                    message = new ChatMessage(groupChatMessageRealmObject);
                }

                return message;
            }
        });
    }

    /**
     * Mirror of the method above, with ascending order and fromDate as an exclusive lower bound,
     * so a message sent exactly at fromDate is skipped. getMessagesFromRoom uses this to find
     * where the already-read span ends.
     */
    private ChatMessage getOldestSuccessfulMessageForRoom(final String roomJid, final long fromDate) {
        return runExecutor(new RealmUtils.RealmExecutor<ChatMessage>() {
            @Override
            public ChatMessage execute(Realm realmInstance) {
                RealmQuery<GroupChatMessageRealmObject> query = realmInstance.where(GroupChatMessageRealmObject.class)
                        .equalTo("roomJid", roomJid)
                        .beginGroup().equalTo("deliveryStatusRaw", ChatMessage.DeliveryStatus.SENT.name())
                        .or().equalTo("deliveryStatusRaw", ChatMessage.DeliveryStatus.DELIVERED.name())
                        .endGroup();

                if (fromDate > 0) {
                    query = query.greaterThan("sentDate", fromDate);
                }

                RealmResults<GroupChatMessageRealmObject> realmResults = query.findAllSorted("sentDate", Sort.ASCENDING);

                ChatMessage message = null;
                if (!realmResults.isEmpty()) {
                    GroupChatMessageRealmObject groupChatMessageRealmObject = realmResults.first();
                    message = new ChatMessage(groupChatMessageRealmObject);
                }

                return message;
            }
        });
    }

    /**
     * Returns the oldest NOT_READ message in the room that currentUserId did not send, limited to
     * messages sent strictly after fromDate when fromDate is positive, or null. Messages already
     * marked OFFLINE_READ or READ are not considered.
     */
    ChatMessage getOldestUnreadMessageForRoom(final String roomJid, final String currentUserId, final long fromDate) {
        return runExecutor(new RealmUtils.RealmExecutor<ChatMessage>() {
            @Override
            public ChatMessage execute(Realm realmInstance) {
                RealmQuery<GroupChatMessageRealmObject> query = realmInstance.where(GroupChatMessageRealmObject.class)
                        .equalTo("roomJid", roomJid)
                        .notEqualTo("senderId", currentUserId)
                        .equalTo("readStatusRaw", ChatMessage.ReadStatus.NOT_READ.name());

                if (fromDate > 0) {
                    query = query.greaterThan("sentDate", fromDate);
                }

                RealmResults<GroupChatMessageRealmObject> realmResults = query.findAllSorted("sentDate", Sort.ASCENDING);

                ChatMessage message = null;
                if (!realmResults.isEmpty()) {
                    GroupChatMessageRealmObject groupChatMessageRealmObject = realmResults.first();
                    message = new ChatMessage(groupChatMessageRealmObject);
                }

                return message;
            }
        });
    }

    /**
     * Fetches messages from group room by room id.
     *
     * @param roomJid       of group room to fetch messages
     * @param currentUserId of current user
     * @param fromDate      to fetch messages after selected date.
     * @param beforeDate    to fetch messages before selected date.
     * @param limit         is count of messages to fetch.
     *                      The order of fetched messages is from oldest to youngest.
     */
    void getMessagesFromRoom(final String roomJid, final String currentUserId, final Date fromDate, final Date beforeDate, final int limit,
                             final XMPPChatProxy.CachedHistoryLoadingListener listener) {
        // These one-element holders let the anonymous transaction set values that the listener
        // call then reads. The method itself returns nothing. Every result, including an empty
        // page, arrives through the listener from the background transaction.
        final List<ChatMessage> rMessages = new ArrayList<>();
        final int[] firstUnreadIndex = {-1};
        runExecutor(new RealmUtils.RealmExecutor<Void>() {
            @Override
            public Void execute(Realm realmInstance) {
                realmInstance.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        // Main query for the older part of a split page, or for the whole page
                        // otherwise. query2 is built only when a start message exists.
                        RealmQuery<GroupChatMessageRealmObject> query = bgRealm.where(GroupChatMessageRealmObject.class)
                                .equalTo("roomJid", roomJid);
                        ChatMessage startMessage = null;
                        ChatUserReceiptInfo info = null;
                        RealmQuery<GroupChatMessageRealmObject> query2 = null;
                        // Without a split, the whole limit goes to the main query and limit2 stays
                        // 0.
                        int limit1 = limit;
                        int limit2 = 0;
                        boolean loadOnlyBefore = false;

                        // Explicit date window: both bounds are exclusive and none of the unread
                        // logic runs, so info stays null and no start message is reported.
                        if (fromDate != null || beforeDate != null) {
                            if (fromDate != null) {
                                query = query.greaterThan("sentDate", fromDate.getTime());
                            }
                            if (beforeDate != null) {
                                query = query.lessThan("sentDate", beforeDate.getTime());
                            }
                        } else {
                            // Unread detection starts from the oldest NOT_READ message from
                            // someone else, with no date bound. This helper, like the others
                            // called here, reads through runExecutor and not through bgRealm.
                            ChatMessage unreadMessage = getOldestUnreadMessageForRoom(roomJid, currentUserId, 0);
                            logger.d("--unread-- first oldest unreadMessage: " + unreadMessage);

                            // A user with no stored receipt gets an empty info, so the read checks
                            // below can run without null tests on info.
                            info = getCurrentUserReceiptInfo(roomJid, currentUserId);
                            if (info == null) {
                                info = new ChatUserReceiptInfo();
                                info.setUserId(new UserId(currentUserId));
                            }

                            // Because && binds tighter than ||, this runs when there is a positive
                            // read timestamp or an unread candidate.
                            if (info.getReadTimestamp() != null && info.getReadTimestamp() > 0 || unreadMessage != null) {
                                // Looks for a SENT or DELIVERED message by the current user that
                                // is newer than both the read timestamp and the unread candidate.
                                // Both greaterThan terms apply together, so the later of the two
                                // dates is the real bound. A message the user sent after the
                                // candidate means they had seen the room up to that point.
                                RealmQuery<GroupChatMessageRealmObject> tempQuery = bgRealm.where(GroupChatMessageRealmObject.class)
                                        .equalTo("roomJid", roomJid)
                                        .equalTo("senderId", currentUserId);
                                if (info.getReadTimestamp() != null && info.getReadTimestamp() > 0) {
                                    tempQuery = tempQuery.greaterThan("sentDate", info.getReadTimestamp());
                                }
                                if (unreadMessage != null && unreadMessage.getDate() != null) {
                                    tempQuery = tempQuery.greaterThan("sentDate", unreadMessage.getDate());
                                }
                                tempQuery = tempQuery.beginGroup().equalTo("deliveryStatusRaw", ChatMessage.DeliveryStatus.SENT.name())
                                        .or().equalTo("deliveryStatusRaw", ChatMessage.DeliveryStatus.DELIVERED.name())
                                        .endGroup();
                                ChatMessage readMessage = getMostRecentMessageForRoom(bgRealm, roomJid, tempQuery);

                                if (readMessage != null) {
                                    logger.d("--unread-- found later readMessage = " + readMessage);
                                    // Searches again for the oldest unread message after the
                                    // user's own message. For example, an unread message at 100
                                    // and an own message at 250 give the first unread message
                                    // strictly after 250, or null.
                                    unreadMessage = getOldestUnreadMessageForRoom(roomJid, currentUserId, readMessage.getDate());
                                    logger.d("--unread-- second oldest unreadMessage: " + unreadMessage);

                                    // The in-memory receipt moves forward to the user's message
                                    // when that message's server id carries a positive counter.
                                    // The change is not written back to the store here.
                                    if (SdkUtils.readCounterFromString(readMessage.getServerId()) > 0) {
                                        info.setRead(readMessage.getServerId());
                                        info.setReadTimestamp(readMessage.getDate());
                                    }
                                }
                                startMessage = unreadMessage;
                            } else {
                                startMessage = null;
                            }
                            logger.d("--unread-- info = " + info);

                            // A positive read counter chooses between two layouts. If the counter
                            // covers the unread candidate, or there is no candidate, the page ends
                            // at the read position. Otherwise, when the candidate has a valid
                            // server id, the page is split around it.
                            int readCount = SdkUtils.readCounterFromString(info.getRead());
                            if (readCount > 0) {
                                // Example: with a read counter of 40, a candidate counter of 38 or
                                // 40 chooses the before-only layout, while a counter of 41 falls
                                // through to the split.
                                if (unreadMessage == null || readCount >= SdkUtils.readCounterFromString(unreadMessage.getServerId())) {
                                    loadOnlyBefore = true;
                                    long storedReadTimestamp = info.getReadTimestamp() != null ? info.getReadTimestamp() : 0;
                                    // Newest successful message at or before the stored read
                                    // timestamp. A timestamp of 0 gives the newest successful
                                    // message overall.
                                    startMessage = getMostRecentSuccessfulMessageForRoom(roomJid, storedReadTimestamp);
                                    logger.d("--unread-- -1--- first startMessage = " + startMessage);
                                    if (startMessage != null) {
                                        // The first successful message after the read point bounds
                                        // the page from above, so messages from that one onward
                                        // are left out of the main query.
                                        ChatMessage endMessage = getOldestSuccessfulMessageForRoom(roomJid,
                                                storedReadTimestamp > 0 ? storedReadTimestamp : startMessage.getDate());
                                        if (endMessage != null) {
                                            query = query.lessThan("sentDate", endMessage.getDate());
                                        }
                                    }
                                } else if (unreadMessage.hasValidServerId()) {
                                    logger.d("--unread-- -2--- first startMessage = " + startMessage);
                                    loadOnlyBefore = false;
                                    startMessage = unreadMessage;
                                }
                            }
                            // When loadOnlyBefore is set, the main query keeps the full limit.
                            // query2 is still built, but limit2 stays 0, so it never runs.
                            if (startMessage != null) {
                                query2 = bgRealm.where(GroupChatMessageRealmObject.class)
                                        .equalTo("roomJid", roomJid);
                                if (!loadOnlyBefore) {
                                    // Integer division already floors, so a limit of 25 gives 12
                                    // older and 13 newer slots. The start message itself falls in
                                    // the newer part, because query2 uses >= its date while the
                                    // main query uses <.
                                    limit1 = (int) Math.floor(limit / 2);
                                    limit2 = limit - limit1;
                                    logger.d("--unread-- --query2-- limit1=" + limit1 + "; limit2=" + limit2);
                                    query = query.lessThan("sentDate", startMessage.getDate());
                                    query2 = query2.greaterThanOrEqualTo("sentDate", startMessage.getDate());
                                }
                            }
                        }

                        // Ascending sentDate, so the page is built from oldest to newest.
                        RealmResults<GroupChatMessageRealmObject> realmResults = query.findAllSorted("sentDate", Sort.ASCENDING);
                        // When the older part is empty and there is no newer part, the listener
                        // gets an empty list.
                        if (realmResults.isEmpty() && limit2 <= 0) {
                            if (listener != null) {
                                listener.onCachedHistoryLoaded(new ArrayList<ChatMessage>(), firstUnreadIndex[0], null);
                            }
                        } else {
                            final int size = realmResults.size();
                            // With an explicit window and a limit of 0, the value -1 makes the
                            // selection below keep every matching row instead of none.
                            if (limit1 == 0 && (fromDate != null || beforeDate != null)) {
                                limit1 = -1;
                            }

                            List<GroupChatMessageRealmObject> dbMessages;
                            // Older rows are ascending, so the last limit1 rows are the ones
                            // nearest the start point: with 30 rows and a limit1 of 12, the slice
                            // is rows 18 to 29. When there are fewer rows than limit1, all of them
                            // are kept.
                            if (limit1 == 0) {
                                dbMessages = new ArrayList<>();
                            } else if (limit1 > 0 && size >= limit1) {
                                dbMessages = new ArrayList<>(realmResults.subList(size - limit1, size));
                            } else {
                                dbMessages = new ArrayList<>(realmResults);
                            }

                            // The newer part is fetched only when the page was split.
                            if (limit2 > 0) {
                                realmResults = query2.findAllSorted("sentDate", Sort.ASCENDING);
                                // Unused older slots pass to the newer part. For example, limit1
                                // 10 and limit2 10 with only 4 older rows give a fetchLimit of 16.
                                int fetchLimit = limit2 + limit1 - dbMessages.size();
                                final int size2 = realmResults.size();
                                if (size2 > 0 && fetchLimit > 0) {
                                    if (size2 > fetchLimit) {
                                        dbMessages.addAll(realmResults.subList(0, fetchLimit));
                                    } else {
                                        dbMessages.addAll(realmResults);
                                    }
                                }
                            }

                            final List<ChatMessage> chatMessages = new ArrayList<>(dbMessages.size());
                            final List<ChatMessage> chatMessageListToUpdate = new ArrayList<>();
                            int i = -1;
                            boolean firstUnread = false;
                            // These receipt values are used to reclassify unread messages. With an
                            // explicit window, info is null, so readCounter is 0 and every
                            // NOT_READ message from others counts as unread.
                            int readCounter = SdkUtils.readCounterFromString(info != null ? info.getRead() : null);
                            long readTimestamp = (info != null && info.getReadTimestamp() != null) ? info.getReadTimestamp() : 0;
                            for (GroupChatMessageRealmObject groupChatMessageRealmObject : dbMessages) {
                                boolean append = false;
                                i++;
                                ChatMessage message = new ChatMessage(groupChatMessageRealmObject);
                                boolean isMyMessage = message.getSenderID() != null && message.getSenderID().equals(currentUserId);
                                if (isMyMessage) {
                                    // The user's own messages still in READY are shown and saved
                                    // as SENDING.
                                    if (message.getDeliveryStatus() == ChatMessage.DeliveryStatus.READY) {
                                        message.setDeliveryStatus(ChatMessage.DeliveryStatus.SENDING);
                                        append = true;
                                    }
                                } else if (message.getReadStatus() == ChatMessage.ReadStatus.NOT_READ) {
                                    boolean unread = true;
                                    // Counters are compared when both sides have one: a read
                                    // counter of 40 marks a message with counter 38 as read and
                                    // one with 42 as unread. A message without a counter is
                                    // compared by date against the read timestamp. A read counter
                                    // of 0 leaves every such message unread.
                                    if (readCounter > 0) {
                                        int readCounterMessage = SdkUtils.readCounterFromString(message.getServerId());
                                        if (readCounterMessage > 0) {
                                            unread = readCounter < readCounterMessage;
                                        } else {
                                            unread = message.getDate() > readTimestamp;
                                        }
                                    }
                                    if (!unread) {
                                        message.setReadStatus(ChatMessage.ReadStatus.READ);
                                    } else {
                                        if (!firstUnread) {
                                            logger.d("--unread-- --firstUnreadIndex-- " + i);
                                            // This is an index into the returned list, not into
                                            // the store. It stays -1 when nothing is unread.
                                            firstUnreadIndex[0] = i;
                                            firstUnread = true;
                                        }
                                        // Unread messages shown here are stored as OFFLINE_READ.
                                        // updateAllOfflineReadMessagesInRoom later changes them to
                                        // READ.
                                        message.setReadStatus(ChatMessage.ReadStatus.OFFLINE_READ);
                                    }
                                    append = true;
                                }
                                if (append) {
                                    chatMessageListToUpdate.add(message);
                                }
                                chatMessages.add(message);
                            }

                            if (!chatMessageListToUpdate.isEmpty()) {
                                // The changed statuses are queued through updateMessages as a
                                // separate async transaction, not written in this one.
                                updateMessages(chatMessageListToUpdate);
                            }

                            if (startMessage != null) {
                                rMessages.add(startMessage);
                            }
                            if (listener != null) {
                                // The third argument is the start message the page was built
                                // around, or null. firstUnreadIndex tells the listener where
                                // unread messages begin.
                                listener.onCachedHistoryLoaded(chatMessages, firstUnreadIndex[0], !rMessages.isEmpty() ? rMessages.get(0) : null);
                            }
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Removes all messages from group room.
     *
     * @param roomJid of group room to remove messages
     */
    public void deleteMessagesFromRoom(final String roomJid) {
        runExecutor(new RealmUtils.RealmExecutor<Void>() {
            @Override
            public Void execute(Realm realmInstance) {
                realmInstance.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        // Calling clear on the results deletes the matched objects from the store
                        // inside this transaction. An empty result skips that step.
                        RealmResults<GroupChatMessageRealmObject> realmResults = bgRealm.where(GroupChatMessageRealmObject.class)
                                .equalTo("roomJid", roomJid)
                                .findAll();
                        if (!realmResults.isEmpty()) {
                            realmResults.clear();
                        }
                    }
                });

                return null;
            }
        });
    }

    /**
     * Matches on the message's id alone, not on its room.
     */
    boolean isMessageExists(final ChatMessage chatMessage) {
        return runExecutor(new RealmUtils.RealmExecutor<Boolean>() {
            @Override
            public Boolean execute(Realm realmInstance) {
                GroupChatMessageRealmObject groupRealmObject = realmInstance.where(GroupChatMessageRealmObject.class)
                        .equalTo("identifier", chatMessage.getId())
                        .findFirst();
                return groupRealmObject != null;
            }
        });
    }

    /**
     * Returns a ChatMessage built from the stored message with this identifier, or null.
     */
    public ChatMessage messageInDatabase(final String identifier) {
        return runExecutor(new RealmUtils.RealmExecutor<ChatMessage>() {
            @Override
            public ChatMessage execute(Realm realmInstance) {
                GroupChatMessageRealmObject groupChatMessageRealmObject = realmInstance.where(GroupChatMessageRealmObject.class)
                        .equalTo("identifier", identifier)
                        .findFirst();
                return groupChatMessageRealmObject != null ? new ChatMessage(groupChatMessageRealmObject) : null;
            }
        });
    }

    /**
     * Returns all existing messages in database by selected identifiers in the given room
     */
    public List<ChatMessage> existingMessagesByIDs(final List<String> identifiers, final String roomJid) {
        // This check is needed because the identifier group below is seeded with the first
        // element; with an empty list, that get would fail.
        if (identifiers.isEmpty()) {
            return new ArrayList<>();
        }

        return runExecutor(new RealmUtils.RealmExecutor<List<ChatMessage>>() {
            @Override
            public List<ChatMessage> execute(Realm realmInstance) {
                RealmQuery<GroupChatMessageRealmObject> query = realmInstance.where(GroupChatMessageRealmObject.class)
                        .equalTo("roomJid", roomJid);

                // criteria by identifier
                query.beginGroup()
                        .equalTo("identifier", identifiers.get(0));

                // Builds roomJid AND (identifier = a OR identifier = b ...), so ids [a, b, c] give
                // one equalTo and two or().equalTo terms. The query methods change the query in
                // place, so their return values need not be reassigned. Identifiers that are not
                // stored are simply absent from the result.
                for (int i = 1; i < identifiers.size(); i++) {
                    query.or().equalTo("identifier", identifiers.get(i));
                }

                query.endGroup();

                RealmResults<GroupChatMessageRealmObject> realmResults = query.findAll();

                List<ChatMessage> chatMessages;
                if (realmResults.isEmpty()) {
                    chatMessages = new ArrayList<>();
                } else {
                    chatMessages = new ArrayList<>(realmResults.size());
                    for (GroupChatMessageRealmObject groupChatMessageRealmObject : realmResults) {
                        chatMessages.add(new ChatMessage(groupChatMessageRealmObject));
                    }
                }

                return chatMessages;
            }
        });
    }

    /**
     * Inserts asynchronously by default.
     */
    void insertMessage(ChatMessage chatMessage) {
        insertMessage(chatMessage, false);
    }

    /**
     * With sync set to true, this waits for the commit, so a read right afterwards sees the row.
     * copyToRealmOrUpdate replaces a stored message that has the same key.
     */
    void insertMessage(final ChatMessage chatMessage, final boolean sync) {
        runExecutor(new RealmUtils.RealmExecutor<Void>() {
            @Override
            public Void execute(Realm realmInstance) {

                executeTransaction(realmInstance, sync, new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        bgRealm.copyToRealmOrUpdate(chatMessage.toRealmObject());
                    }
                });

                return null;
            }
        });
    }

    /**
     * Matches on id only. A message that is not stored is ignored.
     */
    void removeMessage(final ChatMessage chatMessage) {
        runExecutor(new RealmUtils.RealmExecutor<Void>() {
            @Override
            public Void execute(Realm realmInstance) {
                realmInstance.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        GroupChatMessageRealmObject groupChatMessageRealmObject = bgRealm.where(GroupChatMessageRealmObject.class)
                                .equalTo("identifier", chatMessage.getId())
                                .findFirst();
                        if (groupChatMessageRealmObject != null) {
                            groupChatMessageRealmObject.removeFromRealm();
                        }
                    }
                });

                return null;
            }
        });
    }

    /**
     * Wraps the single message in a one-element list and uses the batch path.
     */
    void updateMessage(ChatMessage chatMessage) {
        updateMessages(new ImmutableList.Builder<ChatMessage>().add(chatMessage).build());
    }

    /**
     * Writes all messages in one async transaction. Each stored row is overwritten with the full
     * state from toRealmObject, so callers must pass complete messages, not partial changes.
     */
    void updateMessages(final List<ChatMessage> chatMessages) {
        runExecutor(new RealmUtils.RealmExecutor<Void>() {
            @Override
            public Void execute(Realm realmInstance) {
                realmInstance.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        for (ChatMessage chatMessage : chatMessages) {
                            bgRealm.copyToRealmOrUpdate(chatMessage.toRealmObject());
                        }
                    }
                });

                return null;
            }
        });
    }

    /**
     * A null or empty path returns without writing anything.
     */
    void updateFileMessage(final String messageId, final String localFilePath) {
        if (Strings.isNullOrEmpty(localFilePath)) {
            return;
        }
        runExecutor(new RealmUtils.RealmExecutor<Void>() {
            @Override
            public Void execute(Realm realmInstance) {
                realmInstance.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        GroupChatMessageRealmObject groupChatMessageRealmObject = bgRealm.where(GroupChatMessageRealmObject.class)
                                .equalTo("identifier", messageId)
                                .findFirst();
                        if (groupChatMessageRealmObject != null) {
                            // Only the first extra receives the path. A message with no extras, or
                            // one that is not stored, is left unchanged.
                            if (groupChatMessageRealmObject.getExtras() != null && groupChatMessageRealmObject.getExtras().size() > 0) {
                                GroupChatMessageExtraRealmObject extraRealmObject = groupChatMessageRealmObject.getExtras().get(0);
                                extraRealmObject.setLocalPath(localFilePath);
                            }
                        }
                    }
                });

                return null;
            }
        });
    }

    /**
     * Changes messages from others that were shown offline (OFFLINE_READ) to READ. NOT_READ
     * messages are left as they are.
     */
    void updateAllOfflineReadMessagesInRoom(final String roomJid, final UserId currentUserId) {
        runExecutor(new RealmUtils.RealmExecutor<Void>() {
            @Override
            public Void execute(Realm realmInstance) {
                realmInstance.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        RealmResults<GroupChatMessageRealmObject> realmResults = bgRealm.where(GroupChatMessageRealmObject.class)
                                .equalTo("roomJid", roomJid)
                                .notEqualTo("senderId", currentUserId.getIdentifier())
                                .equalTo("readStatusRaw", ChatMessage.ReadStatus.OFFLINE_READ.name())
                                .findAll();
                        for (int i = 0; i < realmResults.size(); i++) {
                            GroupChatMessageRealmObject realmObject = realmResults.get(i);
                            realmObject.setReadStatusRaw(ChatMessage.ReadStatus.READ.name());
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Marks every message from others that is OFFLINE_READ or NOT_READ as READ.
     */
    void updateAllUnreadMessagesInRoom(final String roomJid, final UserId currentUserId) {
        runExecutor(new RealmUtils.RealmExecutor<Void>() {
            @Override
            public Void execute(Realm realmInstance) {
                realmInstance.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        RealmResults<GroupChatMessageRealmObject> realmResults = bgRealm.where(GroupChatMessageRealmObject.class)
                                .equalTo("roomJid", roomJid)
                                .notEqualTo("senderId", currentUserId.getIdentifier())
                                .beginGroup()
                                .equalTo("readStatusRaw", ChatMessage.ReadStatus.OFFLINE_READ.name())
                                .or().equalTo("readStatusRaw", ChatMessage.ReadStatus.NOT_READ.name())
                                .endGroup().findAll();
                        for (int i = 0; i < realmResults.size(); i++) {
                            GroupChatMessageRealmObject realmObject = realmResults.get(i);
                            realmObject.setReadStatusRaw(ChatMessage.ReadStatus.READ.name());
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * A null info is ignored. Otherwise the info is merged as a one-entry map keyed by the user's
     * identifier, with no completion listener.
     */
    public void updateCurrentUserReceiptInfo(final ChatUserReceiptInfo newInfo, final String roomJid) {
        if (newInfo != null) {
            updateReceiptInfos(roomJid, new ImmutableMap.Builder<String, ChatUserReceiptInfo>()
                    .put(newInfo.getUserId().getIdentifier(), newInfo)
                    .build(), null);
        }
    }

    /**
     * For updateReceiptInfos, the info argument is a Boolean that is true when no read marker was
     * stored or replaced.
     */
    interface DatabaseTransactionCompletionListener {
        void onTransactionCompleted(boolean success, Object info);
    }

    /**
     * Merges receipts for several users into one room. The caller's map is copied, so removing
     * handled users below leaves the caller's map untouched.
     */
    void updateReceiptInfos(final String roomJid, Map<String, ChatUserReceiptInfo> infos, final DatabaseTransactionCompletionListener listener) {
        // A single-element array lets the transaction clear the flag and the success callback read
        // it.
        final boolean[] onlyReceivedItemsUpdated = new boolean[]{true};
        final Map<String, ChatUserReceiptInfo> userReceiptInfoMap = new HashMap<>(infos);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Opened here and closed in the success or error callback, because the instance
                // must stay open until the async transaction reports back.
                final Realm realm = getRealmInstance();

                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        RealmResults<GroupChatRoomUserReceiptInfoRealmObject> realmResults = bgRealm.where(GroupChatRoomUserReceiptInfoRealmObject.class)
                                .equalTo("roomJid", roomJid)
                                .findAll();
                        for (int i = 0; i < realmResults.size(); i++) {
                            GroupChatRoomUserReceiptInfoRealmObject realmObject = realmResults.get(i);
                            ChatUserReceiptInfo tempInfo = userReceiptInfoMap.get(realmObject.getUserIdentifier());
                            if (tempInfo != null) {
                                // A stored marker is replaced only by a non-empty marker whose
                                // counter is at least the stored one: a stored counter of 12 is
                                // kept against 10 and replaced by 12 or 15. Each timestamp moves
                                // together with its marker.
                                if (!Strings.isNullOrEmpty(tempInfo.getRecv()) && (Strings.isNullOrEmpty(realmObject.getRecv())
                                        || SdkUtils.readCounterFromString(tempInfo.getRecv()) >= SdkUtils.readCounterFromString(realmObject.getRecv()))) {
                                    realmObject.setRecv(tempInfo.getRecv());
                                    realmObject.setRecvTimestamp(tempInfo.getRecvTimestamp());
                                }
                                if (!Strings.isNullOrEmpty(tempInfo.getRead()) && (Strings.isNullOrEmpty(realmObject.getRead())
                                        || SdkUtils.readCounterFromString(tempInfo.getRead()) >= SdkUtils.readCounterFromString(realmObject.getRead()))) {
                                    // Any accepted read marker clears the flag, even one whose
                                    // counter equals the stored one.
                                    onlyReceivedItemsUpdated[0] = false;
                                    realmObject.setRead(tempInfo.getRead());
                                    realmObject.setReadTimestamp(tempInfo.getReadTimestamp());
                                }
                                // Handled users leave the map, so the users that remain have no
                                // row in this room yet.
                                userReceiptInfoMap.remove(realmObject.getUserIdentifier());
                            }
                        }

                        // Users without a row get a new one, with no counter comparison. An entry
                        // that carries a read marker also clears the flag.
                        if (userReceiptInfoMap.size() > 0) {
                            for (Map.Entry<String, ChatUserReceiptInfo> info : userReceiptInfoMap.entrySet()) {
                                if (onlyReceivedItemsUpdated[0] && !Strings.isNullOrEmpty(info.getValue().getRead())) {
                                    onlyReceivedItemsUpdated[0] = false;
                                }
                                bgRealm.copyToRealmOrUpdate(info.getValue().toGroupChatRoomInfoRealmObject(roomJid));
                            }
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            // On failure, only the error is logged and the listener is not called.
                            listener.onTransactionCompleted(true, onlyReceivedItemsUpdated[0]);
                        }
                        if (realm != null) {
                            realm.close();
                        }
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        logger.e("error on saving user receipts: " + error);
                        if (realm != null) {
                            realm.close();
                        }
                    }
                });
            }
        };

        // async transactions need a looper thread
        if (Looper.myLooper() == null) {
            // This thread has no Looper, so posting to the main thread gives
            // executeTransactionAsync one. In that case the merge happens after this method
            // returns.
            mMainThreadHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Returns the first receipt for this user in the room, or null when none is stored.
     */
    ChatUserReceiptInfo getCurrentUserReceiptInfo(String roomJid, String currentUserId) {
        List<ChatUserReceiptInfo> receiptInfos = getReceiptInfosFromRoom(roomJid, new UserId(currentUserId));
        return !receiptInfos.isEmpty() ? receiptInfos.get(0) : null;
    }

    /**
     * Returns the receipts of all users in the room.
     */
    List<ChatUserReceiptInfo> getReceiptInfosFromRoom(String roomJid) {
        return getReceiptInfosFromRoom(roomJid, null);
    }

    /**
     * A null userId drops the user filter. Each stored row is converted to a ChatUserReceiptInfo,
     * and an empty result gives an empty list, never null.
     */
    private List<ChatUserReceiptInfo> getReceiptInfosFromRoom(final String roomJid, final UserId userId) {
        return runExecutor(new RealmUtils.RealmExecutor<List<ChatUserReceiptInfo>>() {
            @Override
            public List<ChatUserReceiptInfo> execute(Realm realmInstance) {
                RealmQuery<GroupChatRoomUserReceiptInfoRealmObject> query = realmInstance.where(GroupChatRoomUserReceiptInfoRealmObject.class)
                        .equalTo("roomJid", roomJid);
                if (userId != null) {
                    query = query.equalTo("userIdentifier", userId.getIdentifier());
                }
                RealmResults<GroupChatRoomUserReceiptInfoRealmObject> realmResults = query.findAll();

                List<ChatUserReceiptInfo> receiptInfos;
                if (realmResults.isEmpty()) {
                    receiptInfos = new ArrayList<>();
                } else {
                    int size = realmResults.size();
                    receiptInfos = new ArrayList<>(size);
                    for (GroupChatRoomUserReceiptInfoRealmObject realmObject : realmResults) {
                        ChatUserReceiptInfo info = new ChatUserReceiptInfo(realmObject);
                        receiptInfos.add(info);
                    }
                }
                return receiptInfos;
            }
        });
    }
}
