/*
 * Declares get/set pairs for nine on/off user preferences covering notification grouping, alerts
 * about public group activity by the user or contacts, follow-ups on invited users and joins to
 * the user's groups, and saving media to the camera roll.
 */
package io.realm;

public interface UserSettingsRealmObjectRealmProxyInterface {
    /**
     * Every accessor here uses primitive boolean, so a value can never be null, and passing a null
     * Boolean to a setter throws when it is unboxed.
     */
    public boolean realmGet$consolidateGroupNotifications();
    public void realmSet$consolidateGroupNotifications(boolean value);
    public boolean realmGet$consolidateDirectMessageNotifications();
    public void realmSet$consolidateDirectMessageNotifications(boolean value);
    public boolean realmGet$notifyOthersWhenICreateAPublicGroup();
    public void realmSet$notifyOthersWhenICreateAPublicGroup(boolean value);
    public boolean realmGet$notifyOthersWhenIJoinAPublicGroup();
    public void realmSet$notifyOthersWhenIJoinAPublicGroup(boolean value);
    public boolean realmGet$notifyMeWhenContactCreatesPublicGroup();
    public void realmSet$notifyMeWhenContactCreatesPublicGroup(boolean value);
    public boolean realmGet$notifyMeWhenContactJoinsPublicGroup();
    public void realmSet$notifyMeWhenContactJoinsPublicGroup(boolean value);
    public boolean realmGet$notifyMeWhenUserIInvitedJoinsBud();
    public void realmSet$notifyMeWhenUserIInvitedJoinsBud(boolean value);
    public boolean realmGet$notifyMeWhenUserJoinsAGroupICreated();
    public void realmSet$notifyMeWhenUserJoinsAGroupICreated(boolean value);
    public boolean realmGet$saveMediaToCameraRoll();
    public void realmSet$saveMediaToCameraRoll(boolean value);
}
