/*
 * Converts a real-time channel description between a string-keyed map and a typed object. from
 * reads the cursor, the expiration and the channel code out of a server map. to writes the channel
 * code and the cursor back into an ImmutableMap builder for a request. The type falls back to
 * CHANNEL_NOT_DEFINED, whose string form is empty, so to leaves out the channel key for it.
 */
package com.belravan.client.sdk.dataobjects.session;

import com.belravan.client.sdk.dataobjects.ApiConfiguration;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class RealTimeChannel {
	private /*nullable*/ String cursor;
	private RealTimeUpdate.ChannelType type;
	private DateTime expiration;
	

	public RealTimeUpdate.ChannelType getType() {
		return type;
	}
	public void setType(RealTimeUpdate.ChannelType type) {
		this.type = type;
	}

	public DateTime getExpiration() {
		return expiration;
	}
	public void setExpiration(DateTime expiration) {
		this.expiration = expiration;
	}
	
	public /*nullable*/ String getCursor() {
		return cursor;
	}
	public void setCursor(/*nullable*/ String cursor) {
		this.cursor = cursor;
	}
	
	
	public static RealTimeChannel from(Map<String, Object> channelDetails) {
		final RealTimeChannel result = new RealTimeChannel();
		result.setCursor(StructContentUtil.getString(channelDetails, "cursor"));
		result.setExpiration(ApiConfiguration.parseServerSpecifiedDateTimeIso(StructContentUtil.getString(channelDetails, "exp")));
		// The default is set before the channel is read, so a null or empty "channel" entry keeps
		// CHANNEL_NOT_DEFINED; an unrecognized code also ends as CHANNEL_NOT_DEFINED through
		// getEnum.
		result.setType(RealTimeUpdate.ChannelType.CHANNEL_NOT_DEFINED);
		final String channelType = StructContentUtil.getString(channelDetails, "channel");
		if (!Strings.isNullOrEmpty(channelType)) {
			result.setType(RealTimeUpdate.ChannelType.getEnum(channelType));
		}			
		return result;
	}
	
	
	/**
	 * Checks if the given action strings contain the string value of the specified action type
	 */
	public static boolean actionStringsContainsActionType(List<String> actionStringValues, RealTimeUpdate.ActionType actionType) {
		// ACTION_NOT_DEFINED renders as an empty string, so the emptiness check keeps it from ever
		// matching, even if the list holds "".
		final String actionStringArgument = actionType.toString();
		return !Strings.isNullOrEmpty(actionStringArgument) && actionStringValues.contains(actionStringArgument);
	}
	
	
	public ImmutableMap.Builder<String, Object> to(ImmutableMap.Builder<String, Object> requestParameters) {
		// The type must be set before this call. For CHANNEL_NOT_DEFINED the empty string skips
		// the "channel" key.
		final String channelTypeString = type.toString();
		if (!Strings.isNullOrEmpty(channelTypeString)) {
			requestParameters.put("channel", channelTypeString);
		}
		// A null or empty cursor is left out. The same builder is returned, so calls can be
		// chained.
		if (!Strings.isNullOrEmpty(cursor)) {
			requestParameters.put("cursor", cursor);
		}
		return requestParameters;
	}
}
