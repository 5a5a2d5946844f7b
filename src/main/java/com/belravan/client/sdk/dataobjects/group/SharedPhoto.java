/*
 * Models one photo shared in a group: its id, owner, creation time and up to three sizes of the
 * same image. from turns a decoded server map into an instance and returns null when the map has
 * no _id. isHoldingAnyPictures tells whether the result has an id and at least one size to show.
 * Instances travel as Parcelables, with the creator reading fields back in the order writeToParcel
 * writes them, and SharedPhotoType names the same size keys that from reads.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.ApiConfiguration;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.Map;

import org.joda.time.DateTime;

public class SharedPhoto implements Parcelable {

    // Creator that rebuilds instances from a Parcel
    public static final Parcelable.Creator<SharedPhoto> CREATOR = new Parcelable.Creator<SharedPhoto>() {

        @Override
        public SharedPhoto createFromParcel(Parcel in) {

            // Reads must follow the write order of writeToParcel: id, user, creation time, then
            // the small, medium and large pictures. The creation time uses readSerializable
            // because it is written with writeSerializable.
            final SharedPhoto out = new SharedPhoto();
            out.setPhotoId((PhotoId) in.readParcelable(PhotoId.class.getClassLoader()));
            out.setUserId((UserId) in.readParcelable(UserId.class.getClassLoader()));
            out.setCreatedAt((DateTime) in.readSerializable());
            out.setSmallPicture((Picture) in.readParcelable(Picture.class.getClassLoader()));
            out.setMediumPicture((Picture) in.readParcelable(Picture.class.getClassLoader()));
            out.setLargePicture((Picture) in.readParcelable(Picture.class.getClassLoader()));
            return out;
        }

        @Override
        public SharedPhoto[] newArray(int size) {

            return new SharedPhoto[size];
        }
    };
    private PhotoId photoId;
    private UserId userId;
    private DateTime createdAt;
    // small sample size of the same photo
    private Picture smallPicture;
    // medium sample size of the same photo
    private Picture mediumPicture;
    // large sample size of the same photo
    private Picture largePicture;

    public PhotoId getPhotoId() {

        return photoId;
    }

    public void setPhotoId(PhotoId photoId) {

        this.photoId = photoId;
    }

    public UserId getUserId() {

        return userId;
    }

    public void setUserId(UserId userId) {

        this.userId = userId;
    }

    public DateTime getCreatedAt() {

        return createdAt;
    }

    public void setCreatedAt(DateTime createdAt) {

        this.createdAt = createdAt;
    }


    public Picture getSmallPicture() {

        return smallPicture;
    }

    public void setSmallPicture(Picture smallPicture) {

        this.smallPicture = smallPicture;
    }

    public Picture getMediumPicture() {

        return mediumPicture;
    }

    public void setMediumPicture(Picture mediumPicture) {

        this.mediumPicture = mediumPicture;
    }

    public Picture getLargePicture() {

        return largePicture;
    }

    public void setLargePicture(Picture largePicture) {

        this.largePicture = largePicture;
    }

    public boolean isHoldingAnyPictures() {

        final PhotoId sharedPhotoId = getPhotoId();
        // True only when the id is present with a non-empty identifier and at least one of the
        // three pictures is non-null. For example, an id with only a large picture gives true,
        // while pictures without an id give false.
        return sharedPhotoId != null && !Strings.isNullOrEmpty(sharedPhotoId.getIdentifier()) && (getSmallPicture() != null || getMediumPicture() != null || getLargePicture() != null);
    }

    /**
     * Returns null when _id is missing or empty, so callers must check the result. Every other key
     * is optional: a missing user_id leaves the user null, and the creation time and pictures take
     * whatever ApiConfiguration and Picture.from produce for their inputs.
     */
    public static SharedPhoto from(Map<String, Object> sharedPhotoEntity) {

        // first of all retrieve the id of the shared photo object
        PhotoId sharedPhotoId = null;
        final String sharedPhotoIdentifier = StructContentUtil.getString(sharedPhotoEntity, "_id");
        if (!Strings.isNullOrEmpty(sharedPhotoIdentifier)) {

            sharedPhotoId = new PhotoId();
            sharedPhotoId.setIdentifier(sharedPhotoIdentifier);
        }

        final SharedPhoto out;
        if (sharedPhotoId != null) {

            out = new SharedPhoto();
            out.setPhotoId(sharedPhotoId);
            final String userIdString = StructContentUtil.getString(sharedPhotoEntity, "user_id");
            if (!Strings.isNullOrEmpty(userIdString)) {

                final UserId sharedPhotoUserId = new UserId();
                sharedPhotoUserId.setIdentifier(userIdString);
                out.setUserId(sharedPhotoUserId);
            }
            final DateTime createdAtDateTime = ApiConfiguration.parseServerSpecifiedDateTimeIso(StructContentUtil.getString(sharedPhotoEntity, "created_at"));
            out.setCreatedAt(createdAtDateTime);
            // Each size comes from its own nested map, keyed photo_large, photo_medium and
            // photo_small; these are also the texts of SharedPhotoType.
            out.setLargePicture(Picture.from(StructContentUtil.getMap(sharedPhotoEntity, "photo_large")));
            out.setMediumPicture(Picture.from(StructContentUtil.getMap(sharedPhotoEntity, "photo_medium")));
            out.setSmallPicture(Picture.from(StructContentUtil.getMap(sharedPhotoEntity, "photo_small")));
        } else {

            out = null;
        }
        return out;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeParcelable(photoId, flags);
        out.writeParcelable(userId, flags);
        out.writeSerializable(createdAt);
        out.writeParcelable(smallPicture, flags);
        out.writeParcelable(mediumPicture, flags);
        out.writeParcelable(largePicture, flags);
    }

    // nested shared photo type enumeration ...
    public enum SharedPhotoType {

        // default (not defined) shared photo type value constant
        SHARED_PHOTO_NOT_DEFINED("not_defined"),
        // small size shared photo type value constant
        SHARED_PHOTO_SMALL("photo_small"),
        // medium size shared photo type value constant
        SHARED_PHOTO_MEDIUM("photo_medium"),
        // large size shared photo type value constant
        SHARED_PHOTO_LARGE("photo_large");

        private final String text;

        SharedPhotoType(String text) {

            this.text = text;
        }

        @Override
        public String toString() {

            // The not-defined constant prints as empty, so getEnum can return it only as the
            // fallback for empty or unmatched text.
            return text.equals("not_defined") ? "" : text;
        }

        /**
         * Matches the size keys without regard to case, so "PHOTO_MEDIUM" gives
         * SHARED_PHOTO_MEDIUM, while null, empty or unknown text gives SHARED_PHOTO_NOT_DEFINED.
         */
        public static SharedPhotoType getEnum(String text) {

            final SharedPhotoType out;
            if (!Strings.isNullOrEmpty(text)) {

                SharedPhotoType sharedPhotoType = SHARED_PHOTO_NOT_DEFINED;
                for (SharedPhotoType sharedPhotoTypeE : SharedPhotoType.values()) {

                    if (sharedPhotoTypeE.toString().equalsIgnoreCase(text)) {

                        sharedPhotoType = sharedPhotoTypeE;
                        break;
                    }
                }

                out = sharedPhotoType;
            } else {

                out = SHARED_PHOTO_NOT_DEFINED;
            }
            return out;
        }
    }
}
