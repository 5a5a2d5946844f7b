/*
 * Extends Picture with crop settings, an edge length and a top-left point, and parcels them
 * together with the URL string.
 */
package com.belravan.client.sdk.dataobjects.user;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.picture.Picture;

public class UpdateUserPicture extends Picture {

    /**
     * Starts at -1 and keeps that value unless it is set; it is parcelled unchanged.
     */
    private int pictureCropEdgeLength = -1;
    private PointF pictureCropTopLeftPoint = null;

    public UpdateUserPicture() {
        // Passes a null URL to the Picture constructor.
        this(null);
    }

    public UpdateUserPicture(final String urlString) {
        super(urlString);
    }

    public int getPictureCropEdgeLength() {
        return pictureCropEdgeLength;
    }

    public void setPictureCropEdgeLength(int pictureCropEdgeLength) {
        this.pictureCropEdgeLength = pictureCropEdgeLength;
    }

    public PointF getPictureCropTopLeftPoint() {
        return pictureCropTopLeftPoint;
    }

    public void setPictureCropTopLeftPoint(PointF pictureCropTopLeftPoint) {
        this.pictureCropTopLeftPoint = pictureCropTopLeftPoint;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the URL, the edge length, then the point; CREATOR reads them back in this order,
        // handing the URL to the constructor first. A null point is written as null and read back
        // as null.
        dest.writeString(urlString);
        dest.writeInt(pictureCropEdgeLength);
        dest.writeParcelable(pictureCropTopLeftPoint, flags);
    }

    public static final Parcelable.Creator<UpdateUserPicture> CREATOR = new Parcelable.Creator<UpdateUserPicture>() {
        public UpdateUserPicture createFromParcel(Parcel in) {
            UpdateUserPicture updateUserPicture = new UpdateUserPicture(in.readString());
            updateUserPicture.setPictureCropEdgeLength(in.readInt());
            updateUserPicture.setPictureCropTopLeftPoint((PointF) in.readParcelable(PointF.class.getClassLoader()));
            return updateUserPicture;
        }

        public UpdateUserPicture[] newArray(int size) {
            return new UpdateUserPicture[size];
        }
    };
}
