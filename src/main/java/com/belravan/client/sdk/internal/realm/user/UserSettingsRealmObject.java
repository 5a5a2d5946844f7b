/*
 * Stores a user's notification and media preferences as one Realm row of nine boolean flags: two
 * on consolidating group and direct-message notifications, four on notifying this user of group,
 * contact and invite events, two on notifying others, and one on saving media to the camera roll.
 * It has no primary key, and UserRealmObject links to it through its settings field. Each is*
 * getter and set* setter delegates to the matching realmGet$/realmSet$ method so a managed proxy
 * can read or write the database.
 */
package com.belravan.client.sdk.internal.realm.user;

import io.realm.RealmObject;
import io.realm.UserSettingsRealmObjectRealmProxyInterface;

public class UserSettingsRealmObject extends RealmObject implements UserSettingsRealmObjectRealmProxyInterface {

	/**
	 * The fields are primitive booleans, so an unset flag reads as false and null cannot be
	 * stored; a fresh settings object starts with every option off.
	 */
	private boolean consolidateGroupNotifications;
	private boolean consolidateDirectMessageNotifications;

	/**
	 * The flags are grouped only by blank lines; this class attaches no logic to any of them, so
	 * their effect depends entirely on the code that reads them.
	 */
	private boolean notifyMeWhenUserJoinsAGroupICreated;
	private boolean notifyMeWhenContactJoinsPublicGroup;
	private boolean notifyMeWhenContactCreatesPublicGroup;
	private boolean notifyMeWhenUserIInvitedJoinsBud;

	private boolean notifyOthersWhenICreateAPublicGroup;
	private boolean notifyOthersWhenIJoinAPublicGroup;

	private boolean saveMediaToCameraRoll;

	/**
	 * Getters follow the is-prefix convention for primitive booleans and return the stored flag
	 * directly, with no default substituted.
	 */
	public boolean isConsolidateDirectMessageNotifications() {
		return realmGet$consolidateDirectMessageNotifications();
	}

	/**
	 * Setters take a primitive boolean, so a flag cannot be cleared back to an unset state; false
	 * is the only off value.
	 */
	public void setConsolidateDirectMessageNotifications(boolean consolidateDirectMessageNotifications) {
		realmSet$consolidateDirectMessageNotifications(consolidateDirectMessageNotifications);
	}

	public boolean isConsolidateGroupNotifications() {
		return realmGet$consolidateGroupNotifications();
	}

	public void setConsolidateGroupNotifications(boolean consolidateGroupNotifications) {
		realmSet$consolidateGroupNotifications(consolidateGroupNotifications);
	}

	public boolean isNotifyMeWhenContactCreatesPublicGroup() {
		return realmGet$notifyMeWhenContactCreatesPublicGroup();
	}

	public void setNotifyMeWhenContactCreatesPublicGroup(boolean notifyMeWhenContactCreatesPublicGroup) {
		realmSet$notifyMeWhenContactCreatesPublicGroup(notifyMeWhenContactCreatesPublicGroup);
	}

	public boolean isNotifyMeWhenContactJoinsPublicGroup() {
		return realmGet$notifyMeWhenContactJoinsPublicGroup();
	}

	public void setNotifyMeWhenContactJoinsPublicGroup(boolean notifyMeWhenContactJoinsPublicGroup) {
		realmSet$notifyMeWhenContactJoinsPublicGroup(notifyMeWhenContactJoinsPublicGroup);
	}

	public boolean isNotifyMeWhenUserIInvitedJoinsBud() {
		return realmGet$notifyMeWhenUserIInvitedJoinsBud();
	}

	public void setNotifyMeWhenUserIInvitedJoinsBud(boolean notifyMeWhenUserIInvitedJoinsBud) {
		realmSet$notifyMeWhenUserIInvitedJoinsBud(notifyMeWhenUserIInvitedJoinsBud);
	}

	public boolean isNotifyMeWhenUserJoinsAGroupICreated() {
		return realmGet$notifyMeWhenUserJoinsAGroupICreated();
	}

	public void setNotifyMeWhenUserJoinsAGroupICreated(boolean notifyMeWhenUserJoinsAGroupICreated) {
		realmSet$notifyMeWhenUserJoinsAGroupICreated(notifyMeWhenUserJoinsAGroupICreated);
	}

	public boolean isNotifyOthersWhenICreateAPublicGroup() {
		return realmGet$notifyOthersWhenICreateAPublicGroup();
	}

	public void setNotifyOthersWhenICreateAPublicGroup(boolean notifyOthersWhenICreateAPublicGroup) {
		realmSet$notifyOthersWhenICreateAPublicGroup(notifyOthersWhenICreateAPublicGroup);
	}

