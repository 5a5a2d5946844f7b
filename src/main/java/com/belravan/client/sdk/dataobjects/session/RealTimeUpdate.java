/*
 * Parses one real-time notification map from the server into a RealTimeUpdate. from maps the
 * "type" string to an ActionType and parses "timestamp". Only when the type is recognized does it
 * read the other keys, each of them optional, into the group id, user, session, shared media,
 * balancer info, per-session user state, reconnect timeout and question fields. Later keys can
 * overwrite earlier ones: "group_user" replaces the user built from "user_id", "group" replaces
 * the id from "group_id", and "added_question" replaces "question". The nested enums map wire
 * codes to constants and fall back to a not_defined constant that prints as an empty string.
 */
package com.belravan.client.sdk.dataobjects.session;

import com.belravan.client.sdk.dataobjects.ApiConfiguration;
import com.belravan.client.sdk.dataobjects.group.BalancerInfo;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupQuestion;
import com.belravan.client.sdk.dataobjects.group.GroupUserSessionState;
import com.belravan.client.sdk.dataobjects.group.GroupUserState;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;
import com.belravan.client.sdk.dataobjects.group.SharedPhoto;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class RealTimeUpdate {
	/**
	 * Key looked up inside the "extra_data" map, and only for user-disconnected updates.
	 */
	public static final String USER_DISCONNECTED_EXTRA_RECONNECT_TIMEOUT = "reconnect_timeout";
	
	private ActionType type;
	private DateTime updateTime;
	
	private String sessionIdentifier;
	private GroupId groupId;
	private DateTime groupLastOnlineAt;
	private SdkGroup sdkGroup;
	private User userInfo;
	
	private String infoBody;
	private /*nullable*/ SharedMediaInfo sharedMediaInfo;
	private GroupUserState groupUserState;
	
	private /*nullable*/ String incomingCallNotificationText;
	
	private /*nullable*/ BalancerInfo balancerInfo;
	/**
	 * Stays false unless the map carries a non-null "invalidate_balancer_info".
	 */
	private boolean shouldInvalidateBalancerInfo;	
	
	/**
	 * -1 means no reconnect timeout was given for a disconnect, or reading it threw; from resets
	 * the field to -1 on any exception.
	 */
	private int extraReconnectTimeout = -1;
	
	private GroupQuestion groupMessageQuestion;
	private String groupMessageQuestionRemovedIdentifier;
	

	public ActionType getType() {
		return type;
	}
	public void setType(ActionType type) {
		this.type = type;
	}
	
	public DateTime getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(DateTime updateTime) {
		this.updateTime = updateTime;
	}
	
	
	public GroupId getGroupId() {
		return groupId;
	}
	public void setGroupId(GroupId groupId) {
		this.groupId = groupId;
	}
	
	public DateTime getGroupLastOnlineAt() {
		return groupLastOnlineAt;
	}
	public void setGroupLastOnlineAt(DateTime groupLastOnlineAt) {
		this.groupLastOnlineAt = groupLastOnlineAt;
	}
	
	
	public User getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(User userInfo) {
		this.userInfo = userInfo;
	}
	
	public/*nullable*/ String  getIncomingCallNotificationText() {
		return incomingCallNotificationText;
	}
	public void setIncomingCallNotificationText(/*nullable*/ String  incomingCallNotificationText) {
		this.incomingCallNotificationText = incomingCallNotificationText;
	}
	
	
	public SdkGroup  getSdkGroup() {
		return sdkGroup;
	}
	public void setSdkGroup(SdkGroup  sdkGroup) {
		this.sdkGroup = sdkGroup;
	}	
	
	
	public /*nullable*/ SharedMediaInfo getSharedMediaInfo() {
		return sharedMediaInfo;
	}
	public void setSharedMediaInfo(/*nullable*/ SharedMediaInfo sharedMediaInfoToSet) {
		this.sharedMediaInfo = sharedMediaInfoToSet;
	}
	
	public BalancerInfo getBalancerInfo() {
		return balancerInfo;
	}
	public void setBalancerInfo(/*nullable*/ BalancerInfo balancerInfo) {
		this.balancerInfo = balancerInfo;
	}
	
	public boolean isShouldInvalidateBalancerInfo() {
		return shouldInvalidateBalancerInfo;
	}
	public void setShouldInvalidateBalancerInfo(boolean shouldInvalidateBalancerInfo) {
		this.shouldInvalidateBalancerInfo = shouldInvalidateBalancerInfo;
	}
	
	
	public String getSessionIdentifier() {
		return sessionIdentifier;
	}
	public void setSessionIdentifier(String sessionIdentifier) {
		this.sessionIdentifier = sessionIdentifier;
	}
	
	
	public GroupUserState getGroupUserState() {
		return groupUserState;
	}
	public void setGroupUserState(GroupUserState groupUserState) {
		this.groupUserState = groupUserState;
	}
	
	
	public String getInfoBody() {
		return infoBody;
	}
	public void setInfoBody(String infoBody) {
		this.infoBody = infoBody;
	}
	
	
	public int getExtraReconnectTimeout() {
		return extraReconnectTimeout;
	}
	public void setExtraReconnectTimeout(int extraReconnectTimeout) {
		this.extraReconnectTimeout = extraReconnectTimeout;
	}

	/**
	 * @return the groupMessageQuestion
	 */
	public GroupQuestion getGroupMessageQuestion() {
		return groupMessageQuestion;
	}
	/**
	 * @param groupMessageQuestion the groupMessageQuestion to set
	 */
	public void setGroupMessageQuestion(GroupQuestion groupMessageQuestion) {
		this.groupMessageQuestion = groupMessageQuestion;
	}

	/**
	 * @return the groupMessageQuestionRemovedIdentifier
	 */
	public String getGroupMessageQuestionRemovedIdentifier() {
		return groupMessageQuestionRemovedIdentifier;
	}

	/**
	 * @param groupMessageQuestionRemovedIdentifier the groupMessageQuestionRemovedIdentifier to set
	 */
	public void setGroupMessageQuestionRemovedIdentifier(String groupMessageQuestionRemovedIdentifier) {
		this.groupMessageQuestionRemovedIdentifier = groupMessageQuestionRemovedIdentifier;
	}

	
	public static RealTimeUpdate from(Map<String, Object> updateDetails) {
		final RealTimeUpdate rtUpdate = new RealTimeUpdate();
		// A null, empty or unknown type gives ACTION_NOT_DEFINED. In that case only the type and
		// updateTime are filled and every other field keeps its default.
		rtUpdate.setType(ActionType.getEnum(StructContentUtil.getString(updateDetails, "type")));
		rtUpdate.setUpdateTime(ApiConfiguration.parseServerSpecifiedDateTimeIso(StructContentUtil.getString(updateDetails, "timestamp")));
		
		if (rtUpdate.getType() != ActionType.ACTION_NOT_DEFINED) {
			String identifier = StructContentUtil.getString(updateDetails, "group_id");
			if (!Strings.isNullOrEmpty(identifier)) {
				GroupId groupIdentifier = new GroupId();
				groupIdentifier.setIdentifier(identifier);
				rtUpdate.setGroupId(groupIdentifier);
			}
			
			// This user holds only an id. A non-empty "group_user" map further down replaces it
			// with a fully parsed user.
			identifier = StructContentUtil.getString(updateDetails, "user_id");
			if (!Strings.isNullOrEmpty(identifier)) {
				final UserId userIdentifier = new UserId();
				userIdentifier.setIdentifier(identifier);
				final User user = new User();
				user.setUserId(userIdentifier);
				rtUpdate.setUserInfo(user);
			}
			
			// Parsed before the shared media and user-state blocks, because both of them read the
			// session identifier back from rtUpdate.
			final String sessionId = StructContentUtil.getString(updateDetails, "session_id");
			if (!Strings.isNullOrEmpty(sessionId)) {
				rtUpdate.setSessionIdentifier(sessionId);
			}
			
			final String infoBody = StructContentUtil.getString(updateDetails, "body");
			if (!Strings.isNullOrEmpty(infoBody)) {
				rtUpdate.setInfoBody(infoBody);
			}
			
			// Overrides any user built from "user_id". Whichever user remains is the one that
			// later gets the last-connected time and whose id seeds a default GroupUserState.
			Map<String, Object> userMap = StructContentUtil.getMap(updateDetails, "group_user");
			if (userMap != null && userMap.size() > 0) {
				final User user = User.from(userMap);
				rtUpdate.setUserInfo(user);
			}

			// The group id taken from the parsed group overwrites any id set from "group_id". The
			// online user list and the user-state map start empty rather than null.
			Map<String, Object> groupMap = StructContentUtil.getMap(updateDetails, "group");
			if (groupMap != null && groupMap.size() > 0) {
				final SdkGroup sdkGroup = new SdkGroup();
				sdkGroup.setGroup(Group.from(groupMap));
				sdkGroup.setOnlineUserIds(new ArrayList<>());
				sdkGroup.setUsersStates(new HashMap<>());
				rtUpdate.setSdkGroup(sdkGroup);
				rtUpdate.setGroupId(sdkGroup.getGroup().getGroupId());
			}
			
			// Only a non-empty "photo" map creates shared media info. "paused" and "view_args" are
			// read from the top-level map, not from inside the photo, and are ignored when there
			// is no photo.
			Map<String, Object> sharedPhotoMap = StructContentUtil.getMap(updateDetails, "photo");
			if (sharedPhotoMap != null && sharedPhotoMap.size() > 0) {
				final SharedMediaInfo sharedMediaInfo = new SharedMediaInfo();
				final SharedPhoto photo = SharedPhoto.from(sharedPhotoMap);
				if (photo != null) {
					sharedMediaInfo.setSharedPhoto(photo);
					sharedMediaInfo.setUserId(photo.getUserId());
				}
				// If the new info has no session id, it takes this update's session_id. That value
				// is null when "session_id" was missing or empty.
				if (Strings.isNullOrEmpty(sharedMediaInfo.getSessionId())) {
					sharedMediaInfo.setSessionId(rtUpdate.getSessionIdentifier());
				}
				final Boolean paused = StructContentUtil.getBoolean(updateDetails, "paused");
				if (paused != null) {
					sharedMediaInfo.setPaused(paused);
				}
				final Map<String,Object> view_args = StructContentUtil.getMap(updateDetails, "view_args");
				if (view_args != null && view_args.size() > 0) {
					sharedMediaInfo.setPictureCoordinatesFromArgs(view_args);
				}
				rtUpdate.setSharedMediaInfo(sharedMediaInfo);
			}
			
			final Boolean shouldInvalidate = StructContentUtil.getBoolean(updateDetails, "invalidate_balancer_info");
			if (shouldInvalidate != null) {
				rtUpdate.setShouldInvalidateBalancerInfo(shouldInvalidate);
			}
			
			// Unlike the other nested maps, an empty balancer map is still passed to
			// BalancerInfo.from; only a null map is skipped.
			final Map<String, Object> balancerInfoMap = StructContentUtil.getMap(updateDetails, "group_balancer_info");
			if (balancerInfoMap != null) {
				final BalancerInfo balancerInfo = BalancerInfo.from(balancerInfoMap);
				rtUpdate.setBalancerInfo(balancerInfo);
			}
			
			final String lastOnlineAt = StructContentUtil.getString(updateDetails, "group_last_online_at");
			if (!Strings.isNullOrEmpty(lastOnlineAt)) {
				rtUpdate.setGroupLastOnlineAt(ApiConfiguration.parseServerSpecifiedDateTimeIso(lastOnlineAt));
			}
			
			// Needs a user from "user_id" or "group_user" first; without one, the last-connected
			// time is dropped.
			final String userLastConnectedAt = StructContentUtil.getString(updateDetails, "user_last_connected_at");
			if (!Strings.isNullOrEmpty(userLastConnectedAt) && rtUpdate.getUserInfo() != null) {
				rtUpdate.getUserInfo().setLastConnectedAt(ApiConfiguration.parseServerSpecifiedDateTimeIso(userLastConnectedAt));
			}
			
			final String incomingCallText = StructContentUtil.getString(updateDetails, "incoming_call_notification_text");
			if (!Strings.isNullOrEmpty(incomingCallText)) {
				rtUpdate.setIncomingCallNotificationText(incomingCallText);
			}
			
			// The GroupUserState is created lazily for the update's user, with a null id if no
			// user is present. The session entry is then looked up by session_id and added if
			// missing, so mute and phone-call flags land on the same per-session state. For
			// example, is_muted true and in_phone_call false with session "s1" first add an entry
			// for "s1", then update that entry whenever the lookup matches it.
			final Boolean isMuted = StructContentUtil.getBoolean(updateDetails, "is_muted");
			if (isMuted != null) {
				if (rtUpdate.getGroupUserState() == null) {
					rtUpdate.setGroupUserState(GroupUserState.defaultUserState((rtUpdate.getUserInfo() != null ? rtUpdate.getUserInfo().getUserId() : null)));
				}
				GroupUserSessionState groupUserSessionState = rtUpdate.getGroupUserState().sessionStateBySessionId(rtUpdate.getSessionIdentifier());
				if (groupUserSessionState == null) {
					groupUserSessionState = GroupUserSessionState.defaultUserSessionState(rtUpdate.getSessionIdentifier());
					rtUpdate.getGroupUserState().getSessionStates().add(groupUserSessionState);
				}
				groupUserSessionState.setMuted(isMuted);
			}
			
			// Shares the lazy creation and session lookup of the mute block, so the two can arrive
			// in either combination.
			final Boolean inPhoneCall = StructContentUtil.getBoolean(updateDetails, "in_phone_call");
			if (inPhoneCall != null) {
				if (rtUpdate.getGroupUserState() == null) {
					rtUpdate.setGroupUserState(GroupUserState.defaultUserState((rtUpdate.getUserInfo() != null ? rtUpdate.getUserInfo().getUserId() : null)));
				}
				GroupUserSessionState groupUserSessionState = rtUpdate.getGroupUserState().sessionStateBySessionId(rtUpdate.getSessionIdentifier());
				if (groupUserSessionState == null) {
					groupUserSessionState = GroupUserSessionState.defaultUserSessionState(rtUpdate.getSessionIdentifier());
					rtUpdate.getGroupUserState().getSessionStates().add(groupUserSessionState);
				}
				groupUserSessionState.setInPhoneCall(inPhoneCall);
			}
			
			// Only null is skipped here, so an empty string still creates the user state and is
			// passed to ConnectCallState.getEnum.
			final String callStateString = StructContentUtil.getString(updateDetails, "connect_call_state");
			if (callStateString != null) {
				if (rtUpdate.getGroupUserState() == null) {
					rtUpdate.setGroupUserState(GroupUserState.defaultUserState((rtUpdate.getUserInfo() != null ? rtUpdate.getUserInfo().getUserId() : null)));
				}
				rtUpdate.getGroupUserState().setCallState(GroupUserState.ConnectCallState.getEnum(callStateString));
			}
			
			// The timeout is read only for ACTION_USER_DISCONNECTED_FROM_GROUP with a non-null
			// reconnect_timeout entry. Any exception thrown while reading or converting it leaves
			// -1 instead of failing the whole parse.
			try {
				final Map<String, Object> extra = StructContentUtil.getMap(updateDetails, "extra_data");
				if (extra != null && !extra.isEmpty() && rtUpdate.getType() == ActionType.ACTION_USER_DISCONNECTED_FROM_GROUP 
						&& extra.get (USER_DISCONNECTED_EXTRA_RECONNECT_TIMEOUT) != null) {
					
					rtUpdate.setExtraReconnectTimeout(StructContentUtil.getInteger(extra, USER_DISCONNECTED_EXTRA_RECONNECT_TIMEOUT));
				}
			} catch (Exception e) {
				rtUpdate.setExtraReconnectTimeout(-1);
			}
			
			// "question" and "added_question" fill the same field. The added one is read second,
			// so it wins when both are present.
			Map<String, Object> question = StructContentUtil.getMap(updateDetails, "question");
			if (question != null && !question.isEmpty()) {
				rtUpdate.setGroupMessageQuestion(GroupQuestion.from(question));
			}
			question = StructContentUtil.getMap(updateDetails, "added_question");
			if (question != null && !question.isEmpty()) {
				rtUpdate.setGroupMessageQuestion(GroupQuestion.from(question));
				// The removed id is read only together with a non-empty "added_question", and it
				// may be null.
				rtUpdate.setGroupMessageQuestionRemovedIdentifier(StructContentUtil.getString(updateDetails, "removed_question_id"));
			}
		}
		return rtUpdate;
	}
	
	
	
	/**
	 * Each constant carries the wire code the server sends in "type"; getEnum compares against
	 * toString, so that output is the matching key.
	 */
	public enum ActionType {
		ACTION_NOT_DEFINED("not_defined"),
		ACTION_USER_ADDED_TO_GROUP("user_added_to_group"),
		ACTION_USER_LEFT_GROUP("user_left_group"),
		ACTION_USER_CONNECTED_TO_GROUP("user_connected_to_group"),
		ACTION_USER_DISCONNECTED_FROM_GROUP("user_disconnected_from_group"),
		ACTION_INVITED_TO_GROUP("you_were_added_to_group"),
		ACTION_REMOVED_FROM_GROUP("you_were_removed_from_group"),
		ACTION_GROUP_DETAILS_UPDATED("group_details_updated"),
		ACTION_GROUP_SHARING_STARTED("media_sharing_start"),
		ACTION_GROUP_SHARING_ENDED("media_sharing_end"),
		ACTION_GROUP_SHARING_PAUSED("media_sharing_pause"),
		ACTION_GROUP_SHARING_RESUMED("media_sharing_resume"),
		ACTION_GROUP_PHOTO_SHARED("media_sharing_photo_shared"),
		ACTION_GROUP_LIVE_VIDEO_SHARED("media_sharing_live_video_shared"),
		ACTION_GROUP_USER_STATE_MUTE_CHANGED("mute_feedback"),
		ACTION_GROUP_USER_STATE_IN_PHONE_CALL_CHANGED("phone_call_feedback"),
		ACTION_GROUP_USER_CONNECT_CALL_STATE_CHANGED("connect_call_state_feedback"),
		ACTION_GROUP_USER_STATES_RESET("reset_feedback"),
		ACTION_INVITED_TO_GROUP_AS_TRANSIENT("you_were_added_to_group_as_transient"),
		ACTION_REMOVED_FROM_GROUP_AS_TRANSIENT("you_were_removed_from_group_as_transient"),
		ACTION_USER_ADDED_TO_GROUP_AS_TRANSIENT("user_added_to_group_as_transient"),
		ACTION_REMOVED_TRANSIENT_USERS_FROM_GROUP("remove_transient_users_from_group"),
		ACTION_GROUP_MESSAGE_QUESTION_CHANGED("question_changed"),
		ACTION_GROUP_MESSAGE_QUESTIONS_ADDED_REMOVED("question_added_and_removed"),
		ACTION_RECEIVED_REALTIME_MESSAGE("realtime_message");
		
		private final String text;
		
		private ActionType(final String text) {
	        this.text = text;
	    }
		
		@Override
	    public String toString() {
	        // ACTION_NOT_DEFINED prints as "", so callers can test for it with isNullOrEmpty, as
	        // RealTimeChannel does.
	        return this.text.equals("not_defined") ? "" : this.text;
	    }
		
		/**
		 * A case-insensitive linear search over values(). For example, "MUTE_FEEDBACK" returns
		 * ACTION_GROUP_USER_STATE_MUTE_CHANGED. Because the undefined constant prints as "", the
		 * literal "not_defined" matches nothing but still ends at the same fallback.
		 */
		public static ActionType getEnum(String text) {
			if (!Strings.isNullOrEmpty(text)) {
				for( ActionType tp : values() ) {
			        if(tp.toString().equalsIgnoreCase(text)) {
			        	return tp;
			        }
			    }
			    return ActionType.ACTION_NOT_DEFINED;
			}
			return ActionType.ACTION_NOT_DEFINED;
		}
	}
	
	/**
	 * Short channel codes exchanged with the server: from reads them and to writes them into
	 * requests.
	 */
	public enum ChannelType {
		CHANNEL_NOT_DEFINED("not_defined"),
		CHANNEL_USERS_GROUPS("UG"),
		CHANNEL_GROUP_PRESENCE("GP"),
		CHANNEL_GROUP_SHARING("GS"),
		CHANNEL_GROUP_USERS_STATES("GUS"),
		CHANNEL_GROUP_REALTIME("GRT");
		
		private final String text;
		
		private ChannelType(final String text) {
	        this.text = text;
	    }
		
		@Override
	    public String toString() {
	        return this.text.equals("not_defined") ? "" : this.text;
	    }
		
		/**
		 * The same case-insensitive search as ActionType.getEnum. For example, "gp" returns
		 * CHANNEL_GROUP_PRESENCE, while null, empty or unknown text returns CHANNEL_NOT_DEFINED.
		 */
		public static ChannelType getEnum(String text) {
			if (!Strings.isNullOrEmpty(text)) {
				for( ChannelType tp : values() ) {
			        if(tp.toString().equalsIgnoreCase(text)) {
			        	return tp;
			        }
			    }
			    return ChannelType.CHANNEL_NOT_DEFINED;
			}
			return ChannelType.CHANNEL_NOT_DEFINED;
		}
	}
}
