/*
 * A Group that also records why it could not be added. It is built either from a response map
 * through from() or from a Parcel. The parcel holds the Group fields followed by the error type as
 * text, which is turned back into an ErrorType with getTypeByText.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.FailedToAddExtraInfo;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.Map;

/**
 * The extra info about groups, which are failed to add.
 */

public class FailedToAddGroupInfo extends Group implements FailedToAddExtraInfo {
    private FailedToAddExtraInfo.ErrorType errorType;

    public static final Parcelable.Creator<FailedToAddGroupInfo> CREATOR = new Parcelable.Creator<FailedToAddGroupInfo>() {

        @Override
        public FailedToAddGroupInfo createFromParcel(Parcel source) {
            FailedToAddGroupInfo result = new FailedToAddGroupInfo();
            Group.fillFieldsFromParcel(result, source);
            // Reads the one string written after the Group fields and maps it back to an
            // ErrorType.
            result.setErrorType(FailedToAddExtraInfo.ErrorType.getTypeByText(source.readString()));
            return result;
        }

        @Override
        public FailedToAddGroupInfo[] newArray(int size) {
            return new FailedToAddGroupInfo[size];
        }
    };

    @Override
    public FailedToAddExtraInfo.ErrorType getErrorType() {
        return errorType;
    }

    /**
     * The setter is private, so the error type is set only by from() and CREATOR.
     */
    private void setErrorType(FailedToAddExtraInfo.ErrorType errorType) {
        this.errorType = errorType;
    }

    /**
     * Returns null when "_id" is missing or empty. Otherwise only the group id and the error type
     * taken from "error" are set, and the other Group fields are left unset.
     */
    public static FailedToAddGroupInfo from(Map<String, Object> map) {
        FailedToAddGroupInfo result = null;
        GroupId groupId = null;
        String id = StructContentUtil.getString(map, "_id");
        if (!Strings.isNullOrEmpty(id)) {
            groupId = new GroupId();
            groupId.setIdentifier(id);
        }
        if (groupId != null) {
            result = new FailedToAddGroupInfo();
            result.setGroupId(groupId);
            String errorTypeString = StructContentUtil.getString(map, "error");
            FailedToAddExtraInfo.ErrorType errorType = FailedToAddExtraInfo.ErrorType.getTypeByText(errorTypeString);
            result.setErrorType(errorType);
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // A null error type is written as an empty string, so the parcel always holds the one
        // string that CREATOR reads.
        parcel.writeString(errorType == null ? "" : errorType.toString());
    }
}