	public boolean isNotifyOthersWhenIJoinAPublicGroup() {
		return realmGet$notifyOthersWhenIJoinAPublicGroup();
	}

	public void setNotifyOthersWhenIJoinAPublicGroup(boolean notifyOthersWhenIJoinAPublicGroup) {
		realmSet$notifyOthersWhenIJoinAPublicGroup(notifyOthersWhenIJoinAPublicGroup);
	}

	/**
	 * saveMediaToCameraRoll is not a notification flag, but it is stored in the same row and has
	 * the same false default.
	 */
	public boolean isSaveMediaToCameraRoll() {
		return realmGet$saveMediaToCameraRoll();
	}

	public void setSaveMediaToCameraRoll(boolean saveMediaToCameraRoll) {
		realmSet$saveMediaToCameraRoll(saveMediaToCameraRoll);
	}

	/**
	 * Each realmGet$ override returns its field; on a managed object Realm's proxy replaces these
	 * with reads from the row, so the fields then no longer hold the stored value.
	 */
	@Override
	public boolean realmGet$consolidateDirectMessageNotifications() {
		return consolidateDirectMessageNotifications;
	}

	@Override
	public boolean realmGet$consolidateGroupNotifications() {
		return consolidateGroupNotifications;
	}

	@Override
	public boolean realmGet$notifyMeWhenContactCreatesPublicGroup() {
		return notifyMeWhenContactCreatesPublicGroup;
	}

	@Override
	public boolean realmGet$notifyMeWhenContactJoinsPublicGroup() {
		return notifyMeWhenContactJoinsPublicGroup;
	}

	@Override
	public boolean realmGet$notifyMeWhenUserIInvitedJoinsBud() {
		return notifyMeWhenUserIInvitedJoinsBud;
	}

	@Override
	public boolean realmGet$notifyMeWhenUserJoinsAGroupICreated() {
		return notifyMeWhenUserJoinsAGroupICreated;
	}

	@Override
	public boolean realmGet$notifyOthersWhenICreateAPublicGroup() {
		return notifyOthersWhenICreateAPublicGroup;
	}

	@Override
	public boolean realmGet$notifyOthersWhenIJoinAPublicGroup() {
		return notifyOthersWhenIJoinAPublicGroup;
	}

	@Override
	public boolean realmGet$saveMediaToCameraRoll() {
		return saveMediaToCameraRoll;
	}

	/**
	 * Each realmSet$ override writes its field; on a managed object the proxy's version must run
	 * inside a write transaction, otherwise Realm throws.
	 */
	@Override
	public void realmSet$consolidateDirectMessageNotifications(boolean consolidateDirectMessageNotifications) {
		this.consolidateDirectMessageNotifications = consolidateDirectMessageNotifications;
	}

	@Override
	public void realmSet$consolidateGroupNotifications(boolean consolidateGroupNotifications) {
		this.consolidateGroupNotifications = consolidateGroupNotifications;
	}

	@Override
	public void realmSet$notifyMeWhenContactCreatesPublicGroup(boolean notifyMeWhenContactCreatesPublicGroup) {
		this.notifyMeWhenContactCreatesPublicGroup = notifyMeWhenContactCreatesPublicGroup;
	}

	@Override
	public void realmSet$notifyMeWhenContactJoinsPublicGroup(boolean notifyMeWhenContactJoinsPublicGroup) {
		this.notifyMeWhenContactJoinsPublicGroup = notifyMeWhenContactJoinsPublicGroup;
	}

	@Override
	public void realmSet$notifyMeWhenUserIInvitedJoinsBud(boolean notifyMeWhenUserIInvitedJoinsBud) {
		this.notifyMeWhenUserIInvitedJoinsBud = notifyMeWhenUserIInvitedJoinsBud;
	}

	@Override
	public void realmSet$notifyMeWhenUserJoinsAGroupICreated(boolean notifyMeWhenUserJoinsAGroupICreated) {
		this.notifyMeWhenUserJoinsAGroupICreated = notifyMeWhenUserJoinsAGroupICreated;
	}

	@Override
	public void realmSet$notifyOthersWhenICreateAPublicGroup(boolean notifyOthersWhenICreateAPublicGroup) {
		this.notifyOthersWhenICreateAPublicGroup = notifyOthersWhenICreateAPublicGroup;
	}

	@Override
	public void realmSet$notifyOthersWhenIJoinAPublicGroup(boolean notifyOthersWhenIJoinAPublicGroup) {
		this.notifyOthersWhenIJoinAPublicGroup = notifyOthersWhenIJoinAPublicGroup;
	}

	@Override
	public void realmSet$saveMediaToCameraRoll(boolean saveMediaToCameraRoll) {
		this.saveMediaToCameraRoll = saveMediaToCameraRoll;
	}
}
