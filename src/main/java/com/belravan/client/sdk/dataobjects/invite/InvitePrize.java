/*
 * Holds the points and name of an invite prize and moves them between a response map, a
 * Realm-backed object and a Parcel. Each path copies the same two fields, and the parcel write and
 * read must keep the order points then name.
 */
package com.belravan.client.sdk.dataobjects.invite;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject;

import info.quavinia.base.net.httpclient.StructContentUtil;

import io.realm.Realm;

import java.util.Map;

public class InvitePrize implements Parcelable {
  private int points;
  private String name;

  public int getPoints() {
    return points;
  }

  public void setPoints(int points) {
    this.points = points;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @SuppressWarnings("unused")
  public InvitePrize() {
  }

  /**
   * A null or empty map gives null; otherwise points come from the "points" key and the name from
   * the "prize" key.
   */
  public static InvitePrize from(Map<String, Object> invitePrizeDetails) {
    InvitePrize out;
    if (invitePrizeDetails == null || invitePrizeDetails.size() <= 0)
      out = null;
    else {
      out = new InvitePrize();
      out.setPoints(StructContentUtil.getInteger(invitePrizeDetails, "points"));
      out.setName(StructContentUtil.getString(invitePrizeDetails, "prize"));
    }

    return out;
  }

  public InvitePrize(final InvitePrizeRealmObject inviteCampaignRealmObject) {
    this.points = inviteCampaignRealmObject.getPoints();
    this.name = inviteCampaignRealmObject.getName();
  }

  /**
   * Copies both fields onto the given Realm object, the reverse of the constructor above.
   */
  public void setupRealmObject(InvitePrizeRealmObject inviteCampaignRealmObject, final Realm realm) {
    inviteCampaignRealmObject.setPoints(this.points);
    inviteCampaignRealmObject.setName(this.name);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.points);
    dest.writeString(this.name);
  }

  public static final Creator<InvitePrize> CREATOR = new Creator<InvitePrize>() {
    @Override
    public InvitePrize createFromParcel(Parcel source) {
      InvitePrize out = new InvitePrize();
      fillFieldsFromParcel(out, source);

      return out;
    }

    @Override
    public InvitePrize[] newArray(int size) {
      return new InvitePrize[size];
    }
  };

  /**
   * Reads into the first argument from the parcel passed second, in the same int-then-string order
   * writeToParcel uses; the creator calls it on a fresh instance.
   */
  public static void fillFieldsFromParcel(InvitePrize source, Parcel dest) {
    source.points = dest.readInt();
    source.name = dest.readString();
  }
}
