/*
 * Models one mention inside a chat message's text: the mentioned object's id and kind, and the
 * span of the message text it covers as a start offset and a length. One instance can be built
 * from a server map with from(), from a stored Realm record, by copying, or from a Parcel. The
 * same instance can be written back out as a server map, a Realm record or a Parcel. ObjectType
 * and ElementType carry the wire strings used by all of these, and NOT_DEFINED stands for a
 * missing or unknown value.
 */
package com.belravan.client.sdk.dataobjects.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageTextMentionRealmObject;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import info.quavinia.base.net.httpclient.StructContentUtil;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatTextMention implements Parcelable {
    /**
     * Kind of object a mention points at; the string held by each constant is the value used for
     * "otype" in server maps and for the raw type stored in Realm.
     */
    public enum ObjectType {
        NOT_DEFINED("not_defined"),
        USER("user"),
        GROUP("group");

        String type;

        ObjectType(String type) {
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
         * Matching ignores case, so "USER" and "user" both give USER. A null, empty or
         * unrecognised value such as "channel" gives NOT_DEFINED and never null.
         */
        public static ObjectType getEnum(String typeValue) {
            if (!Strings.isNullOrEmpty(typeValue)) {
                for (ObjectType type : ObjectType.values()) {
                    if (type.toString().equalsIgnoreCase(typeValue)) {
                        return type;
                    }
                }
                return NOT_DEFINED;
            } else {
                return NOT_DEFINED;
            }
        }
    }

    /**
     * Value sent as "etype" and stored in Realm; DEFAULT corresponds to the wire string "mention".
     */
    public enum ElementType {
        NOT_DEFINED("not_defined"),
        DEFAULT("mention");

        String type;

        ElementType(String type) {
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
         * Same lookup as ObjectType.getEnum: case-insensitive, with NOT_DEFINED for null, empty or
         * unknown input.
         */
        public static ElementType getEnum(String typeValue) {
            if (!Strings.isNullOrEmpty(typeValue)) {
                for (ElementType type : ElementType.values()) {
                    if (type.toString().equalsIgnoreCase(typeValue)) {
                        return type;
                    }
                }
                return NOT_DEFINED;
            } else {
                return NOT_DEFINED;
            }
        }
    }

    private String objectId;
    /**
     * Starting at NOT_DEFINED rather than null keeps toChatMessageMention from sending an "otype"
     * key and gives setupRealmObject a value to call toString on.
     */
    private ObjectType objectType = ObjectType.NOT_DEFINED;
    private ElementType elementType = ElementType.NOT_DEFINED;
    private String objectInfo;
    /**
     * Offset into the message text where the mention begins; together with textRangeLength it is
     * sent as the two-element "r" list.
     */
    private int textRangeStart;
    private int textRangeLength;
    private String text;

    public ChatTextMention(){

    }

    /**
     * Copies all seven fields, objectInfo included. A null argument fails fast with a
     * NullPointerException from checkNotNull.
     */
    public ChatTextMention(ChatTextMention copyMention) {
        Preconditions.checkNotNull(copyMention);
        this.objectId = copyMention.getObjectId();
        this.objectType = copyMention.getObjectType();
        this.elementType = copyMention.getElementType();
        this.objectInfo = copyMention.getObjectInfo();
        this.text = copyMention.getText();
        this.textRangeStart = copyMention.getTextRangeStart();
        this.textRangeLength = copyMention.getTextRangeLength();
    }

    /**
     * Restores what setupRealmObject stored, turning the raw type strings back into enums through
     * getEnum. objectInfo is not read here and stays null.
     */
    ChatTextMention(GroupChatMessageTextMentionRealmObject realmObject){
        this.objectId = realmObject.getObjectId();
        this.objectType = ObjectType.getEnum(realmObject.getObjectTypeRaw());
        this.elementType = ElementType.getEnum(realmObject.getElementTypeRaw());
        this.text = realmObject.getText();
        this.textRangeStart = realmObject.getTextRangeStart();
        this.textRangeLength = realmObject.getTextRangeLength();
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    public void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    public String getObjectInfo() {
        return objectInfo;
    }

    public void setObjectInfo(String objectInfo) {
        this.objectInfo = objectInfo;
    }

    public int getTextRangeStart() {
        return textRangeStart;
    }

    public void setTextRangeStart(int textRangeStart) {
        this.textRangeStart = textRangeStart;
    }

    public int getTextRangeLength() {
        return textRangeLength;
    }

    public void setTextRangeLength(int textRangeLength) {
        this.textRangeLength = textRangeLength;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ElementType getElementType() {
        return elementType;
    }

    public void setElementType(ElementType elementType) {
        this.elementType = elementType;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("objectId", objectId)
                .add("objectType", objectType)
                .add("textRangeStart", textRangeStart)
                .add("textRangeLength", textRangeLength)
                .add("elementType", elementType)
                .toString();
    }

    //region Helper methods

    public static ChatTextMention from(Map<String, Object> mapedData){
        ChatTextMention chatTextMention = new ChatTextMention();

        // "r" is expected to hold [start, length]. If it is missing or has fewer than two entries,
        // both offsets stay 0.
        List<String> rList = StructContentUtil.getListOfStrings(mapedData, "r");
        if(rList != null && rList.size() >=2){
            // Entries are parsed as doubles and then cast, so "5.0" becomes 5 and "3.7" is cut to
            // 3. A non-numeric entry throws NumberFormatException.
            double tempValue = Double.parseDouble(String.valueOf(rList.get(0)));
            chatTextMention.textRangeStart = (int) tempValue;

            tempValue = Double.parseDouble(String.valueOf(rList.get(1)));
            chatTextMention.textRangeLength = (int) tempValue;
        }

        // A zero length means "r" was absent, too short or described an empty span. Such input
        // yields null instead of a mention, so callers must handle a null return.
        if(chatTextMention.textRangeLength == 0){
            chatTextMention = null;
        } else {
            // The remaining keys are read only for a usable span. text and objectInfo are never
            // filled from the map.
            chatTextMention.objectId = StructContentUtil.getString(mapedData, "oid");
            chatTextMention.objectType = ObjectType.getEnum(StructContentUtil.getString(mapedData, "otype"));
            chatTextMention.elementType = ElementType.getEnum(StructContentUtil.getString(mapedData, "etype"));
        }

        return chatTextMention;
    }

    /**
     *
     * "textDetail": [
     {
     "r":[
     0,
     5
     ],
     "oid":"54acf282e4b097fed76d7f88",
     "otype":"user"
     },
     */
    Map<String, Object> toChatMessageMention(){
        // Builds the inverse of from(). For objectId "a1", type USER and range 0..5 the result is
        // {"oid":"a1", "otype":"user", "r":[0,5]}. text and objectInfo are not sent.
        Map<String, Object> textMentionInfoObjects = new HashMap<>();
        // Optional keys are left out rather than sent empty. from() maps a missing "otype" or
        // "etype" back to NOT_DEFINED, so nothing is lost on a round trip.
        if(!Strings.isNullOrEmpty(objectId)){
            textMentionInfoObjects.put("oid", objectId);
        }

        if(objectType != ObjectType.NOT_DEFINED){
            textMentionInfoObjects.put("otype", objectType.toString());
        }

        if(elementType != ElementType.NOT_DEFINED){
            textMentionInfoObjects.put("etype", elementType.toString());
        }

        // "r" is always written, even when the length is 0, and from() would read a mention with
        // length 0 as no mention at all.
        ImmutableList<Integer> textRangeStruct = new ImmutableList.Builder<Integer>()
                                                     .add(this.textRangeStart)
                                                     .add(this.textRangeLength)
                                                     .build();
        //r=[0,5]
        textMentionInfoObjects.put("r", textRangeStruct);

        return textMentionInfoObjects;
    }

    //endregion

    //region Realm methods
    GroupChatMessageTextMentionRealmObject toRealmObject(){
        // Produces a new Realm object that is not yet stored; no Realm instance is involved, so
        // null is passed.
        GroupChatMessageTextMentionRealmObject textMentionRealmObject = new GroupChatMessageTextMentionRealmObject();
        setupRealmObject(textMentionRealmObject, null);
        return textMentionRealmObject;
    }

    private void setupRealmObject(GroupChatMessageTextMentionRealmObject realmObject, Realm realm){
        realmObject.setObjectId(this.objectId);
        // Enums are stored as their wire strings, which the Realm constructor turns back with
        // getEnum.
        realmObject.setObjectTypeRaw(this.objectType.toString());
        realmObject.setElementTypeRaw(this.elementType.toString());
        realmObject.setText(this.text);
        realmObject.setTextRangeStart(this.textRangeStart);
        realmObject.setTextRangeLength(this.textRangeLength);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; any change to one side
     * needs the same change to the other.
     */
    private ChatTextMention(Parcel in) {
        objectId = in.readString();
        // Enums go through writeValue, which serialises them, so readValue needs a class loader
        // able to resolve the enum type.
        objectType = (ObjectType) in.readValue(ObjectType.class.getClassLoader());
        elementType = (ElementType) in.readValue(ElementType.class.getClassLoader());
        objectInfo = in.readString();
        text = in.readString();
        textRangeStart = in.readInt();
        textRangeLength = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeValue(objectType);
        dest.writeValue(elementType);
        dest.writeString(objectInfo);
        dest.writeString(text);
        dest.writeInt(textRangeStart);
        dest.writeInt(textRangeLength);
    }

    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel, for example when one
     * is passed in an Intent or Bundle.
     */
    public static final Parcelable.Creator<ChatTextMention> CREATOR = new Parcelable.Creator<ChatTextMention>() {
        @Override
        public ChatTextMention createFromParcel(Parcel in) {
            return new ChatTextMention(in);
        }

        @Override
        public ChatTextMention[] newArray(int size) {
            return new ChatTextMention[size];
        }
    };
}
