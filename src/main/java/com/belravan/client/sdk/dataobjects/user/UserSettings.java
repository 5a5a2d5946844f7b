/*
 * UserSettings holds nine on/off user preferences and converts them between four forms: a Realm
 * storage object, a string-keyed map read through StructContentUtil, a Guava ImmutableMap.Builder
 * of request parameters, and an Android Parcel. The constructors copy the flags in from a Realm
 * object or from another instance, and setupRealmObject copies them back out to Realm. The
 * snake_case keys used in from and to must stay identical for a round trip to keep every flag. The
 * order of writes in writeToParcel must match the order of reads in fillFieldsFromParcel. equals
 * and hashCode both cover all nine flags, so they stay consistent.
 */
package com.belravan.client.sdk.dataobjects.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject;
import com.google.common.collect.ImmutableMap;

import info.quavinia.base.net.httpclient.StructContentUtil;

import io.realm.Realm;

import java.util.Arrays;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates an isX getter and a setX setter for every boolean field, and the rest of the
 * class reads and writes the flags through them.
 */
@Getter
@Setter
public class UserSettings implements Parcelable {

	private boolean consolidateDirectMessageNotifications;

	private boolean consolidateGroupNotifications;

	private boolean notifyMeWhenContactCreatesPublicGroup;

	private boolean notifyMeWhenContactJoinsPublicGroup;

	private boolean notifyMeWhenUserIInvitedJoinsBud;

	private boolean notifyMeWhenUserJoinsAGroupICreated;

	private boolean notifyOthersWhenICreateAPublicGroup;

	private boolean notifyOthersWhenIJoinAPublicGroup;

	private boolean saveMediaToCameraRoll;

	public UserSettings() {
	}

	/**
	 * Reads each flag from the Realm object into a plain field, so the result is a detached
	 * snapshot that later changes to that object do not touch; a null argument throws
	 * NullPointerException on the first read.
	 */
	public UserSettings(UserSettingsRealmObject userRealmObject) {
		this.consolidateDirectMessageNotifications = userRealmObject.isConsolidateDirectMessageNotifications();
		this.consolidateGroupNotifications = userRealmObject.isConsolidateGroupNotifications();
		this.notifyMeWhenContactCreatesPublicGroup = userRealmObject.isNotifyMeWhenContactCreatesPublicGroup();
		this.notifyMeWhenContactJoinsPublicGroup = userRealmObject.isNotifyMeWhenContactJoinsPublicGroup();
		this.notifyMeWhenUserIInvitedJoinsBud = userRealmObject.isNotifyMeWhenUserIInvitedJoinsBud();
		this.notifyMeWhenUserJoinsAGroupICreated = userRealmObject.isNotifyMeWhenUserJoinsAGroupICreated();
		this.notifyOthersWhenICreateAPublicGroup = userRealmObject.isNotifyOthersWhenICreateAPublicGroup();
		this.notifyOthersWhenIJoinAPublicGroup = userRealmObject.isNotifyOthersWhenIJoinAPublicGroup();
		this.saveMediaToCameraRoll = userRealmObject.isSaveMediaToCameraRoll();
	}

	/**
	 * Copies every flag onto the given object; if that object is managed by Realm, Realm requires
	 * the call to run inside a write transaction.
	 */
	public void setupRealmObject(UserSettingsRealmObject userRealmObject, Realm realm) {
		userRealmObject.setConsolidateDirectMessageNotifications(this.consolidateDirectMessageNotifications);
		userRealmObject.setConsolidateGroupNotifications(this.consolidateGroupNotifications);
		userRealmObject.setNotifyMeWhenContactCreatesPublicGroup(this.notifyMeWhenContactCreatesPublicGroup);
		userRealmObject.setNotifyMeWhenContactJoinsPublicGroup(this.notifyMeWhenContactJoinsPublicGroup);
		userRealmObject.setNotifyMeWhenUserIInvitedJoinsBud(this.notifyMeWhenUserIInvitedJoinsBud);
		userRealmObject.setNotifyMeWhenUserJoinsAGroupICreated(this.notifyMeWhenUserJoinsAGroupICreated);
		userRealmObject.setNotifyOthersWhenICreateAPublicGroup(this.notifyOthersWhenICreateAPublicGroup);
		userRealmObject.setNotifyOthersWhenIJoinAPublicGroup(this.notifyOthersWhenIJoinAPublicGroup);
		userRealmObject.setSaveMediaToCameraRoll(this.saveMediaToCameraRoll);
	}

