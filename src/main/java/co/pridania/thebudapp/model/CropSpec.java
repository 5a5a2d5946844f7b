/*
 * Describes a crop region by its top-left point and a single side length, and can be passed
 * through an Android Parcel.
 */
package co.pridania.thebudapp.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

public class CropSpec implements Parcelable {
    public final PointF topLeftEdge;
    public final int sideLength;

    public CropSpec(PointF topLeftEdge, int sideLength) {
        this.topLeftEdge = topLeftEdge;
        this.sideLength = sideLength;
    }

    /**
     * Reads in the same order writeToParcel writes: the point first, then the side length.
     * Changing one order without the other corrupts the values.
     */
    public CropSpec(Parcel parcel) {
        this((PointF) parcel.readParcelable(PointF.class.getClassLoader()),
                parcel.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(topLeftEdge, flags);
        dest.writeInt(sideLength);
    }

    public static final Creator<CropSpec> CREATOR = new Creator<CropSpec>() {
        @Override
        public CropSpec createFromParcel(Parcel source) {
            return new CropSpec(source);
        }

        @Override
        public CropSpec[] newArray(int size) {
            return new CropSpec[size];
        }
    };

    @Override
    public String toString() {
        // Lists the side length before the point, for logging.
        return "CropSpec{" +
                "sideLength=" + sideLength + ", " +
                "topLeftEdge=" + topLeftEdge +
                "}";
    }
}
