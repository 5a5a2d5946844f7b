/*
 * Represents one group chat message and converts it between three forms: XMPP stanzas from the
 * Smack library, Realm database rows and Android parcels. An inbound stanza carries a JSON body
 * that Gson parses into text, typed content items (links, media, files), text mentions and an
 * optional question. Outbound messages serialize the same state back into JSON and add sender and
 * chat-state extension elements. The three content lists, the media type and the mentions are
 * shared state that every converter reads and writes. The first non-empty list, in media, files,
 * links order, is the main content that the path, URL and thumbnail accessors delegate to.
 */
package com.belravan.client.sdk.dataobjects.chat;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupQuestion;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.SdkUtils;
import com.belravan.client.sdk.internal.modules.chat.extensions.SimpleExtensionElement;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageExtraRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageTextMentionRealmObject;
import com.belravan.client.sdk.util.DateFormatUtils;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.net.URI;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jxmpp.util.XmppDateTime;

/**
 * Equality and hash code use only id, so two instances with equal ids, or both with null ids,
 * count as the same message in sets, maps and list lookups.
 */
public class ChatMessage implements Parcelable {

    /**
     * The lower-case names returned by toString are what getEnum matches and what the media type
     * extension carries. isContentMedia counts VOICE as media, unlike the instance method isMedia,
     * which does not.
     */
    public enum MediaType {
        NOT_DEFINED("not_defined"),
        TEXT("text"),
        IMAGE("image"),
        AUDIO("audio"),
        VIDEO("video"),
        VOICE("voice");

        String type;

        MediaType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }

        /**
         * Matching ignores case, so a name such as "IMAGE", which setupRealmObject stores through
         * name(), still resolves to IMAGE. A non-empty unknown name such as "gif" falls back to
         * TEXT, while null or "" gives NOT_DEFINED.
         */
        public static MediaType getEnum(String name) {
            if (!Strings.isNullOrEmpty(name)) {
                for (MediaType type : values()) {
                    if (type.toString().equalsIgnoreCase(name)) return type;
                }
                return TEXT;
            } else {
                return NOT_DEFINED;
            }
        }

