/*
 * Stores one answer option as a label, a value and an int position. It has no primary key, so
 * Realm cannot match an existing row by key; an answer is reached only through the list that holds
 * it in a question object.
 */
package com.belravan.client.sdk.internal.realm.chat;

import io.realm.GroupChatMessageAnswerRealmObjectRealmProxyInterface;
import io.realm.RealmObject;

public class GroupChatMessageAnswerRealmObject extends RealmObject implements GroupChatMessageAnswerRealmObjectRealmProxyInterface {

    private String label;
    private String value;
    /**
     * Defaults to 0 and is independent of the answer's index in the holding list; nothing here
     * keeps the two in step.
     */
    private int position;

    public int getPosition() {
        return realmGet$position();
    }

    public void setPosition(final int position) {
        realmSet$position(position);
    }

    public String getLabel() {
        return realmGet$label();
    }

    public void setLabel(final String label) {
        realmSet$label(label);
    }

    public String getValue() {
        return realmGet$value();
    }

    public void setValue(final String value) {
        realmSet$value(value);
    }

    @Override
    public String realmGet$label() {
        return label;
    }

    @Override
    public void realmSet$label(String label) {
        this.label = label;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }

    @Override
    public int realmGet$position() {
        return position;
    }

    @Override
    public void realmSet$position(int position) {
        this.position = position;
    }
}
