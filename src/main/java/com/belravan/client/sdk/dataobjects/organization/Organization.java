/*
 * Represents an organization with an identifier, name, optional logo and an invite campaign flag,
 * convertible from a response map, to and from a Realm-backed object, and through a Parcel.
 * Identity rests on the identifier alone, which equals and hashCode compare. The transient
 * selection flag takes part in none of the conversions or the copy constructor. Guava Functions
 * expose the identifier getter and the map parser for use with collection transforms.
 */
package com.belravan.client.sdk.dataobjects.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject;
import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.Map;

public class Organization implements android.os.Parcelable {
  // Fields
  private String identifier;
  private String name;
  private Picture logo;
  private boolean hasActiveInviteCampaign;
  /**
   * Kept only in memory: it is not parcelled, stored in Realm, copied by the copy constructor or
   * compared in equals.
   */
  private transient boolean isSelected;

  // Static mappers
  public static final Function<Organization, String> GET_ID = new Function<Organization, String>() {
    @Override
    public String apply(Organization input) {
      return input.getIdentifier();
    }
  };
  public static final Function<Map<String, Object>, Organization> FROM = new Function<Map<String, Object>, Organization>() {
    @Override
    public Organization apply(Map<String, Object> organizationAsMap) {
      return from(organizationAsMap);
    }
  };

  public Organization() {
  }

  public Organization(final OrganizationRealmObject organizationRealmObject) {
    this.identifier = organizationRealmObject.getIdentifier();
    this.name = organizationRealmObject.getName();
    // A null or empty stored URL leaves logo null rather than building a Picture with no URL.
    if (!Strings.isNullOrEmpty(organizationRealmObject.getLogoUrlString()))
      this.logo = new Picture(organizationRealmObject.getLogoUrlString());
    this.hasActiveInviteCampaign = organizationRealmObject.isHasActiveInviteCampaign();
  }

  public void setupRealmObject(OrganizationRealmObject organizationRealmObject) {
    organizationRealmObject.setIdentifier(this.identifier);
    organizationRealmObject.setName(this.name);
    // With no logo, the Realm object's existing logo URL is left as it was rather than cleared.
    if (this.logo != null)
      organizationRealmObject.setLogoUrlString(this.logo.getUrlString());
    organizationRealmObject.setHasActiveInviteCampaign(this.hasActiveInviteCampaign);
  }

  public Organization(Organization clone) {
    if (clone == null)
      throw new RuntimeException("Cloning null organization object is forbidden...");

    identifier = clone.getIdentifier();
    name = clone.getName();
    Picture clonePicture = clone.getLogo();
    // A new Picture is built so the copy does not share the original's logo instance; the
    // selection flag is not copied and starts false.
    logo = clonePicture == null ? null : new Picture(clonePicture.getUrlString());
    hasActiveInviteCampaign = clone.hasActiveInviteCampaign();
  }

  public String getIdentifier() {
    return identifier;
  }

  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Picture getLogo() {
    return logo;
  }

  public void setLogo(Picture logo) {
    this.logo = logo;
  }

  public boolean hasActiveInviteCampaign() {
    return hasActiveInviteCampaign;
  }

  public void setHasActiveInviteCampaign(boolean hasActiveInviteCampaign) {
    this.hasActiveInviteCampaign = hasActiveInviteCampaign;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("organizationId", identifier)
        .add("name", name)
        .add("logo", logo)
        .add("hasActiveInviteCampaign", hasActiveInviteCampaign)
        .toString();
  }

  public static Organization from(Map<String, Object> organizationAsMap) {
    Organization out;
    String orgIdentifier = StructContentUtil.getString(organizationAsMap, "_id");
    // Without a non-empty "_id" the whole map is rejected and null is returned.
    if (Strings.isNullOrEmpty(orgIdentifier)) {
      out = null;
    } else {
      out = new Organization();
      out.setIdentifier(orgIdentifier);
      out.setName(StructContentUtil.getString(organizationAsMap, "name"));

      String logoKey = "logo";
      Map<String, Object> logoDetails = StructContentUtil.getMap(organizationAsMap, logoKey);
      // Picture.from returns null for a null or empty logo map, leaving the organization without a
      // logo.
      out.setLogo(Picture.from(logoDetails));

      Boolean hasActiveInviteCampaign = StructContentUtil.getBoolean(organizationAsMap, "active_invite_campaign");
      // A null value here becomes false.
      out.setHasActiveInviteCampaign(hasActiveInviteCampaign != null ? hasActiveInviteCampaign.booleanValue() : false);
    }

    return out;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.identifier);
    dest.writeString(this.name);
    dest.writeParcelable(this.logo, flags);
    // The boolean is boxed and written as a typed value; fillFieldsFromParcel reads it back with
    // readValue and unboxes it, in the same field order.
    dest.writeValue(this.hasActiveInviteCampaign);
  }

  public static final Parcelable.Creator<Organization> CREATOR = new Parcelable.Creator<Organization>() {
    public Organization createFromParcel(Parcel source) {
      Organization out = new Organization();
      fillFieldsFromParcel(out, source);

      return out;
    }

    public Organization[] newArray(int size) {
      return new Organization[size];
    }
  };

  /**
   * The first argument is filled from the parcel passed second, in the order identifier, name,
   * logo, campaign flag.
   */
  public static void fillFieldsFromParcel(Organization source, Parcel dest) {
    source.setIdentifier(dest.readString());
    source.setName(dest.readString());
    source.setLogo((Picture) dest.readParcelable(Picture.class.getClassLoader()));
    source.setHasActiveInviteCampaign((Boolean) dest.readValue(Boolean.class.getClassLoader()));
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    Organization other = (Organization) obj;
    // Two organizations with equal identifiers are equal whatever their other fields; two with
    // null identifiers are also equal.
    return identifier != null ? identifier.equals(other.identifier) : other.identifier == null;
  }

  @Override
  public int hashCode() {
    // Matches equals by hashing only the identifier, with 0 for null.
    return identifier != null ? identifier.hashCode() : 0;
  }
}
