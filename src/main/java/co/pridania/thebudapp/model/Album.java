/*
 * Holds an album name and a growable image list, and sends both through a Parcel in a fixed order:
 * the name first, then the images as a typed list rebuilt with Image.CREATOR.
 */
package co.pridania.thebudapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A named set of pictures, such as one gallery bucket, in the order they were added.
 */
public class Album implements Parcelable {

    private String mName;
    private final List<Image> mImages;

    public Album() {
        mImages = new ArrayList<>();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up in the album.
     */
    public List<Image> getImages() {
        return mImages;
    }

    public void addImage(Image image) {
        mImages.add(image);
    }

    /**
     * Reads in the same order that writeToParcel writes; changing one order without the other
     * breaks unparceling.
     */
    protected Album(Parcel in) {
        mName = in.readString();
        mImages = in.createTypedArrayList(Image.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeTypedList(mImages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