	/**
	 * All fields are primitive booleans, so the copy shares no state with the source and can be
	 * changed independently.
	 */
	public UserSettings(UserSettings source) {
		this.consolidateDirectMessageNotifications = source.isConsolidateDirectMessageNotifications();
		this.consolidateGroupNotifications = source.isConsolidateGroupNotifications();
		this.notifyMeWhenContactCreatesPublicGroup = source.isNotifyMeWhenContactCreatesPublicGroup();
		this.notifyMeWhenContactJoinsPublicGroup = source.isNotifyMeWhenContactJoinsPublicGroup();
		this.notifyMeWhenUserIInvitedJoinsBud = source.isNotifyMeWhenUserIInvitedJoinsBud();
		this.notifyMeWhenUserJoinsAGroupICreated = source.isNotifyMeWhenUserJoinsAGroupICreated();
		this.notifyOthersWhenICreateAPublicGroup = source.isNotifyOthersWhenICreateAPublicGroup();
		this.notifyOthersWhenIJoinAPublicGroup = source.isNotifyOthersWhenIJoinAPublicGroup();
		this.saveMediaToCameraRoll = source.isSaveMediaToCameraRoll();
	}

	/**
	 * Builds an instance from a decoded key/value map; any flag whose key yields no Boolean ends
	 * up false rather than failing.
	 */
	public static UserSettings from(Map<String, Object> settings) {
		UserSettings result = new UserSettings();
		Boolean boolValue;
		boolValue = StructContentUtil.getBoolean(settings, "consolidate_group_notifications");
		// For example, a map holding consolidate_group_notifications = true sets this flag to
		// true, while a map lacking the key yields null here and therefore false.
		result.setConsolidateGroupNotifications(boolValue != null ? boolValue : false);
		boolValue = StructContentUtil.getBoolean(settings, "consolidate_direct_message_notifications");
		result.setConsolidateDirectMessageNotifications(boolValue != null ? boolValue : false);
		boolValue = StructContentUtil.getBoolean(settings, "notify_me_when_contact_creates_public_group");
		result.setNotifyMeWhenContactCreatesPublicGroup(boolValue != null ? boolValue : false);
		boolValue = StructContentUtil.getBoolean(settings, "notify_me_when_contact_joins_public_group");
		result.setNotifyMeWhenContactJoinsPublicGroup(boolValue != null ? boolValue : false);
		boolValue = StructContentUtil.getBoolean(settings, "notify_me_when_user_i_invited_joins_bud");
		result.setNotifyMeWhenUserIInvitedJoinsBud(boolValue != null ? boolValue : false);
		boolValue = StructContentUtil.getBoolean(settings, "notify_me_when_user_joins_a_group_i_created");
		result.setNotifyMeWhenUserJoinsAGroupICreated(boolValue != null ? boolValue : false);

		boolValue = StructContentUtil.getBoolean(settings, "notify_others_when_i_create_a_public_group");
		result.setNotifyOthersWhenICreateAPublicGroup(boolValue != null ? boolValue : false);
		boolValue = StructContentUtil.getBoolean(settings, "notify_others_when_i_join_a_public_group");
		result.setNotifyOthersWhenIJoinAPublicGroup(boolValue != null ? boolValue : false);
		boolValue = StructContentUtil.getBoolean(settings, "save_media_to_camera_roll");
		result.setSaveMediaToCameraRoll(boolValue != null ? boolValue : false);
		return result;
	}

	/**
	 * Adds all nine flags under the same keys that from reads and returns the same builder so
	 * calls can be chained. Guava rejects duplicate keys when the builder is built, so the caller
	 * must not have added any of these keys already.
	 */
	public ImmutableMap.Builder<String, Object> to(ImmutableMap.Builder<String, Object> requestParameters) {
		requestParameters.put("consolidate_group_notifications", isConsolidateGroupNotifications());
		requestParameters.put("consolidate_direct_message_notifications", isConsolidateDirectMessageNotifications());
		requestParameters.put("notify_me_when_contact_creates_public_group", isNotifyMeWhenContactCreatesPublicGroup());
		requestParameters.put("notify_me_when_contact_joins_public_group", isNotifyMeWhenContactJoinsPublicGroup());
		requestParameters.put("notify_me_when_user_i_invited_joins_bud", isNotifyMeWhenUserIInvitedJoinsBud());
		requestParameters.put("notify_me_when_user_joins_a_group_i_created", isNotifyMeWhenUserJoinsAGroupICreated());
		requestParameters.put("notify_others_when_i_create_a_public_group", isNotifyOthersWhenICreateAPublicGroup());
		requestParameters.put("notify_others_when_i_join_a_public_group", isNotifyOthersWhenIJoinAPublicGroup());
		requestParameters.put("save_media_to_camera_roll", isSaveMediaToCameraRoll());
		return requestParameters;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Comparing exact classes means a subclass instance is never equal to a plain UserSettings
		// with the same flags, which keeps equals symmetric.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		UserSettings source = (UserSettings) o;
		return consolidateDirectMessageNotifications == source.isConsolidateDirectMessageNotifications()
				&& consolidateGroupNotifications == source.isConsolidateGroupNotifications()
				&& notifyMeWhenContactCreatesPublicGroup == source.isNotifyMeWhenContactCreatesPublicGroup()
				&& notifyMeWhenContactJoinsPublicGroup == source.isNotifyMeWhenContactJoinsPublicGroup()
				&& notifyMeWhenUserIInvitedJoinsBud == source.isNotifyMeWhenUserIInvitedJoinsBud()
				&& notifyMeWhenUserJoinsAGroupICreated == source.isNotifyMeWhenUserJoinsAGroupICreated()
				&& notifyOthersWhenICreateAPublicGroup == source.isNotifyOthersWhenICreateAPublicGroup()
				&& notifyOthersWhenIJoinAPublicGroup == source.isNotifyOthersWhenIJoinAPublicGroup()
				&& saveMediaToCameraRoll == source.isSaveMediaToCameraRoll();
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode starts at 1 and folds each element in as 31*h + e, with true
		// contributing 1231 and false 1237. Swapping two flags that differ therefore changes the
		// hash, because position matters.
		return Arrays.hashCode(new boolean[] {
				consolidateDirectMessageNotifications,
				consolidateGroupNotifications,
				notifyMeWhenContactCreatesPublicGroup,
				notifyMeWhenContactJoinsPublicGroup,
				notifyMeWhenUserIInvitedJoinsBud,
				notifyMeWhenUserJoinsAGroupICreated,
				notifyOthersWhenICreateAPublicGroup,
				notifyOthersWhenIJoinAPublicGroup,
				saveMediaToCameraRoll});
	}

