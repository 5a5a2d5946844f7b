/*
 * Extends a phone number with an invite status that can be built from a response map or
 * round-tripped through a Parcel. The status is parsed from and written as its wire string through
 * InvitePhoneStatus. In the parcel the status follows whatever the superclass writes, so the
 * creator must read it last.
 */
package com.belravan.client.sdk.dataobjects.invite;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.HashMap;
import java.util.Map;

public class InvitePhoneNo extends PhoneNo {
  @SuppressWarnings("unused")
  public static final Parcelable.Creator<InvitePhoneNo> CREATOR = new Parcelable.Creator<InvitePhoneNo>() {
    public InvitePhoneNo createFromParcel(Parcel source) {
      InvitePhoneNo out = new InvitePhoneNo(source.readString());
      // The status string is read after the phone number, mirroring writeToParcel; an empty string
      // written for a null status comes back here as NOT_DEFINED.
      out.setInviteStatus(InvitePhoneStatus.getEnum(source.readString()));

      return out;
    }

    public InvitePhoneNo[] newArray(int size) {
      return new InvitePhoneNo[size];
    }
  };

  public enum InvitePhoneStatus {
    NOT_DEFINED("not_defined"),
    CAN_BE_INVITED("can_be_invited"),
    ALREADY_INVITED("already_invited"),
    ALREADY_JOINED("already_joined");
    private final String text;

    /**
     * Constructor for enum elements
     *
     * @param text the serialised string for enum element at hand
     */
    InvitePhoneStatus(final String text) {
      this.text = text;
    }

    @Override public String toString() {
      return text;
    }

    /* Link the string values to their respective enum elements */
    private static final Map<String, InvitePhoneStatus> PHONE_STATUSES =
        new HashMap<String, InvitePhoneStatus>() {{
          // Filled once when the enum class initialises, keyed by each element's wire text, so
          // "already_joined" maps to ALREADY_JOINED.
          for (InvitePhoneStatus phoneStatus : InvitePhoneStatus.values()) {
            put(phoneStatus.text, phoneStatus);
          }
        }};

    public static InvitePhoneStatus getEnum(final String text) {
      // Null or empty text gives NOT_DEFINED, while any other text not among the four wire values
      // gives null from the map lookup.
      if (Strings.isNullOrEmpty(text))
        return NOT_DEFINED;

      return PHONE_STATUSES.get(text);
    }
  }

  private InvitePhoneStatus inviteStatus = InvitePhoneStatus.NOT_DEFINED;

  public InvitePhoneNo(String phoneNumber) {
    super(phoneNumber);
  }

  public InvitePhoneStatus getInviteStatus() {
    return inviteStatus;
  }

  public void setInviteStatus(InvitePhoneStatus inviteStatus) {
    this.inviteStatus = inviteStatus;
  }

  public static InvitePhoneNo from(final Map<String, Object> inviteContactDetails) {
    // Returns null for a null or empty map and, below, for a missing or empty phone number; a null
    // or empty status string becomes NOT_DEFINED.
    if (inviteContactDetails == null || inviteContactDetails.size() <= 0)
      return null;

    InvitePhoneNo out;
    String phoneNo = StructContentUtil.getString(inviteContactDetails, "phone_number");
    if (Strings.isNullOrEmpty(phoneNo))
      return null;

    out = new InvitePhoneNo(phoneNo);
    String status = StructContentUtil.getString(inviteContactDetails, "status");

    out.setInviteStatus(InvitePhoneStatus.getEnum(status));

    return out;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(inviteStatus == null ? "" : inviteStatus.toString());
  }
}
