/*
 * Realm model for one member's details within a group: an identifier, the join and last-connection
 * times as strings, and two boolean flags. It declares no primary key, so several rows with the
 * same identifier can exist, and a lookup by identifier can match more than one. As elsewhere, the
 * public accessors forward to the realmGet$ and realmSet$ proxy methods.
 */
package com.belravan.client.sdk.internal.realm.group;

import io.realm.RealmObject;
import io.realm.UserPerGroupInfoRealmObjectRealmProxyInterface;
import io.realm.annotations.Required;

public class UserPerGroupInfoRealmObject extends RealmObject implements UserPerGroupInfoRealmObjectRealmProxyInterface {

    @Required
    private String identifier;

    /**
     * Times are stored as unparsed strings, and Realm compares them only as text.
     */
    private String joinedToGroupAt;
    private String lastConnectedAt;

    /**
     * Primitive booleans cannot hold null and default to false, so a flag that was never set reads
     * as false.
     */
    private boolean isTransient;
    private boolean isSFConnector;


    public String getIdentifier() {
        return realmGet$identifier();
    }

    public void setIdentifier(String identifier) {
        realmSet$identifier(identifier);
    }

    public String getJoinedToGroupAt() {
        return realmGet$joinedToGroupAt();
    }

    public void setJoinedToGroupAt(String joinedToGroupAt) {
        realmSet$joinedToGroupAt(joinedToGroupAt);
    }

    public String getLastConnectedAt() {
        return realmGet$lastConnectedAt();
    }

    public void setLastConnectedAt(String lastConnectedAt) {
        realmSet$lastConnectedAt(lastConnectedAt);
    }

    public boolean isTransient() {
        return realmGet$isTransient();
    }

    /**
     * The setter names drop the "is" prefix, but they still write the isTransient and
     * isSFConnector columns through realmSet$.
     */
    public void setTransient(boolean aTransient) {
        realmSet$isTransient(aTransient);
    }

    public boolean isSFConnector() {
        return realmGet$isSFConnector();
    }

    public void setSFConnector(boolean SFConnector) {
        realmSet$isSFConnector(SFConnector);
    }

    @Override
    public String realmGet$identifier() {
        return identifier;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String realmGet$joinedToGroupAt() {
        return joinedToGroupAt;
    }

    @Override
    public void realmSet$joinedToGroupAt(String joinedToGroupAt) {
        this.joinedToGroupAt = joinedToGroupAt;
    }

    @Override
    public String realmGet$lastConnectedAt() {
        return lastConnectedAt;
    }

    @Override
    public void realmSet$lastConnectedAt(String lastConnectedAt) {
        this.lastConnectedAt = lastConnectedAt;
    }

    @Override
    public boolean realmGet$isTransient() {
        return isTransient;
    }

    @Override
    public void realmSet$isTransient(boolean isTransient) {
        this.isTransient = isTransient;
    }

    @Override
    public boolean realmGet$isSFConnector() {
        return isSFConnector;
    }

    @Override
    public void realmSet$isSFConnector(boolean isSFConnector) {
        this.isSFConnector = isSFConnector;
    }
}
