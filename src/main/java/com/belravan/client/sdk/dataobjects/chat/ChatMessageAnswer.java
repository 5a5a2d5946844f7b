/*
 * One selectable answer to a chat question: a position used for ordering, plus a label and a
 * value. It can be built from a loosely typed map, from two strings, by copying another answer,
 * from a realm record or from a Parcel. toRealmObject turns it back into a realm record. compareTo
 * orders answers by position only, which lets a question sort its answer list.
 */
package com.belravan.client.sdk.dataobjects.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageAnswerRealmObject;
import com.google.common.base.MoreObjects;

import io.realm.Realm;

import java.util.Map;

public class ChatMessageAnswer implements Parcelable, Comparable<ChatMessageAnswer> {

    private int position;
    private String label;
    private String value;

    /**
     * A missing key leaves label or value null, and a non-string value is turned into a string, so
     * {"label": 5} gives the label "5". Position is not read from the map and stays 0.
     */
    public ChatMessageAnswer(Map<String, ?> answer) {
        Object label = answer.get("label");
        if(label != null) {
            this.label = label instanceof String ? (String)label : label.toString();
        }

        Object value = answer.get("value");
        if(value != null) {
            this.value = value instanceof String ? (String)value : value.toString();
        }
    }

    /**
     * Position stays at its default of 0 until setPosition is called.
     */
    public ChatMessageAnswer(String label, String value) {
        this.label = label;
        this.value = value;
    }

    /**
     * Copies all three fields. Strings are immutable, so later setter calls on either object do
     * not affect the other.
     */
    public ChatMessageAnswer(ChatMessageAnswer from) {
        label = from.getLabel();
        value = from.getValue();
        position = from.getPosition();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("position", position)
                .add("label", label)
                .add("value", value)
                .toString();
    }

    ChatMessageAnswer(GroupChatMessageAnswerRealmObject answerRealmObject) {
        position = answerRealmObject.getPosition();
        label = answerRealmObject.getLabel();
        value = answerRealmObject.getValue();
    }

    /**
     * Builds a new record and fills it with position, label and value. setupRealmObject never uses
     * its realm parameter, so passing null has no effect on the result.
     */
    GroupChatMessageAnswerRealmObject toRealmObject() {
        GroupChatMessageAnswerRealmObject answerRealmObject = new GroupChatMessageAnswerRealmObject();
        setupRealmObject(answerRealmObject, null);
        return answerRealmObject;
    }

    private void setupRealmObject(GroupChatMessageAnswerRealmObject answerRealmObject, Realm realm) {
        answerRealmObject.setPosition(position);
        answerRealmObject.setLabel(label);
        answerRealmObject.setValue(value);
    }

    @Override
    public int compareTo(ChatMessageAnswer another) {
        // Orders by ascending position, so position 1 compared with 3 gives a negative result.
        // Equal positions give 0 whatever the labels are.
        return Integer.valueOf(position).compareTo(another.getPosition());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor below reads these fields back in exactly this order: int first,
        // then label, then value.
        dest.writeInt(position);
        dest.writeString(label);
        dest.writeString(value);
    }

    private ChatMessageAnswer(Parcel in) {
        position = in.readInt();
        label = in.readString();
        value = in.readString();
    }

    public static final Parcelable.Creator<ChatMessageAnswer> CREATOR = new Parcelable.Creator<ChatMessageAnswer>() {
        @Override
        public ChatMessageAnswer createFromParcel(Parcel in) {
            return new ChatMessageAnswer(in);
        }

        @Override
        public ChatMessageAnswer[] newArray(int size) {
            return new ChatMessageAnswer[size];
        }
    };
}
