package com.belravan.client.sdk.internal.realm.chat;

import io.realm.RealmObject;

public class GroupChatMessageAnswerRealmObject extends RealmObject {

    private String label;
    private String value;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
