/*
 * Holds a session identifier, its expiration time and a subscription flag. from builds a Session
 * from a server map and returns null unless both a parseable expiration and an "_id" are present.
 * The identifier and expiration setters return this, so they can be chained after the no-argument
 * constructor.
 */
package com.belravan.client.sdk.dataobjects.session;

import com.belravan.client.sdk.dataobjects.ApiConfiguration;
import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.Map;

import org.joda.time.DateTime;

public class Session {

	private String identifier;
	private DateTime expiration;
	/**
	 * Can only be written through setSubscribed; toString leaves it out.
	 */
	private boolean isSubscribed;
	
	public Session() {	}
	
	public Session(String identifier, DateTime expiration) {
		this.identifier = identifier;
		this.expiration = expiration;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	public Session setIdentifier(String identifier) {
		this.identifier = identifier;
		return this;
	}
	
	public DateTime getExpiration() {
		return expiration;
	}
	public Session setExpiration(DateTime expiration) {
		this.expiration = expiration;
		return this;
	}
	
	public void setSubscribed(boolean isSubscribed) {
		this.isSubscribed = isSubscribed;
	}
	
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("identifier", identifier)
				.add("expiration", expiration).toString();
	}
	
	/**
	 * Returns null when "expiration" is null or empty, when it parses to null, or when "_id" is
	 * null or empty. The expiration is checked first, so "_id" is read only once a usable
	 * expiration exists.
	 */
	public static Session from(Map<String, Object> sessionAsMap) {
		final String expirationAsString = StructContentUtil.getString(sessionAsMap, "expiration");
		if (!Strings.isNullOrEmpty(expirationAsString)) {
			final DateTime expiration = ApiConfiguration.parseServerSpecifiedDateTimeIso(expirationAsString);
			if (expiration != null) {
				final String identifier = StructContentUtil.getString(sessionAsMap, "_id");
				if (!Strings.isNullOrEmpty(identifier)) {
					return new Session(identifier, expiration);
				}
			}
		}
		return null;
	}
}
