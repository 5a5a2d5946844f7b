/*
 * Stores a description of one MIME type, keyed by the type string, with a description, a file
 * extension and two raw type strings. setupFromSettings fills every column at once from a settings
 * map. The remaining accessors forward to realmGet$/realmSet$ hooks over plain fields, which a
 * managed proxy overrides for database access.
 */
package com.belravan.client.sdk.internal.realm.group.settings;

import io.realm.MimeTypeFileDescriptionRealmObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Map;

/**
 * Object to store a MimeTypeFileDescription into realm database
 */
public class MimeTypeFileDescriptionRealmObject extends RealmObject
    implements MimeTypeFileDescriptionRealmObjectRealmProxyInterface {


  /**
   * Primary key, so Realm stores at most one description per MIME type string.
   */
  @PrimaryKey
  private String mimeType;
  private String description;
  private String extension;
  /**
   * Kept raw from the map's "type" entry; no parsing happens here.
   */
  private String typeRaw;
  private String mediaTypeRaw;

  /**
   * Reads the keys "desc", "ext", "type" and "media_type". A missing key leaves that column null,
   * and a value that is not a String throws ClassCastException. For example, a map holding only
   * "ext" mapped to "png" sets extension to "png" and leaves description, typeRaw and mediaTypeRaw
   * null. A null map throws NullPointerException at the first get.
   */
  public void setupFromSettings(String mimeType, Map<String, ?> settingMap) {
    realmSet$mimeType(mimeType);
    realmSet$description((String) settingMap.get("desc"));
    realmSet$extension((String) settingMap.get("ext"));
    realmSet$typeRaw((String) settingMap.get("type"));
    realmSet$mediaTypeRaw((String) settingMap.get("media_type"));
  }


  public String getMimeType() {
    return realmGet$mimeType();
  }

  public void setMimeType(String mimeType) {
    realmSet$mimeType(mimeType);
  }

  public String getDescription() {
    return realmGet$description();
  }

  public void setDescription(String description) {
    realmSet$description(description);
  }

  public String getExtension() {
    return realmGet$extension();
  }

  public void setExtension(String extension) {
    realmSet$extension(extension);
  }

  public String getTypeRaw() {
    return realmGet$typeRaw();
  }

  public void setTypeRaw(String typeRaw) {
    realmSet$typeRaw(typeRaw);
  }

  public String getMediaTypeRaw() {
    return realmGet$mediaTypeRaw();
  }

  public void setMediaTypeRaw(String mediaTypeRaw) {
    realmSet$mediaTypeRaw(mediaTypeRaw);
  }

  @Override
  public String realmGet$description() {
    return description;
  }

  @Override
  public String realmGet$extension() {
    return extension;
  }

  @Override
  public String realmGet$mediaTypeRaw() {
    return mediaTypeRaw;
  }

  @Override
  public String realmGet$mimeType() {
    return mimeType;
  }

  @Override
  public String realmGet$typeRaw() {
    return typeRaw;
  }

  @Override
  public void realmSet$description(String description) {
    this.description = description;
  }

  @Override
  public void realmSet$extension(String extension) {
    this.extension = extension;
  }

  @Override
  public void realmSet$mediaTypeRaw(String mediaTypeRaw) {
    this.mediaTypeRaw = mediaTypeRaw;
  }

  @Override
  public void realmSet$mimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  @Override
  public void realmSet$typeRaw(String typeRaw) {
    this.typeRaw = typeRaw;
  }
}
