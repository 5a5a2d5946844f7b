/*
 * Wraps a single picture URL and converts it from a response map, into a map builder, to an
 * android Uri and through a Parcel, where the URL is the only value written and read.
 */
package com.belravan.client.sdk.dataobjects.picture;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.Map;

public class Picture implements Parcelable {
  // Fields
  protected String urlString;

  public Picture() {
  }

  public Picture(String urlString) {
    this.urlString = urlString;
  }

  public String getUrlString() {
    return urlString;
  }

  public Picture setUrlString(String urlString) {
    this.urlString = urlString;

    return this;
  }

  @Override public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("urlString", urlString)
        .toString();
  }

  public static Picture from(Map<String, Object> picture) {
    // A null or empty map gives null, but a map lacking a non-empty "url" still gives a Picture
    // whose URL is null.
    if (picture == null || picture.isEmpty())
      return null;

    Picture out = new Picture();

    String url = StructContentUtil.getString(picture, "url");
    if (!Strings.isNullOrEmpty(url))
      out.setUrlString(url);

    return out;
  }

  public ImmutableMap.Builder<String, Object> to(ImmutableMap.Builder<String, Object> pictureObjectAsMap) {
    // Adds the "url" entry only when the URL is non-empty and returns the same builder so calls
    // can be chained.
    if (!Strings.isNullOrEmpty(urlString))
      pictureObjectAsMap.put("url", urlString);

    return pictureObjectAsMap;
  }

  public Uri toUri() {
    // Returns null rather than parsing when no URL is set.
    return urlString == null ? null : Uri.parse(urlString);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.urlString);
  }

  public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
    public Picture createFromParcel(Parcel source) {
      return new Picture(source.readString());
    }

    public Picture[] newArray(int size) {
      return new Picture[size];
    }
  };
}
