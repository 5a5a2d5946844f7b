/*
 * Models a chat bot user as a Realm object keyed by an identifier, with a display name, a nickname
 * for the chat server and a picture URL kept as text. Public getters and setters never touch the
 * fields directly. They delegate to the realmGet$/realmSet$ methods of the io.realm proxy
 * interface, which a managed Realm proxy overrides to read and write the stored row.
 */
package com.belravan.client.sdk.internal.realm.user;

import io.realm.ChatBotUserRealmObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ChatBotUserRealmObject extends RealmObject implements ChatBotUserRealmObjectRealmProxyInterface {

	/**
	 * Realm treats identifier as the primary key: a second bot with the same value cannot be
	 * inserted, while an upsert with it updates the existing row.
	 */
	@PrimaryKey
	private String identifier;
	private String displayName;
	private String ejabberdNickName;
	private String pictureUrlString;


	public String getIdentifier() {
		return realmGet$identifier();
	}

	public void setIdentifier(String identifier) {
		realmSet$identifier(identifier);
	}

	public String getDisplayName() {
		return realmGet$displayName();
	}

	public void setDisplayName(String displayName) {
		realmSet$displayName(displayName);
	}

	public String getEjabberdNickName() {
		return realmGet$ejabberdNickName();
	}

	public void setEjabberdNickName(String ejabberdNickName) {
		realmSet$ejabberdNickName(ejabberdNickName);
	}

	public String getPictureUrlString() {
		return realmGet$pictureUrlString();
	}

	public void setPictureUrlString(String pictureUrlString) {
		realmSet$pictureUrlString(pictureUrlString);
	}

	/**
	 * On an unmanaged instance these overrides only read and write the plain fields, so changes
	 * stay in memory until the object is copied into a Realm.
	 */
	@Override
	public String realmGet$displayName() {
		return displayName;
	}

	@Override
	public String realmGet$ejabberdNickName() {
		return ejabberdNickName;
	}

	@Override
	public String realmGet$identifier() {
		return identifier;
	}

	@Override
	public String realmGet$pictureUrlString() {
		return pictureUrlString;
	}

	@Override
	public void realmSet$displayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public void realmSet$ejabberdNickName(String ejabberdNickName) {
		this.ejabberdNickName = ejabberdNickName;
	}

	@Override
	public void realmSet$identifier(String identifier) {
		this.identifier = identifier;
	}

	@Override
	public void realmSet$pictureUrlString(String pictureUrlString) {
		this.pictureUrlString = pictureUrlString;
	}
}