	@Override
	public int describeContents() {
		// Returns 0 because nothing written to the parcel is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue boxes each boolean and writes a type marker before it, which lets readValue
		// return a Boolean later. Adding or reordering a field here needs the same change in
		// fillFieldsFromParcel, or the flags are read into the wrong fields.
		dest.writeValue(consolidateDirectMessageNotifications);
		dest.writeValue(consolidateGroupNotifications);
		dest.writeValue(notifyMeWhenContactCreatesPublicGroup);
		dest.writeValue(notifyMeWhenContactJoinsPublicGroup);
		dest.writeValue(notifyMeWhenUserIInvitedJoinsBud);
		dest.writeValue(notifyMeWhenUserJoinsAGroupICreated);
		dest.writeValue(notifyOthersWhenICreateAPublicGroup);
		dest.writeValue(notifyOthersWhenIJoinAPublicGroup);
		dest.writeValue(saveMediaToCameraRoll);
	}

	/**
	 * Android looks up this public static CREATOR field by name to rebuild instances from a
	 * parcel, so it must keep this name and modifiers.
	 */
	public static final Parcelable.Creator<UserSettings> CREATOR = new Parcelable.Creator<UserSettings>() {
		@Override
		public UserSettings createFromParcel(Parcel source) {
			// Starts from an all-false instance, then overwrites every flag from the parcel.
			UserSettings userSettings = new UserSettings();
			fillFieldsFromParcel(userSettings, source);
			return userSettings;
		}

		@Override
		public UserSettings[] newArray(int size) {
			// Returns an array of nulls of the requested size, which Android fills when it
			// unparcels arrays of this type.
			return new UserSettings[size];
		}
	};

	/**
	 * Public and static, so another class can fill an existing instance from a parcel. It must
	 * read the nine values in exactly the order writeToParcel wrote them.
	 */
	public static void fillFieldsFromParcel(UserSettings userSettings, Parcel source) {
		// Each value is cast to Boolean and unboxed into the setter's parameter. A slot holding
		// another type throws ClassCastException, and a null slot throws NullPointerException.
		userSettings.setConsolidateDirectMessageNotifications((Boolean) source.readValue(Boolean.class.getClassLoader()));
		userSettings.setConsolidateGroupNotifications((Boolean) source.readValue(Boolean.class.getClassLoader()));
		userSettings.setNotifyMeWhenContactCreatesPublicGroup((Boolean) source.readValue(Boolean.class.getClassLoader()));
		userSettings.setNotifyMeWhenContactJoinsPublicGroup((Boolean) source.readValue(Boolean.class.getClassLoader()));
		userSettings.setNotifyMeWhenUserIInvitedJoinsBud((Boolean) source.readValue(Boolean.class.getClassLoader()));
		userSettings.setNotifyMeWhenUserJoinsAGroupICreated((Boolean) source.readValue(Boolean.class.getClassLoader()));
		userSettings.setNotifyOthersWhenICreateAPublicGroup((Boolean) source.readValue(Boolean.class.getClassLoader()));
		userSettings.setNotifyOthersWhenIJoinAPublicGroup((Boolean) source.readValue(Boolean.class.getClassLoader()));
		userSettings.setSaveMediaToCameraRoll((Boolean) source.readValue(Boolean.class.getClassLoader()));
	}
}
