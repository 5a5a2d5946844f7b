package com.belravan.client.sdk.dataobjects.user;

import android.os.Parcel;

import com.belravan.client.sdk.dataobjects.FailedToAddExtraInfo;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.Map;

/**
 * Represents an email of a user that could not be added, the reason being specified in "errorType".
 */
public class FailedToAddUserInfo extends User implements FailedToAddExtraInfo {

    private ErrorType errorType;

    @Override
    public ErrorType getErrorType() {
        return errorType;
    }

    /**
     * Private, so errorType is set only by from() and by CREATOR.
     */
    private void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    // Returns null when the map has no email.
    public static FailedToAddUserInfo from(Map<String, Object> contentsAsMap) {
        FailedToAddUserInfo result = new FailedToAddUserInfo();

        String email = StructContentUtil.getString(contentsAsMap, "email");
        if (!Strings.isNullOrEmpty(email)) {
            result.setEmail(email);
            result.setDisplayName(StructContentUtil.getString(contentsAsMap, "display_name"));
            // The error text is taken as it stands, with no fallback when "error" is missing.
            String errorTypeAsString = StructContentUtil.getString(contentsAsMap, "error");
            result.setErrorType(ErrorType.getTypeByText(errorTypeAsString));
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // NOTE: Must call parent, since FailedToAddUserInfo "extends User".
        super.writeToParcel(dest, flags);

        // A null errorType is written as an empty string, so the slot is always present. It must
        // stay after the User fields, which is the order CREATOR reads back.
        dest.writeString(errorType == null ? "" : errorType.toString());
    }

    public static final Creator<FailedToAddUserInfo> CREATOR = new Creator<FailedToAddUserInfo>() {
        public FailedToAddUserInfo createFromParcel(Parcel in) {
            FailedToAddUserInfo failedToAddUserInfo = new FailedToAddUserInfo();
            // NOTE: must call parents to fill fields that are not in this class: User
            User.fillFieldsFromParcel(failedToAddUserInfo, in);
            // Read last, after the User fields, mirroring writeToParcel.
            failedToAddUserInfo.setErrorType(ErrorType.getTypeByText(in.readString()));

            return failedToAddUserInfo;
        }

        public FailedToAddUserInfo[] newArray(int size) {
            return new FailedToAddUserInfo[size];
        }
    };
}
