/*
 * Wraps one theme identifier as its own Realm object with that identifier as primary key, so a
 * user row links to a theme row instead of storing the string inline; accessors delegate to
 * realmGet$/realmSet$.
 */
package com.belravan.client.sdk.internal.realm.user;

import io.realm.RealmObject;
import io.realm.ThemeIdRealmObjectRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class ThemeIdRealmObject extends RealmObject implements ThemeIdRealmObjectRealmProxyInterface {

	@PrimaryKey
	private String identifier;

	public String getIdentifier() {
		return realmGet$identifier();
	}

	public void setIdentifier(String identifier) {
		realmSet$identifier(identifier);
	}

	@Override
	public String realmGet$identifier() {
		return identifier;
	}

	@Override
	public void realmSet$identifier(String identifier) {
		this.identifier = identifier;
	}
}
