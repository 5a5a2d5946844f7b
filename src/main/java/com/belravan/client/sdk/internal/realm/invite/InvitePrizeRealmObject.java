/*
 * Stores an invite prize as a Realm row holding a name and a point count; it has no primary key,
 * so equal prizes may exist as separate rows.
 */
package com.belravan.client.sdk.internal.realm.invite;

import io.realm.InvitePrizeRealmObjectRealmProxyInterface;
import io.realm.RealmObject;

public class InvitePrizeRealmObject extends RealmObject implements InvitePrizeRealmObjectRealmProxyInterface {

	private String name;
	private int points;


	/**
	 * Each public accessor calls its realmGet$ or realmSet$ twin rather than the field, so a
	 * Realm-managed proxy can serve it from the database.
	 */
	public int getPoints() {
		return realmGet$points();
	}

	public void setPoints(int points) {
		realmSet$points(points);
	}

	public String getName() {
		return realmGet$name();
	}

	public void setName(String name) {
		realmSet$name(name);
	}

	@Override
	public String realmGet$name() {
		return name;
	}

	@Override
	public int realmGet$points() {
		return points;
	}

	@Override
	public void realmSet$name(String name) {
		this.name = name;
	}

	@Override
	public void realmSet$points(int points) {
		this.points = points;
	}
}