        public boolean isContentMedia() {
            return !(this == NOT_DEFINED || this == TEXT);
        }
    }

    public enum MessageType {
        DEFAULT("default"),
        SYSTEM("system"),
        QUESTION("sf_question"),
        VOICE("user_voice");

        String type;

        MessageType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            return type;
        }

        /**
         * Null, empty and unrecognized names all fall back to DEFAULT, so this never returns null.
         * Because case is ignored, "SF_QUESTION" still resolves to QUESTION.
         */
        public static MessageType getEnum(String name) {
            if (!Strings.isNullOrEmpty(name)) {
                for (MessageType type : values()) {
                    if (type.toString().equalsIgnoreCase(name)) return type;
                }
                return DEFAULT;
            } else {
                return DEFAULT;
            }
        }
    }


    /**
     * Placeholder body texts, one per media kind. isPredefinedSentText compares a body against
     * these values and CONTENT_SENT_FILE_STRING.
     */
    public static final ImmutableMap<MediaType, String> MEDIA_CONTENT_SENT_STRINGS = new ImmutableMap.Builder<MediaType, String>()
            .put(MediaType.IMAGE, "Sent photo")
            .put(MediaType.AUDIO, "Sent audio")
            .put(MediaType.VIDEO, "Sent video")
            .put(MediaType.VOICE, "Sent a voice message")
            .build();

    public static final String CONTENT_SENT_FILE_STRING = "Sent file";

    /**
     * Names of custom extension elements that are read from or added to stanzas under
     * DEFAULT_NAMESPACE. The writer and the reader must use the same name and namespace pair, or
     * getExtension finds nothing.
     */
    public static final String SENDER_ELEMENT_NAME = "senderID";
    public static final String TIMESTAMP_ELEMENT_NAME = "timestamp";
    public static final String MESSAGE_ELEMENT_MEDIA_TYPE = "mediatype";
    public static final String CHATBOT_ELEMENT_NAME = "isChatbot";
    public static final String END_OF_HISTORY_ELEMENT_NAME = "lasthistorymessage";
    public static final String LAST_HISTORY_MESSAGE_ID_ELEMENT_NAME = "lastmsgid";
    public static final String SENDUPDATES_ELEMENT_NAME = "sendupdates";

    public static final String DEFAULT_NAMESPACE = "jabber:client";

    /**
     * id is the local identifier used for equality, as the outbound stanza id and as message_id in
     * content items. serverId is the stanza id received from the server, and the inbound
     * constructor derives id from it.
     */
    private String id;
    private String serverId;

    private String body;
    private String senderID, senderName;
    /**
     * Epoch milliseconds. It can be null, because the ChatState constructor never sets it, so
     * writeToParcel writes a presence byte before the value.
     */
    private Long date;

    private String roomJid;

    private MessageType type = MessageType.DEFAULT;
    /**
     * Starts as NOT_DEFINED. Each constructor overwrites it from an extension element, from
     * content entries or from the stored raw value.
     */
    private MediaType mMediaType = MediaType.NOT_DEFINED;

    private boolean isChatBotMessage, isExternalMessage;

    private DeliveryStatus deliveryStatus;
    private ReadStatus readStatus;

    private ChatState chatState;

    /**
     * setupRealmObject does not write isExternalMessage, chatState or hasToBeProcessed. These
     * three fields survive a parcel round trip but not a Realm round trip.
     */
    private boolean hasToBeProcessed;

    private ChatMessageQuestion question;

    /**
     * All lists start empty, so adds in the constructors never meet null. The has* checks still
     * guard against null because the setters accept any list.
     */
    private List<ContentItem> links = new ArrayList<>(), media = new ArrayList<>(), files = new ArrayList<>();

    private List<ChatTextMention> textMentions = new ArrayList<>();

    /**
     * A single Gson instance serves all body parsing and serialization in this class.
     */
    private static Gson sGson = new Gson();

    private static final Logger sLogger = new Logger(ChatMessage.class);

    /**
     * Sets the creation time but leaves id null; callers must assign one before the message is
     * sent or compared.
     */
    public ChatMessage() {
        date = System.currentTimeMillis();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one method must
     * be mirrored in the other. Boolean values are cast and unboxed, which relies on the writer
     * always passing non-null Booleans; it does, since they come from primitive fields.
     */
    protected ChatMessage(Parcel in) {
        id = in.readString();
        serverId = in.readString();
        body = in.readString();
        // A presence byte of 0 means the date was null, and no long follows it.
        date = in.readByte() == 0 ? null : in.readLong();
        senderName = in.readString();
        senderID = in.readString();
        roomJid = in.readString();
        isChatBotMessage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isExternalMessage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        deliveryStatus = (DeliveryStatus) in.readValue(DeliveryStatus.class.getClassLoader());
        readStatus = (ReadStatus) in.readValue(ReadStatus.class.getClassLoader());
        mMediaType = (MediaType) in.readValue(MediaType.class.getClassLoader());
        type = (MessageType) in.readValue(MessageType.class.getClassLoader());
        chatState = (ChatState) in.readValue(ChatState.class.getClassLoader());
        hasToBeProcessed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        links = new ArrayList<>();
        in.readTypedList(links, ContentItem.CREATOR);
        media = new ArrayList<>();
        in.readTypedList(media, ContentItem.CREATOR);
        files = new ArrayList<>();
        in.readTypedList(files, ContentItem.CREATOR);
        question = in.readParcelable(ChatMessageQuestion.class.getClassLoader());
        textMentions = new ArrayList<>();
        in.readTypedList(textMentions, ChatTextMention.CREATOR);
    }

    /**
     * Restores a message from a stored row, turning raw strings back into enums. Status strings go
     * through valueOf, which throws IllegalArgumentException for a name that is not a constant, so
     * only empty values are skipped safely.
     */
    public ChatMessage(GroupChatMessageRealmObject object) {
        setId(object.getIdentifier());
        setServerId(object.getServerId());
        setSenderID(object.getSenderId());
        setBody(object.getBody());
        setDate(object.getSentDate());
        setRoomJid(object.getRoomJid());
        setSenderName(object.getSenderName());
        setChatBotMessage(object.isChatBotMessage());

        String typeRaw = object.getMessageTypeRaw();
        setType(MessageType.getEnum(typeRaw));

        String mediaTypeRaw = object.getMediaTypeRaw();
        setMediaType(MediaType.getEnum(mediaTypeRaw));

        String deliveryStatus = object.getDeliveryStatusRaw();
        if (!Strings.isNullOrEmpty(deliveryStatus)) {
            setDeliveryStatus(DeliveryStatus.valueOf(deliveryStatus));
        }

        String readStatus = object.getReadStatusRaw();
        if (!Strings.isNullOrEmpty(readStatus)) {
            setReadStatus(ReadStatus.valueOf(readStatus));
        }

        if (object.getQuestion() != null) setQuestion(new ChatMessageQuestion(object.getQuestion()));

        // The group id comes from the room JID and is stamped on every restored content item. It
        // is null when the JID yields no id.
        String groupRawId = GroupChatRoom.getObjectIdFromJid(getRoomJid());
        GroupId groupId = null;
        if (groupRawId != null) {
            groupId = new GroupId(groupRawId);
        }

        // Sorts stored extras into the three lists by category. An item of any other type is
        // dropped, because the switch has no default branch.
        RealmList<GroupChatMessageExtraRealmObject> extras = object.getExtras();
        if (extras != null && extras.size() > 0) {
            for (GroupChatMessageExtraRealmObject extra : extras) {
                ContentItem contentItem = new ContentItem(extra, object);
                contentItem.setGroupId(groupId);
                switch (contentItem.getType()) {
                    case MEDIA:
                        media.add(contentItem);
                        break;
                    case FILE:
                        files.add(contentItem);
                        break;
                    case LINK:
                        links.add(contentItem);
                        break;
                }
            }
        }
        // Handles rows in the legacy format, whose media type says image, audio or video but which
        // have no extras. If the row still has a legacy local or server URL, a single media item
        // is built from it, and a local path version of 0 means the path uses the old folder
        // layout, so it is reformatted first. With neither URL the message is downgraded to TEXT,
        // so isMedia stops reporting media that has no content.
        ContentItem mainContent = mainContentItem();
        if (isMedia() && (mainContent == null)) {
            if ((object.getLocalUrl() != null) || (object.getServerUrl() != null)) {
                String localPath = object.getLocalUrl();
                if (object.getLocalPathVersion() == 0) {
                    localPath = reformatLocalPath(localPath);
                }

                ContentItem item = fillDefaultContentItemFromOldMediaFormat(object.getServerUrl(), localPath);
                if (item != null) item.setGroupId(groupId);
            } else {
                mMediaType = MediaType.TEXT;
            }
        }

        RealmList<GroupChatMessageTextMentionRealmObject> mentions = object.getMentions();
        if (mentions != null && mentions.size() > 0) {
            for (GroupChatMessageTextMentionRealmObject mention : mentions) {
                ChatTextMention chatTextMention = new ChatTextMention(mention);
                textMentions.add(chatTextMention);
            }
        }
    }

    /**
     * Builds an outgoing text message with a fresh UUID and the current time. Sender, room and
     * content are set afterwards through setters.
     */
    public ChatMessage(String text) {
        id = SdkUtils.generateUUIDWithDefaultFormat();
        date = System.currentTimeMillis();
        this.body = text;
    }

    /**
     * Parses an inbound stanza, where the order of steps matters. serverId must be set before id
     * is derived from it. senderID, id, the chatbot flag and this.body must all be set before
     * extras are parsed, because prefillContentItemBeforeParse and the voice branch copy them into
     * each content item. The date starts as arrival time and is replaced by the timestamp
     * extension when that parses.
     */
    public ChatMessage(Message message) {
        serverId = message.getStanzaId();
        // When the stanza has no id, an error is logged and id becomes the empty string.
        id = getUniqueIdFromCurrentIdentifier();
        date = System.currentTimeMillis();

        // The from address has the form roomJid/nickname. For "room@muc/ann/x" the split gives
        // three parts, roomJid becomes "room@muc", and the substring after "room@muc/" yields
        // "ann/x", so any slashes in the nickname are kept. Without a slash, roomJid and
        // senderName stay null.
        String from[] = message.getFrom().split("/");
        if (from.length > 1) {
            roomJid = from[0];
            String jidPrefix = roomJid + "/";
            int length = jidPrefix.length();
            int start = message.getFrom().indexOf(jidPrefix);
            senderName = User.senderNameFromNickname(message.getFrom().substring(start + length));
        }

        SimpleExtensionElement senderIDExtensionElement = (SimpleExtensionElement) message.getExtension(SENDER_ELEMENT_NAME, DEFAULT_NAMESPACE);
        if (senderIDExtensionElement != null) senderID = senderIDExtensionElement.getValue();
        SimpleExtensionElement chatBotExtensionElement = (SimpleExtensionElement) message.getExtension(CHATBOT_ELEMENT_NAME, DEFAULT_NAMESPACE);
        // The chatbot flag depends only on whether the element is present, not on its value.
        isChatBotMessage = (chatBotExtensionElement != null);

        SimpleExtensionElement messageTypeExtensionElement = (SimpleExtensionElement) message.getExtension(MESSAGE_ELEMENT_MEDIA_TYPE, DEFAULT_NAMESPACE);
        // Any mediatype value other than "image" is treated as video, and a missing element means
        // TEXT. Media entries parsed later from the body may override this.
        if (messageTypeExtensionElement != null) {
            String mediaType = messageTypeExtensionElement.getValue();
            if (mediaType.equals(MediaType.IMAGE.toString())) {
                mMediaType = MediaType.IMAGE;
            } else {
                mMediaType = MediaType.VIDEO;
            }
        } else {
            mMediaType = MediaType.TEXT;
        }

        String body;
        // When the stanza lists body languages, the body in the first listed language is used.
        if (message.getBodyLanguages() != null && !message.getBodyLanguages().isEmpty()) {
            body = message.getBody(message.getBodyLanguages().get(0));
        } else {
            body = message.getBody();
        }
        // The body is JSON. Gson returns null for a null body, which skips all structured parsing
        // and leaves this.body null.
        ChatMessageParsedFullBody parsedFullBody = sGson.fromJson(body, ChatMessageParsedFullBody.class);
        if (parsedFullBody != null) {
            String groupId = GroupChatRoom.getObjectIdFromJid(roomJid);
            // An empty group id is normalized to null, so no group_id key or GroupId is attached
            // to content items.
            if (Strings.isNullOrEmpty(groupId)) groupId = null;
            this.body = parsedFullBody.getBody();
            type = MessageType.getEnum(parsedFullBody.getType());
            Map<String, List<Map<String, String>>> extras = parsedFullBody.getExtra();
            // Two body formats are accepted. One is an extras map holding "links", "files" and
            // "media" lists. The other is a legacy single mediaUrl field, read only when extras
            // are absent or empty.
            if (extras != null && extras.size() > 0) {
                List<Map<String, String>> list = extras.get("links");
                prefillContentItemBeforeParse(list, groupId, ContentItem.Type.LINK, links);

                list = extras.get("files");
                prefillContentItemBeforeParse(list, groupId, ContentItem.Type.FILE, files);

                list = extras.get("media");
                prefillContentItemBeforeParse(list, groupId, ContentItem.Type.MEDIA, media);
            } else {
                String mediaUrl = parsedFullBody.getMediaUrl();
                if (mediaUrl != null) {
                    // Voice items are built here, because isMedia excludes VOICE and
                    // fillDefaultContentItemFromOldMediaFormat would create nothing for them.
                    // mMediaType is switched to VOICE before it is copied into the item.
                    if (type == MessageType.VOICE) {
                        ContentItem contentItem = new ContentItem(id);
                        mMediaType = MediaType.VOICE;
                        contentItem.setType(ContentItem.Type.MEDIA);
                        contentItem.setTitle("");
                        contentItem.setDescription(parsedFullBody.getDescription());
                        contentItem.setUrl(mediaUrl);
                        contentItem.setMediaType(mMediaType);
                        if (groupId != null) contentItem.setGroupId(new GroupId(groupId));
                        contentItem.setUserId(new UserId(senderID));
                        contentItem.setMessageId(id);
                        contentItem.setMessageText(this.body);
                        contentItem.parseVoiceLength();
                        media.add(contentItem);
                    } else {
                        // A non-voice item is created only when the extension set the media type
                        // to image or video. A TEXT message carrying a mediaUrl gets no item.
                        fillDefaultContentItemFromOldMediaFormat(mediaUrl, null);
                    }
                }
            }

            List<Map<String, Object>> mentionsList = parsedFullBody.getMentions();
            if (mentionsList != null) {
                for (Map<String, Object> entry : mentionsList) {
                    ChatTextMention chatTextMention = ChatTextMention.from(entry);
                    if (chatTextMention != null) {
                        int rangeStart = chatTextMention.getTextRangeStart();
                        int rangeLength = chatTextMention.getTextRangeLength();
                        // The range check is written as start <= length - rangeLength so that
                        // start + rangeLength cannot overflow. For the body "hi @bob" (7 chars),
                        // start 3 and length 4 pass, since 3 <= 3, giving "@bob". A start of 4
                        // fails, and that mention is dropped.
                        if (this.body != null && rangeStart >= 0 && rangeLength >= 0
                                && rangeStart <= this.body.length() - rangeLength) {
                            chatTextMention.setText(this.body.substring(rangeStart, rangeStart + rangeLength));
                            textMentions.add(chatTextMention);
                        }
                    }
                }
            }

            ChatMessageQuestion.AnswerType answerType =
                    ChatMessageQuestion.AnswerType.getEnum(parsedFullBody.getAnswerType());
            // A question is attached only when the answer type is recognized and the question id
            // is non-empty. Otherwise question stays null.
            if (answerType != ChatMessageQuestion.AnswerType.NOT_DEFINED
                    && !Strings.isNullOrEmpty(parsedFullBody.getQuestionId())) {

                ChatMessageQuestion question = new ChatMessageQuestion(parsedFullBody.getQuestionId(),
                        parsedFullBody.getActionText());
                question.setAnswerType(answerType);

                question.setQuestionType(parsedFullBody.getQuestionType());

                List<Map<String, String>> answers = parsedFullBody.getPossibleAnswers();
                if ((answers != null) && !answers.isEmpty()) {
                    ArrayList<ChatMessageAnswer> possibleAnswers = new ArrayList<>();
                    // Answer positions follow their JSON order starting at 0, and a blank label
                    // falls back to the answer value.
                    int i = 0;
                    for (Map<String, String> answer : answers) {
                        ChatMessageAnswer chatMessageAnswer = new ChatMessageAnswer(answer);
                        chatMessageAnswer.setPosition(i);
                        if (Strings.isNullOrEmpty(chatMessageAnswer.getLabel())) {
                            chatMessageAnswer.setLabel(chatMessageAnswer.getValue());
                        }
                        possibleAnswers.add(chatMessageAnswer);
                        ++i;
                    }
                    question.setPossibleAnswers(possibleAnswers);
                }
                this.question = question;
            }
        }

        // The chat state is read from the standard chat states namespace. The instanceof check
        // skips any other extension registered under that namespace.
        ExtensionElement extensionElement = message.getExtension("http://jabber.org/protocol/chatstates");
        if (extensionElement != null && (extensionElement instanceof ChatStateExtension)) {
            ChatStateExtension chatStateExtension = (ChatStateExtension) extensionElement;
            chatState = chatStateExtension.getChatState();
        }

        // The timestamp is in XEP-0082 format. On a parse failure the error is logged and the
        // arrival time set above is kept.
        try {
            SimpleExtensionElement timestampExtensionElement = (SimpleExtensionElement) message.getExtension(TIMESTAMP_ELEMENT_NAME, DEFAULT_NAMESPACE);
            if (timestampExtensionElement != null) {
                date = XmppDateTime.parseXEP0082Date(timestampExtensionElement.getValue()).getTime();
            }
        } catch (ParseException e) {
            sLogger.e("error while parsing timestamp from message" + e);
        }
    }

    /**
     * Builds a state-only message with a fresh id, a null date and no body.
     */
    public ChatMessage(ChatState chatState) {
        this.id = SdkUtils.generateUUIDWithDefaultFormat();
        this.chatState = chatState;
    }

    /**
     * Turns raw extra maps into ContentItems appended to storage. Each entry is copied, so the
     * parsed map is never changed, and message context keys are added. The entry's own "type" is
     * kept as link_type or media_type, then "type" is overwritten with the category name. For
     * media entries the message media type is set from each entry in turn, so the last entry wins,
     * and an unknown non-empty type becomes TEXT.
     */
    private void prefillContentItemBeforeParse(List<Map<String, String>> extraList, String groupId
            , ContentItem.Type type, List<ContentItem> storage) {
        if (extraList != null && extraList.size() > 0) {
            for (Map<String, String> entry : extraList) {
                Map<String, String> contentItem = new HashMap<>(entry);
                if (groupId != null) contentItem.put("group_id", groupId);
                contentItem.put("message_id", id);
                contentItem.put("message_body", body);
                contentItem.put("is_chatbot", isChatBotMessage ? "1" : "0");
                contentItem.put("user_id", senderID);

                if (type == ContentItem.Type.LINK) {
                    contentItem.put("link_type", entry.get("type"));
                } else if (type == ContentItem.Type.MEDIA) {
                    mMediaType = MediaType.getEnum(entry.get("type"));
                    contentItem.put("media_type", entry.get("type"));
                }
                contentItem.put("type", type.toString());
                storage.add(ContentItem.from(contentItem));
            }
        }
    }

    /**
     * Builds one media item from legacy URL fields, appends it to media and returns it, or returns
     * null. It needs isMedia (image, audio or video) and at least one of url or localPath. The
     * Realm constructor stamps the group id on the returned item.
     */
    private ContentItem fillDefaultContentItemFromOldMediaFormat(String url, String localPath) {
        ContentItem contentItem = null;
        if (isMedia() && ((url != null) || (localPath != null))) {
            contentItem = new ContentItem(id);
            contentItem.setType(ContentItem.Type.MEDIA);
            contentItem.setTitle("");
            contentItem.setUrl(url);
            contentItem.setMediaType(mMediaType);
            contentItem.setUserId(new UserId(senderID));
            contentItem.setMessageId(id);
            contentItem.setMessageText(body);
            contentItem.setLocalFilePath(localPath);
            media.add(contentItem);
        }
        return contentItem;
    }

    static String reformatLocalPath(String localPath) {
        if (localPath != null) {
            String newLocalPath = localPath.replace("/Bud/media/Images", "/Bud/media/Bud Images")
                    .replace("/Bud/media/Videos", "/Bud/media/Bud Video");

            if (newLocalPath.contains("file://")) {
                try {
                    URI uri = new URI(newLocalPath);
                    File file = new File(uri);
                    newLocalPath = file.getAbsolutePath();
                } catch (Exception e) {
                    newLocalPath = newLocalPath.replace("file://", "");
                }
            }

            if (!newLocalPath.equals(localPath)) {
                File file = new File(newLocalPath);
                if (!file.exists()) {
                    file = new File(localPath);
                    if (!file.exists()) {
                        newLocalPath = null;
                    } else {
                        newLocalPath = localPath;
                    }
                }
            }

            localPath = newLocalPath;
        }

        return localPath;
    }

    /**
     * A Guava Function that maps a message to its id, for use in collection transforms.
     */
    public static final Function<ChatMessage, String> GET_ID = new Function<ChatMessage, String>() {
        @Override
        public String apply(ChatMessage input) {
            return input.getId();
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String nickname) {
        this.senderName = nickname;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public DeliveryStatus getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(DeliveryStatus deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public ReadStatus getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(ReadStatus readStatus) {
        this.readStatus = readStatus;
    }

    public boolean isChatBotMessage() {
        return isChatBotMessage;
    }

    public void setChatBotMessage(boolean chatBotMessage) {
        isChatBotMessage = chatBotMessage;
    }

    public boolean isExternalMessage() {
        return isExternalMessage;
    }

    public void setExternalMessage(boolean externalMessage) {
        isExternalMessage = externalMessage;
    }

    public boolean hasToBeProcessed() {
        return hasToBeProcessed;
    }

    public void setHasToBeProcessed(boolean hasToBeProcessed) {
        this.hasToBeProcessed = hasToBeProcessed;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public MediaType getMediaType() {
        return mMediaType;
    }

    public void setMediaType(MediaType type) {
        mMediaType = type;
    }

    public ChatState getChatState() {
        return chatState;
    }

    public void setChatState(ChatState chatState) {
        this.chatState = chatState;
    }

    public ChatMessageQuestion getQuestion() {
        return question;
    }

    /**
     * Private, so the question can only be set by the constructors.
     */
    private void setQuestion(ChatMessageQuestion question) {
        this.question = question;
    }

    public List<ContentItem> getLinks() {
        return links;
    }

    public void setLinks(List<ContentItem> links) {
        this.links = links;
    }

    public List<ContentItem> getMedia() {
        return media;
    }

    public void setMedia(List<ContentItem> media) {
        this.media = media;
    }

    public List<ContentItem> getFiles() {
        return files;
    }

    public void setFiles(List<ContentItem> files) {
        this.files = files;
    }

    public List<ChatTextMention> getTextMentions() {
        return textMentions;
    }

    public void setTextMentions(List<ChatTextMention> textMentions) {
        this.textMentions = textMentions;
    }

    /**
     * Only image, audio and video count here; VOICE, TEXT and NOT_DEFINED do not. This check gates
     * legacy item creation and the TEXT downgrade in the Realm constructor.
     */
    public boolean isMedia() {
        return (mMediaType == MediaType.IMAGE) || (mMediaType == MediaType.AUDIO)
                || (mMediaType == MediaType.VIDEO);
    }

    public boolean isSystemMessage() {
        return (type != null) && (type == MessageType.SYSTEM);
    }

    public boolean isQuestionMessage() {
        return (type != null) && (type == MessageType.QUESTION);
    }

    public boolean isVoiceMessage() {
        return (type != null) && (type == MessageType.VOICE);
    }

    /**
     * Returns true only for a question message that has a question whose identifier maps to a
     * GroupQuestion that can be answered. A null or empty map gives false.
     */
    public boolean isAnswerActionEnabled(Map<String, GroupQuestion> groupQuestions) {
        if ((groupQuestions != null) && !groupQuestions.isEmpty()) {
            if (isQuestionMessage() && (question != null)) {
                GroupQuestion groupQuestion = groupQuestions.get(question.getIdentifier());
                if ((groupQuestion != null) && groupQuestion.canBeAnswered()) return true;
            }
        }

        return false;
    }

    /**
     * The text must equal one of the placeholder strings exactly, including case. Null or empty
     * text gives false.
     */
    public static boolean isPredefinedSentText(String text) {
        return (!Strings.isNullOrEmpty(text)
                && ((MEDIA_CONTENT_SENT_STRINGS.values().contains(text)
                || text.equals(CONTENT_SENT_FILE_STRING))));
    }

    public boolean hasPredefinedSentText() {
        return isPredefinedSentText(body);
    }

    public boolean hasLinks() {
        return (links != null) && links.size() > 0;
    }

    public boolean hasMedia() {
        return (media != null) && media.size() > 0;
    }

    public boolean hasFiles() {
        return (files != null) && files.size() > 0;
    }

    public ContentItem.Type getContentType() {
        ContentItem contentItem = mainContentItem();
        return (contentItem != null) ? contentItem.getType() : ContentItem.Type.NOT_DEFINED;
    }

    /**
     * Media comes first, then files, then links, and the result is null when all three are empty.
     * A message with one link and one file returns the file.
     */
    public ContentItem mainContentItem() {
        return hasMedia() ? media.get(0) : hasFiles() ? files.get(0) : hasLinks() ? links.get(0) : null;
    }

    public boolean hasThumbnailContent() {
        ContentItem contentItem = mainContentItem();
        return (contentItem != null) && contentItem.hasThumbnailContent();
    }

    /**
     * Content is shareable only when the main item has a local file path, the message was sent or
     * delivered, and media or files exist. A message with only links is never shareable.
     */
    public boolean hasShareableContent() {
        return !Strings.isNullOrEmpty(getLocalFilePath())
                && ((deliveryStatus == DeliveryStatus.SENT)
                || (deliveryStatus == DeliveryStatus.DELIVERED))
                && (hasMedia() || hasFiles());
    }

    @Nullable
    public String getLocalFilePath() {
        ContentItem contentItem = mainContentItem();
        return (contentItem != null) ? contentItem.getLocalFilePath() : null;
    }

    @Nullable
    public String getLocalThumbnailFilePath() {
        ContentItem contentItem = mainContentItem();
        return (contentItem != null) ? contentItem.getLocalThumbnailFilePath() : null;
    }

    @Nullable
    public Uri getLocalFileUri() {
        ContentItem contentItem = mainContentItem();
        return (contentItem != null) ? contentItem.getLocalFileUri() : null;
    }

    @Nullable
    public String getServerUrl() {
        ContentItem contentItem = mainContentItem();
        return (contentItem != null) ? contentItem.getUrl() : null;
    }

    @Nullable
    public Uri getServerUri() {
        return SdkUtils.getUriFromPath(getServerUrl());
    }

    /**
     * A null argument clears all three lists. Otherwise it replaces index 0 of the same list
     * mainContentItem picks, so that accessor then returns the new item. When there is no content
     * at all, the call does nothing and the item is not added.
     */
    public void updateMainContentItem(ContentItem contentItem) {
        if (contentItem == null) {
            media = new ArrayList<>();
            files = new ArrayList<>();
            links = new ArrayList<>();
        } else if (hasMedia()) {
            media.set(0, contentItem);
        } else if (hasFiles()) {
            files.set(0, contentItem);
        } else if (hasLinks()) {
            links.set(0, contentItem);
        }
    }

    /**
     * READY counts as sending, so queued messages that have not left yet are included.
     */
    public boolean isInSendingState() {
        DeliveryStatus deliveryStatus = getDeliveryStatus();
        return ((deliveryStatus == DeliveryStatus.SENDING) || (deliveryStatus == DeliveryStatus.READY));
    }

    /**
     * A mention matches when element type and object type are equal and the object ids are either
     * both null or equal. The first match is returned, or null if none matches.
     */
    public ChatTextMention textMentionByMention(ChatTextMention mention) {
        ChatTextMention textMention = null;
        if (mention != null) {
            for (ChatTextMention current : getTextMentions()) {
                if ((current.getElementType() == mention.getElementType()) &&
                        current.getObjectType() == mention.getObjectType() &&
                        ((current.getObjectId() == null && mention.getObjectId() == null) ||
                                (current.getObjectId() != null && current.getObjectId().equals(mention.getObjectId())))) {
                    textMention = current;
                    break;
                }
            }
        }

        return textMention;
    }

    /**
     * Only DEFAULT-element USER mentions are considered, and their object id must exactly equal
     * the user's identifier.
     */
    public ChatTextMention textMentionByUserId(UserId userId) {
        ChatTextMention textMention = null;
        if (userId != null) {
            for (ChatTextMention current : getTextMentions()) {
                if ((current.getElementType() == ChatTextMention.ElementType.DEFAULT) &&
                        (current.getObjectType() == ChatTextMention.ObjectType.USER) &&
                        (current.getObjectId() != null) &&
                        (current.getObjectId().equals(userId.getIdentifier()))) {
                    textMention = current;
                    break;
                }
            }
        }

        return textMention;
    }

    public boolean isFromUser(UserId userId) {
        return isFromUser(userId.getIdentifier());
    }

    /**
     * The sender id comparison ignores case. A null or empty senderID always gives false.
     */
    public boolean isFromUser(String userId) {
        return !Strings.isNullOrEmpty(senderID) && senderID.equalsIgnoreCase(userId);
    }

    /**
     * Serializes only the body, for messages with no content and no mentions.
     */
    private String toJson() {
        return sGson.toJson(new ChatMessageParsedTextBody(body), ChatMessageParsedTextBody.class);
    }

    /**
     * A voice message sends the main item's URL and description, plus its play length when
     * positive (null otherwise, which Gson omits by default), the VOICE type and the mentions. Any
     * other message sends its body, all extras unfiltered and its mentions.
     */
    private String toJsonWithContent() {
        String json;
        if (isVoiceMessage()) {
            ContentItem voiceItem = mainContentItem();
            ChatMessageParsedMediaBody parsedMediaBody =
                    new ChatMessageParsedMediaBody(body, voiceItem.getUrl()
                            , voiceItem.getDescription()
                            , (voiceItem.getVoicePlayLength() > 0) ? voiceItem.getVoicePlayLength() : null
                            , MessageType.VOICE.toString(), createMentions());
            json = sGson.toJson(parsedMediaBody, ChatMessageParsedMediaBody.class);
        } else {
            ChatMessageParsedMediaBody parsedMediaBody = new ChatMessageParsedMediaBody(body
                    , createExtras(null), createMentions());
            json = sGson.toJson(parsedMediaBody, ChatMessageParsedMediaBody.class);
        }

        return json;
    }

    /**
     * Builds an unmanaged row that is not attached to any Realm instance.
     */
    public GroupChatMessageRealmObject toRealmObject() {
        GroupChatMessageRealmObject chatMessageRealmObject = new GroupChatMessageRealmObject();
        setupRealmObject(chatMessageRealmObject, null);
        return chatMessageRealmObject;
    }

    /**
     * Media type is stored through name() and read back by the case-insensitive getEnum, while
     * message type is stored through toString. Extras are written as links, then media, then
     * files. On reading they are sorted again by item type, so this order across lists has no
     * effect.
     */
    private void setupRealmObject(GroupChatMessageRealmObject chatMessageRealmObject, Realm realm) {
        chatMessageRealmObject.setIdentifier(id);
        chatMessageRealmObject.setServerId(serverId);
        chatMessageRealmObject.setSenderId(senderID);
        chatMessageRealmObject.setBody(body);
        chatMessageRealmObject.setRoomJid(roomJid);
        chatMessageRealmObject.setSentDate(date);
        chatMessageRealmObject.setSenderName(senderName);
        chatMessageRealmObject.setChatBotMessage(isChatBotMessage);
        if (type != null) chatMessageRealmObject.setMessageTypeRaw(type.toString());
        if (mMediaType != null) chatMessageRealmObject.setMediaTypeRaw(mMediaType.name());
        if (deliveryStatus != null) chatMessageRealmObject.setDeliveryStatusRaw(deliveryStatus.name());
        if (readStatus != null) chatMessageRealmObject.setReadStatusRaw(readStatus.name());
        if (hasLinks() || hasFiles() || hasMedia()) {
            chatMessageRealmObject.setExtras(new RealmList<GroupChatMessageExtraRealmObject>());
            for (ContentItem contentItem : links) {
                chatMessageRealmObject.getExtras().add(contentItem.toRealmObject());
            }
            for (ContentItem contentItem : media) {
                chatMessageRealmObject.getExtras().add(contentItem.toRealmObject());
            }
            for (ContentItem contentItem : files) {
                chatMessageRealmObject.getExtras().add(contentItem.toRealmObject());
            }
        }

        //Overriding old properties with empty values
        chatMessageRealmObject.setLocalUrl(null);
        chatMessageRealmObject.setServerUrl(null);
        chatMessageRealmObject.setLocalPathVersion(1);

        if (question != null) chatMessageRealmObject.setQuestion(question.toRealmObject());

        // The mentions list is created only when there is at least one mention.
        if (!textMentions.isEmpty()) {
            chatMessageRealmObject.setMentions(new RealmList<GroupChatMessageTextMentionRealmObject>());
            for (ChatTextMention textMention : textMentions) {
                chatMessageRealmObject.getMentions().add(textMention.toRealmObject());
            }
        }
    }

    /**
     * A body is set only when body is non-null: plain JSON when there is no content and no
     * mentions, rich JSON otherwise. The local id becomes the stanza id, and the sender and active
     * chat state extensions are always attached.
     */
    public Message toXMPPMessage() {
        Message message = new Message();
        if (body != null) {
            String rawMessageBody;
            if (mainContentItem() == null && textMentions.isEmpty()) {
                rawMessageBody = toJson();
            } else {
                rawMessageBody = toJsonWithContent();
            }
            message.setBody(rawMessageBody);
        }

        message.setStanzaId(id);
        message.addExtension(getSenderIDExtension());
        ExtensionElement chatStateExtension = getChatStateExtension(ChatState.active);
        message.addExtension(chatStateExtension);

        return message;
    }

    /**
     * Builds a stanza with no body, carrying only the given chat state and the sender id.
     */
    public Message toXMPPMessageState(ChatState chatState) {
        Message message = new Message();
        message.setStanzaId(id);
        ExtensionElement chatStateExtension = getChatStateExtension(chatState);
        message.addExtension(chatStateExtension);
        message.addExtension(getSenderIDExtension());
        return message;
    }

    /**
     * Makes the same plain or rich choice as toXMPPMessage but returns the body object, with
     * extras filtered by groupId. Returns null when body is null.
     */
    public ChatMessageParsedTextBody createXMPPBody(GroupId groupId) {
        ChatMessageParsedTextBody parsedTextBody = null;
        if (body != null) {
            if (mainContentItem() == null && textMentions.isEmpty()) {
                parsedTextBody = new ChatMessageParsedTextBody(body);
            } else {
                parsedTextBody = new ChatMessageParsedMediaBody(body, createExtras(groupId), createMentions());
            }
        }
        return parsedTextBody;
    }

    /**
     * The keys match those parsed by the inbound constructor. With a null groupId every item is
     * included; otherwise only items with no group or the same group are. A category whose items
     * are all filtered out still appears with an empty list, while empty categories are left out.
     */
    private Map<String, List<Map<String, String>>> createExtras(GroupId groupId) {
        Map<String, List<Map<String, String>>> body = new HashMap<>();
        if (hasLinks() || hasFiles() || hasMedia()) {
            if (hasLinks()) {
                List<Map<String, String>> linksBody = new ArrayList<>();
                body.put("links", linksBody);
                for (ContentItem contentItem : links) {
                    if (groupId == null || (contentItem.getGroupId() == null || contentItem.getGroupId().equals(groupId))) {
                        linksBody.add(contentItem.toChatMessageExtras(groupId != null));
                    }
                }
            }
            if (hasMedia()) {
                List<Map<String, String>> mediaBody = new ArrayList<>();
                body.put("media", mediaBody);
                for (ContentItem contentItem : media) {
                    if (groupId == null || (contentItem.getGroupId() == null || contentItem.getGroupId().equals(groupId))) {
                        mediaBody.add(contentItem.toChatMessageExtras(groupId != null));
                    }
                }
            }
            if (hasFiles()) {
                List<Map<String, String>> fileBody = new ArrayList<>();
                body.put("files", fileBody);
                for (ContentItem contentItem : files) {
                    if (groupId == null || (contentItem.getGroupId() == null || contentItem.getGroupId().equals(groupId))) {
                        fileBody.add(contentItem.toChatMessageExtras(groupId != null));
                    }
                }
            }
        }

        return body;
    }

    /**
     * Always returns a non-null list, which is empty when there are no mentions.
     */
    private List<Map<String, Object>> createMentions() {
        List<Map<String, Object>> mentions = new ArrayList<>();
        if (!textMentions.isEmpty()) {
            for (ChatTextMention textMention : textMentions) {
                mentions.add(textMention.toChatMessageMention());
            }
        }
        return mentions;
    }

    /**
     * The namespace is overridden so that inbound lookups by SENDER_ELEMENT_NAME and
     * DEFAULT_NAMESPACE find this element.
     */
    private ExtensionElement getSenderIDExtension() {
        return new SimpleExtensionElement(SENDER_ELEMENT_NAME, senderID) {
            @Override
            public String getNamespace() {
                return DEFAULT_NAMESPACE;
            }
        };
    }

    private ExtensionElement getChatStateExtension(ChatState chatState) {
        return new ChatStateExtension(chatState);
    }

    private ExtensionElement getMessageTypeExtension() {
        return new SimpleExtensionElement(MESSAGE_ELEMENT_MEDIA_TYPE, mMediaType.toString()) {
            @Override
            public String getNamespace() {
                return DEFAULT_NAMESPACE;
            }
        };
    }

    /**
     * Only the presence of the end-of-history marker matters, not its value.
     */
    public static boolean lastHistoryTagExists(Message message) {
        SimpleExtensionElement endOfHistoryExtensionElement =
                (SimpleExtensionElement) message.getExtension(END_OF_HISTORY_ELEMENT_NAME, DEFAULT_NAMESPACE);
        return endOfHistoryExtensionElement != null;
    }

    /**
     * Returns the last history message id carried by the stanza, or null when the element is
     * absent.
     */
    public static String getLastHistoryMessageId(Message message) {
        SimpleExtensionElement lastHistoryMessageIdExtensionElement = (SimpleExtensionElement)
                message.getExtension(LAST_HISTORY_MESSAGE_ID_ELEMENT_NAME, DEFAULT_NAMESPACE);

        if (lastHistoryMessageIdExtensionElement != null) {
            return lastHistoryMessageIdExtensionElement.getValue();
        } else {
            return null;
        }
    }

    public boolean hasValidServerId() {
        return !Strings.isNullOrEmpty(getServerId());
    }

    /**
     * checkState throws IllegalStateException when serverId is null or empty. Otherwise the
     * counter is read from serverId through SdkUtils.
     */
    public int readCountNumberFromIdentifier() {
        Preconditions.checkState(hasValidServerId());
        return SdkUtils.readCounterFromString(serverId);
    }

    private String getUniqueIdFromCurrentIdentifier() {
        final String ret;
        if (Strings.isNullOrEmpty(serverId)) {
            sLogger.e("serverId == null");
            ret = "";
        } else {
            ret = SdkUtils.getUniqueIdFromIdentifier(serverId);
        }

        return ret;

    }

    /**
     * Builds a set-type IQ in the urn:xmpp:mucreadrecv namespace with group, read or recv, the
     * message timestamp in UTC ISO-8601, msgid from serverId, and sendupdates true. The Long date
     * is passed to DateFormat.format(Object), which accepts a Number as epoch milliseconds.
     */
    public IQ readRecvQuery(final String roomJid, final boolean read) {
        final ChatMessage message = this;
        IQ iq = new IQ("query", "urn:xmpp:mucreadrecv") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                xml.rightAngleBracket();
                xml.element("group", roomJid);
                xml.element("type", read ? "read" : "recv");
                xml.element("timestamp", iso8601Formatter().format(message.getDate()));
                xml.element("msgid", message.getServerId());
                xml.element(SENDUPDATES_ELEMENT_NAME, "true");
                return xml;
            }
        };

        iq.setType(IQ.Type.set);

        return iq;
    }

    /**
     * The pattern ends with a literal Z, and the time zone is set to UTC so that suffix is
     * accurate.
     */
    public static DateFormat iso8601Formatter() {
        DateFormat iso8601Ftm = DateFormatUtils.getDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso8601Ftm.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso8601Ftm;
    }

    /**
     * Merges a server copy of a sent message. It adopts the server id when present. For each
     * category, every incoming item that is found in the local list (by ContentItem equality) gets
     * its URL and thumbnail fields updated in place, and its other local fields are kept. As soon
     * as one item is not found, the whole local list is replaced by the incoming one and the rest
     * of that category is skipped. A null argument does nothing.
     */
    public void copyInfoFromIncomingMessage(ChatMessage incomingMessage) {
        if (incomingMessage != null) {
            if (incomingMessage.getServerId() != null) {
                setServerId(incomingMessage.getServerId());
            }

            if (incomingMessage.hasLinks()) {
                for (ContentItem incomingItem : incomingMessage.links) {
                    int index = links.indexOf(incomingItem);
                    if (index == -1) {
                        links = new ArrayList<>(incomingMessage.links);
                        break;
                    } else {
                        ContentItem contentItem = links.get(index);
                        if (incomingItem.getUrl() != null) {
                            contentItem.setUrl(incomingItem.getUrl());
                        }
                        // Thumbnail width and height are copied only together with a non-null
                        // thumbnail URL, so the existing dimensions stay paired with the existing
                        // URL.
                        if (incomingItem.getThumbnailUrl() != null) {
                            contentItem.setThumbnailUrl(incomingItem.getThumbnailUrl());
                            contentItem.setThumbnailWidth(incomingItem.getThumbnailWidth());
                            contentItem.setThumbnailHeight(incomingItem.getThumbnailHeight());
                        }
                    }
                }
            }

            if (incomingMessage.hasMedia()) {
                for (ContentItem incomingItem : incomingMessage.media) {
                    int index = media.indexOf(incomingItem);
                    if (index == -1) {
                        media = incomingMessage.media;
                        break;
                    } else {
                        ContentItem contentItem = media.get(index);
                        if (incomingItem.getUrl() != null) {
                            contentItem.setUrl(incomingItem.getUrl());
                        }
                        if (incomingItem.getThumbnailUrl() != null) {
                            contentItem.setThumbnailUrl(incomingItem.getThumbnailUrl());
                            contentItem.setThumbnailWidth(incomingItem.getThumbnailWidth());
                            contentItem.setThumbnailHeight(incomingItem.getThumbnailHeight());
                        }
                    }
                }
            }

            if (incomingMessage.hasFiles()) {
                for (ContentItem incomingItem : incomingMessage.files) {
                    int index = files.indexOf(incomingItem);
                    if (index == -1) {
                        files = incomingMessage.files;
                        break;
                    } else {
                        ContentItem contentItem = files.get(index);
                        if (incomingItem.getUrl() != null) {
                            contentItem.setUrl(incomingItem.getUrl());
                        }
                        if (incomingItem.getThumbnailUrl() != null) {
                            contentItem.setThumbnailUrl(incomingItem.getThumbnailUrl());
                            contentItem.setThumbnailWidth(incomingItem.getThumbnailWidth());
                            contentItem.setThumbnailHeight(incomingItem.getThumbnailHeight());
                        }
                    }
                }
            }
        }
    }

    /**
     * senderID, the content lists and the mentions are not included.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("serverId", serverId)
                .add("body", body)
                .add("date", date)
                .add("senderName", senderName)
                .add("roomJid", roomJid)
                .add("deliveryStatus", deliveryStatus)
                .add("readStatus", readStatus)
                .add("mMediaType", mMediaType)
                .add("question", question)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatMessage that = (ChatMessage) o;

        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor's read order exactly. A null question is
     * written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(serverId);
        dest.writeString(body);
        if (date == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(date);
        }
        dest.writeString(senderName);
        dest.writeString(senderID);
        dest.writeString(roomJid);
        dest.writeValue(isChatBotMessage);
        dest.writeValue(isExternalMessage);
        dest.writeValue(deliveryStatus);
        dest.writeValue(readStatus);
        dest.writeValue(mMediaType);
        dest.writeValue(type);
        dest.writeValue(chatState);
        dest.writeValue(hasToBeProcessed);
        dest.writeTypedList(links);
        dest.writeTypedList(media);
        dest.writeTypedList(files);
        dest.writeParcelable(question, flags);
        dest.writeTypedList(textMentions);
    }

    public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    /**
     * Stored in Realm by name and restored with valueOf, so renaming or removing a constant breaks
     * reading existing rows.
     */
    public enum DeliveryStatus {
        READY, SENDING, FAILED_TO_SEND, SENT, DELIVERED
    }

    /**
     * Persisted by name like DeliveryStatus, so the same rule applies to renaming or removing
     * these constants.
     */
    public enum ReadStatus {
        NOT_READ, OFFLINE_READ, READ
    }

}
