package com.belravan.client.sdk.internal.realm.group;

import io.realm.RealmObject;
import io.realm.annotations.Required;

/**
 * No primary key, so the same identifier can be stored more than once. Uniqueness is not enforced
 * by this class.
 */
public class UserPerGroupInfoRealmObject extends RealmObject {

    @Required
    private String identifier;

    private String joinedToGroupAt;
    private String lastConnectedAt;

    private boolean isTransient;
    private boolean isSFConnector;


    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getJoinedToGroupAt() {
        return joinedToGroupAt;
    }

    public void setJoinedToGroupAt(String joinedToGroupAt) {
        this.joinedToGroupAt = joinedToGroupAt;
    }

    public String getLastConnectedAt() {
        return lastConnectedAt;
    }

    public void setLastConnectedAt(String lastConnectedAt) {
        this.lastConnectedAt = lastConnectedAt;
    }

    public boolean isTransient() {
        return isTransient;
    }

    public void setTransient(boolean aTransient) {
        isTransient = aTransient;
    }

    public boolean isSFConnector() {
        return isSFConnector;
    }

    public void setSFConnector(boolean SFConnector) {
        isSFConnector = SFConnector;
    }
}
