/*
 * A Group edit request that adds user ids to remove and emails to add on top of the Group fields.
 * Both toParametersWithUsers overloads first let Group add its own parameters. They then add
 * "remove_user_ids", only when isOwner is true, and "emails_to_add". The first overload targets a
 * url-encoded form and the second a multipart body. The parcel holds the Group fields, then a
 * typed list of UserId, then a plain list of strings.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.SdkUtils;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

public class EditGroup extends Group {

    /**
     * A null or empty list adds no request parameter.
     */
    private List<UserId> removeUserIds;
    private List<String> addedEmails;

    public List<UserId> getRemoveUserIds() {
        return removeUserIds;
    }

    public void setRemoveUserIds(List<UserId> removeUserIds) {
        this.removeUserIds = removeUserIds;
    }

    public List<String> getAddedEmails() {
        return addedEmails;
    }

    public void setAddedEmails(List<String> addedEmails) {
        this.addedEmails = addedEmails;
    }

    public static final Parcelable.Creator<EditGroup> CREATOR = new Parcelable.Creator<EditGroup>() {

        @Override
        public EditGroup createFromParcel(Parcel source) {
            EditGroup result = new EditGroup();
            Group.fillFieldsFromParcel(result, source);
            // The lists are read after the Group fields, in the order writeToParcel writes them.
            List<UserId> removeUserIds = new ArrayList<UserId>();
            source.readTypedList(removeUserIds, UserId.CREATOR);
            result.setRemoveUserIds(removeUserIds);
            List<String> addedEmails = new ArrayList<String>();
            source.readList(addedEmails, String.class.getClassLoader());
            result.setAddedEmails(addedEmails);
            return result;
        }

        @Override
        public EditGroup[] newArray(int size) {
            return new EditGroup[size];
        }
    };

    /**
     * The no-arg constructor is private and is used only by CREATOR, which fills the fields from
     * the parcel.
     */
    private EditGroup() {
        super();
    }

    public EditGroup(Group source) {
        super(source);
    }

    @Override
    public void toParametersWithUsers(boolean isOwner, FormBody.Builder params, Gson gson) {
        super.toParametersWithUsers(isOwner, params, gson);
        // Each id is mapped by UserId.TO_DOUBLE_QUOTES_IDENTIFIER, joined with commas and wrapped
        // in brackets. For example, two ids mapped to "a" and "b" give ["a","b"]. Locale.US keeps
        // the formatting independent of the device locale.
        if (isOwner && this.removeUserIds != null && this.removeUserIds.size() > 0) {
            String removeUserIdsStr = String.format(Locale.US, "[%s]",
                    Joiner.on(',').join(
                            Lists.transform(this.removeUserIds, UserId.TO_DOUBLE_QUOTES_IDENTIFIER)));
            params.add("remove_user_ids", removeUserIdsStr);
        }
        // Added emails are sent whether or not the caller is the owner, unlike removals.
        if (this.addedEmails != null && this.addedEmails.size() > 0) {
            String emailToAddStr = String.format(Locale.US, "[%s]",
                    Joiner.on(',').join(
                            Lists.transform(this.addedEmails, SdkUtils.TO_DOUBLE_QUOTES)));
            params.add("emails_to_add", emailToAddStr);
        }
    }

    @Override
    public void toParametersWithUsers(boolean isOwner, MultipartBody.Builder multipart, Gson gson) {
        super.toParametersWithUsers(isOwner, multipart, gson);
        // Mirrors the form-body overload for multipart requests with the same parameter names and
        // formatting, so the two overloads must be changed together.
        if (isOwner && this.removeUserIds != null && this.removeUserIds.size() > 0) {
            String removeUserIdsStr = String.format(Locale.US, "[%s]",
                    Joiner.on(',').join(
                            Lists.transform(this.removeUserIds, UserId.TO_DOUBLE_QUOTES_IDENTIFIER)));
            multipart.addFormDataPart("remove_user_ids", removeUserIdsStr);
        }
        if (this.addedEmails != null && this.addedEmails.size() > 0) {
            String emailToAddStr = String.format(Locale.US, "[%s]",
                    Joiner.on(',').join(
                            Lists.transform(this.addedEmails, SdkUtils.TO_DOUBLE_QUOTES)));
            multipart.addFormDataPart("emails_to_add", emailToAddStr);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Written after the Group fields in the same order that CREATOR reads them.
        parcel.writeTypedList(removeUserIds);
        parcel.writeList(addedEmails);
    }
}
